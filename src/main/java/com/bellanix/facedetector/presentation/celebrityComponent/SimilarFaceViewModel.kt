/*
 * Backs a celebrity look-alike screen: a picture chosen by the user is decoded and shrunk, faces
 * found locally are outlined, and the image is sent to the face service to get a face id that is
 * searched in a shared face list. Matching persisted ids are looked up in CelebrityCache, and up
 * to three hits fill the FIRST/SECOND/THIRD LiveData slots, with later hits served on demand from
 * the same list and index. A separate path creates or deletes that face list and uploads every
 * catalog photo to it through Glide, appending each assigned persisted id to a local file.
 * loadTargetImage has to run before findSimilarFaces, and findSimilarFaces before
 * showNextCelebrity, because they share mTargetBitmap, matchedModels and faceIndex.
 */
package com.bellanix.facedetector.presentation.celebrityComponent

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.microsoft.projectoxford.face.FaceServiceClient
import com.microsoft.projectoxford.face.contract.SimilarPersistedFace
import com.bellanix.facedetector.R
import com.bellanix.facedetector.celebrity.CelebrityCache
import com.bellanix.facedetector.celebrity.CelebrityCatalog
import com.bellanix.facedetector.ads.AdHelper
import com.bellanix.facedetector.di.AppHelper
import com.bellanix.facedetector.detection.FaceDetectorProvider
import com.bellanix.facedetector.preferences.PreferenceStore
import com.bellanix.facedetector.model.FaceInfo
import com.bellanix.facedetector.util.FaceDrawer
import com.bellanix.facedetector.util.FileLogger
import com.bellanix.facedetector.util.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.UUID

import javax.inject.Inject

import timber.log.Timber

import kotlin.concurrent.thread

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * faceServiceClient makes every face-service call here, while faceDetectorManager is only passed
 * on to FaceDrawer to draw outlines on the target bitmap.
 */
