/*
 * Checks MainActivity's start-up and first navigation. The injection graph must set
 * androidInjector and a ViewModelFactory that builds MainViewModel. The main screen must be
 * MainFragment under the celebrity title. The celebrity button must then lead to the
 * similarCelebrityFragment destination with its face view model set.
 */
package com.bellanix.facedetector.main

import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.bellanix.facedetector.R
import com.bellanix.facedetector.di.ViewModelFactory
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarCelebrityFragment
import com.bellanix.facedetector.presentation.main.MainActivity
import com.bellanix.facedetector.presentation.main.MainFragment
import com.bellanix.facedetector.presentation.main.MainViewModel
import com.bellanix.facedetector.useFaceClient
import com.bellanix.facedetector.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** The graph injects the activity, the main screen shows, the celebrity button opens its screen. */
    @Test
    fun startsInjectsAndOpensTheCelebrityScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(activity.androidInjector)
        assertTrue(activity.viewModelFactory is ViewModelFactory)
        assertNotNull(activity.viewModelFactory.create(MainViewModel::class.java))
        assertEquals(activity.getString(R.string.compare_to_celebrity), activity.findViewById<TextView>(R.id.compareTitle).text)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(host.childFragmentManager.fragments[0] is MainFragment)

        // useFaceClient comes before the click that opens the celebrity screen, the same order the
        // other tests use.
        activity.useFaceClient()
        activity.findViewById<android.view.View>(R.id.btnToCelebrity).performClick()
        // The test waits for the celebrity fragment before the cast on fragments[0], which would
        // fail while the main screen is still there.
        idleUntil { host.childFragmentManager.fragments.firstOrNull() is SimilarCelebrityFragment }
        val screen = host.childFragmentManager.fragments[0] as SimilarCelebrityFragment
        assertEquals(R.id.similarCelebrityFragment, host.navController.currentDestination!!.id)
        assertNotNull(screen.faceViewModel)
    }
}
