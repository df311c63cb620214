/*
 * Re-exposes the xui request parameter type under the xui_1 package.
 */
package com.alviro.xui_1.net;

public class Params extends com.alviro.xui.net.Params {
}
