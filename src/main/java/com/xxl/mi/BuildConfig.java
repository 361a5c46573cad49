package com.xxl.mi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
