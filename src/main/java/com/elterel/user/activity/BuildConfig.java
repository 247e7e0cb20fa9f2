package com.elterel.user.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
