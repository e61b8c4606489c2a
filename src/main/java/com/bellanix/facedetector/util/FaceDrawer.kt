/*
 * Draws face detection results onto a copy of a bitmap. drawFaces copies the source into an
 * RGB_565 bitmap and runs a freshly built detector on the original. It then strokes a small circle
 * at each landmark and a rounded rectangle around each face, all in one colour. It returns null
 * when the detector is not operational or finds no faces, so callers must handle a missing result.
 */
package com.bellanix.facedetector.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.google.android.gms.vision.Frame
import com.bellanix.facedetector.detection.FaceDetectorProvider
import timber.log.Timber

class FaceDrawer {
    companion object {

        fun drawFaces(myBitmap: Bitmap, faceDetectorManager: FaceDetectorProvider, color: Int): Bitmap? {
            val paint = Paint()

            // The stroke is 1% of the longer side, using integer division: a 640x480 image gives
            // 6, and any image whose longer side is under 100 px gives 0, which is raised to 1.
            var strokeWidth = Math.max(myBitmap.width, myBitmap.height) / 100
            if (strokeWidth == 0) {
                strokeWidth = 1
            }
            paint.strokeWidth = strokeWidth.toFloat()
            paint.color = color
            paint.style = Paint.Style.STROKE

            val bitmap = Bitmap.createBitmap(myBitmap.width, myBitmap.height,
                    Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(myBitmap, 0f, 0f, null)
            // The detector is released on both paths that follow, before the method returns or
            // draws.
            val faceDetector = faceDetectorManager.createFaceDetector()
            if (!faceDetector.isOperational()) {
                Timber.d("Could not set up the face detector")
                faceDetector.release()
                return null
            }
            // Detection reads the original bitmap, so the drawn outlines on the copy never affect
            // the result.
            val frame = Frame.Builder().setBitmap(myBitmap).build()
            val faces = faceDetector.detect(frame)
            faceDetector.release()
            if (faces.size() == 0) {
                return null
            }

            for (i in 0 until faces.size()) {
                val thisFace = faces.valueAt(i)
                for (landmark in thisFace.landmarks) {
                    val cx = landmark.position.x.toInt()
                    val cy = landmark.position.y.toInt()
                    // Landmark coordinates are truncated to whole pixels before drawing, and each
                    // circle has a fixed 3 px radius whatever the image size.
                    canvas.drawCircle(cx.toFloat(), cy.toFloat(), 3f, paint)
                }
            }
            //draw face bounding rectangle
            for (i in 0 until faces.size()) {
                val face = faces.valueAt(i)
                val left = face.position.x
                val top = face.position.y
                // Position is the face box's top-left corner in bitmap pixels, so width and height
                // added to it give the opposite corner.
                val right = left + face.width
                val bottom = top + face.height
                val myRectF = RectF(left, top, right, bottom)
                canvas.drawRoundRect(myRectF, 2f, 2f, paint)
            }

            return bitmap
        }
    }
}
