/*
 * Supplies MainViewModel to the dependency graph. get() resolves the preference store first, then
 * the analytics instance, and passes both to newInstance, which calls the constructor. create()
 * only stores the two providers. Callers that already hold both objects can call newInstance
 * directly and skip the providers.
 */
package com.bellanix.facedetector.presentation.main;

import com.bellanix.facedetector.preferences.PreferenceStore;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a MainViewModel from PreferenceStore and FirebaseAnalytics; each get() builds a fresh
 * instance.
 */
public final class MainViewModelProvider implements Factory<MainViewModel> {

    private final Provider<PreferenceStore> preferencesProvider;
    private final Provider<FirebaseAnalytics> analyticsProvider;

    public MainViewModelProvider(Provider<PreferenceStore> preferencesProvider, Provider<FirebaseAnalytics> analyticsProvider) {
        this.preferencesProvider = preferencesProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public MainViewModel get() {
        // Providers are resolved in this order on every call, so a provider that throws stops
        // creation before the analytics provider is asked.
        return newInstance(preferencesProvider.get(), analyticsProvider.get());
    }

    public static MainViewModelProvider create(Provider<PreferenceStore> preferencesProvider, Provider<FirebaseAnalytics> analyticsProvider) {
        return new MainViewModelProvider(preferencesProvider, analyticsProvider);
    }

    public static MainViewModel newInstance(PreferenceStore preferenceStore, FirebaseAnalytics firebaseAnalytics) {
        return new MainViewModel(preferenceStore, firebaseAnalytics);
    }
}
