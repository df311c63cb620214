/*
 * Renders a contact row with a portrait, a name, and call and message buttons. A tap on either
 * button becomes an Android intent aimed at the contact's cellphone number. set keeps the bound
 * UserInfo so that onClick, registered for both buttons in initWidgets, can read the number later.
 */
package com.mirodor.classmate.yzyt.adapter.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.model.UserInfo;

public class ContactViewHolder extends ViewHolder<UserInfo> implements View.OnClickListener {

    private ImageView img_headerIcon;
    private TextView  txt_name;
    private ImageView img_phone;
    private ImageView img_message;
    private UserInfo  data;

    @Override
    protected int getItemLayout() {
        return R.layout.item_parent_contacts;
    }

    @Override
    protected void initWidgets() {
        img_headerIcon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
        txt_name = (TextView) viewFinder.findViewById(R.id.txt_name);
        img_phone = (ImageView) viewFinder.findViewById(R.id.img_phone);
        img_message = (ImageView) viewFinder.findViewById(R.id.img_message);
        img_phone.setOnClickListener(this);
        img_message.setOnClickListener(this);
    }

    @Override
    public void set(UserInfo data) {
        ImageLoader.display(img_headerIcon, data.getPortraiturl());
        txt_name.setText(data.getUsername());
        this.data = data;
        // Without a number both buttons are disabled, so no tel: or smsto: URI is built from a
        // null value. The else branch re-enables them because the view may be recycled from a row
        // that had no number.
        if (data.getCellphone() == null) {
            img_phone.setImageResource(R.drawable.phone_n);
            img_message.setImageResource(R.drawable.message_y);
            img_phone.setEnabled(false);
            img_message.setEnabled(false);
        } else {
            img_phone.setImageResource(R.drawable.phone_y);
            img_message.setImageResource(R.drawable.message_y);
            img_phone.setEnabled(true);
            img_message.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_phone:
                Debuger.d("电话被点了");
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + data.getCellphone()));
                context.startActivity(intent);
                break;
            case R.id.img_message:
                Debuger.d("信息被点了");
                // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number,
                // with an empty sms_body as the prefilled text.
                Uri smsToUri = Uri.parse("smsto:" + data.getCellphone());
                Intent intent_1 = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent_1.putExtra("sms_body", "");
                context.startActivity(intent_1);
                break;

            default:
                break;
        }

    }
}
