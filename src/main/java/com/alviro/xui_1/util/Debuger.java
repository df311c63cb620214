package com.alviro.xui_1.util;

/**
 * Re-exposes the xui debug helper under the xui_1 package, unchanged.
 */
public class Debuger extends com.alviro.xui.util.Debuger {
}
