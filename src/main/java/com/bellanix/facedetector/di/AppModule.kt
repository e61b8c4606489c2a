/*
 * Provides singletons for the whole app: an AppHelper bound to the application, a Face service
 * REST client, and a PreferenceStore that wraps the injected SharedPreferences.
 */
package com.bellanix.facedetector.di

import android.content.SharedPreferences
import com.microsoft.projectoxford.face.FaceServiceClient
import com.microsoft.projectoxford.face.FaceServiceRestClient
import com.bellanix.facedetector.App
import com.bellanix.facedetector.preferences.PreferenceStore
import com.bellanix.facedetector.util.CryptoUtils
import dagger.Module
import dagger.Provides
import javax.inject.Inject
import javax.inject.Singleton

@Module
class AppModule @Inject constructor() {
    @Provides
    @Singleton
    fun provideAppHelper(app: App): AppHelper {
        return AppHelper(app)
    }

    @Provides
    @Singleton
    fun provideFaceServiceClient(): FaceServiceClient {
        // The key is decrypted by CryptoUtils.decrypt when this provider first runs, and the
        // singleton scope means the client is created only once per component.
        return FaceServiceRestClient(
            "https://eastus.api.cognitive.microsoft.com/face/v1.0",
            CryptoUtils.decrypt(
                "Y1ZzMae37btgF0+fEvgudCzaVPZrnMgtBIoj4U8IfoA=]m9fAKn3PkvEpnTqdM009fA==]GVSJ7UJt9rSi3BiXKxUqmJxoag21hnFpvl/FECM1G7Yruq79VIF7JvYXuJJPe1TV",
                "<decryption-password>"
            )
        )
    }

    @Provides
    @Singleton
    fun provideSharedPreferencesManager(sharedPreferences: SharedPreferences): PreferenceStore {
        return PreferenceStore(sharedPreferences)
    }
}
