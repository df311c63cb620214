package com.alviro.xui.activity;

/**
 * Web screen for pages that create content (parental tasks); behaves as WebViewActivity.
 */
public class WebViewActivity2 extends WebViewActivity {
}
