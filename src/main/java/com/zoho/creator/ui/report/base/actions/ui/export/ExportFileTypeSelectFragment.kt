/*
 * Shows the export file types as radio buttons, checks the one stored in the shared export
 * settings view model, and saves the choice when the given done button is tapped. onCreateView
 * must run first, because onActivityCreated fills the radio group it finds. The pick stays in a
 * local variable until done is tapped, so closing the sheet any other way leaves the config
 * unchanged.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.views.ZCRadioButton
import com.zoho.creator.ui.report.base.R
import java.util.Locale

/**
 * The defaults give the no-argument constructor the system uses to re-create the screen (on
 * rotation); such a screen has no view model owner and takes itself off, as its sheet closes.
 */
class ExportFileTypeSelectFragment(val viewModelStoreOwner: ViewModelStoreOwner? = null, val doneButton : ZCCustomTextView? = null) : Fragment() {
    private lateinit var viewModel : ExportSettingsViewModel
    private lateinit  var fileTypeRadioGroup : RadioGroup

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fileTypeLayout = inflater.inflate(R.layout.export_filetypeselect_layout,container,false)
        fileTypeRadioGroup = fileTypeLayout.findViewById(R.id.filetype_radiogroup)
        return  fileTypeLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The owner is not kept across re-creation, so a re-created screen takes itself off.
        if (viewModelStoreOwner == null || doneButton == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }

        // Any other screen using the same owner gets this same instance, so it sees the chosen
        // type.
        viewModel = ViewModelProvider(viewModelStoreOwner).get(ExportSettingsViewModel::class.java)

        // This is a working copy that the listener below updates, and it is saved only when done
        // is tapped.
        var selectedFileType = viewModel.exportConfig.exportType

        for (filetypeValue in ExportConfig.supportedFileTypesForCurrentServer) {
            val radioButton = ZCRadioButton(requireContext())
            val radioButtonLayoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )

            // Only the label is uppercased; the tag keeps the raw value the listener reads back,
            // so "pdf" shows as "PDF" but saves as "pdf".
            radioButton.text = filetypeValue.uppercase(Locale.getDefault())
            radioButton.tag = filetypeValue

            // This converts dp to pixels: with a density of 2.0 the padding is 50 px sideways and
            // 30 px vertically.
            val scale = resources.displayMetrics.density
            val hrztlPadding = (25 * scale).toInt()
            val vertPadding = (15 * scale).toInt()
            radioButton.setPaddingRelative(hrztlPadding, vertPadding, hrztlPadding, vertPadding)
            fileTypeRadioGroup.addView(radioButton, radioButtonLayoutParams)

            // If no supported type matches, nothing is checked, and done saves the stored type
            // again.
            if (filetypeValue == selectedFileType) {
                radioButton.isChecked = true
            }
        }


        // The radio group gives each added button an id, and checkedId is that id, which leads
        // back to the tagged button.
        fileTypeRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            selectedFileType = fileTypeRadioGroup.findViewById<RadioButton>(checkedId).tag.toString()
        }

        doneButton.setOnClickListener {
            viewModel.exportConfig.exportType = selectedFileType
            // The config is set first, so observers of fileType read a matching config.
            viewModel.fileType.value = viewModel.exportConfig.exportType

            // This cast fails unless this screen is hosted as a child of a bottom sheet dialog
            // fragment.
            val parentFragment = requireParentFragment() as BottomSheetDialogFragment

            parentFragment.dismiss()
        }
    }
}
