/*
 * Base screen that wraps each subclass's layout in a shared container with a header and keeps the
 * header views in fields. onCreate inflates the container, inflates getContentLayout() into its
 * content area, sets the whole as the content view and then looks up the header views, so
 * subclasses can use these views after calling super.onCreate. The left header image finishes the
 * activity, and setTitle also writes to the header title. The activity is registered with
 * ActivityController on create and resume and removed on destroy.
 */
package com.alviro.xui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.R;
import com.alviro.xui.util.ActivityController;
import com.alviro.xui.util.ViewFinder;

/**
 * Screen with the common header (back, title, right icon or button) above the content layout.
 */
public abstract class AbstractActivity extends Activity implements View.OnClickListener {
	protected View view_root;
	protected ViewFinder viewFinder;
	protected ImageView img_headLeft;
	protected TextView txt_headTitle;
	protected ImageView img_headRight;
	protected Button btn_headRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityController.add(this);
		view_root = getLayoutInflater().inflate(R.layout.xui_activity_container, null);
		getLayoutInflater().inflate(getContentLayout(), (ViewGroup) view_root.findViewById(R.id.xui_container), true);
		setContentView(view_root);
		viewFinder = new ViewFinder(view_root);
		img_headLeft = (ImageView) viewFinder.findViewById(R.id.img_head_left);
		txt_headTitle = (TextView) viewFinder.findViewById(R.id.txt_head_title);
		img_headRight = (ImageView) viewFinder.findViewById(R.id.img_head_right);
		btn_headRight = (Button) viewFinder.findViewById(R.id.btn_head_right);
		img_headLeft.setOnClickListener(this);
	}

	protected abstract int getContentLayout();

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// txt_headTitle is null until onCreate has found the header views, so earlier calls only
		// set the window title.
		if (txt_headTitle != null) txt_headTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getText(titleId));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_head_left) finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityController.add(this);
	}

	@Override
	protected void onDestroy() {
		ActivityController.remove(this);
		super.onDestroy();
	}
}