class SimilarFaceViewModel @Inject constructor(
    private val faceDetectorManager: FaceDetectorProvider,
    private val context: Context,
    private val connectivityModule: AppHelper,
    private val faceServiceClient: FaceServiceClient,
    private val sharedPrefManager: PreferenceStore
) : ViewModel() {

    /**
     * Only loadTargetImage sets this; findSimilarFaces and handleSimilarFaces read it, so calling
     * them first throws UninitializedPropertyAccessException.
     */
    lateinit var mTargetBitmap: Bitmap
    /**
     * Position of the next match in matchedModels that has not been shown; handleSimilarFaces
     * resets it to 0, and updateTopMatches and showNextCelebrity move it forward.
     */
    private var faceIndex = 0
    /**
     * Holds the id of the first face that detect returned, which is then searched for in the face
     * list.
     */
    lateinit var mFaceId: UUID

    /**
     * Each slot posts its own position along with the model, so one observer can serve all three
     * slots.
     */
    private val firstCelebrity = MutableLiveData<Pair<FacePosition, FaceInfo>>()
    val firstCelebrityData: MutableLiveData<Pair<FacePosition, FaceInfo>>
        get() = firstCelebrity

    private val secondCelebrity = MutableLiveData<Pair<FacePosition, FaceInfo>>()
    val secondCelebrityData: MutableLiveData<Pair<FacePosition, FaceInfo>>
        get() = secondCelebrity

    private val thirdCelebrity = MutableLiveData<Pair<FacePosition, FaceInfo>>()
    val thirdCelebrityData: MutableLiveData<Pair<FacePosition, FaceInfo>>
        get() = thirdCelebrity

    private val bitmapData = MutableLiveData<Bitmap>()
    val bitmap: MutableLiveData<Bitmap>
        get() = bitmapData

    private val loadingState = MutableLiveData<Boolean>()
    val loading: MutableLiveData<Boolean>
        get() = loadingState

    private val shareType = MutableLiveData<String>()
    val shareBtnText: MutableLiveData<String>
        get() = shareType

    private val noFaceFlag = MutableLiveData<Boolean>()
    val noFace: MutableLiveData<Boolean>
        get() = noFaceFlag

    private val noFaceMessageRes = MutableLiveData<Int>()
    val noFaceMessage: MutableLiveData<Int>
        get() = noFaceMessageRes

    private val unlimitedAttempts = MutableLiveData<Boolean>()
    val hasUnlimitedAttempts: MutableLiveData<Boolean>
        get() = unlimitedAttempts

    private val privacyPolicyAccepted = MutableLiveData<Boolean>()
    val policyAccepted: MutableLiveData<Boolean>
        get() = privacyPolicyAccepted

    private val privacyPolicyDialog = MutableLiveData<Boolean>()
    val policyDialog: MutableLiveData<Boolean>
        get() = privacyPolicyDialog

    private val progress = MutableLiveData<Int>()
    val downloadProgress: MutableLiveData<Int>
        get() = progress

    private val shareDialog = MutableLiveData<Boolean>()
    val share: MutableLiveData<Boolean>
        get() = shareDialog

    /**
     * Each event carries a (source, destination) Uri pair for a crop screen to consume.
     */
    private val cropRequests = SingleLiveEvent<Pair<Uri, Uri>>()
    val cropRequest: SingleLiveEvent<Pair<Uri, Uri>>
        get() = cropRequests

    private val celebrityRepository = CelebrityCatalog()
    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.Main)
    private var loadDisposable: Disposable? = null
    /**
     * A new list replaces this on every search, so matches from an earlier search never mix with
     * the current ones.
     */
    private var matchedModels = arrayListOf<FaceInfo>()
    private val messageLiveData = MutableLiveData<String>()
    val message: MutableLiveData<String>
        get() = messageLiveData

    /**
     * Every state below is published with postValue, so the methods can be called from worker
     * threads; if several values are posted before the main thread runs, observers see only the
     * last one.
     */
    init {
        sharedPreferences.getInt("attempts_amount", AdHelper.defaultAttempts())
        if (sharedPreferences.getBoolean("unlimited_attempts_shared_pref", false)) {
            unlimitedAttempts.postValue(false)
        }
        val links = celebrityRepository.imdbLinks

        // Collections.frequency scans the whole list for each link, so a link that appears twice
        // is logged twice, once for each occurrence.
        for (link in links) {
            if (Collections.frequency(links, link) > 1)
            {
                Timber.d("Not unique%s", link)
            }
        }

        Timber.d("urls size = %s", links.size)

        // Runs until onCleared disposes it, and posts true to share each time connectivity reports
        // as available, including on the first emission if the device is already online.
        loadDisposable = ReactiveNetwork.observeNetworkConnectivity(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event.available()) {
                    shareDialog.postValue(true)
                }
            }
    }

    /**
     * The no_inet message is chosen over no_faces only when connectivityModule reports no
     * connection at the moment of failure.
     */
    private fun showNoMatch() {
        if (!connectivityModule.isConnected()) {
            noFaceFlag.postValue(true)
            noFaceMessageRes.postValue(R.string.no_inet)
        } else {
            noFaceFlag.postValue(true)
            noFaceMessageRes.postValue(R.string.no_faces)
        }
    }

    /**
     * succeeded is written on the background thread and read in onPostExecute, which the AsyncTask
     * contract runs afterwards on the main thread.
     */
    inner class CreateFaceListTask : AsyncTask<String, String, String>() {
        private var succeeded = true

        override fun doInBackground(vararg params: String): String? {
            try {

                faceServiceClient.createFaceList(
                    CelebrityConstants.faceListId,
                    "name",
                    "userData"
                )

                // The service call uses the constant id directly; params[0] is only echoed so that
                // the success log shows the id that createFaceList passed in.
                return params[0]
            } catch (e: Exception) {
                succeeded = false
                Timber.d(
                    "CreateFaceList: Exception. %s",
                    e.toString()
                )
            }

            return null
        }

        override fun onPreExecute() {

        }

        override fun onProgressUpdate(vararg values: String) {

        }

        override fun onPostExecute(result: String?) {
            if (succeeded) {
                Timber.d("CreateFaceList: Success. %s", result)
            }
        }
    }

    /**
     * Runs on a background thread and posts one load for each catalog entry to the handler's
     * thread, with 3 seconds between them, so 50 entries take about 150 seconds.
     */
    private fun showCelebritiesSequentially(handler: Handler) {
        for (index in 0..celebrityRepository.celebrities.size - 1) {
            handler.postDelayed({
                showCelebrity(index)
            }, 0L)

            SystemClock.sleep(3000)
        }
    }

    private fun showCelebrity(index: Int) {
        loadCelebrityImage(celebrityRepository.celebrities[index])
        Timber.d("celebrityModels item - $index")
    }

    /**
     * Handler() with no arguments binds to the calling thread's Looper, so this must be called on
     * a thread that has one, usually the main thread, where the Glide loads are then started.
     */
    fun startShowingCelebrities() {
        val mUiHandler: Handler = Handler()

        val thread = Thread(Runnable {
            showCelebritiesSequentially(mUiHandler)
        })
        thread.start()
    }

    private fun loadCelebrityImage(model: FaceInfo) {
        Glide.with(context).asBitmap()
            .load(model.photoUrl)
            .into(
                CelebrityImageTarget(model)
            )
    }

    inner class CelebrityImageTarget(private val model: FaceInfo) : CustomTarget<Bitmap>() {

        override fun onLoadCleared(errorDrawable: Drawable?) {
        }

        /**
         * The bitmap is shrunk below 4 MiB and encoded to JPEG bytes in memory, then
         * uploadFaceToList uploads those bytes on a thread of its own.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val bitmap = compressBitmap(resource)
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            val inputStream = ByteArrayInputStream(outputStream.toByteArray())
            uploadFaceToList(inputStream, model)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            Timber.d("LoadToCloud loadViaGlideOnLoadFailed ${model.sourceUrl}")
        }
    }

    /**
     * Each call starts a new thread, and a failure is only logged, so one failed upload does not
     * stop the others that showCelebritiesSequentially queues.
     */
    fun uploadFaceToList(inputStream: InputStream, celebrityModel: FaceInfo) {
        thread {
            try {
                val addResult =
                    faceServiceClient.AddFaceToFaceList(
                        CelebrityConstants.faceListId,
                        inputStream,
                        "userData",
                        null
                    )
                // Writes one line per face, made of the persisted id from the service followed by
                // the item's source URL, photo URL and name in constructor form.
                val celebrityInfo =
                    "CelebrityModel(\"${addResult.persistedFaceId}\", \"${celebrityModel.sourceUrl}\", \"${celebrityModel.photoUrl}\", \"${celebrityModel.name}\"),"
                FileLogger.appendToFile(celebrityInfo, "MapIsdWithUrls.txt")
            } catch (e: Exception) {
                Timber.d(
                    "LoadToCloudMakeNetworkCallException %s %s",
                    celebrityModel.sourceUrl,
                    e.toString()
                )
            }
        }
    }

    fun showShareDialog() {
        shareDialog.postValue(true)
    }

    /**
     * The stored flag picks between showing the dialog and reporting acceptance, so the dialog is
     * requested only until acceptPrivacyPolicy has stored true.
     */
    fun checkPrivacyPolicy() {
        if (!sharedPrefManager.getBoolean("privacy_policy_shown")) {
            privacyPolicyDialog.postValue(true)
        } else {
            privacyPolicyAccepted.postValue(true)
        }
    }

    fun acceptPrivacyPolicy() {
        sharedPrefManager.putBoolean(
            "privacy_policy_shown",
            true
        )
        privacyPolicyAccepted.postValue(true)
    }

    /**
     * Puts the next unshown match into the chosen slot; for example, with 5 matches faceIndex is 3
     * after updateTopMatches, so showNextCelebrity(SECOND) shows match index 3 and sets faceIndex
     * to 4, and once it reaches 5 further calls do nothing.
     */
    fun showNextCelebrity(elementNumber: FacePosition) {
        if (faceIndex < matchedModels.size) {
            when (elementNumber) {
                FacePosition.FIRST -> firstCelebrity.postValue(
                    Pair(FacePosition.FIRST, matchedModels[faceIndex]))
                FacePosition.SECOND -> secondCelebrity.postValue(
                    Pair(FacePosition.SECOND, matchedModels[faceIndex]))
                FacePosition.THIRD -> thirdCelebrity.postValue(
                    Pair(FacePosition.THIRD, matchedModels[faceIndex]))
            }
            faceIndex = faceIndex + 1
        }
    }

    /**
     * On API 28 and above, ImageDecoder is tried first and MediaStore is used if it throws; below
     * 28 only MediaStore is used.
     */
    fun loadTargetImage(savedUri: Uri) {
        val bitmap: Bitmap = if (Build.VERSION.SDK_INT >= 28) {
            try {
                val source = ImageDecoder.createSource(context.contentResolver, savedUri)
                ImageDecoder.decodeBitmap(source)
            } catch (e: Exception) {
                MediaStore.Images.Media.getBitmap(context.contentResolver, savedUri)
            }
        } else {
            MediaStore.Images.Media.getBitmap(context.contentResolver, savedUri)
        }
        mTargetBitmap = bitmap
        mTargetBitmap = compressBitmap(mTargetBitmap)
        bitmapData.postValue(mTargetBitmap)
        // Marks the state as having no face shown yet; only handleSimilarFaces clears this, and
        // only when the search returns results.
        noFaceFlag.postValue(true)
    }

    /**
     * Re-encodes the bitmap to JPEG and decodes it back, so the bitmap returned always comes from
     * JPEG bytes, at quality 100 when they fit.
     */
    public fun compressBitmap(bitmap: Bitmap): Bitmap {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        Timber.d("bitmapByteCount1 = %s", outputStream.toByteArray().size)
        var quality: Int = 90
        // While the encoding is over 4,194,304 bytes, it is redone at 90, then 80 and so on; for
        // example, 5 MB at 100 followed by 3.9 MB at 90 stops the loop after one retry.
        while (outputStream.toByteArray().size > 4194304) {
            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            quality = quality - 10
        }
        Timber.d("bitmapByteCount2 = %s", outputStream.toByteArray().size)
        val bitmapData = outputStream.toByteArray()
        return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
    }

    fun setShareType(shareType: String) {
        this.shareType.postValue(shareType)
    }

    override fun onCleared() {
        super.onCleared()
        dispose(loadDisposable)
    }

    /**
     * Skips a null reference and one that is already disposed.
     */
    private fun dispose(disposable: Disposable?) {
        if ((disposable != null) && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Deletes the list whose id is passed in; deleteFaceList always passes the same constant that
     * createFaceList uses.
     */
    inner class DeleteFaceListTask : AsyncTask<String, String, String>() {
        private var succeeded = true

        override fun doInBackground(vararg params: String): String? {
            try {

                faceServiceClient.deleteFaceList(params[0])

                return params[0]
            } catch (e: Exception) {
                succeeded = false
                Timber.d(
                    "DeleteFaceList: Exception. %s",
                    e.toString()
                )
            }

            return null
        }

        override fun onPreExecute() {

        }

        override fun onProgressUpdate(vararg values: String) {

        }

        override fun onPostExecute(result: String?) {
            if (succeeded) {
                Timber.d("DeleteFaceList: Success. %s", result)
            }
        }
    }

    fun createFaceList() {
        CreateFaceListTask().execute(CelebrityConstants.faceListId)
    }

    fun deleteFaceList() {
        DeleteFaceListTask().execute(CelebrityConstants.faceListId)
    }


    /**
     * Drawing happens in a coroutine on the main dispatcher, and the two blocking service calls
     * run on a plain thread started from it. loading is set to true here and back to false on each
     * exit path.
     */
    fun findSimilarFaces() {
        loadingState.postValue(true)
        scope.launch {
            val faceColor = context.resources.getColor(R.color.color_primary)
            val resultBitmap = FaceDrawer.drawFaces(
                mTargetBitmap,
                faceDetectorManager,
                faceColor
            )
            bitmapData.postValue(resultBitmap)

            // The network bytes come from mTargetBitmap and not from the drawn copy, so the
            // outlines are never uploaded.
            val outputStream = ByteArrayOutputStream()
            mTargetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            val inputStream = ByteArrayInputStream(outputStream.toByteArray())

            thread {
                try {
                    val faceResult =
                        faceServiceClient.detect(
                            inputStream,
                            true,
                            true,
                            null
                        )
                    // Only the first detected face is searched, and an empty or null result is
                    // handled the same way as an exception, through showNoMatch.
                    if (faceResult != null && faceResult.isNotEmpty()) {
                        mFaceId = faceResult[0].faceId
                    } else {
                        loadingState.postValue(false)
                        showNoMatch()
                        return@thread
                    }
                } catch (e: Exception) {
                    Timber.d(e.toString())
                    loadingState.postValue(false)
                    showNoMatch()
                    return@thread
                }

                try {
                    // At most 9 candidates are requested from the face list whose id is
                    // CelebrityConstants.faceListId. The same value is used to create, fill and
                    // delete that list.
                    val results =
                        faceServiceClient.findSimilarInFaceList(
                            mFaceId,
                            CelebrityConstants.faceListId,
                            9,
                            FaceServiceClient.FindSimilarMatchMode.matchFace
                        )
                    // handleSimilarFaces runs on this worker thread, which is why it only uses
                    // postValue.
                    handleSimilarFaces(results)
                    loadingState.postValue(false)
                } catch (e: Exception) {
                    Timber.d(e.toString())
                    loadingState.postValue(false)
                    showNoMatch()
                    return@thread
                }
            }
        }
    }

    /**
     * Puts the undecorated target image back and rebuilds matchedModels, keeping the service's
     * result order and, within each result, the order of CelebrityCache. An empty result changes
     * no slot and leaves noFace true.
     */
    private fun handleSimilarFaces(results: Array<SimilarPersistedFace>) {
        bitmapData.postValue(mTargetBitmap)
        for (result in results) {
            Log.d("setUiAfterFindFaaaces: ", "${result.confidence}")
        }
        faceIndex = 0
        matchedModels = arrayListOf<FaceInfo>()

        if (results.isNotEmpty()) {
            for (result in results) {
                // A result is matched against every cached item, so a persisted id that appears
                // twice in the cache adds both items.
                for (celebrityModel in CelebrityCache.getItems()) {
                    if (result.persistedFaceId.toString() == celebrityModel.uuid) {
                        // The confidence is rounded to two decimals, with a locale comma turned
                        // into a dot, and then shown as a percentage; 0.5 becomes "0.50", then 50,
                        // then "50%". The accuracy is written into the cached object itself.
                        val confidence = "%.2f".format(result.confidence).replace(",", ".")
                        celebrityModel.accuracy = (confidence.toFloat() * 100).toInt().toString() + "%"
                        matchedModels.add(celebrityModel)
                    }
                }
            }

            updateTopMatches(matchedModels)
            noFaceFlag.postValue(false)
        }
    }

    /**
     * Fills the slots in order as far as the list allows, and leaves faceIndex at min(size, 3) so
     * that showNextCelebrity continues from there.
     */
    private fun updateTopMatches(matchedModels: ArrayList<FaceInfo>) {
        if (matchedModels.size > 0) {
            firstCelebrity.postValue(
                Pair(FacePosition.FIRST, matchedModels[faceIndex]))
            faceIndex = faceIndex + 1
        }
        if (matchedModels.size > 1) {
            secondCelebrity.postValue(
                Pair(FacePosition.SECOND, matchedModels[faceIndex]))
            faceIndex = faceIndex + 1
        }
        if (matchedModels.size > 2) {
            thirdCelebrity.postValue(
                Pair(FacePosition.THIRD, matchedModels[faceIndex]))
            faceIndex = faceIndex + 1
        }
    }

    enum class FacePosition {
        FIRST,
        SECOND,
        THIRD
    }

    fun onPageChanged(position: Int) {
    }

    /**
     * The file name includes Date().toString(), so requests made in different seconds get
     * different cache files.
     */
    fun requestCropToCache(sourcePath: Uri) {
        val destinationPath = "temp_image" + Date() + ".jpeg"
        cropRequests.postValue(Pair(sourcePath, Uri.fromFile(File(context.cacheDir, destinationPath))))
    }

    /**
     * For "/a/b.jpg" the last slash is at index 2, giving "crop_<date>b.jpg"; a path with no slash
     * gets a temp_image name instead.
     */
    fun requestCropFromPath(sourcePath: String) {
        val destinationFileName: String
        val index = sourcePath.lastIndexOf('/')
        if (index == -1) {
            destinationFileName = "temp_image${Date()}.jpeg"
        } else {
            destinationFileName = "crop_${Date()}${sourcePath.substring(index + 1)}"
        }
        // mkdir creates only this one folder, which is enough because filesDir already exists; its
        // return value is ignored.
        val customDir = File(context.filesDir, "FaceAge")
        customDir.mkdir()

        val destinationPath = File(customDir, destinationFileName)
        cropRequests.postValue(Pair(Uri.fromFile(File(sourcePath)), Uri.fromFile(destinationPath)))
    }
}
