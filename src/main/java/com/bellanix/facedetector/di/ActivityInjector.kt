/*
 * Sets up dependency injection: init builds the component, injects the application and registers
 * activity callbacks. Those callbacks inject each activity as it is created and attach fragment
 * callbacks to it. init must run before any activity is created, because injection only happens
 * through these callbacks.
 */
package com.bellanix.facedetector.di

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bellanix.facedetector.App
import dagger.android.AndroidInjection
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection

object ActivityInjector {

    private fun inject(activity: Activity) {
        // Activities that do not implement HasAndroidInjector are skipped.
        if (activity is HasAndroidInjector) {
            AndroidInjection.inject(activity)
        }
        if (activity is FragmentActivity) {
            // The true flag makes the callbacks recursive, so fragments nested inside other
            // fragments are reached too.
            activity.supportFragmentManager
                .registerFragmentLifecycleCallbacks(FragmentCallbacks(), true)
        }
    }

    fun init(app: App) {
        DaggerAppComponent.builder()
            .setApp(app)
            .build()
            .inject(app)

        app.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            inject(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(
            fm: FragmentManager,
            f: Fragment,
            savedInstanceState: Bundle?
        ) {
            // Only fragments marked FragmentInjectable are injected, and all others pass through
            // untouched.
            if (f is FragmentInjectable) {
                AndroidSupportInjection.inject(f)
            }
        }
    }
}
