/*
 * A singleton component built with the App instance bound directly; ActivityInjector builds it and
 * injects the application.
 */
package com.bellanix.facedetector.di

import com.bellanix.facedetector.App
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component
interface AppComponent {
    @Component.Builder
    interface Builder {
        @BindsInstance
        fun setApp(app: App): Builder
        fun build(): AppComponent
    }

    fun inject(app: App?)
}
