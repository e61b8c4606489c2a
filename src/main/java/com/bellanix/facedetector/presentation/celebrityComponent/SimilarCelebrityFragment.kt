/*
 * The fragment wires its views to two view models taken from the injected factory. Photos from the
 * camera or gallery go to loadTargetImage. The analyze button goes to the activity's
 * OnConfirmListener, and the activity's later onReset call asks billing to check attempts. Billing
 * then answers with either attemptEvent, which spends one attempt and starts findSimilarFaces, or
 * noAttemptsLeft, which opens GetAttemptsDialog. The dialog calls back onPurchase or
 * onVideoWatched, and rewards come back through rewardCount into addAttempts.
 */
package com.bellanix.facedetector.presentation.celebrityComponent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.bellanix.facedetector.R
import com.bellanix.facedetector.ads.AdHelper
import com.bellanix.facedetector.billing.AppDependencies
import com.bellanix.facedetector.billing.BillingViewModel
import com.bellanix.facedetector.di.FragmentInjectable
import com.bellanix.facedetector.model.FaceInfo
import com.bellanix.facedetector.presentation.BaseFragment
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarFaceViewModel.FacePosition
import com.bellanix.facedetector.presentation.main.MainView
import com.bellanix.facedetector.util.ShareHelper
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.io.File
import javax.inject.Inject

/**
 * The celebrity look-alike screen: takes or picks a photo, asks the activity to analyze it, spends
 * an attempt per search and shows the three best matches.
 */
class SimilarCelebrityFragment : BaseFragment(), FragmentInjectable, AttemptsListener {

    /**
     * SimilarCelebrityInjector writes this field, so it must be set before onViewCreated reads it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Both are assigned in onViewCreated; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var faceViewModel: SimilarFaceViewModel
    lateinit var billingViewModel: BillingViewModel

    /** Set once a photo has shown; the search may later replace the shown bitmap with null. */
    private var photoLoaded = false

    /**
     * The order must match the labels in showShareChoice, because the chosen index picks both the
     * label and this type.
     */
    private val shareTypes = arrayOf("share_type_common", "share_type_twitter", "share_type_facebook")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.similar_celebrity_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The owner is the fragment, so these view models survive a configuration change but are
        // not shared with the activity.
        faceViewModel = ViewModelProvider(this, viewModelFactory)[SimilarFaceViewModel::class.java]
        billingViewModel = ViewModelProvider(this, viewModelFactory)[BillingViewModel::class.java]
        // If the activity is not a MainView, progress and counter updates are skipped silently.
        val mainView = activity as? MainView

        view.findViewById<View>(R.id.btnCamera).setOnClickListener { handleAction("action-camera") }
        view.findViewById<View>(R.id.btnGallery).setOnClickListener { handleAction("action-gallery") }
        // Taps are ignored until a photo has shown, and also when the activity does not implement
        // OnConfirmListener.
        view.findViewById<View>(R.id.btnAnalyze).setOnClickListener {
            if (photoLoaded) (activity as? OnConfirmListener)?.onConfirm()
        }
        view.findViewById<View>(R.id.btnShare).setOnClickListener { faceViewModel.showShareDialog() }
        // Tapping a result slot asks the view model for the next candidate for that same position.
        slotView(FacePosition.FIRST).setOnClickListener { faceViewModel.showNextCelebrity(FacePosition.FIRST) }
        slotView(FacePosition.SECOND).setOnClickListener { faceViewModel.showNextCelebrity(FacePosition.SECOND) }
        slotView(FacePosition.THIRD).setOnClickListener { faceViewModel.showNextCelebrity(FacePosition.THIRD) }

        val owner = viewLifecycleOwner
        faceViewModel.bitmap.observe(owner) {
            if (it != null) photoLoaded = true
            view.findViewById<ImageView>(R.id.ivTargetImage).setImageBitmap(it)
        }
        faceViewModel.policyDialog.observe(owner) { if (it) showPolicyDialog() }
        faceViewModel.loading.observe(owner) { mainView?.setProgressVisible(it) }
        // Each value carries its own position, so one renderer fills whichever slot the pair
        // names.
        faceViewModel.firstCelebrityData.observe(owner) { showCelebrity(it) }
        faceViewModel.secondCelebrityData.observe(owner) { showCelebrity(it) }
        faceViewModel.thirdCelebrityData.observe(owner) { showCelebrity(it) }
        // Both sources call the same renderer, which reads the current value of each. Whichever
        // changes last therefore decides what is shown.
        faceViewModel.noFace.observe(owner) { showNoFaceMessage() }
        faceViewModel.noFaceMessage.observe(owner) { showNoFaceMessage() }
        faceViewModel.share.observe(owner) { if (it) showShareChoice() }

        billingViewModel.attemptsLeft.observe(owner) {
            mainView?.setButtonText(it.toString())
            mainView?.animateCounterButton()
        }
        // One attempt is spent before the search starts, so a failed search still costs an
        // attempt.
        billingViewModel.attemptEvent.observe(owner) {
            billingViewModel.useAttempt()
            faceViewModel.findSimilarFaces()
        }
        // Observed so the database keeps the packs' details loaded for the attempts dialog.
        billingViewModel.skuDetails.observe(owner) { }
        // Only a true value opens the dialog, so a reset to false does nothing.
        billingViewModel.noAttemptsLeft.observe(owner) { if (it) showCustomDialog() }
        // A null value is skipped; any number is handed to addAttempts.
        billingViewModel.rewardCount.observe(owner) { count -> count?.let { billingViewModel.addAttempts(it) } }
        billingViewModel.messageRes.observe(owner) { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
        billingViewModel.noConnection.observe(owner) {
            Toast.makeText(requireContext(), R.string.no_connection, Toast.LENGTH_LONG).show()
        }

        // Called after all observers are attached, so a policy prompt posted at once is not
        // missed.
        faceViewModel.checkPrivacyPolicy()
    }

