// Stand-in for Easemob EaseUI, which isn't served: a file message's row (its name); a tap opens the
// local file, or else the remote URL, in the viewer for its type.
package com.easemob.easeui.widget.chatrow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;

import java.io.File;

public class EaseChatRowFile extends EaseChatRow {
	public EaseChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	protected FileMessageBody body() {
		return (FileMessageBody) message.getBody();
	}

	/** The local file's path when it exists, else the remote URL. */
	protected String source() {
		String local = body().getLocalUrl();
		return local != null && new File(local).isFile() ? local : body().getRemoteUrl();
	}

	@Override
	protected void onSetUpView() {
		addText(String.valueOf(body().getFileName()));
	}

	@Override
	protected void onBubbleClick() {
		open("*/*");
	}

	protected void open(String mime) {
		String s = source();
		Uri uri = s != null && s.startsWith("/") ? Uri.fromFile(new File(s)) : Uri.parse(String.valueOf(s));
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
