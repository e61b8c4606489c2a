/*
 * Gives the graph the app's SharedPreferences. get() resolves the App from its provider and passes
 * it with the module to providePreferences, which asks the module for the preferences object.
 * create() pairs a module with an App provider; the factory holds no state beyond those two
 * references.
 */
package com.bellanix.facedetector.preferences;

import android.content.SharedPreferences;

import com.bellanix.facedetector.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Delegates to PreferencesModule for the app's SharedPreferences.
 */
public final class PreferencesStoreFactory implements Factory<SharedPreferences> {

    private final PreferencesModule module;
    private final Provider<App> appProvider;

    public PreferencesStoreFactory(PreferencesModule module, Provider<App> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public SharedPreferences get() {
        return providePreferences(module, appProvider.get());
    }

    public static PreferencesStoreFactory create(PreferencesModule module, Provider<App> appProvider) {
        return new PreferencesStoreFactory(module, appProvider);
    }

    public static SharedPreferences providePreferences(PreferencesModule module, App app) {
        // checkNotNullFromProvides throws if the module returns null, so get() never hands out a
        // null SharedPreferences.
        return Preconditions.checkNotNullFromProvides(module.providePreferences(app));
    }
}
