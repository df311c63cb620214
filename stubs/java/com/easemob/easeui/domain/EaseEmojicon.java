// Stand-in for Easemob EaseUI, which isn't served: an emoji (only named as a callback's parameter; no emoji here).
package com.easemob.easeui.domain;

public class EaseEmojicon {
}
