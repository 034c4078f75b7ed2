/*
 * Starts an intent as a separate document task: NEW_DOCUMENT with MULTIPLE_TASK opens a new
 * recents entry on each launch.
 */
package com.zoho.creator.a.utils

import android.content.Context
import android.content.Intent

object AppSessionUIUtil {

    private fun startIntentAsNewWindow(context: Context, intent: Intent) {

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        context.startActivity(intent)
    }
}
