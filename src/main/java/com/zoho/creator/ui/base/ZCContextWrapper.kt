package com.zoho.creator.ui.base

import android.content.Context
import android.content.ContextWrapper
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Wraps an activity's base context so its resources use the language chosen in the app
 * ("en", or language and country joined by '_', e.g. "pt_BR") and not the device's.
 */
class ZCContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        @JvmStatic
        fun wrap(context: Context, language: String): ContextWrapper {
            val parts = language.split("_")
            val locale = if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
            Locale.setDefault(locale)
            val configuration = android.content.res.Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            configuration.setLayoutDirection(locale)
            return ZCContextWrapper(context.createConfigurationContext(configuration))
        }
    }
}
