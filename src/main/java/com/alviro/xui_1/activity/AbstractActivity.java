/*
 * Re-exposes the xui base activity in the xui_1 package, adding nothing.
 */
package com.alviro.xui_1.activity;

public abstract class AbstractActivity extends com.alviro.xui.activity.AbstractActivity {
}
