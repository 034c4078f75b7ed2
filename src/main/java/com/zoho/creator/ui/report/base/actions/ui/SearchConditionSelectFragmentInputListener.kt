/*
 * Turns limit and duplicate events from a MultiSearchInputEditText into a message in
 * maxCountErrorTextView, which the fragment then animates together with the field. The message is
 * hidden again as soon as the user starts interacting with the field.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.view.View
import com.zoho.creator.ui.base.MultiSearchInputEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R

class SearchConditionSelectFragmentInputListener(private val maxCountErrorTextView: ZCCustomTextView, private val searchFragment: SearchConditionSelectFragment, private val searchEditText: MultiSearchInputEditText) : MultiSearchInputEditText.OnLimitExceedListener {
    override fun onMaxCountLimitExceed(isMaxCountExceed: Boolean) {
        // A false flag is ignored, so the message already shown is left as it is.
        if (isMaxCountExceed) {
            maxCountErrorTextView.text = searchFragment.getString(R.string.multisearch_maxcountreacherror)
            searchFragment.animateEditText(searchEditText, maxCountErrorTextView)
        }
    }

    override fun onValueAlreadyAdded() {
        maxCountErrorTextView.text = searchFragment.getString(R.string.multisearch_alreadyadded)
        searchFragment.animateEditText(searchEditText, maxCountErrorTextView)
    }

    override fun onUserInteractionStarted() {
        maxCountErrorTextView.apply { if (visibility == View.VISIBLE) visibility = View.GONE }
    }

    /**
     * Every value is accepted, so this listener rejects no input.
     */
    override fun isValidValue(value: String, valueList: List<String>): Boolean {
        return true
    }
}
