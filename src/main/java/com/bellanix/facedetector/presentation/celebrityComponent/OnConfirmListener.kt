/*
 * Callback interface with one no-argument method, onConfirm, returning nothing.
 */
package com.bellanix.facedetector.presentation.celebrityComponent

interface OnConfirmListener {
    fun onConfirm()
}
