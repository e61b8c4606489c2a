/*
 * Checks that ShareHelper.shareByType starts the expected activity for each share type under
 * Robolectric, reading each started intent from the activity's shadow in call order. The common
 * and Twitter types start plain intents at once; the Facebook type needs the SDK started and
 * INTERNET granted first, then opens FacebookActivity for a result with feed arguments holding the
 * store link.
 */
package com.bellanix.facedetector.util

import android.Manifest
import android.content.Intent
import com.bellanix.facedetector.presentation.main.MainActivity
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /** The share type picks the common chooser, the Twitter link or the Facebook link dialog. */
    @Test
    fun sharesByType() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Started activities queue on the shadow; each next call takes the oldest, so every check
        // reads the intent its own share call produced.
        val started = shadowOf(activity)
        val link = "https://play.google.com/store/apps/details?id=com.bellanix.facedetector"

        ShareHelper.shareByType("share_type_common", activity)
        val chooser = started.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a plain-text SEND intent whose text must end with a newline and the
        // store link.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n$link"))

        ShareHelper.shareByType("share_type_twitter", activity)
        val tweet = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tweet.action)
        // The tweet intent's data is expected to start with the tweet URL and end with the store
        // link.
        assertTrue(tweet.dataString!!.startsWith("https://twitter.com/intent/tweet?text="))
        assertTrue(tweet.dataString!!.endsWith(link))

        // As Android does at start and install: the manifest's init provider starts the SDK (its
        // background work, which calls Facebook's servers, is dropped) and INTERNET is granted.
        FacebookSdk.setExecutor { }
        // The non-null assertion fails the test if no provider has that authority.
        activity.contentResolver.acquireContentProviderClient("com.bellanix.facedetector.FacebookInitProvider")!!.close()
        shadowOf(activity.application).grantPermissions(Manifest.permission.INTERNET)
        ShareHelper.shareByType("share_type_facebook", activity)
        // The dialog is started for a result, so it sits in the for-result queue, not the one read
        // above.
        val dialog = started.nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, dialog.component!!.className)
        val args = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")!!
        assertEquals("feed", args.getString("action"))
        assertEquals(link, args.getBundle("params")!!.getString("link"))
    }
}
