package com.zoho.zohopulse.main.event

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel

class ConnectEventSingleViewActivity : ParentActivity(),
    CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener,
    TimePickerDialogFragment.TimeDialogListener {

    private var scrollView: RichEditorScroll? = null
    private var commentFrameLayout: FrameLayout? = null
    private var showComments = false
    private var eventStreamModel: EventStreamModel? = null
    private var sampleDataView: RelativeLayout? = null

    /**
     * One-shot scroll: the flag is cleared before scrolling, so later calls do nothing until
     * showComments is set true again. The scroll target is the comment frame's own x and y,
     * truncated to whole pixels.
     */
    fun showComments() {
        if (showComments) {
            showComments = false
            scrollView!!.scrollTo(
                commentFrameLayout!!.x.toInt(),
                commentFrameLayout!!.y.toInt()
            )
        }
    }

    private fun bindSampleView() {
        // A null model or a null isSample() result counts as not sample, so the sample view is
        // hidden (GONE) rather than shown.
        if (eventStreamModel?.isSample() == true) {
            sampleDataView?.visibility = View.VISIBLE
        } else {
            sampleDataView?.visibility = View.GONE
        }
    }


}
