/*
 * Wraps the injected SharedPreferences with typed reads that default to false or 0, plus writes
 * that each change one key.
 */
package com.bellanix.facedetector.preferences

import android.content.SharedPreferences
import javax.inject.Inject

class PreferenceStore @Inject constructor(private val preferences: SharedPreferences) {

    fun getBoolean(key: String) = preferences.getBoolean(key, false)

    fun getInt(key: String, defaultValue: Int = 0) = preferences.getInt(key, defaultValue)

    /**
     * apply saves in the background and returns at once.
     */
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun putInt(key: String, value: Int) {
        // commit writes synchronously, blocking until the value is stored.
        preferences.edit().putInt(key, value).commit()
    }

}
