/*
 * Builds one grid cell per item with the item's name as text, colours that text from a fixed cycle
 * of eight resource colours, and highlights at most one selected cell. The constructor resolves
 * the colours once and fills the flag array and a matching table of eight background drawables.
 * setSeclection stores the selected position, and getItemView compares each position with it while
 * building, so a new selection shows only in cells built after the call.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.TreasureGridView;

import java.util.ArrayList;
import java.util.List;

public class BabyListenSongClassGridViewAdapter  extends com.alviro.xui_1.adapter.AbstractAdapter<TreasureGridView> {
	private TextView tv_babylisten_gridview;
	private int mColorBgArray_2[];
	private int mColorBgArray[];
	private List<Integer>colors = new ArrayList<Integer>();
	/**
	 * -1 matches no cell because positions start at 0, so nothing is highlighted until
	 * setSeclection is called.
	 */
	private int clickTemp = -1;
	private LayoutInflater layoutInflater;
	final int itemLength = 16;
	/**
	 * Holds one flag per position for the first 16 positions; a later position reads as 0.
	 */
	private int[] clickedList;
	private List<String> gridDataList =new ArrayList<String>();

	private Context mContext;
	
	public BabyListenSongClassGridViewAdapter(Context context,List<TreasureGridView> data) {
		super(context, data);
		mContext= context;
		layoutInflater = LayoutInflater.from(mContext);

		clickedList  = new int[itemLength];
		for(int i = 0 ; i< itemLength ;i ++){
			clickedList[i] = 0;
		}
		// Order matters: entry i is the text colour of every position p where p % 8 == i.
		colors.add(context.getResources().getColor(R.color.gridview_color1));
		colors.add(context.getResources().getColor(R.color.gridview_color2));
		colors.add(context.getResources().getColor(R.color.gridview_color3));
		colors.add(context.getResources().getColor(R.color.gridview_color4));
		colors.add(context.getResources().getColor(R.color.gridview_color5));
		colors.add(context.getResources().getColor(R.color.gridview_color6));
		colors.add(context.getResources().getColor(R.color.gridview_color7));
		colors.add(context.getResources().getColor(R.color.gridview_color8));

		mColorBgArray = new int[8];
		mColorBgArray[0] = R.color.gridview_color1;
		mColorBgArray[1] = R.color.gridview_color2;
		mColorBgArray[2] = R.color.gridview_color3;
		mColorBgArray[3] = R.color.gridview_color4;
		mColorBgArray[4] = R.color.gridview_color5;
		mColorBgArray[5] = R.color.gridview_color6;
		mColorBgArray[6] = R.color.gridview_color7;
		mColorBgArray[7] = R.color.gridview_color8;

		// Indexed like colors, so a selected cell's background matches its text colour: position
		// 10 gives index 10 % 8 = 2, which is gridview_color3 text on column_text_view_bg_color3.
		mColorBgArray_2 = new int[8];
		mColorBgArray_2[0] = R.drawable.column_text_view_bg_color1;
		mColorBgArray_2[1] = R.drawable.column_text_view_bg_color2;
		mColorBgArray_2[2] = R.drawable.column_text_view_bg_color3;
		mColorBgArray_2[3] = R.drawable.column_text_view_bg_color4;
		mColorBgArray_2[4] = R.drawable.column_text_view_bg_color5;
		mColorBgArray_2[5] = R.drawable.column_text_view_bg_color6;
		mColorBgArray_2[6] = R.drawable.column_text_view_bg_color7;
		mColorBgArray_2[7] = R.drawable.column_text_view_bg_color8;
	}
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	protected View getItemView(int position) {
		TreasureGridView object = data.get(position);
		// A fresh view is inflated on every call, so no cell state carries over from an earlier
		// build.
		View mView  = inflater.inflate(R.layout.item_babylisten_gridview, null);
		tv_babylisten_gridview = (TextView) mView.findViewById(R.id.tv_babylisten_gridview);
		tv_babylisten_gridview.setText(object.getName());
		// Both branches give colors.get(position % 8), since positions 0 to 6 are already below 8;
		// position 13, for example, reads index 5.
		if(position > 6){
			tv_babylisten_gridview.setTextColor(colors.get(position%8));
		}else
			tv_babylisten_gridview.setTextColor(colors.get(position));
		
		
		if (clickTemp == position) {
			// The length check runs first and short-circuits, so positions from 16 up never index
			// the flag array and always take the highlight.
			if(position >= clickedList.length || clickedList[position] == 0){
               mView.setBackgroundResource(mColorBgArray_2[(clickTemp) % 8]);
               tv_babylisten_gridview.setTextColor(Color.WHITE);
			}
			else{
				mView.setBackgroundColor(Color.TRANSPARENT);	//恢复为透明背景

				// Resetting the flag makes the next build of this selected position take the
				// highlight branch again.
				clickedList[position] = 0;
			}
		}
		return mView;
	}
}
