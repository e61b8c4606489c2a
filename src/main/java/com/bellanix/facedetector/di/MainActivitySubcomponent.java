/*
 * Declares the injector for MainActivity and the factory type that makes one per activity
 * instance; the app component's injector map points MainActivity to this factory.
 */
package com.bellanix.facedetector.di;

import com.bellanix.facedetector.presentation.main.MainActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    @Subcomponent.Factory
    interface MainActivitySubcomponentFactory extends AndroidInjector.Factory<MainActivity> {
    }
}
