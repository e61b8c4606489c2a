/*
 * Supplies AppHelper by giving the App from its provider to AppModule.provideAppHelper, throwing
 * NullPointerException if that returns null. Every get() repeats the call; the component wraps
 * this factory in DoubleCheck, so one AppHelper is shared.
 */
package com.bellanix.facedetector.di;

import com.bellanix.facedetector.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteRepositoryFactory implements Factory<AppHelper> {

    private final AppModule module;
    private final Provider<App> appProvider;

    public RemoteRepositoryFactory(AppModule module, Provider<App> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public AppHelper get() {
        return provideAppHelper(module, appProvider.get());
    }

    public static RemoteRepositoryFactory create(AppModule module, Provider<App> appProvider) {
        return new RemoteRepositoryFactory(module, appProvider);
    }

    public static AppHelper provideAppHelper(AppModule module, App app) {
        return Preconditions.checkNotNullFromProvides(module.provideAppHelper(app));
    }
}
