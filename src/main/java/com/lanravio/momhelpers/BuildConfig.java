package com.lanravio.momhelpers;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
