/*
 * Binds one check user from an attendance record into a grid cell. The portrait is loaded from its
 * URL and the name is shown. The numeric status decides whether a state label appears, and if so
 * which text and colored background it gets. The base ViewHolder calls getItemLayout and
 * initWidgets to inflate the layout and look up the views before set is called for each row.
 */
package com.mirodor.classmate.yzyt.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.model.CheckRecord;

public class CheckRecordViewHolder extends ViewHolder<CheckRecord.CheckUser> {

    private ImageView img_headerIcon;
    private TextView  txt_userName;
    private TextView  txt_checkState;

    @Override
    protected int getItemLayout() {
        return R.layout.item_check_record_student_grid_view;
    }

    @Override
    protected void initWidgets() {
        img_headerIcon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
        txt_userName = (TextView) viewFinder.findViewById(R.id.txt_user_name);
        txt_checkState = (TextView) viewFinder.findViewById(R.id.txt_check_state);
    }

    @Override
    public void set(CheckRecord.CheckUser data) {
        ImageLoader.display(img_headerIcon, data.getPortraiturl());
        txt_userName.setText(data.getUserName());
        // Each case sets visibility as well as text and background, because a recycled cell may
        // still show the label of a previous user; status 0 hides the label. An unknown status
        // such as 7 is only logged, and the label stays as the last binding left it.
        switch (data.getStatus()) {
            case 0:
                txt_checkState.setVisibility(View.GONE);
                break;
            case 1: // 已到
                txt_checkState.setVisibility(View.VISIBLE);
                txt_checkState.setText("到园");
                txt_checkState.setBackgroundResource(R.drawable.check_record_state_green_0);
                break;
            case 2: // 未到
                txt_checkState.setVisibility(View.VISIBLE);
                txt_checkState.setText("未到");
                txt_checkState.setBackgroundResource(R.drawable.check_record_state_gray);
                break;
            case 3: // 请假
                txt_checkState.setVisibility(View.VISIBLE);
                txt_checkState.setText("请假");
                txt_checkState.setBackgroundResource(R.drawable.check_record_state_orange);
                break;
            default:
                Debuger.e("到园记录 state:" + data.getStatus());
                break;
        }
    }
}
