/*
 * Loads the address saved under "schoolWebsite" in the preferences file of that name, and sets a
 * default title when no "title" extra is given.
 */
package com.alviro.xui.activity;

import android.os.Bundle;

/**
 * Shows the school website stored at sign-in (preferences "schoolWebsite").
 */
public class WebViewSchoolWWActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("title") == null) setTitle("学校官网");
		webSite = getSharedPreferences("schoolWebsite", MODE_PRIVATE).getString("schoolWebsite", null);
		if (webSite != null) web_view.loadUrl(webSite);
	}
}
