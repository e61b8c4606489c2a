/*
 * Builds a ViewModelFactory from a map of ViewModel classes to their providers, reading the map
 * from creatorsProvider on each get(). This class hands the inner providers on without calling
 * them, so it creates no view model itself.
 */
package com.bellanix.facedetector.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory> {

    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public ViewModelFactoryProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    @Override
    public ViewModelFactory get() {
        return newInstance(creatorsProvider.get());
    }

    public static ViewModelFactoryProvider create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        return new ViewModelFactoryProvider(creatorsProvider);
    }

    public static ViewModelFactory newInstance(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        // Makes a new ViewModelFactory on every call; the component's DoubleCheck wrapper is what
        // keeps one instance.
        return new ViewModelFactory(creators);
    }
}
