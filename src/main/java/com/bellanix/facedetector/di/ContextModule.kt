/*
 * Hands out the App instance wherever a plain Context is requested.
 */
package com.bellanix.facedetector.di

import android.content.Context
import com.bellanix.facedetector.App
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ContextModule {
    @Singleton
    @Provides
    fun provideContext(app: App): Context {
        return app
    }
}
