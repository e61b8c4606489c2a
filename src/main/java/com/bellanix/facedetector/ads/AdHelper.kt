/*
 * Ad helper holding the three ad types plus a companion with fixed load and retry limits, a
 * default attempt count, ad unit id lookup by type, and adaptive banner sizing. Callers use the
 * companion statically, passing an AdType to getAdUnitId and a container plus Activity context to
 * getAdaptiveBannerSize.
 */
package com.bellanix.facedetector.ads

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.widget.FrameLayout
import com.google.android.gms.ads.AdSize

class AdHelper {
    enum class AdType {
        AD_TYPE_INTERSTITIAL,
        AD_TYPE_REWARDED,
        AD_TYPE_BANNER
    }

    companion object AdManager {
        private const val MAX_AD_LOADS = 2
        private const val MAX_AD_RETRIES = 2
        /**
         * Read-only public views of the private limits, both 2.
         */
        val maxAdLoads
            get() = MAX_AD_LOADS

        val maxAdRetries
            get() = MAX_AD_RETRIES

        /**
         * The context is cast to Activity for its window manager, so any other Context type throws
         * ClassCastException here.
         */
        fun getAdaptiveBannerSize(adViewContainer: FrameLayout, mContext: Context): AdSize {
            //Determine the screen width used
            val display = (mContext as Activity).windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = adViewContainer.width.toFloat()
            if (adWidthPixels == 0f) {
                // Container not measured yet, fall back to the full screen width
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            // The ad size API takes a width in dp, so pixels are divided by density and truncated;
            // for example 1080 px at density 2.75 gives 392.7, which becomes 392.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth)
        }

        /**
         * The attempts a new install starts with.
         */
        fun defaultAttempts(): Int = 3

        fun getAdUnitId(adType: AdType): String {
            when (adType) {
                AdType.AD_TYPE_INTERSTITIAL -> {
                    return "YOUR_INTERSTITIAL_AD_UNIT_ID"
                }
                AdType.AD_TYPE_BANNER -> {
                    return "YOUR_BANNER_AD_UNIT_ID"
                }
                AdType.AD_TYPE_REWARDED -> { return "YOUR_REWARDED_AD_UNIT_ID"
                }
            }
            return ""
        }
    }
}
