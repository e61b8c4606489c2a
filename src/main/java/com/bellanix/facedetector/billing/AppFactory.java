/*
 * Builds an AppDependencies around the App taken from its provider; get() asks the provider afresh
 * and makes a new object on each call, so sharing has to come from a wrapper.
 */
package com.bellanix.facedetector.billing;

import com.bellanix.facedetector.App;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppFactory implements Factory<AppDependencies> {
    private final Provider<App> appProvider;

    public AppFactory(Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public AppDependencies get() {
        return newInstance(appProvider.get());
    }

    public static AppFactory create(Provider<App> appProvider) {
        return new AppFactory(appProvider);
    }

    public static AppDependencies newInstance(App app) {
        return new AppDependencies(app);
    }
}
