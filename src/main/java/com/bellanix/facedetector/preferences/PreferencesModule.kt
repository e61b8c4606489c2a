/*
 * Dagger module that supplies the app-wide default SharedPreferences as a singleton, so every
 * injected PreferenceStore shares one instance.
 */
package com.bellanix.facedetector.preferences

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.bellanix.facedetector.App
import dagger.Module
import dagger.Provides
import javax.inject.Inject
import javax.inject.Singleton

@Module
class PreferencesModule @Inject constructor() {

    @Provides
    @Inject
    @Singleton
    fun providePreferences(app: App): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)

}
