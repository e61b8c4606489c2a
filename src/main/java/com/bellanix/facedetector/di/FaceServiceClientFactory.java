package com.bellanix.facedetector.di;

import com.microsoft.projectoxford.face.FaceServiceClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no inputs beyond AppModule; the component wraps this factory so the client is built once.
 */
public final class FaceServiceClientFactory implements Factory<FaceServiceClient> {

    private final AppModule component;

    public FaceServiceClientFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public FaceServiceClient get() {
        return provideFaceServiceClient(component);
    }

    public static FaceServiceClientFactory create(AppModule component) {
        return new FaceServiceClientFactory(component);
    }

    public static FaceServiceClient provideFaceServiceClient(AppModule component) {
        return Preconditions.checkNotNullFromProvides(component.provideFaceServiceClient());
    }
}
