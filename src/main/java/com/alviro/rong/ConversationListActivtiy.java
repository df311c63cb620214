/*
 * A bare activity that only sets its window title when created.
 */
package com.alviro.rong;

import android.app.Activity;
import android.os.Bundle;

public class ConversationListActivtiy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("家长联系");
	}
}
