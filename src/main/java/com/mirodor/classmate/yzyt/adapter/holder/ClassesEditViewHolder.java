/*
 * Shows a class's title in a management list and reports taps on its edit control to the listener
 * given at construction. set stores the bound Classes, so a later click passes that same object to
 * onEdit.
 */
package com.mirodor.classmate.yzyt.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.ClassesEditAdapter;
import com.mirodor.classmate.yzyt.model.Classes;

public class ClassesEditViewHolder extends ViewHolder<Classes> implements View.OnClickListener {

    private TextView txt_title;
    private TextView img_edit;
    private Classes item;
    private ClassesEditAdapter.OnEditClassesListener listener;

    public ClassesEditViewHolder(ClassesEditAdapter.OnEditClassesListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_class_manager_view_holder;
    }

    @Override
    protected void initWidgets() {
        txt_title = (TextView) viewFinder.findViewById(R.id.txt_title);
        img_edit = (TextView) viewFinder.findViewById(R.id.img_edit);
        img_edit.setOnClickListener(this);
    }

    public Classes getItem() {
        return item;
    }

    @Override
    public void set(Classes item) {
        this.item = item;
        txt_title.setText(item.getTitle());
    }

    /**
     * A null listener makes taps do nothing. The item passed is whatever set last bound, so a
     * click before any binding passes null.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onEdit(item);
        }
    }
}
