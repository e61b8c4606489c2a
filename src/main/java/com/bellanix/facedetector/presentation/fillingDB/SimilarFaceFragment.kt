/*
 * Hosts a screen whose buttons each forward to one SimilarFaceViewModel action: loading photos,
 * finding similar faces, creating or deleting a face list, or picking a target image. onCreateView
 * inflates the layout and wires the clicks. onActivityCreated runs afterwards, gets the view model
 * and observes its message and bitmap, so rootView is already set when showImage runs. A picked
 * image comes back through onActivityResult and goes to loadTargetImage, and a separate button
 * opens PicGalleryActivity.
 */
package com.bellanix.facedetector.presentation.fillingDB

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bellanix.facedetector.R
import com.bellanix.facedetector.di.FragmentInjectable
import com.bellanix.facedetector.presentation.BaseFragment
import com.bellanix.facedetector.presentation.celebrityComponent.SimilarFaceViewModel
import com.bellanix.facedetector.web_parser.PicGalleryActivity
import javax.inject.Inject

class SimilarFaceFragment : BaseFragment(), FragmentInjectable {

    private var progressDialog: ProgressDialog? = null
    /**
     * Assigned in onActivityCreated; every click handler and onActivityResult call into it, so
     * they depend on that step having run first.
     */
    lateinit var mViewModel: SimilarFaceViewModel
    lateinit var rootView: View

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The injected factory builds the view model, and keying the provider on this fragment
        // keeps one instance for the fragment across configuration changes.
        mViewModel = ViewModelProvider(this, viewModelFactory)[SimilarFaceViewModel::class.java]
        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed,
        // so showImage only runs while rootView belongs to a live layout.
        mViewModel.message.observe(viewLifecycleOwner, Observer { text -> showTitle(text) })
        mViewModel.bitmap.observe(viewLifecycleOwner, Observer { bitmap -> showImage(bitmap) })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.similar_face_fragment, container, false)
        rootView.findViewById<Button>(R.id.select_image).setOnClickListener { view -> openImagePicker(view) }
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setTitle("progress_dialog_title")
        rootView.findViewById<View>(R.id.btnLoadPhotos).setOnClickListener { view ->
            onLoadPhotosClick(
                view
            )
        }
        rootView.findViewById<View>(R.id.find_similar_faces)
            .setOnClickListener { view -> onFindSimilarFacesClick(view) }
        rootView.findViewById<View>(R.id.buttonCreateFaceList)
            .setOnClickListener { view -> onCreateFaceListClick(view) }
        rootView.findViewById<View>(R.id.buttonDeleteFaceListFromCloud)
            .setOnClickListener { view -> onDeleteFaceListClick(view) }
        rootView.findViewById<View>(R.id.buttonOpenWebActivity).setOnClickListener {
            openWebActivity()
        }
        return rootView
    }

    private fun showTitle(s: String) {

    }

    private fun showImage(bitmap: Bitmap?) {
        // The image view is looked up on each call, so every emitted bitmap, null included,
        // replaces what ivMainImage shows.
        val smallFaceImageView = rootView.findViewById<ImageView>(R.id.ivMainImage)
        smallFaceImageView.setImageBitmap(bitmap)
    }

    private fun openImagePicker(view: View?) {
        val i = Intent(activity, DebugSelectImageActivity::class.java)
        // onActivityResult hands the picked image to loadTargetImage.
        startActivityForResult(i, REQUEST_PICK_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The result is ignored unless it carries a data Uri, matches REQUEST_PICK_PHOTO and is
        // RESULT_OK, so a cancelled pick leaves the view model untouched.
        intent?.data?.let { if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK) mViewModel.loadTargetImage(it) }
    }

    private fun onLoadPhotosClick(view: View?) {
        mViewModel.startShowingCelebrities()
    }

    private fun onFindSimilarFacesClick(view: View?) {
        mViewModel.findSimilarFaces()
    }

    private fun onCreateFaceListClick(view: View?) {
        mViewModel.createFaceList()
    }

    private fun onDeleteFaceListClick(view: View?) {
        mViewModel.deleteFaceList()
    }

    fun openWebActivity() {
        startActivity(Intent(activity, PicGalleryActivity::class.java))
    }

    companion object
}
