package com.bellanix.facedetector;

/**
 * Build constants that the code reads (no Android Gradle plugin generates them here).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.bellanix.facedetector";
    public static final String BUILD_TYPE = "debug";
}
