/*
 * Opens a conversation from a data URI, reads its query into a map and stores targetId in
 * RongCloudState. onResume and onPause flip RongCloudState.g_conversationShow, so other code can
 * tell whether a conversation is on screen.
 */
package com.alviro.rong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ConversationActivity extends Activity {

	private String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The data URI must have a query after the first '?'. For example,
		// ...?targetId=42&title=Ann gives the pairs targetId=42 and title=Ann.
		String[] t_params = intent.getDataString().split("\\?")[1].split("&");
		Map<String, String> t_param = new HashMap<String, String>();
		for (int i = 0; i < t_params.length; i++) {
			// keep empty values such as "title=" as an empty string
			String[] t_kv = t_params[i].split("=", 2);
			t_param.put(t_kv[0], t_kv.length > 1 ? t_kv[1] : "");
		}
		targetId = t_param.get("targetId");
		RongCloudState.g_conversationTargetId = targetId;
	}

	@Override
	protected void onPause() {
		super.onPause();
		RongCloudState.g_conversationShow = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		RongCloudState.g_conversationShow = true;
	}
}
