/*
 * Turns the SharedPreferences binding into a PreferenceStore by passing it to
 * AppModule.provideSharedPreferencesManager and throwing NullPointerException on a null result.
 * get() pulls SharedPreferences from its provider on each call, so the store wraps whatever that
 * provider yields. Reuse of a single store comes from the DoubleCheck wrapper the component puts
 * around this factory.
 */
package com.bellanix.facedetector.di;

import android.content.SharedPreferences;

import com.bellanix.facedetector.preferences.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesRepositoryFactory implements Factory<PreferenceStore> {

    private final AppModule module;
    private final Provider<SharedPreferences> preferencesProvider;

    public PreferencesRepositoryFactory(AppModule module, Provider<SharedPreferences> preferencesProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public PreferenceStore get() {
        return providePreferencesRepository(module, preferencesProvider.get());
    }

    public static PreferencesRepositoryFactory create(AppModule module,
                                                      Provider<SharedPreferences> preferencesProvider) {
        return new PreferencesRepositoryFactory(module, preferencesProvider);
    }

    public static PreferenceStore providePreferencesRepository(AppModule module,
                                                                     SharedPreferences sharedPreferences) {
        return Preconditions.checkNotNullFromProvides(module.provideSharedPreferencesManager(sharedPreferences));
    }
}
