/*
 * Shows a page in a WebView with JavaScript enabled. Store links are opened by an outside app, and
 * every other link is loaded inside the same WebView.
 */
package com.example.sample_quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import velsafen.lolipop.R;

public class WebActivity extends Activity {
	WebView wView = null;
	Resources res = null;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		res = getResources();
		wView = (WebView)findViewById(R.id.WebView);
		// The start page comes from the recommendUrl string resource.
		wView.loadUrl(res.getString(R.string.recommendUrl));
		wView.getSettings().setJavaScriptEnabled(true);
		wView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wView.setWebViewClient(new WebViewClient() {
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 // Store links are handed to an external app. If no app can handle them, the
				 // exception is caught and the page stays as it is.
				 if (url.startsWith("market://")) {
					  Intent market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					  try {
						  startActivity(market_intent);
					  } catch (ActivityNotFoundException e) {
						  // no store app on this device: stay on the page
					  }
				 }else if(url.startsWith(res.getString(R.string.recommendUrl))){
					 view.loadUrl(url);
				 }else if(url.startsWith(res.getString(R.string.filterUrl))){
					 view.loadUrl(url);
				 }else{
					 view.loadUrl(url);
				 }
				  // Returning true means the WebView never navigates on its own, because each
				  // branch has already chosen what to do with the URL.
				  return true;

			 }
		});
	}
}
