/*
 * Clicks drawer rows 1 to 3 of MainActivity's RecyclerView and checks what each starts. Row 1
 * starts a share chooser wrapping ACTION_SEND, and row 3 starts a developer page link. Row 2 opens
 * a rate dialog: its positive button opens the store page and closes the dialog, its negative
 * button starts a mail chooser, and its neutral button only closes it. With checkActivities on,
 * intents nothing resolves make both store links show an "Internet disabled" toast instead.
 */
package com.bellanix.facedetector.main

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bellanix.facedetector.R
import com.bellanix.facedetector.presentation.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /** Share, rate (its three buttons) and other apps, with a toast when nothing handles a link. */
    @Test
    fun drawerItemsReachTheirResult() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Laid out by hand so findViewHolderForAdapterPosition finds bound holders.
        list.measure(0, 0)
        list.layout(0, 0, 800, 2000)
        // Idles after the click so the dialog or started intent can be read.
        fun click(position: Int) {
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // press acts on the newest dialog, so it must follow the click that shows it.
        fun press(button: Int): AlertDialog {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return dialog
        }

        click(1)
        // nextStartedActivity removes the intent it returns, so each check sees the intent from
        // its own click.
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        click(2)
        var dialog = press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("market://details?id=com.bellanix.facedetector", shadow.nextStartedActivity.dataString)
        assertFalse(dialog.isShowing)

        click(2)
        press(DialogInterface.BUTTON_NEGATIVE)
        val mail = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:"))

        click(2)
        dialog = press(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(dialog.isShowing)
        // The neutral button starts nothing, so the queue is empty.
        assertEquals(null, shadow.nextStartedActivity)

        click(3)
        assertTrue(shadow.nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/apps/dev?id="))

        // Nothing on the device handles the store links: each shows a toast instead.
        shadowOf(activity.application).checkActivities(true)
        click(3)
        assertEquals("Internet disabled", ShadowToast.getTextOfLatestToast())
        // Reset so the second toast check can't pass on the first toast.
        ShadowToast.reset()
        click(2)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Internet disabled", ShadowToast.getTextOfLatestToast())
    }
}
