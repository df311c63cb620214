/*
 * Header screen with a WebView that sets the header to the "title" extra and then loads the
 * "web_site" extra, if one is given. JavaScript is on, and a progress bar shows while a page is
 * below 100 percent. Every link the WebView would follow goes through the overridable
 * shouldOverrideUrlLoading.
 */
package com.alviro.xui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alviro.xui.R;

/**
 * Shows the page of the extra "web_site" under the header title of the extra "title".
 */
public class WebViewActivity extends AbstractActivity {
	/**
	 * Kept as a field so subclasses can read or replace the address and reload web_view
	 * themselves.
	 */
	protected String webSite;
	protected WebView web_view;

	@Override
	protected int getContentLayout() {
		return R.layout.xui_web_view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webSite = getIntent().getStringExtra("web_site");
		String title = getIntent().getStringExtra("title");
		if (title != null) setTitle(title);
		final ProgressBar progressBar = (ProgressBar) viewFinder.findViewById(R.id.xui_progress_bar);
		web_view = (WebView) viewFinder.findViewById(R.id.xui_web_view);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return WebViewActivity.this.shouldOverrideUrlLoading(view, url);
			}
		});
		web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides only at 100, so it reappears for each new page load below that.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		if (webSite != null) web_view.loadUrl(webSite);
	}

	/** Links open in place unless a subclass handles them (returns true). */
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
