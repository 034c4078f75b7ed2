package com.zoho.zohopulse.viewutils

import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack

/**
 * Gives a text widget the SDK's text face (Lato regular), as CustomTextView has by default.
 */
fun TextView.useSdkTypeface() {
    try {
        if (!isInEditMode) {
            typeface = ResourcesCompat.getFont(context, R.font.lato_regular)
        }
    } catch (e: Exception) {
        PrintStackTrack.printStackTrack(e)
    }
}
