/*
 * Shows each TwitterItem as a small HTML page in a WebView, with the user's image and name above
 * the content. Before display, the content's web URLs, phone numbers, email addresses and map
 * addresses are turned into links. Links tapped in the page go to an external app through
 * ACTION_VIEW, and the WebView itself stays on the page. The fragment and activity passed to the
 * constructor are not kept.
 */
package Adapters;

import Helper.TwitterItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;

import com.elberix.Rabolagartija.R;

import java.util.ArrayList;

public class TweetAdapter extends BaseAdapter {

	private Context ctx;
	
	private ArrayList<TwitterItem> tweets = new ArrayList<TwitterItem>();

	class ViewHolder {
		public WebView web;
	}

	public TweetAdapter(Fragment f, Activity activity, Context ctx, ArrayList<TwitterItem> tweets) {
		this.ctx = ctx;
		this.tweets = tweets;
	}

	@Override
	public int getCount() {
		return tweets.size();
	}

	@Override
	public TwitterItem getItem(int position) {
		return tweets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
        LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = vi.inflate(R.layout.tweet_element, parent,false);
			holder = new ViewHolder();
			holder.web = (WebView) convertView.findViewById (R.id.webviewTweet);

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TwitterItem twitter = tweets.get(position);

		// Html.toHtml in getLinkifiedMyText escapes the content's own text, so only the user name
		// and image URL need htmlEncode below.
		String completeTweet = getLinkifiedMyText(twitter.content);
		// User name and image URL are escaped before going into the HTML page
		completeTweet = "<span class='user'><img src='" + TextUtils.htmlEncode(String.valueOf(twitter.profileImage)) +"'/>" + TextUtils.htmlEncode(String.valueOf(twitter.user))+ "</span><br/>" + "<div>" +completeTweet+"</div>";
		holder.web.loadData(completeTweet, "text/html", "UTF-8");
		holder.web.setPadding(0, 0, 0, 0);
		WebSettings settings = holder.web.getSettings();
		// JavaScript is enabled on each bind, so a recycled WebView keeps the same settings
		// whatever it showed before.
		settings.setJavaScriptEnabled(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			settings.setPluginState(WebSettings.PluginState.ON);
		}


		// A fresh WebView is created on every bind only to copy its default user agent onto the
		// row's view.
		String userAgent= new WebView(ctx).getSettings().getUserAgentString(); 
		holder.web.getSettings().setUserAgentString(userAgent); 
		holder.web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only URLs containing a scheme separator are opened; returning true in every case
				// stops the WebView from navigating away.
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

		return convertView;
	}

    /**
     * Linkify attaches URLSpans for each match, and Html.toHtml turns them into anchor tags inside
     * paragraph markup; for example, a bare web address in the text becomes a clickable link in
     * the returned HTML.
     */
    public String getLinkifiedMyText(String myText){
        SpannableString ss=new SpannableString(myText);
        Linkify.addLinks(ss, Linkify.WEB_URLS|Linkify.PHONE_NUMBERS|Linkify.EMAIL_ADDRESSES|Linkify.MAP_ADDRESSES);
        return Html.toHtml(ss);

    }

}
