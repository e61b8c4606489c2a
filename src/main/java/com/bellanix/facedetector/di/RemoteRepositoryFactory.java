package com.bellanix.facedetector.di;

import com.bellanix.facedetector.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Gets AppHelper from AppModule.provideAppHelper for the App. The component caches it, so the
 * module runs once per component.
 */
public final class RemoteRepositoryFactory implements Factory<AppHelper> {

    private final AppModule componentProvider;
    private final Provider<App> appProvider;

    public RemoteRepositoryFactory(AppModule componentProvider, Provider<App> appProvider) {
        this.componentProvider = componentProvider;
        this.appProvider = appProvider;
    }

    @Override
    public AppHelper get() {
        return provideRepository(componentProvider, appProvider.get());
    }

    public static RemoteRepositoryFactory create(AppModule componentProvider, Provider<App> appProvider) {
        return new RemoteRepositoryFactory(componentProvider, appProvider);
    }

    public static AppHelper provideRepository(AppModule componentProvider, App app) {
        return Preconditions.checkNotNullFromProvides(componentProvider.provideAppHelper(app));
    }
}
