/*
 * Builds MainActivity through Robolectric's full lifecycle and prints what the main screen shows.
 * It prints the application class name, the title and counter texts, every text under the
 * navigation host, and every text in the drawer list.
 */
package com.bellanix.facedetector

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellanix.facedetector.presentation.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app on Robolectric as Android would, from the manifest (App, then MainActivity), and
 * prints what the main screen shows. Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("App: ${activity.application.javaClass.name}")
        println("Title: ${activity.findViewById<TextView>(R.id.compareTitle).text}")
        println("Counter button: ${activity.findViewById<TextView>(R.id.btnCounter).text}")
        texts(activity.findViewById(R.id.nav_host_fragment)).forEach { println("Button: $it") }
        val drawer = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The drawer is measured and laid out by hand at 800 by 2000 so the RecyclerView creates
        // its item views; the walk below then has children to read.
        drawer.measure(0, 0)
        drawer.layout(0, 0, 800, 2000)
        texts(drawer).forEach { println("Drawer: $it") }
    }

    /**
     * Walks the tree depth-first in child order. Each TextView, buttons included, is a leaf giving
     * its text, and any other non-group view gives nothing.
     */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
