package com.brivivan.treasurynew.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A library tab: inflates its layout, then, once the activity's views exist, binds it and reads the age. */
public abstract class AbstractFragment extends Fragment {
	protected View view_root;
	protected LayoutInflater layoutInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		view_root = inflater.inflate(getFragmetLayout(), container, false);
		return view_root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialWidget();
		getAgeId();
	}

	protected abstract int getFragmetLayout();

	protected void initialWidget() {
	}

	protected abstract void getAgeId();
}
