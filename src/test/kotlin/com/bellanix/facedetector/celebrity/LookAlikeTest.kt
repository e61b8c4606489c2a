/*
 * Exercises the celebrity look-alike search with a face-service REST client on a local endpoint.
 * Catalogue photos made by greyJpeg fill a face list, the user's photo comes in through the
 * gallery chooser, and Analyze fills three result slots. openWithPhoto is the shared setup: it
 * accepts the privacy policy and loads the photo, and it must run before any Analyze click. The
 * second test checks that Analyze clicks alternate an interstitial prompt with an immediate
 * result, with each click spending one attempt, and that an interstitial which fails to show is
 * dropped. The face list is deleted after every test.
 */
package com.bellanix.facedetector.celebrity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.bellanix.facedetector.App
import com.bellanix.facedetector.R
import com.bellanix.facedetector.fillFaceList
import com.bellanix.facedetector.greyJpeg
import com.bellanix.facedetector.idleUntil
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarCelebrityFragment
import com.bellanix.facedetector.presentation.main.MainActivity
import com.bellanix.facedetector.useFaceClient
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.microsoft.projectoxford.face.FaceServiceRestClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LookAlikeTest {
    /**
     * One client is shared by the face-list setup, the activity through useFaceClient, and the
     * cleanup.
     */
    private val client = FaceServiceRestClient("http://localhost/face/v1.0", "unused")
    /**
     * These are getters, so each read takes the application Robolectric set up for the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @After
    fun deleteFaceList() {
        // runCatching keeps cleanup from failing a test when the list was never made or the delete
        // call fails.
        runCatching { client.deleteFaceList("300") }
    }

    /** Opens the celebrity screen, accepts the privacy policy and loads a gallery photo. */
    private fun openWithPhoto(photo: java.io.File): Pair<MainActivity, SimilarCelebrityFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.useFaceClient(client)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btnToCelebrity).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The share offer opens too, once the network observer sees a connection.
        val policy = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .first { it.getButton(DialogInterface.BUTTON_POSITIVE).text == app.getString(R.string.accept) }
        // The policy dialog is found by its positive button's label rather than by position.
        // first() fails the test if no such dialog is showing.
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Accepting must persist privacy_policy_shown.
        assertTrue(prefs.getBoolean("privacy_policy_shown", false))
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val screen = host.childFragmentManager.fragments[0] as SimilarCelebrityFragment

        // Permission is granted before the click, which is then expected to start a chooser for a
        // result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.btnGallery).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        // The photo comes back as a file Uri, and the screen counts as loaded once the target
        // ImageView has a drawable.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idleUntil { activity.findViewById<ImageView>(R.id.ivTargetImage).drawable != null }
        return activity to screen
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Analyze spends an attempt and fills the slots with the look-alikes; a tap shows the next. */
    @Test
    fun findsTheLookAlikes() {
        val dir = app.cacheDir
        // Maps each display name to a photo made with the value in it.
        val pictures = listOf(30, 90, 150, 210).associate { "Celebrity $it" to greyJpeg(dir, "c$it.jpg", it) }
        fillFaceList(app, client, pictures)
        val (activity, _) = openWithPhoto(greyJpeg(dir, "me.jpg", 150))

        // Analyze spends one attempt, so 3 becomes 2 on the preference and on the counter.
        activity.findViewById<View>(R.id.btnAnalyze).performClick()
        // The test waits for the third name. The photo made with 150 is expected first at 100%,
        // and its neighbours 90 and 210 are compared as a set, so either order passes.
        idleUntil { text(activity, R.id.tvCelebrityName3).isNotEmpty() }
        assertEquals("Celebrity 150", text(activity, R.id.tvCelebrityName1))
        assertEquals("100%", text(activity, R.id.tvAccuracy1))
        assertEquals(setOf("Celebrity 90", "Celebrity 210"), setOf(text(activity, R.id.tvCelebrityName2), text(activity, R.id.tvCelebrityName3)))
        assertEquals(2, prefs.getInt("attempts_amount", -1))
        assertEquals("2", text(activity, R.id.btnCounter))

        // Tapping the first slot replaces it with the next match, Celebrity 30.
        activity.findViewById<View>(R.id.llCelebrity1).performClick()
        idleUntil { text(activity, R.id.tvCelebrityName1) == "Celebrity 30" }
        assertEquals("Celebrity 30", text(activity, R.id.tvCelebrityName1))
    }

    /** Analyze clicks alternate the interstitial and the result at once; each result resets the screen. */
    @Test
    fun analyzeAlternatesAdAndResult() {
        val (activity, _) = openWithPhoto(greyJpeg(app.cacheDir, "me.jpg", 100))
        // interstitialAd is private and read by reflection: it is non-null after setup and null
        // once the first Analyze click has used it.
        val ad = MainActivity::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }
        assertNotNull(ad.get(activity))
        var prompts = 0
        // Counts non-null prompt events.
        activity.mainViewModel.promptEvent.observeForever { if (it != null) prompts++ }

        activity.findViewById<View>(R.id.btnAnalyze).performClick()
        idleUntil { prefs.getInt("attempts_amount", -1) == 2 }
        assertEquals(2, prefs.getInt("attempts_amount", -1))
        // The first click raises one prompt, spends one attempt, and clears the ad field.
        assertEquals(1, prompts)
        assertEquals(null, ad.get(activity))

        activity.findViewById<View>(R.id.btnAnalyze).performClick()
        idleUntil { prefs.getInt("attempts_amount", -1) == 1 }
        assertEquals(1, prefs.getInt("attempts_amount", -1))
        // The second click brings no new prompt; analyze_click_click_counter has counted both
        // clicks.
        assertEquals(1, prompts)
        assertEquals(2, prefs.getInt("analyze_click_click_counter", 0))
        // No face list: the search ends loading and shows why nothing matched.
        idleUntil { activity.findViewById<View>(R.id.tvNoFace).visibility == View.VISIBLE }
        // Either message passes.
        assertTrue(text(activity, R.id.tvNoFace) in listOf(activity.getString(R.string.no_inet), activity.getString(R.string.no_faces)))

        // An interstitial that fails to show is dropped, and the result comes at once.
        val failing = mock(InterstitialAd::class.java)
        var events: FullScreenContentCallback? = null
        // The mock keeps the callback it is handed, so show() can report a failure through it
        // synchronously.
        doAnswer { events = it.getArgument(0); null }.`when`(failing).setFullScreenContentCallback(any())
        doAnswer { events!!.onAdFailedToShowFullScreenContent(AdError(0, "not shown", "test")); null }.`when`(failing).show(any())
        // emitError and the idle run inside the static mock's scope, so any InterstitialAd.load
        // they cause hands back the failing ad; use ends the mock.
        mockStatic(InterstitialAd::class.java).use { ads ->
            ads.`when`<Unit> { InterstitialAd.load(any(), any(), any(), any()) }
                .thenAnswer { it.getArgument<InterstitialAdLoadCallback>(3).onAdLoaded(failing) }
            activity.mainViewModel.emitError()
            shadowOf(Looper.getMainLooper()).idle()
        }
        activity.findViewById<View>(R.id.btnAnalyze).performClick()
        idleUntil { prefs.getInt("attempts_amount", -1) == 0 }
        // The failing ad still counts as a second prompt, yet the attempt is spent and the field
        // is null again.
        assertEquals(2, prompts)
        assertEquals(0, prefs.getInt("attempts_amount", -1))
        assertEquals(null, ad.get(activity))
    }
}
