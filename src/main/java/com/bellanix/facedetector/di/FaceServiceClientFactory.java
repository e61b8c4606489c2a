/*
 * Supplies FaceServiceClient by asking AppModule for one, with no input from other providers, and
 * throws if the module returns null. Each get() calls the module again; the component wraps this
 * factory in DoubleCheck so one client is shared.
 */
package com.bellanix.facedetector.di;

import com.microsoft.projectoxford.face.FaceServiceClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FaceServiceClientFactory implements Factory<FaceServiceClient> {

    private final AppModule module;

    public FaceServiceClientFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public FaceServiceClient get() {
        return provideFaceServiceClient(module);
    }

    public static FaceServiceClientFactory create(AppModule module) {
        return new FaceServiceClientFactory(module);
    }

    public static FaceServiceClient provideFaceServiceClient(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideFaceServiceClient());
    }
}
