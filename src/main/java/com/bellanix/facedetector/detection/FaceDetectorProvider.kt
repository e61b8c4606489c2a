/*
 * Builds Google Mobile Vision face detectors from an injected Context, each set to report all
 * facial landmarks with tracking turned off.
 */
package com.bellanix.facedetector.detection

import android.content.Context
import com.google.android.gms.vision.face.FaceDetector
import javax.inject.Inject

/**
 * Provides instances of {@link com.google.android.gms.vision.face.FaceDetector}.
 */
class FaceDetectorProvider @Inject constructor(private val context: Context) {

    /**
     * Each call returns a new detector, so the caller owns it and must release it, as FaceDrawer
     * does.
     */
    fun createFaceDetector(): FaceDetector = FaceDetector.Builder(context)
            .setLandmarkType(FaceDetector.ALL_LANDMARKS)
            .setTrackingEnabled(false)
            .build()
}
