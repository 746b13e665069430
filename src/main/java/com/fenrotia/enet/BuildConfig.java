package com.fenrotia.enet;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
