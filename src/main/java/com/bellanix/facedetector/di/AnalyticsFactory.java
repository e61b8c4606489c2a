/*
 * Supplies FirebaseAnalytics by fetching the App from its provider on each get() and handing it to
 * the module, so any reuse of one instance comes from the wrapper the component puts around this
 * factory.
 */
package com.bellanix.facedetector.di;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bellanix.facedetector.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Delegates to AnalyticsModule for the FirebaseAnalytics instance. The module's result is passed
 * through Preconditions.checkNotNullFromProvides before it is returned.
 */
public final class AnalyticsFactory implements Factory<FirebaseAnalytics> {

    private final AnalyticsModule module;
    private final Provider<App> appProvider;

    public AnalyticsFactory(AnalyticsModule module, Provider<App> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    @Override
    public FirebaseAnalytics get() {
        return provideFirebaseAnalytics(module, appProvider.get());
    }

    public static AnalyticsFactory create(AnalyticsModule module, Provider<App> appProvider) {
        return new AnalyticsFactory(module, appProvider);
    }

    public static FirebaseAnalytics provideFirebaseAnalytics(AnalyticsModule module, App app) {
        // checkNotNullFromProvides throws NullPointerException when the module returns null, so no
        // null reaches the code that asks for analytics.
        return Preconditions.checkNotNullFromProvides(module.provideFirebaseAnalytics(app));
    }
}
