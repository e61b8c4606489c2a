/*
 * Fetches each catalog link's page on a background dispatcher, reads its JSON-LD block into a
 * WebData, and publishes a growing list and a progress count for the gallery screen. The scan
 * starts from init, so creating the view model starts the work, and onCleared cancels the shared
 * job. Each parsed page is also appended as a catalog entry to one file, and fetch or parse
 * failures to another.
 */
package com.bellanix.facedetector.web_parser

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.bellanix.facedetector.celebrity.CelebrityCatalog
import com.bellanix.facedetector.util.FileLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import timber.log.Timber
import java.io.IOException
import kotlin.coroutines.CoroutineContext

class PicGalleryViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Parent job of every coroutine started in coroutineScope; cancelling it in onCleared stops
     * them all.
     */
    private val coroutineJob = Job()

    val coroutineContext: CoroutineContext
        get() = coroutineJob + Dispatchers.Default

    private val coroutineScope = CoroutineScope(coroutineContext)

    val webDataLiveData: MutableLiveData<List<WebData>?> = MutableLiveData()

    /**
     * Starts at 0, then holds the count of links handled, whether parsed or not.
     */
    val progressLiveData: MutableLiveData<Int?> = MutableLiveData<Int?>().apply { postValue(0) }

    val maxLiveData: MutableLiveData<Int?> = MutableLiveData()

    private val appContext: Context = app.applicationContext

    private val urlInfoRepository: CelebrityCatalog = CelebrityCatalog()

    val urlInfoFileName = "fileWithUrlInfo.txt"

    val errorFileName = "fileWithErrors.txt"

    init {
        maxLiveData.postValue(urlInfoRepository.imdbLinks.size)
        writeImageUrls(urlInfoRepository.imdbLinks)
    }

    // Leaving the screen for good stops the parsing before the next link.
    override fun onCleared() {
        coroutineJob.cancel()
    }

    private fun writeImageUrls(sourceUrl: List<String>) {
        coroutineScope.launch {
            // The pages parsed so far; the LiveData's value would miss posts not yet applied.
            val parsedPages = mutableListOf<WebData>()
            // Links are fetched one at a time in list order; a link that fails adds nothing to the
            // list but still advances progress.
            sourceUrl.forEachIndexed { index, url ->
                ensureActive()

                val webData: WebData? = parseImageUrlFromSource(url)

                if (webData != null) {

                    Timber.d("WebData : ${webData.image}, ${webData.name}, ${url}")

                    // A fresh copy is posted each time, so the observer never holds the list this
                    // loop keeps adding to.
                    val dataList = mutableListOf<WebData>()
                    parsedPages.add(webData)

                    dataList.addAll(parsedPages)

                    // Catalog entry for the parsed page, appended to the url info file
                    val record = """CelebrityModel("${webData.image}", "${webData.name}", "${url}"),"""

                    FileLogger.appendToFile(record, urlInfoFileName)

                    webDataLiveData.postValue(dataList)
                }
                // Posting index + 1 makes the last link post exactly the list size, which equals
                // the posted max.
                progressLiveData.postValue(index + 1)
            }
        }
    }


    // Reads the page's JSON-LD script block into WebData; failures are logged to the error file
    fun parseImageUrlFromSource(url: String): WebData? {

        // A network error becomes a logged null instead of ending the whole scan.
        val doc: Document = try {
            Jsoup.connect(url).get()
        } catch (e: IOException) {
            FileLogger.appendToFile("$url $e", errorFileName)
            Timber.d("parseImageUrlFromSourceUrl UrlException $url $e")
            return null
        }
        val json: String?

        val scriptTag = doc.getElementsByTag("script")?.find {
            it.attr("type") == "application/ld+json"
        }

        if (scriptTag != null) {
            // The tag's first child node is taken as its JSON text.
            val tag = scriptTag.childNodes()[0]
            json = tag.toString()
        } else
            return null

        // Any parse error, such as a missing field, is logged to the error file and returns null.
        return try {
            val jsonAdapter: JsonAdapter<WebData> =
                Moshi.Builder().build().adapter(WebData::class.java)
            jsonAdapter.fromJson(json)
        } catch (e: Exception) {
            FileLogger.appendToFile("$url $e", errorFileName)
            Timber.d("parseImageUrlFromSourceUrl jsonAdapter $url $e")
            Timber.e(e)
            null
        }
    }
}
