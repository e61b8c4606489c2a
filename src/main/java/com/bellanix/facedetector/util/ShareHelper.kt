/*
 * Shares a Play Store link to this app through Facebook, Twitter or a system chooser. shareByType
 * picks the route from a type string. shareGeneric builds the message from string resources plus
 * the store URL. On API 23 and up it shows one plain chooser; below that, it lists every activity
 * that accepts a text/plain ACTION_SEND and builds one targeted intent per activity, then offers
 * them through a chooser. The Twitter route opens a tweet-intent URL.
 */
package com.bellanix.facedetector.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.bellanix.facedetector.R
import java.util.ArrayList
import java.util.HashMap

object ShareHelper {

    /**
     * Share app on Facebook
     * @param activity Activity from which method was called
     */
    private fun shareOnFacebook(activity: Activity) {
        val shareDialog = ShareDialog(activity)
        val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
                .build()
        // If no link-share dialog can be shown, the method returns without showing anything and
        // without raising an error.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            shareDialog.show(content)
        }
    }

    fun shareGeneric(context: Context) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // The message is the share text resource, a newline, and then the store URL for the
        // running package.
        val shareBody = context.resources.getString(R.string.text_of_share) + "\nhttps://play.google.com/store/apps/details?id=" + context.packageName

        // From API 23 (M) a single chooser is used, and the targeted-intent path below is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val whatsappIntent = Intent(Intent.ACTION_SEND)
            whatsappIntent.type = "text/plain"

            whatsappIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.extra_subject))
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.text_of_share))
            context.startActivity(Intent.createChooser(whatsappIntent, "ShareService"))
            return
        }

        val targetedShareIntents = ArrayList<Intent>()
        val metaInfoList = ArrayList<HashMap<String, String>>()

        // A bare intent with the same action and type, used only to list matching activities.
        val dummy = Intent(sharingIntent.action)
        dummy.type = sharingIntent.type
        val resolveInfoList = context.packageManager.queryIntentActivities(dummy, 0)
        if (!resolveInfoList.isEmpty()) {
            for (resolveInfo in resolveInfoList) {
                val metaInfo = HashMap<String, String>()
                metaInfo["packageName"] = resolveInfo.activityInfo.packageName
                metaInfo["className"] = resolveInfo.activityInfo.name
                metaInfo["simpleName"] = resolveInfo.activityInfo.loadLabel(context.packageManager).toString()
                metaInfoList.add(metaInfo)
            }

            if (!metaInfoList.isEmpty()) {
                for (metaInfo in metaInfoList) {
                    // Each clone gets its own package and extras and leaves sharingIntent
                    // unchanged.
                    val targetedShareIntent = sharingIntent.clone() as Intent
                    // Only the package is set, not the class, so two matching activities in one
                    // package produce two identical targeted intents.
                    targetedShareIntent.setPackage(metaInfo["packageName"])

                    // The clone already has type text/plain, so this sets the same value again for
                    // activities whose class name contains viber or telegram.
                    if (metaInfo["className"]!!.contains("viber")
                            || metaInfo["className"]!!.contains("telegram")
                            ||Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        targetedShareIntent.type = "text/plain"
                    }

                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.extra_subject))
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    targetedShareIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.extra_subject))

                    targetedShareIntents.add(targetedShareIntent)
                }
                // The last targeted intent is removed and becomes the chooser's base, and the rest
                // become initial intents; for example, five matches give one base plus four extras
                // with no duplicate.
                val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(targetedShareIntents.size - 1), context.getString(R.string.share_via))
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray())
                // The chooser built above is wrapped in a second chooser with the same title.
                context.startActivity(Intent.createChooser(chooserIntent, context.getString(R.string.share_via)))
            }
        } else {
            // Reached only when no activity matched the query.
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_via)))
        }
    }

    /**
     * Any type other than the two known strings, including unknown ones, goes to Facebook, whose
     * dialog needs an Activity, hence the parameter type.
     */
    fun shareByType(shareType: String, context: Activity) {
        if (shareType == "share_type_common") {
            shareGeneric(context)
        } else {
            if (shareType == "share_type_twitter") {
                shareOnTwitter(context)
            } else
                shareOnFacebook(context)
        }
    }

    /**
     * Share app on twitter
     * @param context Context from which method was called
     */
    fun shareOnTwitter(context: Context) {
        val tweetUrl: Uri
        val shareTextBody = context.getString(R.string.text_of_share)
        // Both branches open the same web tweet intent; only when the Twitter app is installed
        // does the link go into a separate url parameter.
        if (PromoApps.isPackageInstalled("com.twitter.android", context)) {
            tweetUrl = Uri.parse("https://twitter.com/intent/tweet?text="
                    + shareTextBody + "&url=" + "\nhttps://play.google.com/store/apps/details?id=" + context.packageName)
        } else {
            tweetUrl = Uri.parse("https://twitter.com/intent/tweet?text=${shareTextBody}https://play.google.com/store/apps/details?id=${context.packageName}")
        }
        // ACTION_VIEW hands the https link to whatever can open it, such as the Twitter app or a
        // browser.
        val intent = Intent(Intent.ACTION_VIEW, tweetUrl)
        context.startActivity(intent)
    }
}
