/*
 * Puts the caller's view inside an inflated full-screen FrameLayout held by a focusable
 * PopupWindow, placed by the chosen Direction. Taps on the frame close the popup only while it is
 * outside-touchable. show takes its window from the view given to setLocationView, so that view
 * must be set first.
 */
package com.alviro.xui.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alviro.xui.R;

/**
 * Full-screen popup that dims the screen and shows a content view centred or at the bottom. A
 * tap on the dimmed part closes it when it is outside-touchable.
 */
public class XUIPopupMenu extends PopupWindow {

    public enum Direction {
        CENTER, BOTTOM
    }

    private View locationView;

    public XUIPopupMenu(View contentView, Direction direction) {
        // The inflated layout's root must be a FrameLayout, because it is cast to one below.
        super(LayoutInflater.from(contentView.getContext()).inflate(R.layout.xui_view_popup_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        FrameLayout frame = (FrameLayout) getContentView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, direction == Direction.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        if (direction == Direction.CENTER) {
            // 30 dp in pixels: at density 2.0 this gives 60 px on each side.
            int margin = (int) (30 * contentView.getResources().getDisplayMetrics().density);
            lp.leftMargin = lp.rightMargin = margin;
        } else {
            // Only the bottom variant gets an animation; the centred one keeps the default.
            setAnimationStyle(R.style.animation_bottom_fade);
        }
        // A clickable content view takes its own taps, so only taps on the frame around it reach
        // the closing listener.
        contentView.setClickable(true);
        frame.addView(contentView, lp);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOutsideTouchable()) dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** The view whose window the popup is shown over. */
    public void setLocationView(View locationView) {
        this.locationView = locationView;
    }

    public void show() {
        // The isShowing guard keeps repeated calls from showing the popup a second time.
        if (!isShowing()) showAtLocation(locationView, Gravity.CENTER, 0, 0);
    }
}
