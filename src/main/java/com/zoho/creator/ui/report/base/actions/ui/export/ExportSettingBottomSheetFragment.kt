package com.zoho.creator.ui.report.base.actions.ui.export

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.R

/**
 * Bottom sheet that shows one export settings screen, picked by the "screen" argument
 * (ExportSettingsViewModel.OPTIONS_SCREEN to COMPOSITE_COLUMN_SUBFIELD_SELECTION_SCREEN). Every
 * screen shares one ExportSettingsViewModel, scoped to the owner handed in; the first sheet (the
 * options screen, opened with "isInit") is that owner itself and starts the view model with the
 * report and the records to export. Its done button starts the export. The defaults give the
 * no-argument constructor the system uses to re-create the sheet (on rotation); such a sheet has no
 * report and closes itself.
 */
class ExportSettingBottomSheetFragment @JvmOverloads constructor(
    private val report: ZCReport? = null,
    private val recordIds: List<String>? = null,
    viewModelStoreOwner: ViewModelStoreOwner? = null
) : BottomSheetDialogFragment() {

    var zcFragment: ZCFragment? = null

    private val viewModelStoreOwner: ViewModelStoreOwner = viewModelStoreOwner ?: this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.creatorreport_export_bottomsheet_layout, container, false)
        // The report is not kept across re-creation, so a re-created sheet closes itself.
        if (report == null) {
            dismissAllowingStateLoss()
            return view
        }
        val doneButton = view.findViewById<ZCCustomTextView>(R.id.export_bottomsheet_done)
        val viewModel = ViewModelProvider(viewModelStoreOwner)[ExportSettingsViewModel::class.java]
        val args = arguments ?: Bundle()
        if (args.getBoolean(ExportSettingsViewModel.IS_INIT, false)) {
            viewModel.init(report, recordIds)
        }
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val fragment: Fragment = when (args.getInt(ExportSettingsViewModel.TAG_SCREEN, ExportSettingsViewModel.OPTIONS_SCREEN)) {
            ExportSettingsViewModel.PAGE_SETTINGS_SCREEN -> ExportPageSettingsFragment(viewModelStoreOwner, doneButton)
            ExportSettingsViewModel.PASSWORD_SETTINGS_SCREEN -> ExportPasswordSettingsFragment(viewModelStoreOwner)
            ExportSettingsViewModel.COLUMN_SELECTION_SCREEN -> ExportColumnSelectionFragment(viewModelStoreOwner, doneButton)
            ExportSettingsViewModel.HEADER_FOOTER_SCREEN -> ExportHeaderSettingsFragment(
                viewModelStoreOwner,
                args.getBoolean(ExportSettingsViewModel.TAG_ISHEADER, true),
                args.getString(ExportSettingsViewModel.TAG_HF_POSITION) ?: "left",
                doneButton,
                (args.getSerializable(ExportSettingsViewModel.HEADER_MAP) as? HashMap<String, Pair<String, String>>) ?: hashMapOf(),
                (args.getSerializable(ExportSettingsViewModel.FOOTER_MAP) as? HashMap<String, Pair<String, String>>) ?: hashMapOf()
            )
            ExportSettingsViewModel.FILETYPE_SELECTION_SCREEN -> ExportFileTypeSelectFragment(viewModelStoreOwner, doneButton)
            ExportSettingsViewModel.COMPOSITE_COLUMN_SUBFIELD_SELECTION_SCREEN -> ExportSubFieldColumnSelectionFragment(
                viewModelStoreOwner,
                doneButton,
                (args.getSerializable(ExportSettingsViewModel.SUBFIELD_EXPORT_TYPE) as? HashMap<ZCColumn, String>) ?: hashMapOf(),
                (args.getSerializable(ExportSettingsViewModel.SELECTED_SUBFIELD_MAP) as? HashMap<ZCColumn, MutableMap<ZCColumn, Boolean>>) ?: hashMapOf()
            )
            else -> {
                doneButton.setOnClickListener { viewModel.exportRecords(requireActivity(), zcFragment) }
                ExportSettingsFragment(viewModelStoreOwner)
            }
        }
        childFragmentManager.beginTransaction().replace(R.id.export_bottomsheet_container, fragment).commit()
        viewModel.closeSheets.observe(this) { dismissAllowingStateLoss() }
        return view
    }
}
