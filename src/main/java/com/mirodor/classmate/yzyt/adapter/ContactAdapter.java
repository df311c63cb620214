/*
 * Binds UserInfo contacts through the ViewAdapter base, with or without an initial list. A new
 * ContactViewHolder is handed out each time createViewHolder is called.
 */
package com.mirodor.classmate.yzyt.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyt.adapter.holder.ContactViewHolder;
import com.mirodor.classmate.yzyt.model.UserInfo;

import java.util.List;

public class ContactAdapter extends ViewAdapter<UserInfo, ContactViewHolder> {

    public ContactAdapter(Context context, List<UserInfo> data) {
        super(context, data);
    }

    public ContactAdapter(Context context) {
        super(context);
    }

    @Override
    protected ContactViewHolder createViewHolder() {
        return new ContactViewHolder();
    }

}
