/*
 * Binds search results to list rows that show a serial number, name, type name, size in MB, play
 * count, and favourite, download and share icons. getView chooses the row layout from the "tp"
 * preference when a row is created and reuses the tagged ViewHolder for recycled rows. It reads
 * only the "search" preference file to decide whether download is enabled. onClick forwards taps
 * on any of the three icons, with the row position from the view's tag, to the callback registered
 * through setCallBack.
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
import com.brivivan.treasurynew.model.SearchResult;

import java.util.List;

public class TreasureSearchDetailAdapter extends AbstractAdapter<SearchResult> implements
		View.OnClickListener{
	
    private ViewHolder viewHolder = null;	
    private CallBackListView mCallBack;
    private RoundProgressBar progressBar;

	public TreasureSearchDetailAdapter(Context context,
			List<SearchResult> libList) {
		super(context, libList);
								
	}
	
	/**
	 * Must be set before any tap, because onClick uses the callback without a null check.
	 */
	public void setCallBack(CallBackListView callBackListView){
		this.mCallBack = callBackListView;
	}
	
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		SharedPreferences sh = context.getSharedPreferences("TP",
				Context.MODE_PRIVATE);
		String tp = sh.getString("tp", "");
		viewHolder = null;
		SearchResult object=data.get(position);
		// Layout and share visibility are fixed when a row is inflated; recycled rows keep them
		// even after "tp" changes.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			if(TextUtils.isEmpty(tp)){
				convertView = inflater.inflate(R.layout.item_mp3_mp4_listview,null, true); 
			}else{
				convertView = inflater.inflate(R.layout.item_mp3_mp4_listview_stu,null, true); 
			}
			viewHolder.tv_serial_number = (TextView) convertView
					.findViewById(R.id.tv_serial_number);
			viewHolder.txt_source_name=(TextView) convertView.findViewById(R.id.txt_source_name);
			viewHolder.txt_source_type=(TextView) convertView.findViewById(R.id.txt_source_type);
			viewHolder.txt_source_num=(TextView) convertView.findViewById(R.id.txt_source_num);
			viewHolder.txt_size=(TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.img_liked=(ImageView) convertView.findViewById(R.id.img_liked);
			viewHolder.img_download = (ImageView) convertView.findViewById(R.id.img_download);
			viewHolder.iv_share=(ImageView) convertView.findViewById(R.id.iv_share);
			if(TextUtils.isEmpty(tp)){
				viewHolder.iv_share.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_share.setVisibility(View.INVISIBLE);
			}
			viewHolder.roundProgressBar = (RoundProgressBar)  convertView.findViewById(R.id.roundprogressbar);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		
		}
		viewHolder.tv_serial_number.setText(String.valueOf(position+1));
		viewHolder.txt_source_name.setText(object.getLib_name());
		viewHolder.txt_source_type.setText(object.getType_name());
		viewHolder.txt_size.setText(XUIUtil.byteSizetoMBSize(object.getRsSize())+"M");
		viewHolder.txt_source_num.setText("播放："+String.valueOf(object.getLib_play_num()));
		int favourState = object.getFavourState();
		boolean isCollection = object.isCollection();
		// Both sides of | are evaluated. State 0 or a collected item shows img_collection, only
		// state 1 with isCollection false shows the cancel icon, and any other state sets no icon.
		if(favourState==0|isCollection){
			viewHolder.img_liked.setImageResource(R.drawable.img_collection);
		}else if(favourState ==1|isCollection){
			viewHolder.img_liked.setImageResource(R.drawable.img_cancel_collection);
		}
		viewHolder.img_liked.setTag(position);
		viewHolder.img_liked.setOnClickListener(this);
		viewHolder.iv_share.setTag(position);
		viewHolder.iv_share.setOnClickListener(this);
		
		//判断当前lib_id是否已经缓存，如果已缓存，则禁用下载按钮，否则可下载
		SharedPreferences search_sf = context.getSharedPreferences("search", Context.MODE_PRIVATE);
		// A stored value equal to the item's lib id under "lib_id" plus the id disables download;
		// for example, lib_id7 holding 7 shows the arrow. Missing keys read 0, so an item with id
		// 0 always matches.
		int lib_id = search_sf.getInt("lib_id"+object.getLib_id(), 0);
		if(lib_id==object.getLib_id()){
			viewHolder.img_download.setImageResource(R.drawable.arrow);
			viewHolder.img_download.setEnabled(false);
		}else{
			viewHolder.img_download.setImageResource(R.drawable.download);
			viewHolder.img_download.setEnabled(true);
		}

		viewHolder.img_download.setTag(position);
		// The keyed tag gives the download handler this row's own progress bar, while the plain
		// tag keeps the position for onClick.
		viewHolder.img_download.setTag(R.id.roundprogressbar, viewHolder.roundProgressBar);
		
		
		viewHolder.img_download.setOnClickListener(this);
		
		return convertView;
	}
	
	/**
	 * Child views looked up once per inflated row and stored in the row's tag.
	 */
	class ViewHolder{

		TextView tv_serial_number,txt_source_name,txt_source_type,txt_source_num;
		TextView txt_size;
		ImageView img_liked,img_download,iv_share;
		RoundProgressBar roundProgressBar;
	}

	@Override
	public void onClick(View v) {
		// All three clickable icons carry Integer position tags set in getView, so the cast holds
		// for them.
		mCallBack.onListViewClick(v, (Integer) v.getTag());
	}

	/**
	 * v tells which icon was tapped, and index is the row position it was bound to.
	 */
	public interface CallBackListView {
		public void onListViewClick(View v, int index);
	}
}
