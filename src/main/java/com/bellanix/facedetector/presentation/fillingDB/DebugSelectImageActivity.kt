package com.bellanix.facedetector.presentation.fillingDB

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Lets the user pick an image and returns its uri to the caller as the result's data.
 */
class DebugSelectImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picker is launched only on a fresh start. After recreation it is already open, and
        // launching again would stack a second one.
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(pick, REQUEST_PICK_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker's result code and intent are passed on unchanged, including a cancel with
        // null data.
        setResult(resultCode, data)
        finish()
    }

    companion object {
        private const val REQUEST_PICK_IMAGE = 1
    }
}
