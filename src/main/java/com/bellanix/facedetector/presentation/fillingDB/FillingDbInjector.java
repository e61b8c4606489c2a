package com.bellanix.facedetector.presentation.fillingDB;

import androidx.lifecycle.ViewModelProvider;

/**
 * Writes SimilarFaceFragment's injected field directly, so it must stay non-private.
 */
public final class FillingDbInjector {

    /**
     * Overwrites any factory the fragment held, and a null argument is stored as given.
     */
    public static void injectViewModelFactory(SimilarFaceFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
