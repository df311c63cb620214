/*
 * Binds each cached item to a list row that shows a serial number, names, size in MB, play count,
 * and favourite, download and share icons. Each getView call first reads the "tp" preference to
 * choose the row layout, and reuses the tagged ViewHolder when it is handed an existing row. It
 * then fills the fields and enables download only if the item's lib id is not recorded in any of
 * seven preference files. Taps on the three icons all reach onClick, which passes the view and the
 * row position from its tag to the callback set through setCallBack.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui_1.util.Debuger;
import com.alviro.xui_1.util.XUIUtil;
import com.alviro.xui_1.view.RoundProgressBar;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.TreasureCacheListInList;

import java.util.List;

/***
 * 已缓存列表
 * 
 */
public class TreasureMineCacheListViewAdapter extends AbstractAdapter<TreasureCacheListInList>  implements View.OnClickListener {
	private ViewHolder viewHolder = null;
	private CallBackListView mCallBack;
	private RoundProgressBar progressBar;
	private int index;

	public TreasureMineCacheListViewAdapter(Context context, List<TreasureCacheListInList> data) {
		super(context, data);
	}
    
	/**
	 * Must be called before any icon is tapped, because onClick calls the callback without a null
	 * check.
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
		TreasureCacheListInList object = data.get(position);
		
		// Layout and share-icon visibility are chosen only when a row is first inflated; a
		// recycled row keeps them even if "tp" has changed since.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			if(TextUtils.isEmpty(tp)){
				convertView = inflater.inflate(R.layout.item_mp3_mp4_listview,null, true); 
			}else{
				convertView = inflater.inflate(R.layout.item_mp3_mp4_listview_stu,null, true); 
			}
			viewHolder.tv_serial_number = (TextView) convertView.findViewById(R.id.tv_serial_number);
			viewHolder.txt_source_name = (TextView) convertView.findViewById(R.id.txt_source_name);
			viewHolder.txt_source_type = (TextView) convertView.findViewById(R.id.txt_source_type);
			viewHolder.txt_source_num = (TextView) convertView.findViewById(R.id.txt_source_num);
			viewHolder.txt_size=(TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.img_liked = (ImageView) convertView.findViewById(R.id.img_liked);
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
		// Serial numbers are 1-based, so position 0 shows 1.
		viewHolder.tv_serial_number.setText(String.valueOf(position+1));
		viewHolder.txt_source_name.setText(object.getLib_name());
		viewHolder.txt_source_type.setText(object.getName());
		// When the size is null, the size text is cleared.
		if (object.getResSize() != null) {

			viewHolder.txt_size.setText(XUIUtil.byteSizetoMBSize(
					object.getResSize().longValue())
					+ "M");
		} else {
			viewHolder.txt_size.setText("");
		}
		viewHolder.txt_source_num.setText("播放："
				+ String.valueOf(object.getLib_play_num()));

		int favourState = object.getFavourState();
		boolean isCollection=object.isCollection();
		
		// The | operator evaluates both sides. The first branch wins for state 0 or for any
		// collected item, so the second runs only for state 1 with isCollection false. Any other
		// state sets no icon here.
		if(favourState==0|isCollection){
			viewHolder.img_liked
					.setImageResource(R.drawable.img_collection);
		}else if(favourState ==1|isCollection){
			viewHolder.img_liked
			.setImageResource(R.drawable.img_cancel_collection);
		}

		viewHolder.img_liked.setTag(position);
		viewHolder.img_liked.setOnClickListener(this);
		
		//判断当前lib_id是否已经缓存，如果已缓存，则禁用下载按钮，否则可下载
		SharedPreferences cache_sf = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
		SharedPreferences listen_sf = context.getSharedPreferences("listen", Context.MODE_PRIVATE);
		SharedPreferences study_sf = context.getSharedPreferences("study", Context.MODE_PRIVATE);
		SharedPreferences kan_sf = context.getSharedPreferences("kan", Context.MODE_PRIVATE);
		SharedPreferences search_sf = context.getSharedPreferences("search", Context.MODE_PRIVATE);
		SharedPreferences favour_sf = context.getSharedPreferences("favour", Context.MODE_PRIVATE);
		SharedPreferences ziyuan_sf = context.getSharedPreferences("ziyuan", Context.MODE_PRIVATE);

		// Each file stores an item under the key "lib_id" plus its id, with the id as the value,
		// and a missing key reads as 0. For lib id 42, a stored lib_id42 of 42 in any of the seven
		// files marks the item as already present. An item whose id is 0 always matches the
		// default.
		int cache_lib_id = cache_sf.getInt("lib_id"+object.getLib_id(), 0);
		int listen_lib_id = listen_sf.getInt("lib_id"+object.getLib_id(), 0);
		int study_lib_id = study_sf.getInt("lib_id"+object.getLib_id(), 0);
		int kan_lib_id = kan_sf.getInt("lib_id"+object.getLib_id(), 0);
		int search_lib_id = search_sf.getInt("lib_id"+object.getLib_id(), 0);
		int favour_lib_id=favour_sf.getInt("lib_id" + object.getLib_id(), 0);
		int ziyuan_lib_id=ziyuan_sf.getInt("lib_id" + object.getLib_id(), 0);
		Debuger.d("======================"+kan_lib_id+"===================");
		if(cache_lib_id == object.getLib_id() | listen_lib_id==object.getLib_id()
				| study_lib_id==object.getLib_id() | kan_lib_id==object.getLib_id()
				| search_lib_id==object.getLib_id() | favour_lib_id==object.getLib_id()
				| ziyuan_lib_id==object.getLib_id()){
			// Already present: the arrow replaces the download icon and the disabled button
			// ignores taps.
			viewHolder.img_download.setImageResource(R.drawable.arrow);
			viewHolder.img_download.setEnabled(false);
		}else{
			viewHolder.img_download.setImageResource(R.drawable.download);
			viewHolder.img_download.setEnabled(true);
		}

		viewHolder.img_download.setTag(position);
		// The keyed tag carries this row's own progress bar to whoever handles the download tap,
		// while the plain tag still holds the position that onClick reads.
		viewHolder.img_download.setTag(R.id.roundprogressbar, viewHolder.roundProgressBar);
		
		viewHolder.img_download.setOnClickListener(this);
		viewHolder.iv_share.setTag(position);
		viewHolder.iv_share.setOnClickListener(this);
		
		return convertView;
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {

		ImageView img_liked, img_download,iv_share;
		TextView tv_serial_number, txt_source_name, txt_source_type,
				txt_source_num;
	    TextView txt_size;
		RoundProgressBar roundProgressBar;
	}
	

	@Override
	public void onClick(View v) {
		// getView gives each of the three clickable icons an Integer position tag, so the cast
		// holds for them.
		mCallBack.onListViewClick(v, (Integer) v.getTag());
	}

	/**
	 * v tells which of the three icons was tapped, and index is the row position it was bound to.
	 */
	public interface CallBackListView {
		public void onListViewClick(View v, int index);
	}
}
