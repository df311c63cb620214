/*
 * Web-view screen built on WebViewActivity2 that, when created, writes false to "flag" in the "F"
 * preferences and commits it synchronously.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.alviro.xui.activity.WebViewActivity2;

public class PostParentalTaskActivity extends WebViewActivity2 {
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        SharedPreferences preferences = getSharedPreferences("F",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("flag",false);
        editor.commit();
    }
}
