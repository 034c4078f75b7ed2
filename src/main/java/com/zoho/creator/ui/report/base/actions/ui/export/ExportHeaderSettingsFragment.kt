/*
 * Edits one slot of an export header or footer, where the user picks a date, a page number or a
 * typed title. onCreateView inflates the layout and binds the views, which onActivityCreated then
 * reads. onActivityCreated copies the passed maps into working copies, restores the choice saved
 * for this slot and wires listeners that write each change into those copies through setValue.
 * Only a tap on the done button merges the copies back into the passed maps, publishes them
 * through the shared ExportSettingsViewModel and dismisses the parent bottom sheet.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The defaults give the no-argument constructor the system uses to re-create the screen (on
 * rotation); such a screen has no view model owner and takes itself off, as its sheet closes.
 */
class ExportHeaderSettingsFragment(val viewModelStoreOwner : ViewModelStoreOwner? = null, val isHeader: Boolean = true,
                                   val position:String = "left",val doneButton: ZCCustomTextView? = null,
                                   var headersMap:MutableMap<String,Pair<String,String>> = mutableMapOf(),
                                   var footersMap:MutableMap<String,Pair<String,String>> = mutableMapOf()) : Fragment() {
    companion object {
        /**
         * Shared by every instance; SimpleDateFormat keeps mutable state, so it is only used from
         * the main thread here. The pattern uses 12-hour hh with the a marker, so 14:05 shows as
         * "02:05 PM".
         */
        private val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm a")
    }


    private lateinit var headerChoiceRadioGroup : RadioGroup
    private lateinit var titleRadioButton : RadioButton
    private lateinit var titleEditTextLayout : ViewGroup
    private lateinit var titleEditText : EditText
    private lateinit var dateRadioButton : RadioButton
    private lateinit var pageRadioButton : RadioButton
    private lateinit var dateValueLayout : ViewGroup
    private lateinit var pageValueLayout : ViewGroup
    private lateinit var dateValueTextView : TextView

    /**
     * Working copies keyed by position, each holding a (type, value) pair; edits land here, and
     * the passed maps stay unchanged until the done button is tapped.
     */
    private lateinit var headers : MutableMap<String,Pair<String,String>>
    private lateinit var footers : MutableMap<String,Pair<String,String>>
    private lateinit var viewModel: ExportSettingsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.printexport_headersettings_layout, container, false)
        if (view != null) {
            headerChoiceRadioGroup = view.findViewById(R.id.header_choice_radiogroup)
            titleRadioButton = view.findViewById(R.id.choice_title)
            titleEditTextLayout = view.findViewById(R.id.title_edittext_layout)
            titleEditText = view.findViewById(R.id.title_edittext)
            dateRadioButton = view.findViewById(R.id.choice_date)
            pageRadioButton = view.findViewById(R.id.choice_pagenumber)
            dateValueLayout = view.findViewById(R.id.date_value_layout)
            pageValueLayout = view.findViewById(R.id.page_value_layout)
            dateValueTextView = view.findViewById(R.id.date_textview)
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The owner is not kept across re-creation, so a re-created screen takes itself off.
        if (viewModelStoreOwner == null || doneButton == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        viewModel = ViewModelProvider(viewModelStoreOwner).get(ExportSettingsViewModel::class.java)
        // The copies are made after the owner check, so a screen that removes itself never
        // initializes them or the view model.
        headers = headersMap.toMutableMap()
        footers = footersMap.toMutableMap()
        titleEditTextLayout.visibility = View.GONE
        //Restores the choice radio button from the saved value for this position
        val checkedId = when(getType()) {
            "date" -> {
                // The saved date string is shown as stored rather than the current time, so a
                // reopened slot keeps the moment it was first chosen.
                dateValueLayout.visibility = View.VISIBLE
                dateValueTextView.text = getValue()
                R.id.choice_date
            }
            "page" -> {
                pageValueLayout.visibility = View.VISIBLE
                R.id.choice_pagenumber
            }
            "title" -> {
                titleEditText.setText(getValue())
                titleEditTextLayout.visibility = View.VISIBLE
                R.id.choice_title
            }
            else -> {
                -1
            }
        }

        // The saved choice is checked before the listener is attached, so restoring does not call
        // setValue and does not replace a saved date with the current time.
        headerChoiceRadioGroup.check(checkedId)
        headerChoiceRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            titleEditTextLayout.visibility = View.GONE
            dateValueLayout.visibility = View.GONE
            pageValueLayout.visibility = View.GONE
            when (checkedId) {
                R.id.choice_date -> {
                    // Each selection of Date stamps the time at that moment; picking it at 14:05
                    // stores ("date", "... 02:05 PM").
                    val dateString = dateFormat.format(Calendar.getInstance().time)
                    dateValueLayout.visibility = View.VISIBLE
                    dateValueTextView.text = dateString
                    setValue(Pair("date", dateString))
                }
                R.id.choice_pagenumber -> {
                    pageValueLayout.visibility = View.VISIBLE
                    // The slot stores a localized label string rather than a number.
                    val pageString = getString(R.string.report_export_settings_label_header_pagevalue)
                    setValue(Pair("page", pageString))
                }
                R.id.choice_title -> {
                    titleEditTextLayout.visibility = View.VISIBLE
                    // Text already in the field is reused, so switching away from Title and back
                    // keeps what was typed.
                    val textString = titleEditText.text.toString()
                    setValue(Pair("title", textString))
                }

            }
        }

        titleEditText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Typing only updates the slot while Title is the checked choice, so it cannot
                // overwrite a stored date or page value.
                if(headerChoiceRadioGroup.checkedRadioButtonId == R.id.choice_title) {
                    val textString = titleEditText.text.toString()
                    setValue(Pair("title", textString))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        doneButton.setOnClickListener{
            // putAll only overwrites the keys present in the working copies; any other entries of
            // the passed maps are kept.
            headersMap.putAll(headers)
            footersMap.putAll(footers)
            // postValue hands the maps to the main thread later, while the event below is set at
            // once, so observers of headerFooterUpdated can run before the posted map values are
            // delivered.
            viewModel.headerMapLiveData.postValue(headersMap)
            viewModel.footerMapLiveData.postValue(footersMap)
            viewModel.headerFooterUpdated.setValue(ViewModelEvent(Unit))
            (requireParentFragment() as BottomSheetDialogFragment).dismiss()
        }
    }


    /**
     * Writes to headers or footers by isHeader. A null value removes the slot. A position other
     * than left, center or right changes nothing.
     */
    private fun setValue(value : Pair<String,String>?) {
        when {
            (position == "left" || position == "center" || position == "right") -> {
                if(isHeader) {
                    if(value == null) {
                        headers.remove(position)
                    } else {
                        headers[position] = value
                    }
                } else {
                    if(value == null) {
                        footers.remove(position)
                    } else {
                        footers[position] = value
                    }
                }
            }
        }
    }

    /**
     * Returns the stored text of this slot, or an empty string when the slot has no entry.
     */
    private fun getValue() : String {
        val value = if(isHeader) {
            headers[position]
        } else {
            footers[position]
        }
        return value?.second ?: ""
    }

    /**
     * Returns the stored type of this slot. An empty slot gives an empty string, which sends
     * onActivityCreated to its else branch.
     */
    private fun getType() : String {
        val value = if(isHeader) {
            headers[position]
        } else {
            footers[position]
        }
        return value?.first ?: ""
    }
}
