package com.alviro.xui.activity;

/**
 * Web screen for the attendance/task page started from the check-in record; behaves as WebViewActivity.
 */
public class PostNewTaskActivity extends WebViewActivity {
}
