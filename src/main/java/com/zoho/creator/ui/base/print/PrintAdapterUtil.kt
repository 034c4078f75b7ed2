/*
 * Builds the text view that shows the page number at the top of each printed page. It spans the
 * full width, centres its text both ways and has a top padding of 10 density-independent pixels
 * (10 times the density in pixels). Its measured height becomes the band that the adapter reserves
 * above each page's content. The text colour comes from a color resource.
 */
package com.zoho.creator.ui.base.print

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView

object PrintAdapterUtil {
    fun getPageNumberView(mActivity: ZCBaseActivity): ZCCustomTextView {
        val deviceScale = mActivity.resources.displayMetrics.density
        val textView = ZCBaseUtilKt.createNewCustomTextView(mActivity, ContextCompat.getColor(mActivity, R.color.print_page_number_text_color),
            ZCCustomTextStyle.NORMAL, 17, "", 14)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        textView.setPadding(0, (10 * deviceScale).toInt(), 0, 0)
        textView.layoutParams = layoutParams
        return textView
    }
}
