/*
 * Modal dialog that offers ways to get more attempts: buying 10 or 100, watching a video, or a
 * button that only closes it. onCreate inflates the layout, wires the clickable views to onClick,
 * fills prices from the SKU list passed in and finds the content view. onStart then plays the
 * modal-in animation on that view, so onCreate must have run first. onClick routes each choice to
 * the AttemptsListener and dismisses. Closing by the icon instead plays the modal-out animation,
 * whose end listener hides the content and then notifies the listener and dismisses.
 */
package com.bellanix.facedetector.presentation.celebrityComponent

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.firebase.analytics.FirebaseAnalytics
import com.bellanix.facedetector.BuildConfig
import com.bellanix.facedetector.R
import com.bellanix.facedetector.billing.localDb.AugmentedSkuDetails
import com.bellanix.facedetector.billing.AppDependencies
import com.bellanix.facedetector.util.ViewUtils
import java.util.concurrent.TimeUnit

class GetAttemptsDialog(
        private val mContext: Context,
        private val mListener: AttemptsListener,
        private val attempts: Int,
        availablePurchasesList: MutableList<AugmentedSkuDetails>
) : Dialog(mContext, R.style.alert_dialog), View.OnClickListener {
    /**
     * Attached to appearAnimation in init, so the end of that animation blocks for one second.
     */
    private var showListener: AnimationListener = DelayAnimationListener()
    private var hideListener: AnimationListener = EmptyAnimationListener()
    /**
     * The cast requires the modal_in and modal_out resources to have a set as their root;
     * otherwise constructing the dialog throws ClassCastException.
     */
    private val modalInAnimation: AnimationSet = AnimationUtils.loadAnimation(context, R.anim.modal_in) as AnimationSet
    private val modalOutAnimation: AnimationSet = AnimationUtils.loadAnimation(context, R.anim.modal_out) as AnimationSet
    private val appearAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_appear)
    private val disappearAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_disappear)
    private var purchases = availablePurchasesList
    /**
     * Fades the whole window by rewriting its alpha on every frame: at interpolatedTime 0.25 the
     * alpha is 0.75, reaching 0 at the end. It needs an attached window because of the forced
     * unwrap.
     */
    private val fadeOutAnimation: Animation = object : Animation() {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val params: WindowManager.LayoutParams = window!!.attributes
            params.alpha = 1 - interpolatedTime
            window!!.attributes = params
        }
    }
    /**
     * Set in onCreate; onStart, onClick and the modal-out listener all unwrap it with !!, so none
     * of them may run before onCreate.
     */
    private var contentView: View? = null
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences

    init {
        // The back key cancels the dialog, but a tap outside it does not.
        this.setCancelable(true)
        setCanceledOnTouchOutside(false)
        appearAnimation.setAnimationListener(showListener)
        disappearAnimation.setAnimationListener(hideListener)
        // After the exit animation, the content is hidden first. Notifying and dismissing are
        // posted so they run after this animation callback returns, and Dialog's own dismiss is
        // called.
        modalOutAnimation.setAnimationListener(object : AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                contentView!!.visibility = View.GONE
                contentView!!.post {
                    mListener.onDismissRequested()
                    super@GetAttemptsDialog.dismiss()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })
        fadeOutAnimation.duration = 120
    }

    /**
     * Only the close icon animates out. Every other choice calls Dialog's dismiss at once, with no
     * exit animation.
     */
    override fun onClick(v: View) {
        // Analytics parameters are built but not sent
        if (v.id == R.id.ivClose) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Bundle dialog")
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Close click")
            contentView!!.startAnimation(modalOutAnimation)
        } else if (v.id == R.id.cvWatchVideo) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Bundle dialog")
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Get attempts click")
            // The listener hears onVideoWatched before onDismissRequested. The purchase branches
            // below never call onDismissRequested.
            mListener.onVideoWatched()
            mListener.onDismissRequested()
            super.dismiss()
        } else if (v.id == R.id.btnProVersion) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Bundle dialog")
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Unlimited attempts")
            // This branch tells the listener nothing; it only closes the dialog.
            super.dismiss()
        } else if (v.id == R.id.cv10Attempts) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Bundle dialog")
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "buy 10 attempts")
            mListener.onPurchase(10)
            super.dismiss()
        } else if (v.id == R.id.cv100Attempts) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Bundle dialog")
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "buy 100 attempts")
            mListener.onPurchase(100)
            super.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_get_attempts)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)
        // The icon is drawn at the start (left) side of the button's text.
        findViewById<Button>(R.id.btnProVersion).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_celebrity, 0, 0, 0)
        findViewById<Button>(R.id.btnProVersion).setOnClickListener(this)
        // For example, attempts = 3 shows " x 3".
        findViewById<TextView>(R.id.tvAttemptsCount).text = " x $attempts"
        ViewUtils.applyFont(findViewById<TextView>(R.id.tvTitle), mContext)
        ViewUtils.applyFont(findViewById<TextView>(R.id.tvDescription), mContext)
        ViewUtils.applyFont(findViewById<Button>(R.id.btnProVersion), mContext)
        ViewUtils.applyFont(findViewById<TextView>(R.id.tvWatchVideo), mContext)
        findViewById<CardView>(R.id.cv10Attempts).setOnClickListener(this)
        findViewById<CardView>(R.id.cv100Attempts).setOnClickListener(this)

        // A SKU missing from the list leaves its price view with the layout's text. If a SKU
        // appears twice, the later entry's price wins.
        for (purchase in purchases) {
            when {
                purchase.sku == AppDependencies.ProductKind.tenAttemptsSku -> {
                    findViewById<TextView>(R.id.tvPrice10Attempts).text = purchase.price
                }
                purchase.sku == AppDependencies.ProductKind.hundredAttemptsSku -> {
                    findViewById<TextView>(R.id.tvPrice100Attempts).text = purchase.price
                }
                else -> { }
            }
        }

        // Yields -1 when nothing is stored under this key.
        val startTimerTime: Long = sharedPreferences.getLong("startTimerTime", -1)
        val currentTime = System.currentTimeMillis()
        val currentTimeSecond = TimeUnit.MILLISECONDS.toSeconds(currentTime)
        val startTimerTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(startTimerTime)
        findViewById<CardView>(R.id.cvWatchVideo).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        // Looked up from the window's decor view; all modal animations run on this view.
        contentView = window!!.decorView.findViewById(R.id.content)
        // Only the exact build type "samsungStore" hides the button.
        if (BuildConfig.BUILD_TYPE.contentEquals("samsungStore")) {
            findViewById<Button>(R.id.btnProVersion).visibility = View.GONE
        }
    }

    /**
     * Plays the entrance animation each time the dialog starts.
     */
    override fun onStart() {
        contentView!!.startAnimation(modalInAnimation)
    }
}
