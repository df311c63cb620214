/*
 * Shows a student's portrait and username in a grid cell. set stores the bound UserInfo and fills
 * both views from it, with the portrait loaded by ImageLoader from its URL.
 */
package com.mirodor.classmate.yzyt.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.model.UserInfo;

public class StudentViewHolder extends ViewHolder<UserInfo> {

    private ImageView img_headerIcon;
    private TextView  txt_userName;
    private UserInfo  userInfo;

    @Override
    protected int getItemLayout() {
        return R.layout.item_student_grid_view;
    }

    @Override
    protected void initWidgets() {
        img_headerIcon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
        txt_userName = (TextView) viewFinder.findViewById(R.id.txt_user_name);
    }

    @Override
    public void set(UserInfo user) {
        this.userInfo = user;
        ImageLoader.display(img_headerIcon, userInfo.getPortraiturl());
        txt_userName.setText(userInfo.getUsername());
    }
}
