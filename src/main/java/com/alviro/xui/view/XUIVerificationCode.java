/*
 * A button that is its own click listener and its own Runnable. onClick saves the current label
 * and disables the button. run then reposts itself once a second through the view's handler until
 * the count reaches zero. At that point it restores the label, enables the button again and
 * notifies the listener.
 */
package com.alviro.xui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alviro.xui.R;

/**
 * "Request code" button: a click that the listener accepts starts a 60 s countdown shown on the
 * button, which stays disabled until it ends.
 */
public class XUIVerificationCode extends Button implements View.OnClickListener, Runnable {

    public interface OnCountListener {
        /** Returns false to refuse the countdown. */
        boolean onCountStart();

        void onCountComplete();
    }

    private OnCountListener listener;
    private CharSequence label;
    private int secondsLeft;

    public XUIVerificationCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default label is used only when the layout gave no text.
        if (TextUtils.isEmpty(getText())) setText(R.string.xui_request_verification_code);
        // Another setOnClickListener call would replace this one, and no countdown would start.
        setOnClickListener(this);
    }

    public void setOnCountListener(OnCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click starts the countdown.
        if (listener != null && !listener.onCountStart()) return;
        label = getText();
        secondsLeft = 60;
        setEnabled(false);
        run();
    }

    @Override
    public void run() {
        if (secondsLeft > 0) {
            // The post-decrement shows "60s" first and "1s" last. The run after that finds 0, so
            // the label comes back about 60 s after the click.
            setText(secondsLeft-- + "s");
            postDelayed(this, 1000);
            return;
        }
        setText(label);
        setEnabled(true);
        if (listener != null) listener.onCountComplete();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Takes off the pending run so the countdown stops once the view leaves its window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
