/*
 * Feeds a grid with picture file paths plus a trailing add tile, capped at maxPictureNumber cells.
 * getCount sets isPictureFull, which getView reads to place the add tile. Each picture cell has a
 * delete button. Thumbnails come from the storage cache, or are built on a background thread,
 * cached, and then set on the main thread.
 */
package com.mirodor.classmate.yzyt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alviro.xui.adapter.AbstractAdapter;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.BitmapUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.XUIUtil;
import com.mirodor.classmate.yzyt.R;

import java.io.File;

/**
 * 显示图片adapter
 * 
 */

@SuppressLint("InflateParams")
public class PictureAdapter extends AbstractAdapter<String>{
	
	protected LocalStorage storage=LocalStorage.getInstance();
	protected boolean isPictureFull=false;
	protected int maxPictureNumber=9;
	private GridView gridView;
	
	public PictureAdapter(Context context) {
		super(context);
	}

	public void setMaxPictureNumber(int maxNumber){
		// Negative values are ignored. Zero is accepted, and getCount then always returns zero.
		if(maxNumber>-1){
			this.maxPictureNumber=maxNumber;
		}
	}

	@Override
	public int getCount() {
		// With the default of 9, three paths give 4 cells, the last being the add tile. Nine or
		// more paths give 9 cells and mark the grid full, so no add tile shows and any extra paths
		// are not displayed.
		int count=super.getCount();
		if(count>=maxPictureNumber){
			isPictureFull=true;
			count=maxPictureNumber;
		}else{
			isPictureFull=false;
			count++;
		}
		return count;
	}
	
	public void setGridView(GridView gridView){
		this.gridView=gridView;
	}
	
	public boolean isPictureFull(){
		// getCount runs first because the flag is only refreshed there.
		getCount();
		return isPictureFull;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are cached per position and reused while the cell still shows the same picture
		// (or the plus tile, with no path), so each cell is inflated and bound once per picture.
		final boolean plus=position==getCount()-1&&!isPictureFull;
		final String path=plus?null:getItem(position);
		View convert=viewCache.get(position);
		if(convert==null||!TextUtils.equals((String)convert.getTag(),path)){
			convert=inflater.inflate(R.layout.item_grid_view_picture, null);
			final ImageView img_picture=(ImageView)convert.findViewById(R.id.img_picture);
			final ImageView img_delete=(ImageView)convert.findViewById(R.id.img_delete);
			img_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes by the position captured when this cell was inflated.
					PictureAdapter.this.data.remove(position);
					PictureAdapter.this.notifyDataSetChanged();
				}
			});
			if(gridView!=null&&gridView.getWidth()>0){
				// Cells are square at a quarter of the grid width, so 400 px gives 100 px cells.
				// Sizing is skipped until a grid is set and laid out.
				int width=gridView.getWidth()/4;
				AbsListView.LayoutParams layoutParams=(AbsListView.LayoutParams) convert.getLayoutParams();
				if(layoutParams!=null){
					layoutParams.width=width;
					layoutParams.height=width;
				}else{
					layoutParams=new AbsListView.LayoutParams(width, width);
				}
				convert.setLayoutParams(layoutParams);
			}
			if(plus){
				img_picture.setImageResource(R.drawable.picture_plus);
				img_delete.setVisibility(View.GONE);
			}else{
				img_delete.setVisibility(View.VISIBLE);
				String cachePath=storage.getCachePath(path);
				if(cachePath!=null){
					img_picture.setImageURI(Uri.fromFile(new File(cachePath)));
				}else{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Builds a bitmap from the path with 280 by 280 as the target size and
							// stores it under the MD5 of the path plus .cach, so later views hit
							// the cache.
							final Bitmap bitmap=BitmapUtil.comparess(path, 280, 280);
							String cachePath=XUIUtil.md5Encode(path)+".cach";
							storage.putCache(bitmap, cachePath);
							ThreadUtil.runOnMainThread(new Runnable() {
								
								@Override
								public void run() {
									img_picture.setImageBitmap(bitmap);
								}
							});
						}
					}).start();
				}
			}
			// The cache check above compares against this tag; null marks the add tile.
			convert.setTag(path);
			viewCache.put(position, convert);
		}
		return convert;
	}

	@Override
	protected View getItemView(int position) {
		return null;
	}

}
