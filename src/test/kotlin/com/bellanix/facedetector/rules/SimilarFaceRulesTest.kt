/*
 * Checks rules of the similar-face view model under Robolectric: JPEG compression under a size
 * limit, paging through matches, the no-match message by connectivity, and crop destination names.
 * Every test uses one view model built from the application, a data source, a preference store and
 * a face client whose base URL is localhost. The face list is deleted when each test instance is
 * built and again after each test, so list-based tests start without it. Background results are
 * awaited with waitFor, which polls while running the main looper so posted LiveData values land.
 */
package com.bellanix.facedetector.rules

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.preference.PreferenceManager
import com.bellanix.facedetector.App
import com.bellanix.facedetector.R
import com.bellanix.facedetector.celebrity.CelebrityCache
import com.bellanix.facedetector.detection.DataSourceFactory
import com.bellanix.facedetector.di.AppHelper
import com.bellanix.facedetector.model.FaceInfo
import com.bellanix.facedetector.preferences.PreferenceStore
import com.bellanix.facedetector.presentation.celebrityComponent.CelebrityConstants
import com.bellanix.facedetector.presentation.celebrityComponent.CelebrityViewModelFactory
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarFaceViewModel
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarFaceViewModel.FacePosition
import com.microsoft.projectoxford.face.FaceServiceRestClient
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class SimilarFaceRulesTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Requests go to the localhost base URL given here; no check in this class reads the key
     * string.
     */
    private val client = FaceServiceRestClient("http://localhost/face/v1.0", "unused")
    private val list = CelebrityConstants.faceListId
    /**
     * Each test instance gets its own view model; its data source, helper and preference store all
     * come from the Robolectric application.
     */
    private val vm: SimilarFaceViewModel = CelebrityViewModelFactory.newInstance(
        DataSourceFactory.newInstance(app), app, AppHelper(app), client,
        PreferenceStore(PreferenceManager.getDefaultSharedPreferences(app)))

    /**
     * JUnit builds a new instance per test, so the list is also dropped before each test, even if
     * an earlier run left one behind; runCatching swallows the failure when no list exists.
     */
    init { dropList() }

    @After
    fun dropList() { runCatching { client.deleteFaceList(list) } }

    /**
     * Robolectric's main looper holds posted tasks until idled; idle runs those that are due, so
     * values posted from background work become visible.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Polls every 20 ms for up to 10 seconds, idling between checks; the last idle and assert make
     * a timeout fail with "timed out" instead of hanging.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        idle()
        assertTrue("timed out", done())
    }
    private fun jpeg(b: Bitmap, q: Int) =
        ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.JPEG, q, it) }.toByteArray()
    /**
     * A uniform 64x64 grey picture; the level both sets the picture and names the uploads.
     */
    private fun grey(level: Int) = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        .apply { eraseColor(Color.rgb(level, level, level)) }

    @Test
    fun compressBitmapBringsJpegUnderFourMiB() {
        // 4194304 bytes is 4 × 1024 × 1024, the limit named by the test.
        val limit = 4194304
        // The fixed seed 7 makes the noise, and so every JPEG size, the same each run; alpha is
        // forced to 0xff so the pixels are opaque.
        val random = Random(7)
        val noisy = Bitmap.createBitmap(IntArray(2000 * 2000) { random.nextInt() or (0xff shl 24) },
            2000, 2000, Bitmap.Config.ARGB_8888)
        // Precondition: random pixels compress poorly, so 2000x2000 at quality 100 must be over
        // the limit, or the test would prove nothing.
        assertTrue(jpeg(noisy, 100).size > limit)
        // Builds the expected output independently: qualities 90, 80, …, 10 in turn, keeping the
        // first JPEG at or under the limit; first throws if none fits.
        val fitting = (90 downTo 10 step 10).map { jpeg(noisy, it) }.first { it.size <= limit }
        // the result is the picture at the first quality step whose JPEG fits, not the oversized one
        val result = vm.compressBitmap(noisy)
        // sameAs compares pixels, so the view model must return the decoded picture of that exact
        // quality step.
        assertTrue(result.sameAs(BitmapFactory.decodeByteArray(fitting, 0, fitting.size)))
    }

    @Test
    fun showNextCelebrityStopsAtLastMatch() {
        // The list has to exist before any upload into it.
        client.createFaceList(list, "name", "userData")
        // The random prefix lets the count below ignore cache entries left from earlier runs.
        val run = UUID.randomUUID().toString()
        val levels = listOf(50, 100, 150, 200, 250)
        for (level in levels) {
            vm.uploadFaceToList(ByteArrayInputStream(jpeg(grey(level), 100)),
                FaceInfo("http://127.0.0.1/$level.jpg", "$run-$level", "http://127.0.0.1/$level"))
        }
        // Uploads finish in the background; waits until all five entries with this run's prefix
        // are in the cache.
        waitFor { CelebrityCache.getItems().count { it.name.startsWith(run) } == levels.size }
        vm.mTargetBitmap = grey(60)
        vm.findSimilarFaces()
        // Waits until the search has filled the third slot and loading is back to false.
        waitFor { vm.thirdCelebrityData.value != null && vm.loading.value == false }
        assertEquals("$run-150", vm.thirdCelebrityData.value!!.second.name)
        // Four presses on the first slot; the test expects it to end on the 250 upload, the last
        // of the five.
        repeat(4) { vm.showNextCelebrity(FacePosition.FIRST); idle() }
        assertEquals("$run-250", vm.firstCelebrityData.value!!.second.name)
    }

    @Test
    fun noMatchMessageDependsOnConnectivity() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        vm.mTargetBitmap = grey(90)
        // The same search runs twice, first on a network with the internet capability, then on one
        // without it.
        for (online in listOf(true, false)) {
            // A fresh capabilities object each pass, so the offline pass does not keep the
            // capability added in the online pass.
            val caps = ShadowNetworkCapabilities.newInstance()
            if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, caps)
            // Cleared before each search, so the wait below sees this pass's message and not the
            // previous one.
            vm.noFaceMessage.value = null
            vm.findSimilarFaces() // no face list: the search fails
            waitFor { vm.noFaceMessage.value != null && vm.loading.value == false }
            // A failed search is expected to give no_faces when online and no_inet when offline,
            // with noFace true in both cases.
            assertEquals(if (online) R.string.no_faces else R.string.no_inet, vm.noFaceMessage.value)
            assertEquals(true, vm.noFace.value)
        }
    }

    @Test
    fun cropDestinationReusesSourceNameOnlyWhenPathHasSlash() {
        // A path with a slash: the destination is expected to start with "crop_" and end with the
        // source's file name; idle lets the posted request land.
        vm.requestCropFromPath("/storage/DCIM/face.jpg"); idle()
        val (source, named) = vm.cropRequest.value!!
        assertEquals("/storage/DCIM/face.jpg", source.path)
        assertTrue(named.lastPathSegment!!.let { it.startsWith("crop_") && it.endsWith("face.jpg") })
        // With no slash the destination name is expected to start with "temp_image" instead.
        vm.requestCropFromPath("face.jpg"); idle()
        assertTrue(vm.cropRequest.value!!.second.lastPathSegment!!.startsWith("temp_image"))
    }
}
