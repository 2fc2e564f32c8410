package com.example.niuniuinterpretationofficer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
