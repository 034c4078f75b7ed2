/*
 * A footer view with a single label, tinted with the theme colour at construction, that displays
 * whatever text the caller passes to setText.
 */
package com.zoho.creator.ui.form.view.multiFileUpload

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.R

class FileUploadViewMoreLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var viewMoreTextView: ZCCustomTextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.fileupload_view_more_layout, this, true)
        viewMoreTextView = findViewById(R.id.viewMoreTextView)
        // The !! expects the inflated layout to contain viewMoreTextView; if findViewById returned
        // null, construction would throw here.
        viewMoreTextView!!.setTextColor(ZCBaseUtil.getThemeColor(context))
    }

    fun setText(text: String) {
        viewMoreTextView?.text = text
    }
}
