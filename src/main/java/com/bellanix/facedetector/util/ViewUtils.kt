package com.bellanix.facedetector.util

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * Gives text views and buttons the app's one typeface, a font the platform has.
 */
object ViewUtils {
    /**
     * Created once, when the object is first used, and shared by every view it is applied to.
     */
    private val appTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    @JvmStatic
    fun applyFont(view: TextView?, context: Context) {
        // A null view is skipped without error.
        view?.typeface = appTypeface
    }
}
