/*
 * Re-exposes the xui JSON reply type under the xui_1 package.
 */
package com.alviro.xui_1.net.json;

public class JSON extends com.alviro.xui.net.json.JSON {
}
