/*
 * Shows an order's web pay page in a full-screen WebView with JavaScript on, loading the "url"
 * extra the caller put in the intent. It keeps no state and sets no result.
 */
package com.fenrotec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A pay page on the web: loads the pay URL the order answered (extra url).
 */
@SuppressLint("SetJavaScriptEnabled")
public class AliWebPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
