/*
 * Animation listener that ignores every event, so it can be attached wherever a listener is needed
 * without any effect.
 */
package com.bellanix.facedetector.presentation.celebrityComponent

import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener

internal class EmptyAnimationListener : AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
