package com.privaria.project.foxime_wx;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
