package com.mirodor.classmate.yzyt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
