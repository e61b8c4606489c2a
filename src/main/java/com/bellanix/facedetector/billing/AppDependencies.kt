/*
 * Play Billing's answers reach the app through the listener methods here. startConnection() builds
 * and connects a client. A successful setup queries both packs' details and caches them on the IO
 * scope, which refreshes skuDetailsList. launchBillingFlow() rebuilds SkuDetails from that cached
 * JSON. Play then reports the outcome to onPurchasesUpdated(), which parks each purchased item in
 * pendingConsumes, saves it and asks to consume it. onConsumeResponse() turns that token into an
 * attempt count posted on rewardCount. The client must be connected before the query, a launch or
 * a consume can do anything.
 */
package com.bellanix.facedetector.billing

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.bellanix.facedetector.App
import com.bellanix.facedetector.billing.localDb.AugmentedSkuDetails
import com.bellanix.facedetector.billing.localDb.LocalBillingDb
import com.bellanix.facedetector.billing.localDb.PurchaseStatus
import com.bellanix.facedetector.util.SingleLiveEvent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Billing repository: talks to Play Billing for the two attempt packs and keeps sku details and
 * purchases in LocalBillingDb. Rewards come only from purchases Play reports and then consumes.
 */
class AppDependencies(private val app: App) : PurchasesUpdatedListener, BillingClientStateListener,
        ConsumeResponseListener {
    private val logTag = "AppDependencies"
    /**
     * Billing callbacks arrive on the main thread, so Room writes are moved onto this
     * IO-dispatched scope instead of blocking the UI.
     */
    private val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)
    private val localDb: LocalBillingDb = LocalBillingDb.getDatabase(app)
    // A closed BillingClient cannot reconnect, so each startConnection builds a new one.
    private var billingClient: BillingClient? = null
    // Purchases waiting for their consume answer, keyed by purchase token.
    private val pendingConsumes = ConcurrentHashMap<String, Purchase>()

    /**
     * Room re-emits this LiveData whenever the entitlement table changes, so observers follow
     * database writes without polling.
     */
    val purchaseState: LiveData<PurchaseStatus> = localDb.entitlementDao.entitlements
    /**
     * The DAO's LiveData is cast to the list type callers expect; generics are erased at runtime,
     * so the cast itself never fails.
     */
    @Suppress("UNCHECKED_CAST")
    val skuDetailsList: LiveData<List<AugmentedSkuDetails>> =
            localDb.augmentedSkuDetailsDao.allSkuDetails as LiveData<List<AugmentedSkuDetails>>
    // An event: a reward is added once, not again when a rebuilt screen observes it.
    val rewardCount: MutableLiveData<Int?> = SingleLiveEvent()

    /**
     * These strings are the product ids sent to Play, and packAttempts maps the same strings to
     * attempt counts, so the two must be changed together.
     */
    object ProductKind {
        const val tenAttemptsSku = "ten_attempts"
        const val hundredAttemptsSku = "hundred_attempts"
    }

    /**
     * Any earlier client is ended before a new one is built. That keeps one live client registered
     * as listener. Play Billing requires enablePendingPurchases() before build(). The setup
     * outcome comes back in onBillingSetupFinished or onBillingServiceDisconnected.
     */
    fun startConnection() {
        billingClient?.endConnection()
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build()
        billingClient?.startConnection(this)
    }

    /**
     * Nulling the client turns later consumeAsync calls into no-ops and makes launchBillingFlow
     * log and return.
     */
    fun endConnection() {
        billingClient?.endConnection()
        billingClient = null
    }

    /**
     * On a failed setup nothing is queried, and whatever details the database already holds stay
     * as they were.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.d(logTag, "Billing setup failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return
        }
        val params = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(ProductKind.tenAttemptsSku, ProductKind.hundredAttemptsSku))
                .setType(BillingClient.SkuType.INAPP)
                .build()
        // The answer arrives asynchronously. Each returned SkuDetails is cached one by one in the
        // background, and a null list or a non-OK code only logs.
        billingClient?.querySkuDetailsAsync(params) { result, skuDetails ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                scope.launch { skuDetails.forEach { localDb.augmentedSkuDetailsDao.cacheSkuDetails(it) } }
            } else {
                Log.d(logTag, "Sku details query failed: ${result.responseCode} ${result.debugMessage}")
            }
        }
    }

    /**
     * Nothing reconnects here; the client is rebuilt only when startConnection() is called again.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(logTag, "Billing service disconnected")
    }

    /**
     * A purchase needs both cached JSON for the pack and a live client. The returned code is only
     * logged, and the real result arrives later in onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        val originalJson = augmentedSkuDetails.originalJson
        val client = billingClient
        if (originalJson == null || client == null) {
            Log.d(logTag, "Cannot launch billing flow for ${augmentedSkuDetails.sku}")
            return
        }
        val params = BillingFlowParams.newBuilder().setSkuDetails(SkuDetails(originalJson)).build()
        val result = client.launchBillingFlow(activity, params)
        Log.d(logTag, "launchBillingFlow: ${result.responseCode} ${result.debugMessage}")
    }

    /**
     * Only items in PURCHASED state go on; a pending payment is neither consumed nor rewarded
     * until Play reports it again as purchased. The token is put in pendingConsumes before
     * consumeAsync, so the consume answer can always find its purchase.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(logTag, "onPurchasesUpdated: ${billingResult.responseCode}")
        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach { purchase ->
            pendingConsumes[purchase.purchaseToken] = purchase
            // The database insert runs in the background and is not awaited before the consume
            // request goes out.
            scope.launch { localDb.purchaseDao.insertPurchases(purchase) }
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient?.consumeAsync(consumeParams, this)
        }
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.d(logTag, "Consume failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return
        }
        // Only a purchase this repository saw in onPurchasesUpdated is rewarded, and only once.
        val purchase = pendingConsumes.remove(purchaseToken) ?: return
        // Each sku in the purchase adds its pack size. A purchase of ["hundred_attempts"] gives
        // 100, and an unknown sku adds 0. A total of 0 posts nothing, and postValue is used
        // because this callback need not run on the main thread.
        val attempts = purchase.skus.sumOf { packAttempts(it) }
        if (attempts > 0) {
            rewardCount.postValue(attempts)
        }
    }

    /**
     * Unknown skus count as zero, so a product outside the two packs never grants attempts.
     */
    private fun packAttempts(sku: String): Int = when (sku) {
        ProductKind.tenAttemptsSku -> 10
        ProductKind.hundredAttemptsSku -> 100
        else -> 0
    }
}
