package com.alviro.xui_1.util;

/**
 * Re-exposes the xui thread helpers under the xui_1 package, unchanged.
 */
public class ThreadUtil extends com.alviro.xui.util.ThreadUtil {
}
