package com.bellanix.facedetector.di;

import android.content.SharedPreferences;

import com.bellanix.facedetector.preferences.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wraps SharedPreferences in a PreferenceStore via AppModule. The SharedPreferences come from a
 * separately cached provider, so both share one underlying store.
 */
public final class PreferencesRepositoryFactory implements Factory<PreferenceStore> {

    private final AppModule component;
    private final Provider<SharedPreferences> preferencesProvider;

    public PreferencesRepositoryFactory(AppModule component, Provider<SharedPreferences> preferencesProvider) {
        this.component = component;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public PreferenceStore get() {
        return providePreferencesRepository(component, preferencesProvider.get());
    }

    public static PreferencesRepositoryFactory create(AppModule component,
                                                      Provider<SharedPreferences> preferencesProvider) {
        return new PreferencesRepositoryFactory(component, preferencesProvider);
    }

    public static PreferenceStore providePreferencesRepository(AppModule component,
                                                                     SharedPreferences preferencesStore) {
        return Preconditions.checkNotNullFromProvides(component.provideSharedPreferencesManager(preferencesStore));
    }
}
