package com.cylafen.rusdict;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
