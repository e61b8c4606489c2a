package com.bellanix.facedetector

import android.os.Looper
import android.preference.PreferenceManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.bellanix.facedetector.billing.BillingViewModel
import com.bellanix.facedetector.detection.DataSourceFactory
import com.bellanix.facedetector.di.AppHelper
import com.bellanix.facedetector.di.ViewModelFactory
import com.bellanix.facedetector.preferences.PreferenceStore
import com.bellanix.facedetector.presentation.celebrityComponent.CelebrityViewModelFactory
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarCelebrityFragment
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarFaceViewModel
import com.bellanix.facedetector.presentation.fillingDB.SimilarFaceFragment
import com.bellanix.facedetector.presentation.main.MainActivity
import com.microsoft.projectoxford.face.FaceServiceClient
import com.microsoft.projectoxford.face.FaceServiceRestClient
import org.robolectric.Shadows.shadowOf
import javax.inject.Provider

/**
 * The face service key stays encrypted, so the graph can't build the face client. These helpers
 * build the stand-in client and pass it through the program's own CelebrityViewModelFactory.
 */
fun faceViewModels(app: App, client: FaceServiceClient = FaceServiceRestClient("http://localhost/face/v1.0", "unused")) =
    CelebrityViewModelFactory.create(
        { DataSourceFactory.newInstance(app) }, { app }, { AppHelper(app) }, { client },
        { PreferenceStore(PreferenceManager.getDefaultSharedPreferences(app)) })

/**
 * After the graph injects a face screen (checked: it must hold the graph's factory), its factory
 * keeps the graph's BillingViewModel and gets its SimilarFaceViewModel from [faceViewModels].
 */
fun MainActivity.useFaceClient(client: FaceServiceClient = FaceServiceRestClient("http://localhost/face/v1.0", "unused")) {
    // This is read before any fragment's field is swapped, so it is the graph's factory, which
    // keeps serving BillingViewModel.
    val graph = viewModelFactory
    val faces = faceViewModels(application as App, client)
    // Only these two view model classes are mapped here.
    val factory = ViewModelFactory(mapOf(
        SimilarFaceViewModel::class.java to Provider<ViewModel> { faces.get() },
        BillingViewModel::class.java to Provider<ViewModel> { graph.create(BillingViewModel::class.java) }))
    // Recursive (true), so fragments in the nav host's child manager are seen too, not just the
    // activity's own.
    supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: android.os.Bundle?) {
            // The check runs before the assignment. It fails the test if the graph has not
            // injected yet or injected some other factory.
            if (f is SimilarCelebrityFragment) f.viewModelFactory = factory.also { check(f.viewModelFactory === graph) }
            if (f is SimilarFaceFragment) f.viewModelFactory = factory.also { check(f.viewModelFactory === graph) }
        }
    }, true)
}

/** Runs the main looper until [done] holds, for work that worker threads post back (10 s at most). */
fun idleUntil(done: () -> Boolean) {
    // Wall-clock deadline in ms. A condition that never holds just returns after 10 s instead of
    // failing, so callers assert afterwards.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Queued main-looper tasks run before done() is checked, so it sees results that worker
        // threads posted back.
        shadowOf(Looper.getMainLooper()).idle()
        if (done() || System.currentTimeMillis() > end) return
        // A short pause lets worker threads make progress between rounds.
        Thread.sleep(20)
    }
}

/** A plain grey picture of the given level, saved as a JPEG file. */
fun greyJpeg(dir: java.io.File, name: String, level: Int): java.io.File {
    // 64 x 64 in one uniform grey; level is used for each of r, g and b, so it should be 0..255.
    val bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(android.graphics.Color.rgb(level, level, level))
    // Quality 100. use closes the stream even if compress throws.
    return java.io.File(dir, name).apply { outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, it) } }
}

/**
 * Fills the app's face list the way the filling screen does: creates it and uploads each picture
 * through SimilarFaceViewModel, which records every face for CelebrityCache.
 */
fun fillFaceList(app: App, client: FaceServiceClient, pictures: Map<String, java.io.File>) {
    val viewModel = faceViewModels(app, client).get()
    viewModel.createFaceList()
    // A face from the first picture, used only to probe for the list. An empty map throws here.
    val probe = client.detect(pictures.values.first().inputStream(), true, false, null)[0].faceId
    // createFaceList returns before the list exists; it exists once find-similar on list "300"
    // stops failing.
    idleUntil { runCatching { client.findSimilarInFaceList(probe, "300", 1, FaceServiceClient.FindSimilarMatchMode.matchFace) }.isSuccess }
    pictures.forEach { (name, file) ->
        viewModel.uploadFaceToList(file.inputStream(), com.bellanix.facedetector.model.FaceInfo(android.net.Uri.fromFile(file).toString(), name, "https://example.org/$name"))
    }
    // Uploads finish in the background, so this waits until the cache holds one item per picture.
    idleUntil { com.bellanix.facedetector.celebrity.CelebrityCache.getItems().size == pictures.size }
}
