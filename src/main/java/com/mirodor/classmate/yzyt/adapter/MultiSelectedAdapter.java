/*
 * Shows SelectedItem entries and keeps their selection flags, with multi-select, single-select
 * (radio), invert and clear. Every method that changes flags ends with notifyDataSetChanged so
 * rows redraw.
 */
package com.mirodor.classmate.yzyt.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyt.adapter.holder.MultiSelectedViewHolder;
import com.mirodor.classmate.yzyt.model.SelectedItem;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectedAdapter<T extends SelectedItem> extends ViewAdapter<T, MultiSelectedViewHolder<T>> {

	/**
	 * Read only when a holder is created, so setRadioModel must run before rows are built for
	 * holders to see it.
	 */
	private boolean radioModel=false;
	OnRadioClickListener<T> radioListener;

	public MultiSelectedAdapter(Context context, List<T> data) {
		super(context, data);
	}

	@Override
	protected MultiSelectedViewHolder<T> createViewHolder() {
		MultiSelectedViewHolder<T> holder=new MultiSelectedViewHolder<T>();
		holder.setParentAdapter(this,radioModel);
		return holder;
	}

	/**
	 * 设置单选模式
	 * @param flag 是否启用单选 true:启用 false:否
	 */
	public void setRadioModel(boolean flag,OnRadioClickListener<T> listener){
		this.radioModel=flag;
		this.radioListener=listener;
	}
	
	/**
	 * 设置单选的item
	 */
	public void setRadioItem(T item){
		// Selects each item whose id equals the given item's id and clears the rest. For example,
		// ids 1, 2 and 3 with an item id of 2 leave only 2 selected.
		for (T t : data) {
			t.setSelected(t.getId() == item.getId());
		}
		// The callback fires only in radio mode with a listener set. Otherwise the flags still
		// change, but no callback runs.
		if(radioModel&&radioListener!=null){
			radioListener.onSelected(item);
		}
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * 获取当前选中的Item
	 */
	public List<T>getSelectedItem(){
		List<T> selectedItems=new ArrayList<T>();
		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).getSelected()){
				selectedItems.add(data.get(i));
			}
		}
		return selectedItems;
	}
	
	public void reverseSelectedItem(){
		for (T t : data) {
			t.setSelected(!t.getSelected());
		}
		notifyDataSetChanged();
	}
	
	public void reset(){
		for (T t : data) {
			t.setSelected(false);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 单选的监听接口
	 */
	public interface OnRadioClickListener<T>{
		public void onSelected(T item);
	}
	
	
}
