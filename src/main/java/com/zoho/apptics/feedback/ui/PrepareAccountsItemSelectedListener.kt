/*
 * Handles account spinner selections on the feedback screen. It stores the chosen position in the
 * activity's view model, warns when the anonymous entry is picked, and opens an account chooser
 * from the last entry.
 */
package com.zoho.apptics.feedback.ui

import android.accounts.AccountManager
import android.view.View
import android.widget.AdapterView
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.R

class PrepareAccountsItemSelectedListener(private val activity : IZAFeedbackActivity): AdapterView.OnItemSelectedListener {

    /**
     * Starts false so that the selection the spinner reports when first shown does not raise the
     * anonymous alert; any later pick of position 0 can.
     */
    var checkIsAnonymous = false

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        if (position == 0 &&  checkIsAnonymous && AppticsFeedback.isAnonymousAlertEnabled) {
            // The alert shows only if the list actually contains the anonymous label.
            if(activity.viewModel.accountsList.contains(activity.getString(R.string.apptics_feedback_label_title_anonymous))) { activity.showAnonymousAlert() }
        }
        checkIsAnonymous = true
        // The last entry opens the system account chooser
        if (position == activity.viewModel.accountsList.size - 1 && AppticsFeedback.isChooseAccountEnabled) {
            // The chooser is limited to Google accounts, and its result returns to the activity
            // under request code 502. The stored position stays unchanged on this path.
            AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null).let {
                activity.startActivityForResult(it, 502)
            }
        } else {
            activity.viewModel.currentSelectedAccountPosition = position
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
