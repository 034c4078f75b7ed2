/*
 * Describes a country by code, name and dial code, and finds its flag drawable and English display
 * name.
 */
package com.zoho.creator.ui.form

import android.content.Context
import java.util.Locale

class Country(val code: String, val name: String, val dialCode: String) {
    /**
     * For example, code "IN" looks up drawable "country_flag_in". getIdentifier returns 0 when no
     * such drawable exists.
     */
    fun getResId(context: Context?): Int {
        val resName = "country_flag_%s".format(code.lowercase(Locale.getDefault()))
        return context!!.resources.getIdentifier(resName, "drawable", context.packageName);
    }

    /**
     * The empty language makes Locale describe only a region, and the name is given in US English
     * whatever the device locale is.
     */
    val displayName: String
        get() = Locale("", code).getDisplayCountry(Locale.US)
}
