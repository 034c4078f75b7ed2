/*
 * Returns text that is already a Spannable as it is, so its spans survive, and passes any other
 * text to the default Spannable.Factory.
 */
package com.zoho.creator.ui.base.common.android

import android.text.Spannable

class OriginalSpannableTextFactory: Spannable.Factory() {
    override fun newSpannable(source: CharSequence): Spannable {
        return if(source is Spannable) source else super.newSpannable(source)
    }
}
