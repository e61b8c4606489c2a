/*
 * Supplies BillingViewModel objects by taking AppDependencies and a PreferenceStore from their
 * providers and passing both to the constructor, making a new view model on each get(). create
 * wraps the two providers for the component, and newInstance builds one directly from ready
 * values.
 */
package com.bellanix.facedetector.billing;

import com.bellanix.facedetector.preferences.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<BillingViewModel> {
    private final Provider<AppDependencies> dependencyProvider;
    private final Provider<PreferenceStore> preferencesProvider;

    public RepositoryFactory(Provider<AppDependencies> dependencyProvider, Provider<PreferenceStore> preferencesProvider) {
        this.dependencyProvider = dependencyProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public BillingViewModel get() {
        // Both providers are read on each call, so whether the view models share their
        // dependencies depends on how those providers cache.
        return newInstance(dependencyProvider.get(), preferencesProvider.get());
    }

    public static RepositoryFactory create(Provider<AppDependencies> dependencyProvider, Provider<PreferenceStore> preferencesProvider) {
        return new RepositoryFactory(dependencyProvider, preferencesProvider);
    }

    public static BillingViewModel newInstance(AppDependencies dependencies, PreferenceStore preferenceStore) {
        return new BillingViewModel(dependencies, preferenceStore);
    }

}
