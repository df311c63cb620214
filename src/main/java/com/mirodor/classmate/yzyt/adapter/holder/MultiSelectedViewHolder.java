/*
 * Shows one selectable item as a title and a radio button, and keeps the item's selected flag in
 * step with the button. set binds an item and copies its flag to the button. A user tap then
 * toggles the flag and asks the parent adapter, if one was given through setParentAdapter, to
 * redraw. In radio mode a newly selected item is also handed to the adapter's setRadioItem.
 */
package com.mirodor.classmate.yzyt.adapter.holder;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.MultiSelectedAdapter;
import com.mirodor.classmate.yzyt.model.SelectedItem;

public class MultiSelectedViewHolder<T extends SelectedItem> extends ViewHolder<T> {

    private RadioButton rdn_select;
    private TextView    txt_title;
    private boolean radioModel = false;
    private T item;
    protected MultiSelectedAdapter<T> adapter;

    @Override
    protected int getItemLayout() {
        return R.layout.item_selected_view_holder;
    }

    @Override
    protected void initWidgets() {
        txt_title = (TextView) viewFinder.findViewById(R.id.txt_title);
        rdn_select = (RadioButton) viewFinder.findViewById(R.id.rdn_select);
        rdn_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Binding sets the checked state from the item; only a change by the user goes on.
                if (isChecked == item.getSelected()) return;
                item.setSelected(!item.getSelected());
                if(item.getSelected()){
                    if(radioModel && adapter != null){
                        adapter.setRadioItem(item);
                    }
                }
                // notifyDataSetChanged rebinds the visible rows, so each button is set again from
                // its own item through set.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    /**
     * Must be called before the user can tap. Until then adapter is null and radioModel is false,
     * so taps only flip the item's flag.
     */
    public void setParentAdapter(MultiSelectedAdapter<T> adapter, boolean radioModel){
    	this.adapter = adapter;
    	this.radioModel = radioModel;
    }

    public boolean isSelected() {
        return rdn_select.isSelected();
    }

    public void setSelected(boolean selected) {
        rdn_select.setSelected(selected);
    }

    public T getItem() {
        return item;
    }

    @Override
    public void set(T item) {
        this.item = item;
        txt_title.setText(item.getTitle());
        rdn_select.setChecked(item.getSelected());
    }
}
