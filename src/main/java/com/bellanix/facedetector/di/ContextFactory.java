/*
 * Supplies the Context binding by passing the App from its provider to ContextModule and rejecting
 * a null result. get() repeats this on every call; the component wraps it in DoubleCheck, so one
 * Context is shared.
 */
package com.bellanix.facedetector.di;

import android.content.Context;

import com.bellanix.facedetector.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Factory<Context> {

    private final ContextModule module;
    private final Provider<App> appProvider;

    public ContextFactory(ContextModule module, Provider<App> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public Context get() {
        return provideContext(module, appProvider.get());
    }

    public static ContextFactory create(ContextModule module, Provider<App> appProvider) {
        return new ContextFactory(module, appProvider);
    }

    public static Context provideContext(ContextModule module, App application) {
        // A null from the module throws NullPointerException here instead of reaching the code
        // that asks for a Context.
        return Preconditions.checkNotNullFromProvides(module.provideContext(application));
    }
}
