package com.alviro.xui.util;

import android.view.View;

public class ViewFinder {
	private final View root;

	public ViewFinder(View root) {
		this.root = root;
	}

	/** Null when the id is not under the root. */
	public View findViewById(int id) {
		return root.findViewById(id);
	}
}
