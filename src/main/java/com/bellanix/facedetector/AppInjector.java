package com.bellanix.facedetector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

public final class AppInjector implements MembersInjector<App> {
  /**
   * Writes the field directly, so App must keep that field non-private.
   */
  public static void injectDispatchingAndroidInjector(
      App app, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    app.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
