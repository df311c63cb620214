/*
 * Layout that wraps a single full-size ListView of chat messages. init must run before
 * getSourceAdapter returns anything but null, since init creates the adapter for the given user
 * name and list view.
 */
package com.alviro.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alviro.easeui.adapter.CustomChatMessageAdapter;

/**
 * 聊天消息列表：消息由使用者直接放入 {@link #getSourceAdapter()} 的数据源，不读取任何会话
 */
public class CustomChatMessageList extends RelativeLayout {

	private ListView listView;
	private CustomChatMessageAdapter adapter;

	public CustomChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		listView.setDivider(null);
		// Transcript mode always scrolls to the newest row when the data changes, so new messages
		// come into view.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param chatRowProvider 自定义消息行（未用：行由适配器按消息类型生成）
	 */
	public void init(String toChatUsername, int chatType, Object chatRowProvider) {
		adapter = new CustomChatMessageAdapter(getContext(), toChatUsername, listView);
		listView.setAdapter(adapter);
	}

	public ListView getListView() {
		return listView;
	}

	public CustomChatMessageAdapter getSourceAdapter() {
		return adapter;
	}
}
