/*
 * Shows one news item. The HTML in the "content" extra is passed through CharUtil.replaceLChar and
 * rendered in a WebView. Links tapped inside the page open in an external app. The action bar
 * offers back and open-in-browser for "link", and the Twitter button shares title and link through
 * Misc.ShareTwitter.
 */
package com.elberix.Rabolagartija;

import Util.CharUtil;
import Util.Misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class NoticiaDetail extends AppCompatActivity
{
	private WebView browser;
	private String content;
	private String link;
	private String title;
	private ImageButton twitterBtn;	
	private ImageButton fbBtn;	
	/**
	 * Holds this activity so the anonymous click listener can pass it to Misc.ShareTwitter.
	 */
	private NoticiaDetail activity;
	private ActionBar actionbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticia);
		// Expects non-null extras carrying "link", "title" and "content".
		Bundle extras = getIntent().getExtras(); 
		
		this.link=extras.getString("link");
		this.title=extras.getString("title");
		
		this.content=extras.getString("content");
		this.content=CharUtil.replaceLChar(this.content);
		
		this.actionbar=getSupportActionBar();
		
		browser = (WebView) findViewById(R.id.webviewNoticia);
		twitterBtn = (ImageButton)findViewById(R.id.btnTWdet);

		WebSettings setting = browser.getSettings();
		
		browser.getSettings().setJavaScriptEnabled(true);
	
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			browser.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		//Usamos el user agent por defecto de un WebView nuevo
		WebView wv=new WebView(this.getApplicationContext());
		// Copies the default user agent of a freshly created WebView onto the browser.
		String ua=wv.getSettings().getUserAgentString();
		browser.getSettings().setUserAgentString(ua);
		
		
		//Para que abra en el navegador lo  que se seleccione (ej: foto)
		browser.setWebViewClient(new WebViewClient() {
		    public boolean shouldOverrideUrlLoading(WebView view, String url){
		        // URLs containing "://" are handed to ACTION_VIEW in a new task. Returning true
		        // every time stops the WebView from loading anything itself, so other links do
		        // nothing.
		        if (url.contains("://")) {
		            Intent i = new Intent(Intent.ACTION_VIEW);
		            i.setData(Uri.parse(url));
		            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(i);
		        }
		        return true;    
		    }
		});
		
		setting.setBuiltInZoomControls(true);
		
		browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		browser.setScrollbarFadingEnabled(false);
		
		// The content is rendered as HTML declared with iso-8859-1 encoding.
		browser.loadData(this.content, "text/html", "iso-8859-1");
		browser.setPadding(0, 0, 0, 0);
		
        // Starts zoomed to 175 percent.
        browser.setInitialScale(175);
        
        this.actionbar.setHomeButtonEnabled(true );
		this.actionbar.setDisplayHomeAsUpEnabled(true);
		this.actionbar.show();
			
        this.activity=this;
        
		twitterBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Misc.ShareTwitter(title, link, activity);	
			}	
		});

	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes this screen and action_web opens the link in a browser. Both cases then
            // return super's result.
            case android.R.id.home:
            	finish();
                break;
            case R.id.action_web:
            	 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            	 startActivity(i);
            	 break;
        }
        return super.onOptionsItemSelected(item);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_noticia_detail, menu);
		
		return true;
	}
        
}
