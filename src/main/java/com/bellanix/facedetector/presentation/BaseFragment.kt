package com.bellanix.facedetector.presentation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.bellanix.facedetector.BuildConfig
import com.bellanix.facedetector.R
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * BaseFragment is a base screen that takes a photo with the camera
 * or picks one from the gallery.
 */
open class BaseFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Set by createImageFile just before the camera launches, so it names the file the camera
     * writes to; stays null if no file could be created.
     */
    var photoPath: String? = null

    companion object {
        // Request codes
        private const val REQUEST_CAMERA_PERMISSIONS = 123
        private const val REQUEST_READ_STORAGE_PERMISSIONS = 124
        const val REQUEST_TAKE_PHOTO = 2003
        const val REQUEST_PICK_PHOTO = 1
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    open fun onReset() {}

    /**
     * Shows a [Toast] with a string resource.
     *
     * @param resourceId The string resource to show.
     * @param duration LENGTH_SHORT or LENGTH_LONG.
     */
    fun Context.toast(resourceId: Int, duration: Int = Toast.LENGTH_LONG) {
        Toast.makeText(this, resourceId, duration).show()
    }

    /**
     * Shows a [Toast] with a text message.
     *
     * @param message The message to show.
     * @param duration LENGTH_SHORT or LENGTH_LONG.
     */
    fun Context.toast(message: String, duration: Int = Toast.LENGTH_LONG) {
        Toast.makeText(this, message, duration).show()
    }

    /**
     * Forwarding to EasyPermissions is what triggers onPermissionsGranted/Denied and re-runs the
     * annotated method once the grant arrives.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Both the camera and gallery paths gate on READ_EXTERNAL_STORAGE only; no CAMERA permission
     * is checked here.
     */
    fun hasStoragePermission(): Boolean =
            EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)


    /**
     * EasyPermissions.PermissionCallbacks
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing, and
        // the user can retry.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setTitle(getString(R.string.permission_title_rationale))
                    .setRationale(getString(R.string.permission_camera_write_storage_rationale))
                    .build()
                    .show()
        }
    }

    /**
     * Start the camera intent after confirming that the permissions are granted.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSIONS)
    fun startCamera() {
        // When the grant arrives later, @AfterPermissionGranted calls this method again, so this
        // branch then runs.
        if (hasStoragePermission()) {
            launchCamera(requireContext())
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera_write_storage_rationale), REQUEST_CAMERA_PERMISSIONS, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * If no app can take photos, this does nothing and shows no message.
     */
    private fun launchCamera(context: Context) {
        // Create the camera Intent
        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure there is a camera activity to handle the intent
        if (takePhotoIntent.resolveActivity(context.packageManager) != null) {
            // Create a File to store the image
            var photoFile: File? = null
            // A failed file creation keeps the camera closed and shows the error.
            try {
                photoFile = createImageFile(context)
            } catch (ex: IOException) {
                // Error occurred while creating the File
                context.toast(ex.toString())
            }

            // Continue only if the file was successfully created
            if (photoFile != null) {
                // The authority must equal the provider authority declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                val photoURI: Uri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", photoFile)
                // With EXTRA_OUTPUT the camera writes the full image to this file and may return
                // no data, so the result is read back through photoPath.
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // Started from the fragment, so the result comes to this fragment's
                // onActivityResult with REQUEST_TAKE_PHOTO.
                startActivityForResult(takePhotoIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    /**
     * Creates a File object to hold the image that's captured from the camera
     *
     * @throws IOException Exception thrown when the file cannot be created
     */
    @Throws(IOException::class)
    private fun createImageFile(context: Context): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // With a timestamp, for example "JPEG_20240101_120000_", createTempFile adds random
        // digits, so two photos in the same second still get distinct names.
        val imageFileName = "JPEG_" + timeStamp + "_"
        // Null when external storage is unavailable; then no file is made and the camera is not
        // launched.
        val filesDir: File = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?: return null
        // createTempFile makes the empty file right away, so the camera writes to a file that
        // already exists.
        val imageFile: File = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                filesDir      /* directory */
        )

        // Saved before the camera runs because the capture result carries no path for an
        // EXTRA_OUTPUT image.
        photoPath = imageFile.absolutePath
        return imageFile
    }

    /**
     * Start gallery access intent after confirming that the permissions are granted.
     */
    @AfterPermissionGranted(REQUEST_READ_STORAGE_PERMISSIONS)
    private fun pickFromGallery() {
        if (hasStoragePermission()) {
            val selectPhotoIntent: Intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            selectPhotoIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
            // The chooser is shown even when a default gallery app is set.
            startActivityForResult(Intent.createChooser(selectPhotoIntent, getString(R.string.label_select_picture)), REQUEST_PICK_PHOTO)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_read_storage_rationale), REQUEST_READ_STORAGE_PERMISSIONS, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Any string other than "action-camera" opens the gallery, including empty or misspelled
     * actions.
     */
    fun handleAction(action: String) = if (action == "action-camera") {
        startCamera()
    } else {
        pickFromGallery()
    }
}
