/*
 * Builds SimilarFaceViewModel objects for the graph or for any caller that supplies its own
 * providers, as the test helper does with lambdas. get() resolves all five providers at call time
 * and passes them to newInstance, which calls the view model's constructor. Nothing is cached, so
 * every dependency comes from whatever its provider returns at that moment.
 */
package com.bellanix.facedetector.presentation.celebrityComponent;

import android.content.Context;

import com.bellanix.facedetector.detection.FaceDetectorProvider;
import com.bellanix.facedetector.di.AppHelper;
import com.bellanix.facedetector.preferences.PreferenceStore;
import com.microsoft.projectoxford.face.FaceServiceClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a SimilarFaceViewModel from its five providers; each get() builds a fresh instance.
 */
public final class CelebrityViewModelFactory implements Factory<SimilarFaceViewModel> {

    /**
     * The providers are held unresolved; nothing is fetched until get() runs, so building the
     * factory has no side effects.
     */
    private final Provider<FaceDetectorProvider> faceDetectorProvider;
    private final Provider<Context> contextProvider;
    private final Provider<AppHelper> appHelperProvider;
    private final Provider<FaceServiceClient> faceServiceClientProvider;
    private final Provider<PreferenceStore> preferenceStoreProvider;

    public CelebrityViewModelFactory(Provider<FaceDetectorProvider> faceDetectorProvider,
                                     Provider<Context> contextProvider,
                                     Provider<AppHelper> appHelperProvider,
                                     Provider<FaceServiceClient> faceServiceClientProvider,
                                     Provider<PreferenceStore> preferenceStoreProvider) {
        this.faceDetectorProvider = faceDetectorProvider;
        this.contextProvider = contextProvider;
        this.appHelperProvider = appHelperProvider;
        this.faceServiceClientProvider = faceServiceClientProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public SimilarFaceViewModel get() {
        // Providers are resolved in constructor argument order: detector, context, helper, face
        // client, preferences. Any provider that throws aborts creation before the view model
        // exists.
        return newInstance(faceDetectorProvider.get(), contextProvider.get(), appHelperProvider.get(),
                faceServiceClientProvider.get(), preferenceStoreProvider.get());
    }

    /**
     * Static entry point that only stores the five providers; equivalent to the constructor.
     */
    public static CelebrityViewModelFactory create(Provider<FaceDetectorProvider> faceDetectorProvider,
                                                   Provider<Context> contextProvider,
                                                   Provider<AppHelper> appHelperProvider,
                                                   Provider<FaceServiceClient> faceServiceClientProvider,
                                                   Provider<PreferenceStore> preferenceStoreProvider) {
        return new CelebrityViewModelFactory(faceDetectorProvider, contextProvider, appHelperProvider,
                faceServiceClientProvider, preferenceStoreProvider);
    }

    /**
     * Lets a caller with ready instances skip the providers entirely; the argument order must
     * match SimilarFaceViewModel's constructor.
     */
    public static SimilarFaceViewModel newInstance(FaceDetectorProvider faceDetectorProvider, Context context,
                                                   AppHelper appHelper, FaceServiceClient faceServiceClient,
                                                   PreferenceStore preferenceStore) {
        return new SimilarFaceViewModel(faceDetectorProvider, context, appHelper, faceServiceClient, preferenceStore);
    }
}
