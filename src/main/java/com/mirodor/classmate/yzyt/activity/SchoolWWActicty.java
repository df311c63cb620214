/*
 * Subclass of WebViewSchoolWWActivity that adds nothing beyond calling the base onCreate.
 */
package com.mirodor.classmate.yzyt.activity;

import android.os.Bundle;

import com.alviro.xui.activity.WebViewSchoolWWActivity;

public class SchoolWWActicty extends WebViewSchoolWWActivity {
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }
}
