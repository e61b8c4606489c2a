/*
 * Keeps the user's attempt balance and billing screen state, opening the repository connection on
 * creation and closing it when cleared. Every attempt change is written to the preference store
 * and posted to attemptsLeft together.
 */
package com.bellanix.facedetector.billing

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.rewarded.RewardItem
import com.bellanix.facedetector.R
import com.bellanix.facedetector.billing.localDb.AugmentedSkuDetails
import com.bellanix.facedetector.billing.localDb.PurchaseStatus
import com.bellanix.facedetector.ads.AdHelper
import com.bellanix.facedetector.preferences.PreferenceStore
import com.bellanix.facedetector.util.SingleLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * Attempt counts live in preferences under "attempts_amount"; every read falls back to
 * AdHelper.defaultAttempts(), so a fresh install starts with that many.
 */
class BillingViewModel @Inject constructor(
    private val billingRepository: AppDependencies,
    private val sharedPreferencesManager: PreferenceStore
) : ViewModel() {
    val noConnection: MutableLiveData<Boolean> = MutableLiveData()
    val messageRes: MutableLiveData<Int> = MutableLiveData()
    private val showMessage: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Stays -1 until setConnectionState is called; showConnectionMessage uses it to choose what to
     * report.
     */
    private var connectionState = -1
    private val logTag = "BillingViewModel"
    private val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Default)
    private val purchaseState: LiveData<PurchaseStatus>
    val skuDetails: LiveData<List<AugmentedSkuDetails>>
    val attemptsLeft: MutableLiveData<Int> = MutableLiveData()
    val noAttemptsLeft: MutableLiveData<Boolean> = MutableLiveData()
    val attemptEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * The value created here is replaced in init by the repository's rewardCount, and the private
     * setter stops outside code from swapping it.
     */
    var rewardCount: MutableLiveData<Int?> = MutableLiveData()
        private set

    init {
        // The connection is opened before the repository's LiveData is read, and onCleared closes
        // it again.
        billingRepository.startConnection()
        purchaseState = billingRepository.purchaseState
        skuDetails = billingRepository.skuDetailsList
        rewardCount = billingRepository.rewardCount
        attemptsLeft.value = sharedPreferencesManager.getInt("attempts_amount", AdHelper.defaultAttempts())
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(logTag, "onCleared")
        billingRepository.endConnection()
        scope.cancel()
    }

    fun checkAttempts() {
        // Zero or below counts as empty, so even a negative balance raises noAttemptsLeft instead
        // of an attempt event.
        if (sharedPreferencesManager.getInt("attempts_amount", AdHelper.defaultAttempts()) <= 0) {
            noAttemptsLeft.value = true
        } else {
            attemptEvent.value = true
        }
    }

    fun useAttempt() {
        // Has no floor of its own; for example, a stored 1 becomes 0, and checkAttempts then
        // reports none left.
        val amount: Int = sharedPreferencesManager.getInt("attempts_amount", AdHelper.defaultAttempts()) - 1
        attemptsLeft.value = amount
        sharedPreferencesManager.putInt("attempts_amount", amount)
    }

    fun purchase(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        billingRepository.launchBillingFlow(activity, augmentedSkuDetails)
    }

    fun showRetryMessage() {
        messageRes.value = R.string.try_again
        showMessage.value = true
    }

    fun addAttempts(amount: Int) {
        // With nothing stored yet, the default is the base; for example, a stored 2 plus a reward
        // of 5 stores and posts 7.
        val total: Int = sharedPreferencesManager.getInt("attempts_amount", AdHelper.defaultAttempts()) + amount
        attemptsLeft.value = total
        sharedPreferencesManager.putInt("attempts_amount", total)
    }

    fun onRewarded(reward: RewardItem) {
        addAttempts(reward.amount)
    }

    fun showConnectionMessage() {
        // With the initial -1 only noConnection is set, a value of 2 posts the
        // turn-on-the-internet message, and any other value posts try-again.
        if (-1 == connectionState) {
            noConnection.value = true
        } else if (2 == connectionState) {
            messageRes.value = R.string.turn_on_the_internet
        } else if (-1 != connectionState) {
            messageRes.value = R.string.try_again
        }
    }

    fun setConnectionState(connectionState: Int) {
        this.connectionState = connectionState
    }
}
