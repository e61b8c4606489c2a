/*
 * Checks the local billing data layer against the app's database. PurchaseConverter must
 * round-trip a Purchase, and PurchaseHolder must compare equal to its bare Purchase. The SKU
 * details DAO must keep a stored canPurchase flag when details are cached over it, and
 * insertEntitlements must store only the PurchaseStatus. DAO calls go through bg, off the main
 * thread, and LiveData is read by idling the main looper.
 */
package com.bellanix.facedetector.rules

import android.os.Looper
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.bellanix.facedetector.billing.localDb.Entitlement
import com.bellanix.facedetector.billing.localDb.LocalBillingDb
import com.bellanix.facedetector.billing.localDb.PurchaseConverter
import com.bellanix.facedetector.billing.localDb.PurchaseHolder
import com.bellanix.facedetector.billing.localDb.PurchaseStatus
import java.util.UUID
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingDataTest {
    /**
     * Tests use random SKUs or clear the tables first, so rows left by other tests don't change
     * their results.
     */
    private val db = LocalBillingDb.getDatabase(RuntimeEnvironment.getApplication())
    /**
     * Runs work on a one-off thread and returns its value. A failure comes back as
     * ExecutionException, and the executor is always shut down.
     */
    private fun <T> bg(work: () -> T): T = Executors.newSingleThreadExecutor().let {
        try { it.submit(work).get() } finally { it.shutdown() }
    }
    /**
     * Every purchase made here has the same JSON except the token.
     */
    private fun purchase(token: String) = Purchase("""{"orderId":"o1","packageName":"com.bellanix.facedetector",""" +
        """"productId":"ten_attempts","purchaseTime":1,"purchaseState":0,"purchaseToken":"$token","quantity":1,"acknowledged":false}""", "sig")

    @Test
    fun purchaseConverterRoundTripAndMissingSeparator() {
        val converter = PurchaseConverter()
        val original = purchase("tok1")
        // The round trip keeps both the JSON and the signature; "{}" is expected to throw
        // IndexOutOfBoundsException.
        val back = converter.deserialize(converter.serialize(original))
        assertEquals(original.originalJson, back.originalJson)
        assertEquals(original.signature, back.signature)
        assertThrows(IndexOutOfBoundsException::class.java) { converter.deserialize("{}") }
    }

    @Test
    fun purchaseHolderEqualsItsBarePurchase() {
        val holder = PurchaseHolder(purchase("tok1"))
        // Equality and hash codes match a bare Purchase with the same data, and a different token
        // is unequal both bare and wrapped.
        assertTrue(holder.equals(purchase("tok1")))
        assertEquals(purchase("tok1").hashCode(), holder.hashCode())
        assertFalse(holder.equals(purchase("tok2")))
        assertNotEquals(holder, PurchaseHolder(purchase("tok2")))
    }

    @Test
    fun skuDetailsCacheKeepsStoredCanPurchase() {
        val dao = db.augmentedSkuDetailsDao
        val sku = "sku_" + UUID.randomUUID()
        // Before any details are cached, the flag set by saveCanPurchase reads back, first true
        // then false.
        bg { dao.saveCanPurchase(sku, true) }
        assertEquals(true, bg { dao.getSkuDetails(sku) }!!.canPurchase)
        bg { dao.saveCanPurchase(sku, false) }
        assertEquals(false, bg { dao.getSkuDetails(sku) }!!.canPurchase)
        val json = """{"productId":"$sku","type":"inapp","price":"$0.99","title":"10","description":"d",""" +
            """"price_amount_micros":990000,"price_currency_code":"USD"}"""
        bg { dao.cacheSkuDetails(SkuDetails(json)) }
        val cached = bg { dao.getSkuDetails(sku) }!!
        // Caching details over the row keeps canPurchase false, while price, type and original
        // JSON come from the new details.
        assertEquals(false, cached.canPurchase)
        assertEquals("$0.99", cached.price); assertEquals("inapp", cached.type)
        assertEquals(json, cached.originalJson)
        val fresh = "sku_" + UUID.randomUUID()
        bg { dao.cacheSkuDetails(SkuDetails(json.replace(sku, fresh))) }
        // A SKU cached with no prior row gets canPurchase true.
        assertEquals(true, bg { dao.getSkuDetails(fresh) }!!.canPurchase)
    }

    @Test
    fun insertEntitlementsStoresOnlyPurchaseStatus() {
        // Cleared first so only this test's insert can be observed.
        bg { db.clearAllTables() }
        val dao = db.entitlementDao
        // An anonymous Entitlement and a PurchaseStatus are both passed, yet the observed value is
        // the PurchaseStatus.
        bg { dao.insertEntitlements(object : Entitlement() {}, PurchaseStatus(true)) }
        val seen = mutableListOf<PurchaseStatus?>()
        dao.entitlements.observeForever { seen.add(it) }
        // Polls for up to ten seconds, idling the main looper every 20 ms so the LiveData can
        // deliver.
        val end = System.currentTimeMillis() + 10_000
        while (seen.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(PurchaseStatus(true), seen.lastOrNull())
    }
}
