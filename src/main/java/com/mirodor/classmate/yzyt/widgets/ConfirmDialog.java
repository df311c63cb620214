/*
 * Shows a centered confirmation popup anchored to a given view, with a title, a message and two
 * buttons. The constructor inflates the layout, sets the default title from a string resource,
 * registers itself for both buttons' clicks and builds the popup; setTitle and setMessage
 * overwrite the texts afterwards. Either button dismisses the popup first and then calls onCancel
 * (left) or onOK (right).
 */
package com.mirodor.classmate.yzyt.widgets;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alviro.xui.util.ViewFinder;
import com.alviro.xui.view.XUIPopupMenu;
import com.mirodor.classmate.yzyt.R;

public class ConfirmDialog implements View.OnClickListener {

    protected TextView txt_message;
    protected TextView txt_title;

    private OnConfirmListener listener;
    protected XUIPopupMenu popupWindow;

    /**
     * locationView supplies the Context for inflation and serves as the popup's anchor.
     */
    @SuppressLint("InflateParams")
    public ConfirmDialog(View locationView, OnConfirmListener listener) {
        //初始化
        View contentView = LayoutInflater.from(locationView.getContext()).inflate(R.layout.view_dialog_confirm, null);

        ViewFinder finder = new ViewFinder(contentView);
        txt_message = (TextView) finder.findViewById(R.id.txt_message);
        txt_title = (TextView) finder.findViewById(R.id.txt_header_title);
        txt_title.setText(R.string.dialog_confirm_title);

        finder.findViewById(R.id.btn_left).setOnClickListener(this);
        finder.findViewById(R.id.btn_right).setOnClickListener(this);

        this.listener = listener;

        popupWindow = new XUIPopupMenu(contentView, XUIPopupMenu.Direction.CENTER);
        popupWindow.setLocationView(locationView);
    }

    public void setTitle(String title) {
        txt_title.setText(title);
    }

    public void setMessage(String message) {
        txt_message.setText(message);
    }

    public void show() {
        popupWindow.show();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                // The listener may be null; the buttons then only dismiss.
                if (listener != null) {
                    listener.onCancel();
                }
                break;

            case R.id.btn_right:
                dismiss();
                if (listener != null) {
                    listener.onOK();
                }
                break;
        }
    }

    /**
     * Callbacks run after the popup is already dismissed.
     */
    public interface OnConfirmListener {

        void onCancel();

        void onOK();
    }
}
