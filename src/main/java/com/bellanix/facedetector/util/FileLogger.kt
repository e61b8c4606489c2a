/*
 * Appends text to a named file in a FaceScanner folder at the root of external storage, creating
 * the folder first if it is absent.
 */
package com.bellanix.facedetector.util

import android.os.Environment
import java.io.File
import java.io.FileOutputStream

class FileLogger {
    companion object {
        fun appendToFile(textToWrite: String, fileName: String) {
            val folderMain = "FaceScanner"

            val f = File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderMain)
            if (!f.exists()) {
                f.mkdirs()
            }

            val path = Environment.getExternalStorageDirectory().toString() + "/" + folderMain + "/" + fileName
            val file = File(path)
            // Opens in append mode and writes the newline before the text, so the file begins with
            // an empty line.
            FileOutputStream(file, true).use { it.write(("\n" + textToWrite).toByteArray()) }
        }
    }
}
