/*
 * Runs PicGalleryActivity end to end against a local HttpServer: a Mockito construction mock gives
 * the catalog's links, each page's JSON-LD person data is expected in the two-column grid and as a
 * record in a file, and failed links in an error file, both under FaceScanner on external storage.
 * Latches pace the server handlers against the test thread, so the progress bar can be checked
 * mid-load and a second screen destroyed while a page is held. The test polls the files and idles
 * the main looper only after loading ends.
 */
package com.bellanix.facedetector.web_parser

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bellanix.facedetector.R
import com.bellanix.facedetector.celebrity.CelebrityCatalog
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mockConstruction
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WebParserTest {
    /** Each catalogue link is fetched, its JSON-LD read into the grid and a catalogue record; failures to the error file. */
    @Test
    fun parsesEachLinkIntoTheGridAndTheFiles() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The port can be read right after create, since the server is bound to a free port before
        // start.
        val base = "http://127.0.0.1:${server.address.port}"
        // The last page waits until the bar has been seen during loading.
        val lastPage = CountDownLatch(1)
        // Only /a and /b have handlers, so /missing gets a 404 and is expected in the error file.
        for (id in listOf("a", "b")) server.createContext("/$id") { exchange ->
            if (id == "b") lastPage.await(10, TimeUnit.SECONDS)
            val page = """<html><head><script type="application/ld+json">{"@id":"/name/$id/","@type":"Person",""" +
                """"name":"Star $id","image":"$base/$id.jpg"}</script></head><body></body></html>"""
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, page.toByteArray().size.toLong())
            exchange.responseBody.use { it.write(page.toByteArray()) }
        }
        server.start()
        try {
            val links = listOf("$base/a", "$base/missing", "$base/b")
            val activity = mockConstruction(CelebrityCatalog::class.java) { catalog, _ ->
                `when`(catalog.imdbLinks).thenReturn(links)
            }.use { Robolectric.buildActivity(PicGalleryActivity::class.java).setup().get() }

            val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(2, (grid.layoutManager as StaggeredGridLayoutManager).spanCount)
            val progress = activity.findViewById<ProgressBar>(R.id.progressBar)
            // The bar's maximum is the link count, 3, failing link included.
            assertEquals(links.size, progress.max)
            assertEquals(View.VISIBLE, progress.visibility)
            lastPage.countDown()

            // The pages are parsed while the main thread is busy (its looper isn't run until all are done).
            val folder = File(Environment.getExternalStorageDirectory(), "FaceScanner")
            val records = File(folder, "fileWithUrlInfo.txt")
            val end = System.currentTimeMillis() + 10_000
            // Waits up to 10 s for the record of the last page; the fixed 200 ms after it gives
            // the remaining writes time before the looper runs.
            while (!(records.exists() && records.readText().contains("Star b")) && System.currentTimeMillis() < end) Thread.sleep(20)
            Thread.sleep(200)
            // Only now does the main looper run, delivering the posted grid and bar updates.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, grid.adapter!!.itemCount)
            // Items follow link order, and the missing page adds none.
            assertEquals(listOf("Star a", "Star b"), (grid.adapter as WebDataAdapter).dataList.map { it.name })
            // Expected record form: CelebrityModel of image URL, name and page URL, ending with a
            // comma.
            assertTrue(records.readText().contains("""CelebrityModel("$base/a.jpg", "Star a", "$base/a"),"""))
            assertTrue(records.readText().contains("""CelebrityModel("$base/b.jpg", "Star b", "$base/b"),"""))
            assertTrue(File(folder, "fileWithErrors.txt").readText().contains("$base/missing"))
            // Progress counts all three links, the failure included, and the bar is then hidden.
            assertEquals(links.size, progress.progress)
            assertEquals(View.GONE, progress.visibility)

            // Leaving the screen for good while a page loads: the links after it are not fetched.
            val slowAsked = CountDownLatch(1)
            val slowPage = CountDownLatch(1)
            val laterAsked = CountDownLatch(1)
            // /slow reports that it was reached, then holds its 404 until slowPage opens or 10 s
            // pass.
            server.createContext("/slow") { exchange ->
                slowAsked.countDown(); slowPage.await(10, TimeUnit.SECONDS); exchange.sendResponseHeaders(404, -1); exchange.close()
            }
            server.createContext("/later") { exchange -> laterAsked.countDown(); exchange.sendResponseHeaders(404, -1); exchange.close() }
            val screen = mockConstruction(CelebrityCatalog::class.java) { catalog, _ ->
                `when`(catalog.imdbLinks).thenReturn(listOf("$base/slow", "$base/later"))
            }.use { Robolectric.buildActivity(PicGalleryActivity::class.java).setup() }
            // Makes sure the first fetch is in flight before the screen is destroyed.
            assertTrue(slowAsked.await(10, TimeUnit.SECONDS))
            screen.pause().stop().destroy()
            // Releasing /slow only after destroy lets that fetch fail and be logged with no screen
            // left.
            slowPage.countDown()
            val errors = File(folder, "fileWithErrors.txt")
            val until = System.currentTimeMillis() + 10_000
            // Waits for the slow failure to be logged, so the check below runs after the next link
            // would have been fetched.
            while (!errors.readText().contains("$base/slow") && System.currentTimeMillis() < until) Thread.sleep(20)
            // No request to /later within 500 ms means no link after the destroyed screen's
            // current one was fetched.
            assertFalse(laterAsked.await(500, TimeUnit.MILLISECONDS))
        } finally {
            server.stop(0)
        }
    }
}
