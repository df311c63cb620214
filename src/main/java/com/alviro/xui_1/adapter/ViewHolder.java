/*
 * The xui view holder, also implementing this package's ViewParser interface.
 */
package com.alviro.xui_1.adapter;

public abstract class ViewHolder<T> extends com.alviro.xui.adapter.ViewHolder<T> implements ViewParser {
}
