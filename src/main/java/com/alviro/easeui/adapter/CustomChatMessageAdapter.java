/*
 * Supplies chat message rows to a ListView from a list of messages that callers fill through
 * getDataSource. On a cache miss, getView has createChatRow pick a row widget from the message
 * type and attributes, bind it with the current click listener, and store it by position. Cached
 * rows are reused for their position until clearViewCache is called. The convertView handed in by
 * the list is never used.
 */
package com.alviro.easeui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowBigExpression;
import com.easemob.easeui.widget.chatrow.EaseChatRowFile;
import com.easemob.easeui.widget.chatrow.EaseChatRowImage;
import com.easemob.easeui.widget.chatrow.EaseChatRowLocation;
import com.easemob.easeui.widget.chatrow.EaseChatRowRevoke;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.easeui.widget.chatrow.EaseChatRowVideo;
import com.easemob.easeui.widget.chatrow.EaseChatRowVoice;

import java.util.ArrayList;
import java.util.List;

public class CustomChatMessageAdapter extends BaseAdapter {

	/**
	 * Maps a list position to its built row. Once built, a row is returned for that position until
	 * the cache is cleared. After messages are inserted or removed, the cache must be cleared, or
	 * rows will keep showing the messages that used to sit at those positions.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	private Context context;

	@SuppressWarnings("unused")
	private ListView listView;
	private List<EMMessage> source = new ArrayList<EMMessage>();
	@SuppressWarnings("unused")
	private String targetUserId;
	private Drawable myBubbleBg;
	private Drawable otherBuddleBg;

	private boolean showAvatar;
	private boolean showUserNick;

	/**
	 * Handed to each row when it is built. Rows already cached keep the listener current at that
	 * time, so set it before the list first draws.
	 */
	private EaseChatMessageList.MessageListItemClickListener itemClickListener;

	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
	private static final int MESSAGE_TYPE_RECV_LOCATION = 4;

	private static final int MESSAGE_TYPE_SENT_VOICE = 6;
	private static final int MESSAGE_TYPE_RECV_VOICE = 7;
	private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
	private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
	private static final int MESSAGE_TYPE_SENT_FILE = 10;
	private static final int MESSAGE_TYPE_RECV_FILE = 11;
	private static final int MESSAGE_TYPE_SENT_EXPRESSION = 12;
	private static final int MESSAGE_TYPE_RECV_EXPRESSION = 13;

	@SuppressWarnings("unused")
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	@SuppressWarnings("unused")
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	@SuppressWarnings("unused")
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;

	public CustomChatMessageAdapter(Context context, String targetUserId,
			ListView listView) {
		this.context = context;
		this.targetUserId = targetUserId;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Relies only on the cache, so each position keeps its own view for as long as the cache
		// holds it.
		View rowView = viewCache.get(position);
		if (rowView == null) {
			EMMessage msg = getItem(position);
			rowView = createChatRow(context, msg, position);
			// A message type with no row of its own (e.g. a command message) takes an empty row.
			if (rowView == null) rowView = new View(context);
			viewCache.put(position, rowView);
			if (rowView instanceof EaseChatRow)
				((EaseChatRow) rowView).setUpView(getItem(position), position,
						itemClickListener);
		}
		return rowView;
	}
	
	/**
	 * Returns the live backing list rather than a copy; callers change messages through it and
	 * then refresh the adapter.
	 */
	public List<EMMessage> getDataSource(){
		return source;
	}
	
	public void clearViewCache(){
		this.viewCache.clear();
	}

	protected EaseChatRow createChatRow(Context context, EMMessage message,
			int position) {
		EaseChatRow chatRow = null;
		// Any type other than text, image, location, voice, video or file falls to default and
		// returns null, which getView replaces with an empty view.
		switch (message.getType()) {
		case TXT:
			// The revoke flag is tested first, so a text message marked as both revoked and a big
			// expression shows as a revoked row.
			if (message.getBooleanAttribute("em_revoke", false))
				chatRow = new EaseChatRowRevoke(context, message, position,
						this);
			else if (message.getBooleanAttribute("em_is_big_expression", false))
				chatRow = new EaseChatRowBigExpression(context, message,
						position, this);
			else
				chatRow = new EaseChatRowText(context, message, position, this);
			break;
		case IMAGE:
			chatRow = new EaseChatRowImage(context, message, position, this);
			break;

		case LOCATION:
			chatRow = new EaseChatRowLocation(context, message, position,
					this);
			break;
		case VOICE:
			chatRow = new EaseChatRowVoice(context, message, position, this);
			break;
		case VIDEO:
			chatRow = new EaseChatRowVideo(context, message, position, this);
			break;
		case FILE:
			chatRow = new EaseChatRowFile(context, message, position, this);
			break;
		default:
			break;
		}
		if (chatRow != null) {
			chatRow.setUpView(message, position, itemClickListener);
		}
		return chatRow;

	}

	@Override
	public int getCount() {
		return source.size();
	}

	@Override
	public EMMessage getItem(int position) {
		// Returns null for a position at or past the end instead of throwing.
		return position < source.size() ? source.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when messages are inserted ahead of others.
		return position;
	}
	
	public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
