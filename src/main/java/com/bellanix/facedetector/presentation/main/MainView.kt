/*
 * Screen operations MainActivity implements for the counter button and progress bar.
 */
package com.bellanix.facedetector.presentation.main

interface MainView {
    fun animateCounterButton()
    fun setProgressVisible(visible: Boolean)
    fun setButtonText(text: String)
}
