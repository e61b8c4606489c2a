/*
 * Supplies FaceDetectorProvider objects to the dependency graph. get() asks its provider for the
 * current Context and hands it to newInstance, which just calls the constructor. create() wraps a
 * Context provider for the graph, and newInstance serves callers that already hold a Context.
 */
package com.bellanix.facedetector.detection;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a FaceDetectorProvider from the Context; unscoped, so each get() gives a new one.
 */
public final class DataSourceFactory implements Factory<FaceDetectorProvider> {

    private final Provider<Context> contextProvider;

    public DataSourceFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public FaceDetectorProvider get() {
        return newInstance(contextProvider.get());
    }

    public static DataSourceFactory create(Provider<Context> contextProvider) {
        return new DataSourceFactory(contextProvider);
    }

    public static FaceDetectorProvider newInstance(Context context) {
        return new FaceDetectorProvider(context);
    }
}
