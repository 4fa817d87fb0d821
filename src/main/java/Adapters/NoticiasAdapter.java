/*
 * Binds news entries, held in three index-matched lists of titles, HTML descriptions and links, to
 * rows. Each row shows a fixed caption, the description rendered in a WebView, and a share button.
 * Tapping a row opens NoticiaDetail with that index's title, link and raw description. Links
 * clicked inside the WebView go to an external viewer. The count comes from the titles list, so
 * the other two lists must be at least as long. The activity is passed to Misc.ShareTwitter, while
 * the fragment is only stored behind its getter and setter.
 */
package Adapters;

import Util.CharUtil;
import Util.Misc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elberix.Rabolagartija.NoticiaDetail;
import com.elberix.Rabolagartija.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NoticiasAdapter extends BaseAdapter {

	private Context ctx;
	private Activity activity;
	private Fragment fragment;

	private ArrayList<String> titulos = new ArrayList<String>();
	private ArrayList<String> descripciones = new ArrayList<String>();
	private ArrayList<String> links = new ArrayList<String>();

	class ViewHolder {
		public TextView titulo;
		public WebView web;
		public ImageButton twitter;

	}

	/**
	 * The three lists are kept by reference, so later changes to them show up after
	 * notifyDataSetChanged.
	 */
	public NoticiasAdapter(Fragment f, Activity a, Context ctx, Display dis, ArrayList<String> tit, ArrayList<String> des, ArrayList<String> links) {
		this.activity =a;
		this.ctx = ctx;
		this.titulos = tit;
		this.descripciones = des;
		this.links = links;
		setFragment(f);
	}

	@Override
	public int getCount() {
		return titulos.size();
	}

	@Override
	public String getItem(int position) {
		return links.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
        LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = vi.inflate(R.layout.noticia_element, parent,false);
			holder = new ViewHolder();
			holder.titulo = (TextView) convertView.findViewById(R.id.tituloNoticia);
			holder.web = (WebView) convertView.findViewById(R.id.webviewDesNoticia);
			holder.twitter = (ImageButton) convertView.findViewById(R.id.btnTW);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row gets the same literal caption; the entry's title reaches only the share action
		// and the detail screen.
		holder.titulo.setText("Ampliar Noticia");
		
		holder.twitter.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				String url = links.get(position);
				String title = titulos.get(position);
				Misc.ShareTwitter(title, url, activity);
				
			}
		});

		// If decoding fails, decodedString stays empty and the row loads an empty page.
		String decodedString = "";
		try{
			String encodedString = descripciones.get(position);
			byte[] encodedStringBytes = encodedString.getBytes();
			decodedString = new String(encodedStringBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			try {
				// The decoded text passes through CharUtil.replaceLChar and is then loaded as HTML
				// without a base URL.
				String htmlData = CharUtil.replaceLChar(decodedString);        
				holder.web.loadData(htmlData, "text/html", "UTF-8");
				holder.web.setPadding(0, 0, 0, 0);
				// Zooms the page to 175 percent at first display.
				holder.web.setInitialScale(175);
				WebSettings settings = holder.web.getSettings();
	            settings.setJavaScriptEnabled(true);

	            // setPluginState is called only below API 18, where plugin state still applies.
	            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					settings.setPluginState(WebSettings.PluginState.ON);
	            }


	            // A throwaway WebView is built only to read the default user agent string, which
	            // is then set on the row's view.
	            String userAgent= new WebView(ctx).getSettings().getUserAgentString(); 
				holder.web.getSettings().setUserAgentString(userAgent); 
				holder.web.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						// Returning true keeps the WebView on its loaded content: URLs with a
						// scheme open in an external app, and any other URL is dropped.
						if(url.contains("://"))
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
						}
						return true;
					}
				});
				
				// The row listener is set inside the try block, so an exception thrown earlier in
				// it leaves the row without its tap action.
				convertView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent in = new Intent(ctx,NoticiaDetail.class);
					    String link = links.get(position);
						in.putExtra("title", titulos.get(position));
						in.putExtra("link", link);
						in.putExtra("content", descripciones.get(position));
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(in);
						
					}
				});
				


			}  catch (Exception e) {
				// Errors are only logged, and the row is still returned however far the setup got.
				e.printStackTrace();
			}
			
		
		return convertView;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment f) {
		this.fragment = f;
	}

}
