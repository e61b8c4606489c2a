/*
 * Checks small helpers under Robolectric: password-based decryption of a three-part string, ad
 * unit ids and adaptive banner width, the installed-package check, face drawing on a plain
 * picture, and reading JSON-LD person data from web pages. Each test builds its own inputs. The
 * web test serves pages from a local HttpServer that it stops in finally, and uses a Mockito
 * construction mock of CelebrityCatalog so the parser's catalog gives no links.
 */
package com.bellanix.facedetector.rules

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.widget.FrameLayout
import com.bellanix.facedetector.ads.AdHelper
import com.bellanix.facedetector.celebrity.CelebrityCatalog
import com.bellanix.facedetector.detection.DataSourceFactory
import com.bellanix.facedetector.presentation.main.MainActivity
import com.bellanix.facedetector.util.CryptoUtils
import com.bellanix.facedetector.util.FaceDrawer
import com.bellanix.facedetector.util.PromoApps
import com.bellanix.facedetector.web_parser.PicGalleryViewModel
import com.bellanix.facedetector.web_parser.WebData
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.`when`
import org.mockito.Mockito.mockConstruction
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun decryptChecksFormatAndPassword() {
        // Fixed salt 0..15 and IV 0, 3, 6, …, 45 keep the ciphertext the same each run.
        val salt = ByteArray(16) { it.toByte() }; val iv = ByteArray(16) { (it * 3).toByte() }
        // The key is derived as decrypt is expected to derive it: PBKDF2 with HMAC-SHA1, 1000
        // iterations, 256 bits, then AES/CBC with PKCS5 padding.
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec("right".toCharArray(), salt, 1000, 256)).encoded
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
        val b64 = Base64.getEncoder()
        // The expected format: Base64 of salt, IV and ciphertext, joined by "]".
        val text = listOf(salt, iv, cipher.doFinal("hello face".toByteArray())).joinToString("]") { b64.encodeToString(it) }
        assertEquals("hello face", CryptoUtils.decrypt(text, "right"))
        // A wrong password gives a different key; any RuntimeException passes.
        assertThrows(RuntimeException::class.java) { CryptoUtils.decrypt(text, "wrong") }
        // Two parts (salt dropped) and four parts (extra "x") must both fail with
        // IllegalArgumentException, so exactly three parts are accepted.
        assertThrows(IllegalArgumentException::class.java) { CryptoUtils.decrypt(text.substringAfter("]"), "right") }
        assertThrows(IllegalArgumentException::class.java) { CryptoUtils.decrypt("$text]x", "right") }
    }

    @Test
    fun adUnitIdsAndBannerWidthFallback() {
        // Every AdType must map to a non-empty id, and the set-size check fails if two types share
        // one.
        val ids = AdHelper.AdType.values().map { AdHelper.getAdUnitId(it) }
        assertTrue(ids.none { it.isEmpty() })
        assertEquals(ids.size, ids.toSet().size)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val metrics = activity.resources.displayMetrics
        val container = FrameLayout(activity)
        // A container that was never laid out has width 0, so the screen width in dp is expected;
        // after layout at 300 px its own width in dp is expected, truncated by toInt (300 px at
        // density 1.5 gives 200).
        assertEquals((metrics.widthPixels / metrics.density).toInt(),
            AdHelper.getAdaptiveBannerSize(container, activity).width)
        container.layout(0, 0, 300, 50)
        assertEquals((300 / metrics.density).toInt(), AdHelper.getAdaptiveBannerSize(container, activity).width)
    }

    @Test
    fun packageCheckAndFaceDrawingWithoutDetector() {
        // An unknown package gives false; the app's own package is installed under Robolectric.
        assertFalse(PromoApps.isPackageInstalled("com.bellanix.not.there", app))
        assertTrue(PromoApps.isPackageInstalled(app.packageName, app))
        val picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        // With the data source built here, drawFaces is expected to return null for a plain grey
        // picture.
        assertNull(FaceDrawer.drawFaces(picture, DataSourceFactory.newInstance(app), Color.RED))
    }

    @Test
    fun webParserReadsJsonLdOrGivesNull() {
        // %s is filled per page: a dummy field for the partial page or the image field for the
        // full one, so only the full page has all four fields WebData needs.
        val ld = """<script type="application/ld+json">{"@id":"/name/nm1/","@type":"Person","name":"Ann",%s}</script>"""
        val pages = mapOf(
            "/plain" to "<html><body><script>var a = 1;</script></body></html>",
            "/partial" to "<html><head>${ld.format("\"x\":1")}</head></html>",
            "/full" to "<html><head>${ld.format("\"image\":\"http://127.0.0.1/ann.jpg\"")}</head></html>")
        // Port 0 lets the system pick a free port, read back when building the base URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        pages.forEach { (path, body) ->
            server.createContext(path) { ex ->
                val bytes = body.toByteArray()
                ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
                // The length sent is the byte count of the body, which is what the client reads.
                ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // The catalog created inside the block is a mock whose link list is empty, so building
            // the view model starts no fetches; use closes the mock scope right after.
            val parser = mockConstruction(CelebrityCatalog::class.java) { mock, _ ->
                `when`(mock.imdbLinks).thenReturn(emptyList())
            }.use { PicGalleryViewModel(app) }
            // A page with no JSON-LD and one without an image both give null; the partial page's
            // URL is expected in the parser's error file under FaceScanner on external storage.
            assertNull(parser.parseImageUrlFromSource("$base/plain"))
            assertNull(parser.parseImageUrlFromSource("$base/partial"))
            val errors = File(Environment.getExternalStorageDirectory(), "FaceScanner/${parser.errorFileName}")
            assertTrue(errors.readText().contains("$base/partial"))
            // The full page maps @id, @type, name and image onto WebData's four fields in that
            // order.
            assertEquals(WebData("/name/nm1/", "Person", "Ann", "http://127.0.0.1/ann.jpg"),
                parser.parseImageUrlFromSource("$base/full"))
        } finally {
            server.stop(0)
        }
    }
}
