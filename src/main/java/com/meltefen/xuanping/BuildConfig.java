package com.meltefen.xuanping;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
