/*
 * Reuses the popup as a single-choice list: getContentView supplies a different layout, and after
 * the parent constructor has attached its MultiSelectedAdapter, a CommonListSelectedAdapter over
 * the same source replaces it on the list. Row taps are reported through an AdapterView item-click
 * listener set by the overload below.
 */
package com.mirodor.classmate.yzyt.widgets;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.CommonListSelectedAdapter;
import com.mirodor.classmate.yzyt.model.CommonListItem;

import java.util.List;

@SuppressLint("InflateParams")
public class SingleSelectedPopupMenu extends MultiSelectedPopupMenu<CommonListItem> {

    private CommonListSelectedAdapter listAdapter;

    public SingleSelectedPopupMenu(View locationView, List<CommonListItem> source) {
        super(locationView, source);
        listAdapter = new CommonListSelectedAdapter(context, source);
        lsv_content.setAdapter(listAdapter);
    }

    @Override
    public BaseAdapter getAdapter() {
        return listAdapter;
    }

    /**
     * Overloads rather than overrides the parent's setter, which stays callable.
     */
    public void setOnSelectedItemListener(AdapterView.OnItemClickListener listener) {
        lsv_content.setOnItemClickListener(listener);
    }

    @Override
    protected View getContentView() {
        return layoutInflater.inflate(R.layout.view_popup_menu_list_view, null);
    }
}
