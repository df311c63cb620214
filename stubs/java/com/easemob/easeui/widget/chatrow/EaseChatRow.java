// Stand-in for Easemob EaseUI, which isn't served: one message row, a bubble on the sender's side
// beside an avatar (from EaseUI's profile provider for received messages). A tap on the bubble goes
// to the listener first, else to the row's own action; a long press and an avatar tap go to the listener.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseChatMessageList;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public abstract class EaseChatRow extends LinearLayout {
	protected final Context context;
	protected final BaseAdapter adapter;
	protected EMMessage message;
	protected int position;
	protected final LinearLayout bubbleLayout;
	protected final ImageView userAvatarView;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		boolean send = message.direct == EMMessage.Direct.SEND;
		setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
		setPadding(16, 12, 16, 12);
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		userAvatarView = new ImageView(context);
		userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		userAvatarView.setBackgroundColor(send ? 0xFF66BB6A : 0xFF42A5F5);
		bubbleLayout = new LinearLayout(context);
		bubbleLayout.setOrientation(VERTICAL);
		bubbleLayout.setPadding(24, 16, 24, 16);
		bubbleLayout.setBackgroundColor(send ? 0xFFC8E6C9 : 0xFFFFFFFF);
		LayoutParams bubble = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bubble.setMargins(12, 0, 12, 0);
		if (!send) addView(userAvatarView, size, size);
		addView(bubbleLayout, bubble);
		if (send) addView(userAvatarView, size, size);
	}

	public void setUpView(EMMessage message, int position, final EaseChatMessageList.MessageListItemClickListener listener) {
		this.message = message;
		this.position = position;
		bubbleLayout.removeAllViews();
		onSetUpView();
		bubbleLayout.setOnClickListener(v -> {
			if (listener == null || !listener.onBubbleClick(this.message)) onBubbleClick();
		});
		bubbleLayout.setOnLongClickListener(v -> {
			if (listener != null) listener.onBubbleLongClick(this.message);
			return true;
		});
		// For a sent message the avatar tap passes null here, unlike EaseUI, which passes the
		// signed-in user's name. Only a received message's avatar is looked up from the profile
		// provider.
		final String user = message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : null;
		userAvatarView.setOnClickListener(v -> {
			if (listener != null) listener.onUserAvatarClick(user);
		});
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		EaseUser u = user != null && provider != null ? provider.getUser(user) : null;
		if (u != null) show(userAvatarView, u.getAvatar());
	}

	/** Fills the (emptied) bubble from the message. */
	protected abstract void onSetUpView();

	protected void onBubbleClick() {
	}

	protected TextView addText(CharSequence text) {
		TextView t = new TextView(context);
		t.setText(text);
		t.setTextColor(0xFF333333);
		t.setTextSize(16);
		bubbleLayout.addView(t);
		return t;
	}

	/** Shows a local picture file, or fetches an http one in the background. */
	protected static void show(final ImageView view, final String path) {
		if (path == null || path.isEmpty()) return;
		if (new File(path).isFile()) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / 240);
			o.inJustDecodeBounds = false;
			view.setImageBitmap(BitmapFactory.decodeFile(path, o));
		} else if (path.startsWith("http")) {
			new Thread(() -> {
				try (InputStream in = new URL(path).openStream()) {
					final Bitmap b = BitmapFactory.decodeStream(in);
					new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(b));
				} catch (Exception ignored) {
				}
			}).start();
		}
	}
}
