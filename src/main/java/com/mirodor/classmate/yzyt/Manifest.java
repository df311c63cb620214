/*
 * Exposes the app's custom JPush message permission name as a string constant.
 */
package com.mirodor.classmate.yzyt;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.mirodor.classmate.yzyt.permission.JPUSH_MESSAGE";
  }
}
