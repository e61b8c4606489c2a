/*
 * Runs the main screen: a toolbar with a navigation drawer, a counter button, a navigation host
 * for the fragments, and an interstitial ad placed between analysis and its result. Control flows
 * through MainViewModel events. Once the ads SDK finishes initialising, logAdStatuses calls
 * emitError, whose observer loads an interstitial. promptEvent shows the loaded ad or, with none
 * ready, calls emitResult at once, and resultEvent resets the host's first child fragment. The ad
 * callbacks store or clear the shared interstitialAd field and report load failures and dismissals
 * to the view model, while drawer items open sharing, a rating dialog or the developer page.
 */
package com.bellanix.facedetector.presentation.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.bellanix.facedetector.R
import com.bellanix.facedetector.adapter.NavDrawerAdapter
import com.bellanix.facedetector.ads.AdHelper.AdType
import com.bellanix.facedetector.ads.AdHelper
import com.bellanix.facedetector.presentation.BaseFragment
import com.bellanix.facedetector.presentation.celebrityComponent.OnConfirmListener
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarCelebrityFragment
import com.bellanix.facedetector.util.ViewUtils
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import timber.log.Timber
import javax.inject.Inject

class MainActivity : AppCompatActivity(), HasAndroidInjector, MainView, OnConfirmListener {

    /**
     * Holds the single loaded ad from onAdLoaded until it shows or fails; while it is null,
     * promptEvent goes straight to emitResult.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Built once and reused for every interstitial load.
     */
    private val adRequest = AdRequest.Builder().build()


    /** Injection members **/
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** ViewModel **/
    lateinit var mainViewModel: MainViewModel

    lateinit var hostFragment: NavHostFragment

    /** These are for Recyclerview **/
    private var adapter    : NavDrawerAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    /**
     * Forwards the OnConfirmListener confirmation to onAnalyzeClick, which starts the view model's
     * analysis flow.
     */
    override fun onConfirm() {
        mainViewModel.onAnalyzeClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mainViewModel = ViewModelProvider(this, viewModelFactory)[MainViewModel::class.java]
        // Ad loading is chained off this callback through logAdStatuses, so no interstitial is
        // requested before initialisation completes.
        MobileAds.initialize(this) { initializationStatus -> logAdStatuses(initializationStatus) }
        mainViewModel.errorEvent.observe(this, { showAD ->
            if (showAD != null) {
                // The load callback keeps a reference to this activity so it can write
                // interstitialAd and notify the view model.
                InterstitialAd.load(
                    this, AdHelper.getAdUnitId(AdType.AD_TYPE_INTERSTITIAL), adRequest,
                    InterstitialLoadCallback(
                        this
                    )
                )
            }
        })
        mainViewModel.resultEvent.observe(this, { hideOrShow ->
            if (hideOrShow != null) {
                // Only the first child of the navigation host is reset, and the cast throws if
                // that fragment is not a BaseFragment.
                if (hostFragment.childFragmentManager.fragments.isNotEmpty()) {
                    (hostFragment.childFragmentManager.fragments[0] as BaseFragment).onReset()
                }
            }
        })

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.compareTitle).text = getString(R.string.compare_to_celebrity)
        ViewUtils.applyFont(findViewById<TextView>(R.id.compareTitle), this)

        hostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        /** Set up listener to control NavigationBarDrawer  **/
        val toggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawerLayout),
            findViewById(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        toggle.setDrawerIndicatorEnabled(true)
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        // syncState makes the toggle icon match whether the drawer is open right now.
        toggle.syncState()

        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        adapter = NavDrawerAdapter(this)

        findViewById<Button>(R.id.btnCounter).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_celebrity,
            0,
            0,
            0
        )
        /** Let's make it clickable  **/
        findViewById<Button>(R.id.btnCounter).setOnClickListener { view -> onCelebrityClick(view) }
        /** Set The Adapter to RecyclerView  **/
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)

        // LayoutManager is responsible for Measuring and Positioning item views within a RecyclerView
        layoutManager = LinearLayoutManager(this)

        // set LayoutManager to RecyclerView
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)

        // When an ad is shown, the result is not emitted here; the full-screen callbacks report
        // dismissal or failure instead.
        mainViewModel.promptEvent.observe(this, { hideOrShow ->
            if (hideOrShow != null) {
                if (interstitialAd != null) {
                    interstitialAd?.show(this)
                } else {
                    mainViewModel.emitResult()
                    Timber.d("The interstitial ad wasn't ready yet.")
                }
            }
        })
    }

    /**
     * The adapter is created in onCreate, so it exists by the time this runs, and the listener is
     * attached again on each resume.
     */
    override fun onResume() {
        super.onResume()

        /** Lets handle the Item click now . This listener will be called from Adapter **/
        adapter!!.setItemClickListener { position, v ->
            onDrawerItemClick(position, v)
        }
    }

    /**
     * Logs each ads adapter's initialisation state and latency, then calls emitError once after
     * the loop, and the errorEvent observer in onCreate turns that into an interstitial load.
     */
    private fun logAdStatuses(status: InitializationStatus) {
        val statusMap = status.adapterStatusMap
        for (adapterClass in statusMap.keys) {
            // A missing map entry yields null for both state and latency, which the format prints
            // as text rather than throwing.
            val status = statusMap[adapterClass]
            val message = String.format(
                "Adapter name: %s, Status: %s, Latency: %d",
                adapterClass,
                status?.initializationState,
                status?.latency
            )
            Timber.d("MyApp$message")
        }
        mainViewModel.emitError()
    }

    /**
     * Opens the attempts dialog only when the shown first child is a SimilarCelebrityFragment;
     * on any other screen the click does nothing.
     */
    private fun onCelebrityClick(view: View) {
        if (hostFragment.childFragmentManager.fragments.isNotEmpty()) {
            (hostFragment.childFragmentManager.fragments[0] as? SimilarCelebrityFragment)?.showCustomDialog()
        }
    }

    private fun onDrawerItemClick(position: Int, v: View?) {
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }

        // Positions 1 to 3 map to share, rate and developer page; any other position, such as 0,
        // only closes the drawer.
        when (position) {
            1 -> {
                // ACTION_SEND with text/plain, offered through a chooser, lets any app that
                // accepts plain text take the share.
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                val shareBody = resources.getString(R.string.text_of_share)
                intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.extra_subject))
                intent.putExtra(
                    Intent.EXTRA_TEXT, """
     $shareBody
     https://play.google.com/store/apps/details?id=com.example.facedetector
     """.trimIndent()
                )
                startActivity(Intent.createChooser(intent, resources.getString(R.string.share_via)))
            }
            2 -> {
                showRatingDialog(this)
            }
            3 -> {
                openDeveloperPage()
            }
        }
    }

    fun openDeveloperPage() {
        val uri = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // If no app can open the store link, the exception is caught and a toast is shown instead
        // of crashing.
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "Internet disabled", Toast.LENGTH_LONG
            ).show()
        }

    }

    /**
     * Exposes View.translationX as a float property so SpringAnimation can read its start value
     * and write it on each frame.
     */
    class TranslationXProperty : FloatPropertyCompat<View>("translationX") {

        override fun getValue(view: View): Float {
            return view.translationX
        }

        override fun setValue(view: View, value: Float) {
            view.setTranslationX(value)

        }
    }

    private class InterstitialLoadCallback(private val activity: MainActivity) : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Handle the error.
            Timber.d(adError.message)
            // Clearing the field makes a later promptEvent fall through to emitResult instead of
            // showing an ad that never loaded.
            activity.interstitialAd = null
            activity.mainViewModel.onAdFailedToLoad(adError.code)
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            activity.interstitialAd = interstitialAd
            Timber.d("Ad was loaded.")
            // The full-screen callback can only be registered once the ad instance exists, so it
            // is attached here on load.
            activity.interstitialAd?.setFullScreenContentCallback(InterstitialFullScreenCallback(activity))
        }

        /**
         * Reports dismissal to the view model and clears the stored ad once it has shown, so the
         * same ad is never shown twice; an ad that fails to show is cleared too.
         */
        private class InterstitialFullScreenCallback(private val activity: MainActivity) :
            FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Ad was dismissed.
                Timber.d("Ad was dismissed.")
                activity.mainViewModel.onAdDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Ad failed to show: drop it and show the result.
                Timber.d("Ad failed to show.")
                activity.interstitialAd = null
                activity.mainViewModel.emitResult()
            }

            override fun onAdShowedFullScreenContent() {
                // Ad showed fullscreen content.
                Timber.d("Ad showed fullscreen content.")
                activity.interstitialAd = null
            }
        }
    }

    /**
     * The spring's final position is translationX 0. Setting x to 15 first makes translationX
     * equal 15 minus the view's left edge, for example -85 for a view whose left is 100. start
     * then animates it back to 0 with medium stiffness and a low-bouncy overshoot.
     */
    private fun animateView(view: View){

        val xPositionSpringAnimation =
            SpringAnimation(view, TranslationXProperty())
        val springForce = SpringForce(0f)
        springForce.setStiffness(SpringForce.STIFFNESS_MEDIUM)
        springForce.setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY)
        xPositionSpringAnimation.setSpring(springForce)

        // Set start value and begin the spring animation
        val screenWidth = resources.displayMetrics.widthPixels
        view.x = 15.0f
        xPositionSpringAnimation.start()
    }

    private fun rateApp(context: Context, dialog: DialogInterface, which: Int) {
        // The market scheme targets the store page for this app's own package name, and the dialog
        // is cancelled whether or not the launch succeeds.
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "Internet disabled", Toast.LENGTH_LONG).show()
        }

        dialog.cancel()
    }

    private fun sendFeedbackEmail(context: Context, dialog: DialogInterface, which: Int) {
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        // Each part of the mailto URI goes through Uri.encode so spaces in the subject survive,
        // and ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        selectorIntent.data = Uri.parse("mailto:" + Uri.encode("feedback@apps.example") + "?subject=" + Uri.encode("Face scanner improvement") + "&body=" + Uri.encode(""))

        try {
            context.startActivity(Intent.createChooser(selectorIntent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }

    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {

        dialog.cancel()
    }

    /**
     * Builds a cancelable dialog with the inflated rating layout as its body and three buttons:
     * positive goes to rateApp, negative to sendFeedbackEmail, and neutral just cancels.
     */
    fun showRatingDialog(context: Context){
        val alertDialogBuilder = AlertDialog.Builder(context)

        val textOfTITLE = TextView(context)
        ViewUtils.applyFont(textOfTITLE, this)
        textOfTITLE.text = context.resources.getText(R.string.rating_app)
        textOfTITLE.setTextColor(context.resources.getColor(R.color.accent))
        textOfTITLE.setPadding(10, 20, 10, 20)
        textOfTITLE.textSize = 20f
        alertDialogBuilder.setCancelable(true)
            .setPositiveButton(context.resources.getString(R.string.like_it)) { dialog, which ->
                rateApp(context, dialog, which)

            }

            .setNegativeButton(context.resources.getString(R.string.needs_improvement)) { dialog, which ->
                sendFeedbackEmail(context, dialog, which)

            }

            .setNeutralButton(context.resources.getString(R.string.no_thnk)) { dialog, which ->
                dismissDialog(dialog, which)

            }

        val linearLayout = LayoutInflater.from(context).inflate(R.layout.rating_dialog, null)
        val textOfDialog = linearLayout.findViewById<TextView>(R.id.textOfDialog)
        ViewUtils.applyFont(textOfDialog, this)
        val ratingBar: RatingBar = linearLayout.findViewById(R.id.ratingbar)
        alertDialogBuilder.setView(linearLayout)
        // The bar is preset to a full 5 out of a maximum of 5 before the dialog is shown.
        ratingBar.max = 5
        ratingBar.rating = 5f

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    override fun animateCounterButton() {
        animateView(findViewById(R.id.btnCounter))
    }

    /**
     * Net effect: the progress bar ends VISIBLE when visible is true and GONE when it is false.
     */
    override fun setProgressVisible(visible: Boolean) {
        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
        if (!visible){
            findViewById<View>(R.id.progressBar).visibility = View.GONE
        }
    }

    override fun setButtonText(text: String) {
        findViewById<Button>(R.id.btnCounter).text = text
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }
    }
}
