/*
 * Shows the title of a CommonListItem in a single TextView, using the layout and view lookup that
 * the base ViewHolder requests through getItemLayout and initWidgets.
 */
package com.mirodor.classmate.yzyt.adapter.holder;

import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.model.CommonListItem;

public class CommonListItemViewHolder extends ViewHolder<CommonListItem> {

    private TextView txt_title;

    @Override
    protected int getItemLayout() {
        return R.layout.item_common_list_view_holder;
    }

    @Override
    protected void initWidgets() {
        txt_title = (TextView) viewFinder.findViewById(R.id.txt_title);
    }

    @Override
    public void set(CommonListItem data) {
        txt_title.setText(data.getTitle());
    }
}
