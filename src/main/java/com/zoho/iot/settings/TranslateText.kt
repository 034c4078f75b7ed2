package com.zoho.iot.settings

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * The localized text of the string resource named [key] (for example "ok"); a key with no string
 * resource is shown as it is.
 */
@SuppressLint("DiscouragedApi")
@Composable
fun TranslateText(key: String): String {
    val context = LocalContext.current
    val id = context.resources.getIdentifier(key, "string", context.packageName)
    return if (id != 0) context.getString(id) else key
}
