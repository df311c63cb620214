/*
 * Contract for objects that create their own View from a context and parent.
 */
package com.alviro.xui_1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewParser {
	public View inflate(Context context, ViewGroup root, boolean attachRoot);
}
