package com.brivovo.zmyl;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