    /**
     * Cancelled results are dropped. For the camera the image comes from photoPath rather than the
     * intent, and for the gallery from the uri in data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_TAKE_PHOTO) {
            photoPath?.let { faceViewModel.loadTargetImage(Uri.fromFile(File(it))) }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            data?.data?.let { faceViewModel.loadTargetImage(it) }
        }
    }

    /**
     * The activity's result event: one analysis may run if an attempt is left.
     */
    override fun onReset() {
        billingViewModel.checkAttempts()
    }

    /**
     * The dialog gets a snapshot of the details and attempt count. Before anything loads, that is
     * an empty list and 0 attempts.
     */
    fun showCustomDialog() {
        val skuDetails = billingViewModel.skuDetails.value.orEmpty().toMutableList()
        GetAttemptsDialog(requireContext(), this, billingViewModel.attemptsLeft.value ?: 0, skuDetails).show()
    }

    /**
     * Only 100 picks the hundred pack; any other value, such as 10, picks the ten pack. If that
     * pack's details are not cached yet, a connection message shows instead of a purchase.
     */
    override fun onPurchase(value: Int) {
        val sku = if (value == 100) AppDependencies.ProductKind.hundredAttemptsSku else AppDependencies.ProductKind.tenAttemptsSku
        val details = billingViewModel.skuDetails.value?.find { it.sku == sku }
        if (details != null) {
            billingViewModel.purchase(requireActivity(), details)
        } else {
            billingViewModel.showConnectionMessage()
        }
    }

    /**
     * A rewarded ad is loaded fresh on each request and shown as soon as it loads. The reward goes
     * to billingViewModel, and a load failure shows a retry message.
     */
    override fun onVideoWatched() {
        val adUnitId = AdHelper.getAdUnitId(AdHelper.AdType.AD_TYPE_REWARDED)
        RewardedAd.load(requireContext(), adUnitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                ad.show(requireActivity()) { reward -> billingViewModel.onRewarded(reward) }
            }

            override fun onAdFailedToLoad(adError: com.google.android.gms.ads.LoadAdError) {
                billingViewModel.showRetryMessage()
            }
        })
    }

    /**
     * Nothing needs undoing when the dialog is dismissed.
     */
    override fun onDismissRequested() {}

    /**
     * The slot's container, photo, name and accuracy views.
     */
    private fun slotIds(position: FacePosition): IntArray = when (position) {
        FacePosition.FIRST -> intArrayOf(R.id.llCelebrity1, R.id.ivCelebrity1, R.id.tvCelebrityName1, R.id.tvAccuracy1)
        FacePosition.SECOND -> intArrayOf(R.id.llCelebrity2, R.id.ivCelebrity2, R.id.tvCelebrityName2, R.id.tvAccuracy2)
        FacePosition.THIRD -> intArrayOf(R.id.llCelebrity3, R.id.ivCelebrity3, R.id.tvCelebrityName3, R.id.tvAccuracy3)
    }

    /**
     * Index 0 is the slot's container. requireView() throws if the view is gone, so this only
     * works between onViewCreated and view destruction.
     */
    private fun slotView(position: FacePosition): View = requireView().findViewById(slotIds(position)[0])

    private fun showCelebrity(slot: Pair<FacePosition, FaceInfo>) {
        val (position, info) = slot
        val ids = slotIds(position)
        val root = requireView()
        // Glide.with(this) ties the load to the fragment's lifecycle, so the request stops when
        // the fragment does.
        Glide.with(this).load(info.photoUrl).into(root.findViewById<ImageView>(ids[1]))
        root.findViewById<TextView>(ids[2]).text = info.name
        root.findViewById<TextView>(ids[3]).text = info.accuracy
        // Any match being shown hides the no-face text.
        root.findViewById<View>(R.id.tvNoFace).visibility = View.GONE
    }

    private fun showNoFaceMessage() {
        // Nothing changes until a message exists; the text is then shown only while noFace is
        // true.
        val message = faceViewModel.noFaceMessage.value ?: return
        val tvNoFace = requireView().findViewById<TextView>(R.id.tvNoFace)
        tvNoFace.setText(message)
        tvNoFace.visibility = if (faceViewModel.noFace.value == true) View.VISIBLE else View.GONE
    }

    /**
     * The dialog cannot be cancelled, so the only way out is accepting the policy.
     */
    private fun showPolicyDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.privacy_policy_title)
            .setMessage(R.string.privacy_policy_text)
            .setCancelable(false)
            .setPositiveButton(R.string.accept) { _, _ -> faceViewModel.acceptPrivacyPolicy() }
            .show()
    }

    /**
     * The choice is saved on the view model before the share is started.
     */
    private fun showShareChoice() {
        val labels = arrayOf(getString(R.string.share_common), getString(R.string.share_twitter), getString(R.string.share_facebook))
        AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which ->
                faceViewModel.setShareType(shareTypes[which])
                ShareHelper.shareByType(shareTypes[which], requireActivity())
            }
            .show()
    }
}
