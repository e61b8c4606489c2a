/*
 * Static setters that fill MainActivity's two injected fields. One stores the dispatching Android
 * injector and the other the view-model factory. Each is a single field assignment with no checks,
 * so whatever the graph passes is stored as is.
 */
package com.bellanix.facedetector.presentation.main;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

/**
 * Writes MainActivity's injected fields directly, so they must stay non-private.
 */
public final class MainActivityInjector {

    public static void injectAndroidInjector(MainActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
        instance.androidInjector = androidInjector;
    }

    public static void injectViewModelFactory(MainActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
