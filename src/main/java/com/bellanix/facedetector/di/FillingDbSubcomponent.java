/*
 * Declares the injector for SimilarFaceFragment and the factory type that makes one per fragment
 * instance; the MainActivity component maps SimilarFaceFragment to this factory.
 */
package com.bellanix.facedetector.di;

import com.bellanix.facedetector.presentation.fillingDB.SimilarFaceFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FillingDbSubcomponent extends AndroidInjector<SimilarFaceFragment> {

    @Subcomponent.Factory
    interface FillingDbSubcomponentFactory extends AndroidInjector.Factory<SimilarFaceFragment> {
    }
}
