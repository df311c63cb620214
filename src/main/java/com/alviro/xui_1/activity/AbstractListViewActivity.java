/*
 * Base screen that shows a list: a subclass supplies the adapter in initialAdapter, and onCreate
 * then binds it to the ListView with id xui_list_view in the shared list layout.
 */
package com.alviro.xui_1.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alviro.xui_1.R;
import com.alviro.xui_1.adapter.ViewAdapter;
import com.alviro.xui_1.adapter.ViewHolder;

public abstract class AbstractListViewActivity<T, H extends ViewHolder<T>> extends AbstractActivity {
	protected ViewAdapter<T, H> adapter;
	protected ListView list_view;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Runs after super.onCreate and before the adapter is bound; a subclass must assign
		// adapter here, or the list is left without one.
		initialAdapter();
		list_view = (ListView)findViewById(R.id.xui_list_view);
		if (adapter != null) {
			list_view.setAdapter(adapter);
		}
	}
	
	protected abstract void initialAdapter();
	@Override
	protected int getContentLayout() {
		return R.layout.xui_common_list_view;
	}
}
