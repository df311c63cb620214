package com.alviro.xui_1.util;

/**
 * Re-exposes the xui bitmap helpers under the xui_1 package, unchanged.
 */
public class BitmapUtil extends com.alviro.xui.util.BitmapUtil {
}
