/*
 * Drives the get-attempts flow end to end on one MainActivity, and each step depends on the totals
 * the earlier ones left. It seeds the local billing database with prices for two packs and opens
 * the celebrity screen. It then checks the counter dialog, the rewarded-video reward, launching a
 * pack's billing flow, a purchase handed straight to the repository, the dialog shown when no
 * attempts remain, and that a recreated activity doesn't grant the purchase again. Attempts live
 * in the default SharedPreferences under attempts_amount: 3 at start, 6 after the video, 16 after
 * the ten pack, then set to 0.
 */
package com.bellanix.facedetector.billing

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.bellanix.facedetector.R
import com.bellanix.facedetector.billing.AppDependencies.ProductKind
import com.bellanix.facedetector.billing.localDb.LocalBillingDb
import com.bellanix.facedetector.idleUntil
import com.bellanix.facedetector.presentation.celebrityComponent.GetAttemptsDialog
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarCelebrityFragment
import com.bellanix.facedetector.presentation.main.MainActivity
import com.bellanix.facedetector.useFaceClient
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AttemptsTest {
    /**
     * Keeps DAO work off the main looper thread; each submit().get() blocks the test until the
     * work ends and rethrows its failure.
     */
    private val io = Executors.newSingleThreadExecutor()

    /** Counter dialog (count, prices), rewarded video, pack click, a handed-in purchase rewarded once, no attempts left, close. */
    @Test
    fun attemptsDialogVideoPurchaseAndClose() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val db = LocalBillingDb.getDatabase(activity)
        io.submit {
            // These cached prices are the ones the dialog is later expected to show in its two
            // price labels.
            for ((sku, price) in listOf(ProductKind.tenAttemptsSku to "$0.99", ProductKind.hundredAttemptsSku to "$7.99"))
                db.augmentedSkuDetailsDao.cacheSkuDetails(SkuDetails(
                    """{"productId":"$sku","type":"inapp","price":"$price","title":"t","description":"d"}"""))
        }.get()
        activity.useFaceClient()
        activity.findViewById<View>(R.id.btnToCelebrity).performClick()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        idleUntil { host.childFragmentManager.fragments.firstOrNull() is SimilarCelebrityFragment }
        val billing = (host.childFragmentManager.fragments[0] as SimilarCelebrityFragment).billingViewModel
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val counter = activity.findViewById<TextView>(R.id.btnCounter)
        // The main looper must be idled after the click before the newest shown dialog can be
        // taken as the one just opened.
        fun openDialog(): GetAttemptsDialog {
            counter.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowDialog.getLatestDialog() as GetAttemptsDialog
        }
        fun GetAttemptsDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

        // Prices are asserted only once skuDetails is non-null in the view model.
        idleUntil { billing.skuDetails.value != null }
        val dialog = openDialog()
        // Three attempts at start, shown with the " x " prefix.
        assertEquals(" x 3", dialog.text(R.id.tvAttemptsCount))
        assertEquals("$0.99", dialog.text(R.id.tvPrice10Attempts))
        assertEquals("$7.99", dialog.text(R.id.tvPrice100Attempts))

        // Watch-video: the rewarded ad's reward adds its attempts.
        dialog.findViewById<View>(R.id.cvWatchVideo).performClick()
        idleUntil { prefs.getInt("attempts_amount", 0) == 3 + RewardedAd.REWARD_AMOUNT }
        // The counter text follows the preference, 3 plus the reward makes 6, and the reward also
        // closes the dialog.
        assertEquals("6", counter.text.toString())
        assertFalse(dialog.isShowing)

        // A pack with its details launches the billing flow; the client isn't connected, so nothing is bought.
        openDialog().findViewById<View>(R.id.cv10Attempts).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The log line from the AppDependencies tag is the only sign that the flow was launched.
        // noConnection staying null shows the unconnected client raised no no-connection state.
        assertTrue(ShadowLog.getLogsForTag("AppDependencies").any { it.msg.startsWith("launchBillingFlow:") })
        assertNull(billing.noConnection.value)
        assertEquals(6, prefs.getInt("attempts_amount", 0))

        // A finished purchase handed in by the test: stored, consumed, rewarded with its pack's attempts.
        val repository = BillingViewModel::class.java.getDeclaredField("billingRepository")
            .apply { isAccessible = true }.get(billing) as AppDependencies
        // purchaseState 0 in the JSON reads back as PURCHASED, checked next. tok1 is the token
        // later consumed and looked up in the purchase table.
        val purchase = Purchase("""{"orderId":"o1","packageName":"com.bellanix.facedetector","productId":"ten_attempts",""" +
            """"purchaseTime":1,"purchaseState":0,"purchaseToken":"tok1","quantity":1,"acknowledged":false}""", "sig")
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.purchaseState)
        val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        // The listener methods are called directly in order: purchase update first, then the
        // consume result for tok1. The ten-attempt pack lifts 6 to 16, and rewardCount reads 10.
        repository.onPurchasesUpdated(ok, mutableListOf(purchase))
        repository.onConsumeResponse(ok, "tok1")
        // Lists stored purchases as "sku token" strings, read on the io thread.
        val stored = { io.submit<List<String>> { db.purchaseDao.purchases.map { it.sku + " " + it.purchaseToken } }.get() }
        idleUntil { prefs.getInt("attempts_amount", 0) == 16 && "ten_attempts tok1" in stored() }
        assertEquals(10, repository.rewardCount.value)
        assertEquals("16", counter.text.toString())
        assertTrue("ten_attempts tok1" in stored())

        // No attempts left: the check opens the dialog; its close button animates it out.
        prefs.edit().putInt("attempts_amount", 0).commit()
        // The commit() above writes synchronously, so checkAttempts sees 0 and opens a new dialog
        // instance rather than the first one.
        billing.checkAttempts()
        shadowOf(Looper.getMainLooper()).idle()
        val empty = ShadowDialog.getLatestDialog() as GetAttemptsDialog
        assertNotSame(dialog, empty)
        assertTrue(empty.isShowing)
        empty.findViewById<View>(R.id.ivClose).performClick()
        // The close click starts an exit animation, so the dialog stays showing until the looper
        // is advanced two seconds.
        assertTrue(empty.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(empty.isShowing)

        // The purchase's reward is given once: the screen rebuilt (e.g. on rotation) doesn't add it again.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // 0, not 10, shows the rebuilt activity doesn't reward the consumed tok1 purchase again.
        assertEquals(0, prefs.getInt("attempts_amount", 0))
    }
}
