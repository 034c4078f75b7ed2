/*
 * Handles the positive and negative buttons of a date-time picker dialog opened from
 * SearchConditionSelectFragment, and writes the picked date back into that fragment's search
 * condition. When the condition's operator accepts several values, the date is formatted with sdf
 * and either replaces dateString in valueList or is appended when dateString is null or empty. A
 * duplicate value shows an error inside the dialog and leaves it open. For other operators the
 * formatted date is passed on as the single value. The positive button commits only when its text
 * matches the "set" label; otherwise the press just relabels the button.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.view.View
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.R

import java.text.SimpleDateFormat
import java.util.Date

class SearchConditionSelectFragmentDateTimeButtonListener(private val finalDateTimeFragment: SwitchDateTimeDialogFragment, private val searchFragment: SearchConditionSelectFragment, private val dateString: String?, private val sdf: SimpleDateFormat, private val valueList: MutableList<String>, private val isSecondaryValue: Boolean) : SwitchDateTimeDialogFragment.OnButtonClickListener {
    override fun onPositiveButtonClick(date: Date) {
        if (ZCBaseUtil.isTranslatedStringEquals(finalDateTimeFragment.positiveButtonText, searchFragment.resources.getString(R.string.ui_label_set), true)) {
            if (ZCCondition.isMultipleValueSupportedOperator(searchFragment.zcCondition.operator)) {
                if (dateString != null && dateString.length > 0) {
                    val formattedDate = sdf.format(date)
                    // If the new date formats to the same text as the edited one, the list stays
                    // unchanged, but the fragment is still refreshed and the dialog closed.
                    if (dateString != formattedDate) {
                        if (SearchConditionSelectFragment.isValueAlreadyAdded(formattedDate, valueList)) {
                            finalDateTimeFragment.errorTextView.setText(searchFragment.getResources().getString(R.string.multisearch_alreadyadded))
                            finalDateTimeFragment.errorTextView.setVisibility(View.VISIBLE)
                            return
                        }
                        SearchConditionSelectFragment.replaceValueInList(dateString, formattedDate, valueList)
                    }
                } else {
                    val formattedDate = sdf.format(date)
                    if (SearchConditionSelectFragment.isValueAlreadyAdded(formattedDate, valueList)) {
                        finalDateTimeFragment.errorTextView.setText(searchFragment.getResources().getString(R.string.multisearch_alreadyadded))
                        finalDateTimeFragment.errorTextView.setVisibility(View.VISIBLE)
                        return
                    }
                    valueList.add(formattedDate)
                }
                // The single value is passed as empty because, for multi-value operators, the
                // values travel in valueList.
                searchFragment.setSearchValue("", valueList, isSecondaryValue)
                finalDateTimeFragment.dismiss()
            } else {
                val formattedDate = sdf.format(date)
                searchFragment.setSearchValue(formattedDate, null, isSecondaryValue)
                finalDateTimeFragment.dismiss()
            }
        } else {
            finalDateTimeFragment.positiveButtonText = searchFragment.getResources().getString(R.string.ui_label_set)
        }
    }

    /**
     * Removes the edited value from the list for multi-value operators, or clears the single value
     * otherwise; this method does not dismiss the dialog itself.
     */
    override fun onNegativeButtonClick(date: Date) {
        if (ZCCondition.isMultipleValueSupportedOperator(searchFragment.zcCondition.operator)) {
            if (dateString != null && dateString.length > 0) {
                SearchConditionSelectFragment.removeValueFromList(dateString, valueList)
            }
            searchFragment.setSearchValue("", valueList, isSecondaryValue)
        } else {
            searchFragment.setSearchValue("", null, isSecondaryValue)
        }
    }

}
