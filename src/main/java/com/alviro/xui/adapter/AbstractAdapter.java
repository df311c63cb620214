package com.alviro.xui.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {
	
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> data=new ArrayList<T>();
	private int viewCacheLength = 50;
	protected volatile SparseArray<View> viewCache = new SparseArray<View>(viewCacheLength);
	protected Handler handler = new Handler();
	private boolean clearViewCahce = true;
	
	public AbstractAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public AbstractAdapter(Context context, List<T> data){
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public int getCount() {
		int size = data.size();
		if (viewCacheLength < size) {
			viewCacheLength = size;
			viewCache = new SparseArray<View>(viewCacheLength);
		}
		return size;
	}

	public T getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public List<T> getDataSource(){
		return data;
	}
	
	public void append(List<T> list) {
		data.addAll(list);
		clearViewCahce = false;
		this.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		if (clearViewCahce) viewCache.clear();
		clearViewCahce = true;
		
		handler.post(new Runnable() {
			public void run() {
				for (int i = 0; i<data.size(); i++) {
					if (null == viewCache.get(i)) {	
						View view = getItemView(i);
						viewCache.put(i, view);
					}
				}
			}
		});
		
		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = viewCache.get(position);
		if (itemView == null) { // not in the cache, draw the view
			itemView = getItemView(position);
			viewCache.put(position, itemView);
		}
		return itemView;
	}
	protected abstract View getItemView(int index);
	
	

}
