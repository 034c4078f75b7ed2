package com.zoho.zohopulse.audioRecord.extensions

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date and time of now for file names, e.g. "_20240131_142507".
 */
fun getCurrentFormattedDateTime(context: Context): String {
    return "_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
}

/**
 * Seconds as m:ss, e.g. 75 gives "1:15"; a null count gives "0:00".
 */
fun Int?.getFormattedDuration(): String {
    val seconds = this ?: 0
    return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60)
}
