// Stand-in for the maker's screen-recording library com.zoho.quartz (not served): only the members
// the Apptics feedback screens call. Recording and uploading are not available in this build.
package com.zoho.quartz

import android.app.Activity
import android.util.Log
import com.zoho.quartz.ui.helper.QuartzVideoHelper
import com.zoho.quartz.ui.theme.QuartzTheme

object Quartz {

    /** Theme of the recording screens. */
    var theme: QuartzTheme = QuartzTheme()

    private val helpers = ArrayList<QuartzVideoHelper>()

    fun getQuartzVideoHelper(activity: Activity, listener: Any?): QuartzVideoHelper =
        QuartzVideoHelper(activity).also { helpers.add(it) }

    /** Forgets the recordings attached in this session. */
    fun clearQuartzSession() {
        helpers.forEach { it.clear() }
        helpers.clear()
    }

    /** The recording screen is not part of this build. */
    fun navigateToQuartzActivity(activity: Activity) {
        Log.w("Quartz", "Screen recording is not available in this build.")
    }
}
