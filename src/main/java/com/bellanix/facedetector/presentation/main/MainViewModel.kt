package com.bellanix.facedetector.presentation.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.bellanix.facedetector.ads.AdHelper
import com.bellanix.facedetector.preferences.PreferenceStore
import javax.inject.Inject

class MainViewModel @Inject constructor(
    private val sharedPreferences: PreferenceStore,
    private val firebaseAnalytics: FirebaseAnalytics
) : ViewModel() {

    val resultEvent = MutableLiveData<Boolean?>()

    val errorEvent = MutableLiveData<Boolean?>()

    val promptEvent = MutableLiveData<Boolean?>()

    private val ERROR_THRESHOLD = 2

    private val _uiState = MutableLiveData<Boolean>().apply { value = false }

    private var clickCounter = 0

    private fun emitPrompt() {
        promptEvent.postValue(true)
    }

    fun emitResult() {
        resultEvent.postValue(true)
    }

    /**
     * Both events are posted, so observers may receive them in either order relative to their own
     * dispatch.
     */
    fun emitErrorAndResult() {
        errorEvent.postValue(true)
        resultEvent.postValue(true)
    }

    fun emitError() {
        errorEvent.postValue(true)
    }

    private var adRetries = 0

    // A failed interstitial load asks for another load, at most AdHelper.maxAdRetries times
    fun onAdFailedToLoad(code: Int) {
        if (adRetries < AdHelper.maxAdRetries) {
            adRetries++
            emitError()
        }
    }

    // A dismissed interstitial shows the result
    fun onAdDismissed() {
        emitResult()
    }

    // Reports an error for the first few selections whose size differs from the threshold
    fun onSelectionChanged(size: Int) {
        // This counter is separate from the persisted analyze counter and resets with each new
        // view model.
        clickCounter++
        if (size != ERROR_THRESHOLD && clickCounter < 5) emitError()
    }

    fun onAnalyzeClick() {

        // While the ui state is true, analyze clicks are ignored and the stored counter is not
        // advanced.
        if (_uiState.value == true) return

        // The counter is persisted, so the alternation continues across app restarts rather than
        // restarting per instance.
        var clickCounter = sharedPreferences.getInt("analyze_click_click_counter")
        sharedPreferences.putInt("analyze_click_click_counter", ++clickCounter)

        // Every second analyze click shows the result, the others show the prompt
        if (clickCounter.rem(2) == 0) {
            emitResult()
        } else emitPrompt()

    }

}
