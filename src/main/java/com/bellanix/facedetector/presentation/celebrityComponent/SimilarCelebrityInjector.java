package com.bellanix.facedetector.presentation.celebrityComponent;

import androidx.lifecycle.ViewModelProvider;

/**
 * Writes SimilarCelebrityFragment's injected field directly, so it must stay non-private.
 */
public final class SimilarCelebrityInjector {

    /**
     * Overwrites any factory already set, and a null argument is stored as given.
     */
    public static void injectViewModelFactory(SimilarCelebrityFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
