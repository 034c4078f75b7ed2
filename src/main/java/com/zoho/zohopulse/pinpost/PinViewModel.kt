/*
 * Backs a pin screen where the user either picks an expiry date or chooses all time, then sends a
 * POST that pins a post or a comment. pinAllDateListener and selectDateListener toggle
 * isAllTimeSelected and ask the view to hide or show the picker. pinDateSelectListener opens the
 * picker and fills expiryDateModel. pinPostListener checks that state and calls doApiCall, whose
 * outcome goes to apiCallListener.
 */
package com.zoho.zohopulse.pinpost

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.volley.AppController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.json.JSONObject

class PinViewModel : ViewModel() {

    /**
     * Lets pinPostListener proceed without a date; pinAllDateListener sets it and
     * selectDateListener clears it.
     */
    var isAllTimeSelected = false
    /**
     * The id is sent as streamId, or as commentId when a comment is pinned.
     */
    var streamId = ""
    val expiryDateModel = ExpiryDateModel("", "", "")
    /**
     * One picker instance is reused, so each pinDateSelectListener call replaces its callback and
     * limits.
     */
    private val datePickerDialogFragment =  DatePickerDialogFragment()
    var viewVisibilitySwitchInterface: ViewVisibilitySwitchInterface? = null
    var apiCallListener: ApiCallListener? = null
    val appTimeZone: TimeZone = TimeZone.getTimeZone(AppController.getInstance().timeZone)


    fun pinPostListener(view: View,isComment:Boolean = false) {
        val bundle = Bundle()
        // If any date part is empty, the request goes out only when all time is chosen; otherwise
        // the listener gets the enter_date message.
        if (expiryDateModel.expiryYear.isEmpty()
            ||expiryDateModel.expiryMonth.isEmpty()
            ||expiryDateModel.expiryDate.isEmpty()) {

            if (isAllTimeSelected) {
                doApiCall(view.context, bundle,isComment)
            } else {
                apiCallListener?.onApiCallFailed(AppController.getInstance().applicationContext.getString(R.string.enter_date))
            }
        } else {
            bundle.putString("expiryYear", expiryDateModel.expiryYear)
            bundle.putString("expiryMonth", expiryDateModel.expiryMonth)
            bundle.putString("expiryDate", expiryDateModel.expiryDate)
            doApiCall(view.context, bundle,isComment)
        }
    }

    /**
     * urlPrefix holds the optional expiry fields, which are merged into the bundle with scope and
     * id that the URL builder reads.
     */
    private fun doApiCall(context: Context, urlPrefix: Bundle,isComment: Boolean = false) {
        val bundle = Bundle()
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId())
        bundle.putString(if (isComment)"commentId"else "streamId", streamId)
        if (!urlPrefix.isEmpty)
            bundle.putAll(urlPrefix)

        val requestUrl: String = if (isComment) ConnectAPIHandler.getPinCommentUrl(bundle) else ConnectAPIHandler.getPinPostUrl(bundle)

        val jsonRequest = JsonRequest()
        // The request tag and the URL builder both depend on whether a comment or a post is
        // pinned.
        jsonRequest.requestPost(context, if (isComment) "pinComment" else "pinPost", "",1, requestUrl, object : RestRequestCallback {
            override fun onSuccess(response: JSONObject) {
                // A response without a value field defaults to success, so failure is reported
                // only for a value other than success.
                if (response.optString("value","success").equals("success",true)){
                    apiCallListener?.onApiCallSuccess()
                }
                else {
                    apiCallListener?.onApiCallFailed("failed")
                }
            }

            override fun onError(errorLog: String) {
                apiCallListener?.onApiCallFailed(errorLog)
            }
        })

    }

    fun pinAllDateListener(view: View) {

        viewVisibilitySwitchInterface?.hideDatePickerView()

        // Clearing the date makes pinPostListener take the all-time branch.
        expiryDateModel.expiryDate = ""
        expiryDateModel.expiryMonth = ""
        expiryDateModel.expiryYear = ""
        isAllTimeSelected = true
    }

    fun selectDateListener(view: View) {

        viewVisibilitySwitchInterface?.showDatePickerView()

        isAllTimeSelected = false
    }

    fun pinDateSelectListener(view: View) {
        // The picker and default calendars work in the app's time zone
        TimeZone.setDefault(appTimeZone)
        Calendar.getInstance()
            .setTimeZone(TimeZone.getDefault())
        datePickerDialogFragment.setTimeZone(appTimeZone)
        // The current date and the minimum are both now, so past days can't be picked.
        val minDate = Calendar.getInstance()
        datePickerDialogFragment.setCurrentDate(minDate.timeInMillis)
        datePickerDialogFragment.setMinDate(Calendar.getInstance().timeInMillis)
        datePickerDialogFragment.setDatePickerCallBack(object : DateDialogCallBack {
            override fun onClearDialog() {

            }

            override fun onFinishDialog(date: Date?) {
                try {
                    val calendar = Calendar.getInstance()
                    // A null date throws here and is caught, which leaves the model unchanged.
                    calendar.time = date!!
                    expiryDateModel.expiryYear = calendar[Calendar.YEAR].toString()
                    // Calendar months are 0-based, so adding 1 gives, for example, 3 for March.
                    expiryDateModel.expiryMonth = (calendar[Calendar.MONTH] + 1).toString()
                    expiryDateModel.expiryDate = calendar[Calendar.DATE].toString()

                    // The display text uses the app's date format, apart from the numeric fields
                    // sent in the request.
                    val sdf: SimpleDateFormat? = SimpleDateFormat(PulseConstants.dateFormat)
                    val timesAgo = sdf?.format(date)

                    viewVisibilitySwitchInterface?.setDate(timesAgo!!)
                } catch (ex: Exception) {
                    PrintStackTrack.printStackTrack(ex)
                }
            }
        })
        // The view's context must be an AppCompatActivity, or the cast throws.
        datePickerDialogFragment.show((view.context as AppCompatActivity).supportFragmentManager, "datePicker")

    }
}
