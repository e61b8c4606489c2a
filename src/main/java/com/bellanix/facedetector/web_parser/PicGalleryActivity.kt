/*
 * Hosts the picture gallery screen and, only on a fresh start, places a new PicGalleryFragment in
 * the container; a restored activity already has its fragment back.
 */
package com.bellanix.facedetector.web_parser

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bellanix.facedetector.R

class PicGalleryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pic_gallery_activity)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PicGalleryFragment.newInstance())
                .commit()
    }
}
