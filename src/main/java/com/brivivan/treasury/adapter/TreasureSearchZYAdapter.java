/*
 * Binds each SearchResult to a reusable list row showing its number, name, type, size in MB and
 * play count, plus a liked icon and a download icon. Row views are found once and cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups. Both icons carry the row
 * position as their tag and send taps through onClick to the callback, which must be set with
 * setCallBack before any tap. The download icon is disabled when the "search" preferences file
 * holds this item's id under its key.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui_1.util.XUIUtil;
import com.alviro.xui_1.view.RoundProgressBar;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.SearchResult;

import java.util.List;

public class TreasureSearchZYAdapter extends AbstractAdapter<SearchResult> implements View.OnClickListener {

	/**
	 * Shared across calls and reassigned on every getView, so it only ever refers to the holder of
	 * the row bound most recently.
	 */
	private ViewHolder viewHolder = null;
	private RoundProgressBar progressBar;
	/**
	 * Receives every icon tap; it stays null until setCallBack is called, and onClick dereferences
	 * it.
	 */
	private CallBackListView mCallBack;

	public TreasureSearchZYAdapter(Context context, List<SearchResult> data) {
		super(context, data);
	}

	public interface CallBackListView {
		public void onListViewClick(View v, int index);
	}

	public void setCallBack(CallBackListView callBackListView) {
		this.mCallBack = callBackListView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		SearchResult object = data.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_mp3_mp4_listview, null, true);
			viewHolder.tv_serial_number = (TextView) convertView.findViewById(R.id.tv_serial_number);
			viewHolder.txt_source_name = (TextView) convertView.findViewById(R.id.txt_source_name);
			viewHolder.txt_source_type = (TextView) convertView.findViewById(R.id.txt_source_type);
			viewHolder.txt_source_num = (TextView) convertView.findViewById(R.id.txt_source_num);
			viewHolder.txt_size = (TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.img_liked = (ImageView) convertView.findViewById(R.id.img_liked);
			viewHolder.img_download = (ImageView) convertView.findViewById(R.id.img_download);
			viewHolder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundprogressbar);

			// The tag lets the else branch recover the cached views when the list hands this row
			// back for reuse.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position is zero-based, so the first row shows 1.
		viewHolder.tv_serial_number.setText(String.valueOf(position + 1));
		viewHolder.txt_source_name.setText(object.getLib_name());
		viewHolder.txt_source_type.setText(object.getType_name());
		viewHolder.txt_size.setText(String.valueOf(XUIUtil.byteSizetoMBSize(object.getRsSize())) + "M");
		viewHolder.txt_source_num.setText("播放：" + String.valueOf(object.getLib_play_num()));

		int favourState = object.getFavourState(); // 点赞状态
		boolean isColl = object.isCollection();// 是否收藏状态

		// A state of 0 or a collected item shows the collection image.
		if (favourState == 0 | isColl) { // 点赞
			viewHolder.img_liked.setImageResource(R.drawable.img_collection);
		} else if (favourState == 1 | isColl) { // 取消点赞
			viewHolder.img_liked.setImageResource(R.drawable.img_cancel_collection);
		}
		// The position tag is what onClick unboxes and passes to the callback.
		viewHolder.img_liked.setTag(position);
		viewHolder.img_liked.setOnClickListener(this);
		// 判断是否已经下载下来
		SharedPreferences settings = context.getSharedPreferences("search", context.MODE_PRIVATE);
		boolean isLock = false;
		// The key is "lib_id" plus the item's id with a default of 0, so the row counts as
		// downloaded only when the stored value equals the id; for id 42, key "lib_id42" must hold
		// 42.
		int lib_id = settings.getInt("lib_id" + object.getLib_id(), 0);
		if (lib_id == object.getLib_id()) {
			isLock = true;
		}
		if (isLock) {
			viewHolder.img_download.setImageResource(R.drawable.arrow);
			viewHolder.img_download.setEnabled(false);
		} else {
			viewHolder.img_download.setImageResource(R.drawable.download);
			viewHolder.img_download.setEnabled(true);
		}
		viewHolder.img_download.setTag(position);
		// The progress bar is stored under a second tag key so the callback can reach this row's
		// bar from the clicked icon alone.
		viewHolder.img_download.setTag(R.id.roundprogressbar, viewHolder.roundProgressBar);
		viewHolder.img_download.setOnClickListener(this);
		return convertView;
	}

	class ViewHolder {
		TextView tv_serial_number;
		TextView txt_source_name;
		TextView txt_source_type;

		TextView txt_size;
		ImageView img_download;
		ImageView img_liked;
		RoundProgressBar roundProgressBar;
		TextView txt_source_num;
	}

	@Override
	public void onClick(View v) {
		// Casts the tag to Integer, so every view using this listener must carry a position tag.
		mCallBack.onListViewClick(v, (Integer) v.getTag());
	}
}
