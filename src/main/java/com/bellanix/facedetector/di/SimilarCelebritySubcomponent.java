/*
 * Declares the injector for SimilarCelebrityFragment and the factory type that makes one per
 * fragment instance; the MainActivity component maps SimilarCelebrityFragment to this factory.
 */
package com.bellanix.facedetector.di;

import com.bellanix.facedetector.presentation.celebrityComponent.SimilarCelebrityFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface SimilarCelebritySubcomponent extends AndroidInjector<SimilarCelebrityFragment> {

    @Subcomponent.Factory
    interface SimilarCelebritySubcomponentFactory extends AndroidInjector.Factory<SimilarCelebrityFragment> {
    }
}
