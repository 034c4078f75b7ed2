/*
 * Lets the user pick, for one composite column, which of its sub-fields to export and how to lay
 * them out: a single column, separate columns on the same sheet, or a new sheet. onActivityCreated
 * fetches the shared ExportSettingsViewModel from the given owner and reads the column from
 * compositeFieldColumnLiveData. It then gives the adapter copies of the export-as map and of that
 * column's checked map. The adapter edits only those copies, so changes reach the shared maps only
 * when the host's done button copies them back, posts them through the view model and closes the
 * parent bottom sheet.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.views.ZCRadioButton
import com.zoho.creator.ui.report.base.R

/**
 * The defaults give the no-argument constructor the system uses to re-create the screen (on
 * rotation); such a screen has no view model owner and takes itself off, as its sheet closes.
 */
class ExportSubFieldColumnSelectionFragment(
    val viewModelStoreOwner: ViewModelStoreOwner? = null,
    val doneButton: ZCCustomTextView? = null,
    var subFieldExportAsMap: MutableMap<ZCColumn, String> = mutableMapOf(),
    val subFieldsForAllCompositeFieldMap: MutableMap<ZCColumn, MutableMap<ZCColumn, Boolean>> = mutableMapOf()
) : Fragment() {
    /**
     * Set in onCreateView; onActivityCreated runs after the view exists and attaches the adapter
     * to it.
     */
    private lateinit var subFieldSelectedColumnsRecycler: RecyclerView
    /**
     * Taken from the owner passed in, so it is the same instance the host screen uses.
     */
    private lateinit var viewModel: ExportSettingsViewModel
    private lateinit var subFieldSelectedColumnsAdapter: SubFieldSelectedColumnsAdapter
    /**
     * Row for one sub-field; its checkbox is rebound on every bind, as rows are recycled.
     */
    class SubFieldSelectedColumnViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val subFieldCheckBox: CheckBox = itemView.findViewById(R.id.subfield_checkbox)

    }

    /**
     * Holder for the first row only, which carries the export-layout radio group.
     */
    class SubFieldHeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val subFieldExportAsRadioGroup: RadioGroup =
            itemView.findViewById(R.id.subfield_export_as_type_radiogroup)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.printexport_subfieldselect_layout,
            container,
            false
        )
        subFieldSelectedColumnsRecycler = view.findViewById(R.id.subfield_select_recycler)

        return view
    }

    /**
     * Position 0 is the header and positions 1 to n show subFieldList[position - 1]. Choices are
     * written straight into exportInChoiceMap and selectedSubFieldsMap, which are the fragment's
     * working copies.
     */
    class SubFieldSelectedColumnsAdapter(
        val context: Context, val viewModel: ExportSettingsViewModel,
        val viewLifecycleOwner : LifecycleOwner,
        val compositeColumn: ZCColumn,
        var exportInChoiceMap: MutableMap<ZCColumn, String>,
        val selectedSubFieldsMap: MutableMap<ZCColumn, Boolean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The view model must already hold sub-columns for this column; otherwise the !! throws
         * when the adapter is built.
         */
        private var subFieldList: List<ZCColumn> = viewModel.subColumnMap[compositeColumn]!!
        companion object{
            const val TYPE_HEADER = 0
            const val TYPE_ITEM = 1
        }
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == TYPE_HEADER) {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.print_export_subfieldselect_header, parent, false)
                return SubFieldHeaderViewHolder(view)
            } else {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.printexport_subfieldselect_item, parent, false)
                return SubFieldSelectedColumnViewHolder(view)
            }
        }

        /**
         * One extra row for the header; for example, 3 sub-fields give 4 rows.
         */
        override fun getItemCount() = subFieldList.size + 1

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SubFieldHeaderViewHolder) {
                val defaultRadioButton =
                    holder.subFieldExportAsRadioGroup.findViewById<ZCRadioButton>(R.id.selection_separate_column_new_sheet)
                // The stored strings "column", "sheet" and "default" each select one button; a
                // missing or other value leaves every button as the layout set it.
                when(exportInChoiceMap[compositeColumn]){
                    "column"->{
                        holder.subFieldExportAsRadioGroup.findViewById<ZCRadioButton>(R.id.selection_separate_column_same_sheet).isChecked = true
                    }
                    "sheet"->{
                        defaultRadioButton.isChecked = true
                    }
                    "default"->{
                        holder.subFieldExportAsRadioGroup.findViewById<ZCRadioButton>(R.id.selection_single_column_same_sheet).isChecked = true
                    }
                }
                // The new-sheet option is hidden for this type, but a stored "sheet" value above
                // still checks that hidden button.
                if (ZCFieldType.isCompositeField(compositeColumn.type)){
                    defaultRadioButton.visibility = View.GONE
                }
                // Attached after the stored choice is checked, so on first bind that check doesn't
                // write back. Each pick stores the matching string for this column.
                holder.subFieldExportAsRadioGroup.setOnCheckedChangeListener { radioGroup, i ->
                    when (i) {
                        R.id.selection_separate_column_new_sheet -> {
                            exportInChoiceMap[compositeColumn] = "sheet"
                        }
                        R.id.selection_single_column_same_sheet -> {
                            exportInChoiceMap[compositeColumn] = "default"
                        }
                        R.id.selection_separate_column_same_sheet -> {
                            exportInChoiceMap[compositeColumn] = "column"
                        }
                    }
                }
            } else if (holder is SubFieldSelectedColumnViewHolder) {
                // Removed before isChecked is set, so a recycled row can't push its new state into
                // the map through the listener of its previous binding.
                holder.subFieldCheckBox.setOnCheckedChangeListener(null)
                holder.subFieldCheckBox.text = subFieldList[position - 1].displayName
                // Every sub-field needs an entry in selectedSubFieldsMap, or the !! throws.
                holder.subFieldCheckBox.isChecked = selectedSubFieldsMap[subFieldList[position-1]]!!
                // At least one sub-field must stay selected
                holder.subFieldCheckBox.setOnCheckedChangeListener { buttonView, aBoolean ->
                    val checkedSubFields = HashMap<ZCColumn,Boolean>()
                    // Counts the entries that are true before this change is stored. With two
                    // checked, unchecking one gives a count of 2, so false is stored and one stays
                    // checked.
                    for ((column,chosen) in selectedSubFieldsMap) {
                        if (chosen) checkedSubFields[column] = chosen
                    }
                    if(checkedSubFields.size>1) {
                        selectedSubFieldsMap[subFieldList[position - 1]] = aBoolean
                    }
                    else{
                        // With only one checked, checking another is stored. Unchecking the last
                        // one goes to the else branch, which re-checks the box; that fires this
                        // listener again with true, and true is stored.
                        if(buttonView.isChecked) {
                            selectedSubFieldsMap[subFieldList[position - 1]] = aBoolean
                        }
                        else{
                            buttonView.isChecked=true
                        }
                    }
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                TYPE_HEADER
            } else {
                TYPE_ITEM
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The owner is not kept across re-creation, so a re-created screen takes itself off.
        if (viewModelStoreOwner == null || doneButton == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        // Runs after onCreateView, so the recycler is ready. The owner is not null here, given the
        // check above.
        viewModel = ViewModelProvider(viewModelStoreOwner).get(
            ExportSettingsViewModel::class.java
        )
        // The column must already be posted to compositeFieldColumnLiveData and have an entry in
        // subFieldsForAllCompositeFieldMap; otherwise the !! throws.
        val column = viewModel.compositeFieldColumnLiveData.value!!
        // Both maps are copied so that edits stay apart from the shared maps until done is tapped.
        val subFieldExportAsMapForColumn = subFieldExportAsMap.toMutableMap()
        val subFieldsCheckedMapForColumn  = subFieldsForAllCompositeFieldMap[column]!!.toMutableMap()
        subFieldSelectedColumnsAdapter = SubFieldSelectedColumnsAdapter(
            requireContext(), viewModel,
            viewLifecycleOwner,
            column, subFieldExportAsMapForColumn,subFieldsCheckedMapForColumn
        )
        subFieldSelectedColumnsRecycler.adapter = subFieldSelectedColumnsAdapter
        subFieldSelectedColumnsRecycler.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)

        // putAll merges the copy, which started as the whole map, back into the shared export-as
        // map, and the column's checked map is replaced by its copy. postValue hands both maps to
        // the main thread later, while setting compositeFieldSelectedLiveData dispatches at once.
        // The parent must be a BottomSheetDialogFragment, or the cast throws.
        doneButton.setOnClickListener {
            subFieldExportAsMap.putAll(subFieldExportAsMapForColumn)
            subFieldsForAllCompositeFieldMap[column] = subFieldsCheckedMapForColumn
            viewModel.subfieldsExportAsMapLiveData.postValue(ViewModelEvent(subFieldExportAsMap))
            viewModel.subfieldsCheckedMapLiveData.postValue(ViewModelEvent(subFieldsForAllCompositeFieldMap))
            viewModel.compositeFieldSelectedLiveData.value = Unit
            (requireParentFragment() as BottomSheetDialogFragment).dismiss()
        }
    }
}
