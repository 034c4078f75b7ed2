/*
 * Declares one callback that resolves a Typeface for a FontInfo; the arguments and the result may
 * all be null.
 */
package com.zoho.creator.zml.android.interfaces

import android.content.Context
import android.graphics.Typeface
import com.zoho.creator.zml.android.model.FontInfo

interface TypefaceProvider {

    fun getTextTypeface(context: Context?, fontInfo: FontInfo?): Typeface?
}
