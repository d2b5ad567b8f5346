package com.galrara.sdk.game;

 public final class BuildConfig {
    public static final boolean DEBUG = true;
}
