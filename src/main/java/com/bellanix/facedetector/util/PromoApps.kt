/*
 * Static catalogue of promoted apps kept as parallel arrays of titles, ratings, descriptions,
 * icons and package names, plus a check for whether a package is installed.
 */
package com.bellanix.facedetector.util

import android.content.Context
import android.content.pm.PackageManager
import com.bellanix.facedetector.R

object PromoApps {
    var titleIds = intArrayOf(
        R.string.title_boy_or_girl,
        R.string.title_freedom,
        R.string.title_fitness,
        R.string.title_trick_me,
        R.string.title_gtc,
        R.string.title_blue_egg
    )
    var ratings = floatArrayOf(4.3f, 4.9f, 4.5f, 4.0f, 4.7f, 4.0f)
    var descriptionIds = intArrayOf(
        R.string.bog_descr,
        R.string.descr_freedom,
        R.string.fitness_descr,
        R.string.tm_descr,
        R.string.gtc_descr,
        R.string.blue_egg_descr
    )
    /**
     * This array and packageNames have four entries each, while the title, rating and description
     * arrays have six, so an index must stay within the array it reads.
     */
    var iconIds = intArrayOf(
        R.drawable.ft_icon,
        R.drawable.icon300,
        R.drawable.gtc_icon_300,
        R.drawable.egg_pictogramma
    )
    var packageNames = arrayOf(
        "com.bellanix.fitness",
        "com.bellanix.trickme",
        "com.bellanix.guessthecolor",
        "bellanix.com.blueegg"
    )

    fun isPackageInstalled(packagename: String, context: Context): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false; GET_ACTIVITIES only adds detail to the returned info, which is
            // not used.
            context.packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
