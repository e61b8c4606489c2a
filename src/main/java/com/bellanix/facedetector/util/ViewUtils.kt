package com.bellanix.facedetector.util

import android.content.Context
import android.graphics.Typeface
import android.widget.Button
import android.widget.TextView

/**
 * Gives text views and buttons the app's one typeface, a font the platform has.
 */
object ViewUtils {
    private val appTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    @JvmStatic
    fun applyFont(view: TextView?, context: Context) {
        view?.typeface = appTypeface
    }

    fun styleTextView(view: TextView?, context: Context) = applyFont(view, context)

    fun styleButton(button: Button?, context: Context) = applyFont(button, context)

    fun setFont(view: TextView?, context: Context) = applyFont(view, context)

    fun setButtonFont(button: Button?, context: Context) = applyFont(button, context)
}
