/*
 * Shows a centered popup listing items of a SelectedItem type for multiple selection, anchored to
 * a given view. The constructor builds it in order: inflate through the overridable
 * getContentView, wrap it in the popup, look up the title, list and three bottom buttons, then
 * attach a MultiSelectedAdapter over the source. The left button asks the adapter to reverse the
 * selection, the center one only dismisses, and the right one dismisses and hands the adapter's
 * selected items to the listener.
 */
package com.mirodor.classmate.yzyt.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.util.ViewFinder;
import com.alviro.xui.view.XUIPopupMenu;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.MultiSelectedAdapter;
import com.mirodor.classmate.yzyt.model.SelectedItem;

import java.util.List;

@SuppressLint("InflateParams")
public class MultiSelectedPopupMenu<T extends SelectedItem> implements View.OnClickListener {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected View contentView;

    protected XUIPopupMenu popupWindow;

    //Listener
    protected OnSelectedItemListener<T> listener;

    protected ViewFinder finder;
    protected TextView txt_title;
    protected ListView lsv_content;

    protected Button btn_buttomLeft; //左下角btn (反选按钮)
    protected Button btn_buttomCenter; //中间按钮(取消按钮)
    protected Button btn_buttonRight; //右下角按钮(确认按钮)

    protected MultiSelectedAdapter<T> adapter;

    public MultiSelectedPopupMenu(View locationView, @NonNull List<T> source) {
        context = locationView.getContext();
        layoutInflater = LayoutInflater.from(context);
        // getContentView runs inside this constructor, after layoutInflater is set but before any
        // subclass field is initialized, so an override may use only the fields assigned above.
        contentView = getContentView();
        popupWindow = new XUIPopupMenu(contentView, XUIPopupMenu.Direction.CENTER);

        popupWindow.setLocationView(locationView);
        popupWindow.setOutsideTouchable(true);

        finder = new ViewFinder(contentView);
        txt_title = (TextView) finder.findViewById(R.id.txt_header_title);
        lsv_content = (ListView) finder.findViewById(R.id.lsv_content);
        btn_buttomLeft = (Button) finder.findViewById(R.id.btn_buttom_left);
        btn_buttomCenter = (Button) finder.findViewById(R.id.btn_buttom_center);
        btn_buttonRight = (Button) finder.findViewById(R.id.btn_buttom_right);

        // Each button is null-checked so a layout from getContentView may leave it out.
        if (btn_buttomLeft != null) {
            btn_buttomLeft.setOnClickListener(this);
        }

        if (btn_buttomCenter != null) {
            btn_buttomCenter.setOnClickListener(this);
        }

        if (btn_buttonRight != null) {
            btn_buttonRight.setOnClickListener(this);
        }

        adapter = new MultiSelectedAdapter<T>(context, source);
        lsv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Subclasses may return a different adapter, as SingleSelectedPopupMenu does.
     */
    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setTitle(String title) {
        if (txt_title != null) {
            txt_title.setText(title);
        }
    }

    /**
     * Takes a string resource id, per TextView.setText(int).
     */
    public void setTitle(int title) {
        if (txt_title != null) {
            txt_title.setText(title);
        }
    }

    /**
     * Unset or null is allowed; the right button then only dismisses.
     */
    public void setOnSelectedItemListener(OnSelectedItemListener<T> listener) {
        this.listener = listener;
    }

    protected View getContentView() {
        return layoutInflater.inflate(R.layout.view_popup_menu_selected_class, null);
    }

    /**
     * Always acts on the MultiSelectedAdapter, even in a subclass whose list shows another
     * adapter.
     */
    public void reset() {
        adapter.reset();
    }


    public void show() {
        popupWindow.show();
        // reset() and the states set while hidden reach no list: laid out anew, it rebinds its rows
        lsv_content.requestLayout();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buttom_left:{
                // Only the adapter's state changes; nothing reaches the listener until the right
                // button.
                adapter.reverseSelectedItem();
            }
            break;
            case R.id.btn_buttom_center:{
                popupWindow.dismiss();
            }
            break;
            case R.id.btn_buttom_right:{
                popupWindow.dismiss();
                if (listener != null) {
                    // The selection is read only when a listener is set.
                    List<T> selectedItems = adapter.getSelectedItem();
                    listener.onSelectedItem(selectedItems);
                }
            }
            break;
        }
    }

    public interface OnSelectedItemListener<T extends SelectedItem> {
        void onSelectedItem(List<T> items);
    }
}
