package com.game.eqsgamea;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
