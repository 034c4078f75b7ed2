package com.zoho.creator.ui.form

import android.content.res.Resources
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.zoho.creator.ui.base.ZCCustomEditText

/*
* Once the field container is laid out, the date icon layout takes the container's height when the text
* spans multiple lines, otherwise a fixed height of 45dp.
* */

class DateTimeFieldHeightListener (
        private var rlContainerForFieldValue: RelativeLayout,
        private var editText: ZCCustomEditText,
        private var rlParams: RelativeLayout.LayoutParams,
        private var dateIconLayout: RelativeLayout,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // The listener is removed first so the height is applied only once, on the first layout
        // pass.
        rlContainerForFieldValue.viewTreeObserver.removeGlobalOnLayoutListener(this)
        if(editText.lineCount > 1) {
            // Multi-line text grows the container, so the icon matches the container's measured
            // height.
            rlParams.height = rlContainerForFieldValue.measuredHeight
            dateIconLayout.layoutParams = rlParams
            dateIconLayout.requestLayout()
        } else {
            // 45dp is converted to pixels with the system density, e.g. density 2.0 gives 90px.
            rlParams.height = (45 * Resources.getSystem().displayMetrics.density).toInt()
            dateIconLayout.setLayoutParams(rlParams)
            dateIconLayout.requestLayout()
        }
    }
}
