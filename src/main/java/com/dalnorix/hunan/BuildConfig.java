package com.dalnorix.hunan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
