/*
 * Shows a full-screen WebView and loads the URL passed in the URL_KEY intent extra. If the extra
 * is missing, the view stays blank.
 */
package com.lansatro.mytvremote.ui.component;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given in the URL_KEY extra.
 */
public class SimpleWebActivity extends Activity {
	public static final String URL_KEY = "URL_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// A plain WebViewClient makes links load inside this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra(URL_KEY);
		if (url != null)
			webView.loadUrl(url);
	}
}
