package com.alviro.xui_1.util;

/**
 * Re-exposes the xui file helpers under the xui_1 package, unchanged.
 */
public class FileUtil extends com.alviro.xui.util.FileUtil {
}
