package com.alviro.xui_1.util;

/**
 * Re-exposes the xui JSON helpers under the xui_1 package, unchanged.
 */
public class JSONUtil extends com.alviro.xui.util.JSONUtil {
}
