/*
 * Binds LibList items to list rows with a number, name, type, size in MB, play count and liked,
 * share and download icons, sending icon taps straight to a BabyQuanFragment. The stored "tp"
 * preference chooses the row layout and share visibility only when a row is first inflated. Icons
 * carry their row position as a tag, which onClick forwards to the fragment set through
 * setCallBack. The download icon is locked when the "kan", "cache" or "favour" preferences hold
 * this item's id under its key. The constructor casts the context to TreasureActivity, so the
 * adapter must be built from that activity.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui_1.util.XUIUtil;
import com.alviro.xui_1.view.RoundProgressBar;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.activity.TreasureActivity;
import com.brivivan.treasurynew.fragment.BabyQuanFragment;
import com.brivivan.treasurynew.model.LibList;

import java.util.List;

public class TreasuryQuanListViewAdapter extends AbstractAdapter<LibList> implements View.OnClickListener {

	private boolean isCollection = false;
	private boolean isDownLoad = false;
	private int index;
	private RoundProgressBar progressBar;
	private TreasureActivity instance = null;;
	/**
	 * Typed as the fragment itself, so only that fragment can receive taps; null until setCallBack
	 * runs, and onClick dereferences it.
	 */
	private BabyQuanFragment mCallBack;

	public TreasuryQuanListViewAdapter(Context context, List<LibList> data) {
		super(context, data);
		// Throws ClassCastException when the context is not a TreasureActivity.
		instance = (TreasureActivity) context;
	}

	public interface CallBackListView {
		public void onListViewClick(View v, int index);
	}

	public void setCallBack(BabyQuanFragment callBackListView) {
		this.mCallBack = callBackListView;
	}


	@Override
	public void onClick(View v) {
		// Unboxes the position tag set on the liked, share and download icons in getView.
		mCallBack.onListViewClick(v, (Integer) v.getTag());
	}

	private ViewHolder viewHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read on every bind, but only applied when a row is inflated; a recycled row keeps its
		// first layout and share visibility.
		SharedPreferences shares = context.getSharedPreferences("TP", context.MODE_PRIVATE);
		String tp = shares.getString("tp", "");
		viewHolder = null;
		LibList object = data.get(position);
		index = position;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// An empty or missing "tp" value selects the standard layout; any non-empty value the
			// alternative one.
			if (TextUtils.isEmpty(tp)) {
				convertView = inflater.inflate(R.layout.item_mp3_mp4_listview, null, true);
			} else {
				convertView = inflater.inflate(R.layout.item_mp3_mp4_listview_stu, null, true);
			}

			viewHolder.tv_serial_number = (TextView) convertView.findViewById(R.id.tv_serial_number);
			viewHolder.txt_source_name = (TextView) convertView.findViewById(R.id.txt_source_name);
			viewHolder.txt_source_type = (TextView) convertView.findViewById(R.id.txt_source_type);
			viewHolder.txt_source_num = (TextView) convertView.findViewById(R.id.txt_source_num);
			viewHolder.txt_size = (TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.img_liked = (ImageView) convertView.findViewById(R.id.img_liked);
			viewHolder.img_download = (ImageView) convertView.findViewById(R.id.img_download);
			// Dereferenced without a null check, so both layouts must hold this id.
			viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			if (TextUtils.isEmpty(tp)) {
				viewHolder.iv_share.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the icon's space, so the row layout does not shift.
				viewHolder.iv_share.setVisibility(View.INVISIBLE);
			}
			viewHolder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundprogressbar);

			// Caching the holder lets recycled rows skip the view lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// First row shows 1, as the position is zero-based.
		viewHolder.tv_serial_number.setText(String.valueOf(position + 1));
		viewHolder.txt_source_name.setText(object.getLib_name());
		viewHolder.txt_source_type.setText(object.getType_name());
		viewHolder.txt_size.setText(String.valueOf(XUIUtil.byteSizetoMBSize(object.getResSize())) + "M");
		viewHolder.txt_source_num.setText("播放：" + String.valueOf(object.getLib_play_num()));

		int favourState = object.getFavourState(); // 点赞状态
		boolean isColl = object.isCollection();// 是否收藏状态

		// A state of 0 or a collected item shows the collection image.
		if (favourState == 0 | isColl) { // 点赞
			viewHolder.img_liked.setImageResource(R.drawable.img_collection);
		} else if (favourState == 1 | isColl) { // 取消点赞
			viewHolder.img_liked.setImageResource(R.drawable.img_cancel_collection);
		}
		viewHolder.img_liked.setTag(position);
		viewHolder.img_liked.setOnClickListener(this);

		// Tagged with the position so the fragment knows which row's share icon was tapped.
		viewHolder.iv_share.setTag(position);
		viewHolder.iv_share.setOnClickListener(this);

		// 判断是否已经下载下来
		SharedPreferences settings = context.getSharedPreferences("kan", context.MODE_PRIVATE);

		// Keys are "lib_id" plus the item's id with default 0, read the same way from all three
		// stores.
		int lib_id = settings.getInt("lib_id" + object.getLib_id(), 0);
		SharedPreferences settings1 = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
		int cache_libid = settings1.getInt("lib_id" + object.getLib_id(), 0);

		SharedPreferences settings2 = context.getSharedPreferences("favour", Context.MODE_PRIVATE);
		int favour_linid = settings2.getInt("lib_id" + object.getLib_id(), 0);

		boolean isLock = false;
		// A match in any one store locks the row; for id 12, "lib_id12" holding 12 in "favour" is
		// enough.
		if (lib_id == object.getLib_id() | cache_libid == object.getLib_id() | favour_linid == object.getLib_id()) {
			isLock = true;
		}
		if (isLock) {
			viewHolder.img_download.setImageResource(R.drawable.arrow);
			viewHolder.img_download.setEnabled(false);
		} else {
			// Re-enabling matters because a recycled row may arrive with the icon disabled from an
			// earlier item.
			viewHolder.img_download.setImageResource(R.drawable.download);
			viewHolder.img_download.setEnabled(true);
		}
		viewHolder.img_download.setTag(position);
		// The progress bar travels on a second tag key so the fragment can reach this row's bar
		// from the clicked icon.
		viewHolder.img_download.setTag(R.id.roundprogressbar, viewHolder.roundProgressBar);
		viewHolder.img_download.setOnClickListener(this);
		return convertView;
	}

	class ViewHolder {
		TextView tv_serial_number;
		TextView txt_source_name;
		TextView txt_source_type;
		TextView txt_source_num;
		TextView txt_size;
		ImageView img_download;
		ImageView img_liked;
		ImageView iv_share;
		RoundProgressBar roundProgressBar;
	}
}
