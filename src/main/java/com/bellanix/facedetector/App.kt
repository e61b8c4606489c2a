/*
 * Application subclass that acts as the Dagger Android injection root by returning the injected
 * dispatching injector, and on startup enables vector drawables from resources before calling
 * ActivityInjector.init.
 */
package com.bellanix.facedetector

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.bellanix.facedetector.di.ActivityInjector
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class App : Application(), HasAndroidInjector {
  @Inject
  lateinit var androidInjector: DispatchingAndroidInjector<Any>

  override fun androidInjector(): AndroidInjector<Any> {
    return androidInjector
  }

  override fun onCreate() {
    super.onCreate()
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    // Runs after super.onCreate and the vector setting, so the application is fully created when
    // passed on.
    ActivityInjector.init(this)
  }
}
