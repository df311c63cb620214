// Stand-in for the RongCloud IM kit, which isn't served: the conversation screen's fragment. Shows
// the messages with the target of the hosting activity's rong://…?targetId=…&title=… data, sends text
// locally (no network) and hands "位置" to the app's location provider.
package io.rong.imkit;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The screen here is a plain list of "sender: text" lines above an input bar with only location
 * and send buttons, while RongCloud's conversation fragment shows message bubbles with portraits
 * and an input bar with voice, emoji and plugins.
 */
public class ConversationFragment extends Fragment implements Runnable {

	private String targetId;
	private String title;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri data = getActivity().getIntent().getData();
		targetId = data == null ? null : data.getQueryParameter("targetId");
		title = data == null ? null : data.getQueryParameter("title");
		if (title == null || title.isEmpty()) title = targetId;

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(getActivity());
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(getActivity());
		final EditText input = new EditText(getActivity());
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button location = new Button(getActivity());
		location.setText("位置");
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.startLocation(getActivity());
			}
		});
		bar.addView(location);
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.isEmpty() || targetId == null) return;
				RongIM.send(targetId, TextMessage.obtain(text));
				input.setText("");
			}
		});
		bar.addView(send);
		root.addView(bar);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIM.openTarget = targetId;
		RongIM.observer = this;
		RongIM.clearUnread(targetId);
		run();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (RongIM.observer == this) RongIM.observer = null;
		RongIM.openTarget = null;
	}

	@Override
	public void run() {
		adapter.clear();
		for (Message m : RongIM.getMessages(targetId)) {
			adapter.add((RongIM.isMine(m) ? "我" : title) + ": " + text(m));
		}
	}

	static String text(Message m) {
		// Content that is not text is shown as its encoded JSON text, while RongCloud's fragment
		// draws each content type with its own message view.
		return m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : new String(m.getContent().encode());
	}
}
