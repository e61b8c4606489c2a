package com.bellanix.facedetector.celebrity

import android.os.Environment
import com.bellanix.facedetector.model.FaceInfo
import java.io.File

/**
 * The celebrities already in the face list: the records that the face-list filling screen appends
 * to MapIsdWithUrls.txt, one a face, as CelebrityModel("persistedFaceId", "sourceUrl",
 * "photoUrl", "name"),
 */
object CelebrityCache {
    /**
     * A line must match this exact shape, including the ", " separators and the trailing comma.
     * Fields may be empty but cannot contain a quote.
     */
    private val record = Regex("""CelebrityModel\("([^"]*)", "([^"]*)", "([^"]*)", "([^"]*)"\),""")

    fun getItems(): List<FaceInfo> {
        val file = File(Environment.getExternalStorageDirectory(), "FaceScanner/MapIsdWithUrls.txt")
        if (!file.exists()) return emptyList()
        // Lines that do not match are dropped rather than failing the whole read.
        return file.readLines().mapNotNull { line ->
            record.find(line)?.destructured?.let { (uuid, sourceUrl, photoUrl, name) ->
                FaceInfo(uuid, sourceUrl, photoUrl, name)
            }
        }
    }
}
