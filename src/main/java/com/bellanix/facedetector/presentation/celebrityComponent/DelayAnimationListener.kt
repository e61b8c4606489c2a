/*
 * Animation listener that blocks the thread delivering the callback for one second when an
 * animation ends, and ignores start and repeat events.
 */
package com.bellanix.facedetector.presentation.celebrityComponent

import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener

internal class DelayAnimationListener : AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        try {
            // An interruption during this wait ends it early and is swallowed.
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
