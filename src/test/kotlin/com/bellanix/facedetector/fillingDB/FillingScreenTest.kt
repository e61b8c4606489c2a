/*
 * Runs the debug face-list screen on MainActivity with a face-service client on a local endpoint.
 * It creates the face list, then uploads three generated photos from a mocked catalogue into the
 * list and CelebrityCache. It searches with one of them, picked through DebugSelectImageActivity,
 * deletes the list and opens the web gallery. The steps must run in this order because each button
 * acts on the list the one before it made. A last part checks that DebugSelectImageActivity on its
 * own returns the image it picked.
 */
package com.bellanix.facedetector.fillingDB

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import com.bellanix.facedetector.App
import com.bellanix.facedetector.R
import com.bellanix.facedetector.celebrity.CelebrityCache
import com.bellanix.facedetector.celebrity.CelebrityCatalog
import com.bellanix.facedetector.greyJpeg
import com.bellanix.facedetector.idleUntil
import com.bellanix.facedetector.model.FaceInfo
import com.bellanix.facedetector.presentation.fillingDB.DebugSelectImageActivity
import com.bellanix.facedetector.presentation.fillingDB.SimilarFaceFragment
import com.bellanix.facedetector.presentation.main.MainActivity
import com.bellanix.facedetector.useFaceClient
import com.bellanix.facedetector.web_parser.PicGalleryActivity
import com.microsoft.projectoxford.face.FaceServiceClient.FindSimilarMatchMode
import com.microsoft.projectoxford.face.FaceServiceRestClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mockConstruction
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FillingScreenTest {
    private val client = FaceServiceRestClient("http://localhost/face/v1.0", "unused")

    @After
    fun deleteFaceList() {
        runCatching { client.deleteFaceList("300") }
    }

    /** Create the face list, upload the catalogue's photos, search with a selected image, delete, open the web parser. */
    @Test
    fun fillsTheFaceListAndSearchesIt() {
        val app = RuntimeEnvironment.getApplication() as App
        val photos = listOf(40, 120, 200).map { greyJpeg(app.cacheDir, "p$it.jpg", it) }
        // Catalogue paths are the local photo files, and names Star 0 to Star 2 follow photo
        // index.
        val catalogue = photos.mapIndexed { i, file -> FaceInfo(file.path, "Star $i", "https://example.org/$i") }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.useFaceClient(client)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The screen's catalogue links point outside; the test's own photos stand in for them.
        mockConstruction(CelebrityCatalog::class.java) { mock, _ -> `when`(mock.celebrities).thenReturn(catalogue) }.use {
            host.navController.navigate(R.id.similarFaceFragment)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val screen = host.childFragmentManager.fragments[0] as SimilarFaceFragment
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        // The face detected in the first photo serves as a probe: listExists treats a successful
        // findSimilar call on the list as the list existing.
        val probe = client.detect(photos[0].inputStream(), true, false, null)[0].faceId
        fun listExists() = runCatching { client.findSimilarInFaceList(probe, "300", 1, FindSimilarMatchMode.matchFace) }.isSuccess

        click(R.id.buttonCreateFaceList)
        idleUntil { listExists() }
        click(R.id.btnLoadPhotos)
        // One cache item per photo, three in all.
        idleUntil { CelebrityCache.getItems().size == 3 }
        assertEquals(setOf("Star 0", "Star 1", "Star 2"), CelebrityCache.getItems().map { it.name }.toSet())

        click(R.id.select_image)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DebugSelectImageActivity::class.java.name, pick.intent.component!!.className)
        // Searching with photos[1] is expected to put Star 1 in the first slot.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photos[1])))
        idleUntil { activity.findViewById<ImageView>(R.id.ivMainImage).drawable != null }
        click(R.id.find_similar_faces)
        idleUntil { screen.mViewModel.firstCelebrityData.value != null }
        assertEquals("Star 1", screen.mViewModel.firstCelebrityData.value!!.second.name)

        click(R.id.buttonDeleteFaceListFromCloud)
        // Deletion is confirmed by the probe call failing.
        idleUntil { !listExists() }
        assertTrue(!listExists())

        click(R.id.buttonOpenWebActivity)
        // The web parser starts with nextStartedActivity, not for a result.
        assertEquals(PicGalleryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The select-image screen picks an image and returns it.
        val select = Robolectric.buildActivity(DebugSelectImageActivity::class.java).setup().get()
        // On setup the activity itself starts ACTION_GET_CONTENT. Once the result arrives it
        // finishes, with the picked Uri as its result data.
        val get = shadowOf(select).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, get.intent.action)
        shadowOf(select).receiveResult(get.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photos[2])))
        assertTrue(select.isFinishing)
        assertEquals(Uri.fromFile(photos[2]), shadowOf(select).resultIntent.data)
    }
}
