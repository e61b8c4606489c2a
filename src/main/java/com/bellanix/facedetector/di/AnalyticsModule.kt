/*
 * Supplies a single FirebaseAnalytics instance in the singleton scope, taken from the App the
 * component was built with.
 */
package com.bellanix.facedetector.di

import com.google.firebase.analytics.FirebaseAnalytics
import com.bellanix.facedetector.App
import dagger.Module
import dagger.Provides
import javax.inject.Inject
import javax.inject.Singleton

@Module
class AnalyticsModule @Inject constructor() {

    @Singleton
    @Inject
    @Provides
    fun provideFirebaseAnalytics(app: App): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(app)
    }
}
