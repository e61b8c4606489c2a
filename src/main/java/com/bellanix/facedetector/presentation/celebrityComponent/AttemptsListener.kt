/*
 * Callbacks through which the attempts dialog reports purchases, video watching and dismissal.
 */
package com.bellanix.facedetector.presentation.celebrityComponent

interface AttemptsListener {
    fun onPurchase(value: Int)
    fun onVideoWatched()
    fun onDismissRequested()
}
