/*
 * Sets the androidInjector field of an App to a DispatchingAndroidInjector. injectMembers takes
 * the value from the provider on each call and hands it to the static setter, which other code can
 * also call directly with a value it already holds.
 */
package com.bellanix.facedetector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AppInjector implements MembersInjector<App> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public AppInjector(Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  @Override
  public void injectMembers(App instance) {
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectDispatchingAndroidInjector(
      App app, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    app.androidInjector = dispatchingAndroidInjector;
  }
}
