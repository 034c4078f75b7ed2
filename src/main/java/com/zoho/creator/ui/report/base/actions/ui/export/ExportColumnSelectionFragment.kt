/*
 * Lets the user choose which report columns go into an export, under a header row that holds a
 * filter-type radio group and a search box. onActivityCreated copies the selection state from the
 * shared ExportSettingsViewModel into a SelectedColumnsDetails, hands that copy to
 * SelectedColumnsAdapter, and wires the external doneButton to copy it back. The adapter's rows
 * edit the copy, its Filter narrows the list by search text and filter type, and DiffUtil applies
 * each list change. Composite columns open a separate subfield sheet, whose results come back into
 * the same copy through view model LiveData events.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.views.ZCCheckBox
import com.zoho.creator.ui.report.base.R

/**
 * Column picker shown inside a bottom sheet. Edits go to a SelectedColumnsDetails copy and are
 * written back to the shared ExportSettingsViewModel only when doneButton is tapped with at least
 * one visible column selected. The defaults give the no-argument constructor the system uses to
 * re-create the screen (on rotation); such a screen has no view model owner and takes itself off,
 * as its sheet closes.
 */
class ExportColumnSelectionFragment(
    val viewModelStoreOwner: ViewModelStoreOwner? = null,
    val doneButton: ZCCustomTextView? = null
) : Fragment() {
    private lateinit var selectedColumnsAdapter: SelectedColumnsAdapter
    lateinit var viewContainer: LinearLayout
    private lateinit var noColumnsTextView: TextView
    private lateinit var selectedColumnsRecycler: RecyclerView
    /**
     * Taken from the ViewModelStoreOwner passed in rather than from this fragment, so this screen,
     * the subfield sheet opened from it and whoever passed the owner all read and write the same
     * instance.
     */
    private lateinit var viewModel: ExportSettingsViewModel
    lateinit var fragmentView: View
    /**
     * Kept in a field so onDestroyView removes the exact instance that was registered; a new
     * lambda would not match it.
     */
    lateinit var globalListener: ViewTreeObserver.OnGlobalLayoutListener
    lateinit var selectedColumnsDetails: SelectedColumnsDetails
    // To maintain the state of the columns selected

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates and looks up views here; everything that needs the view model waits for
        // onActivityCreated, which a re-created instance leaves early.
        fragmentView = inflater.inflate(R.layout.printexport_fieldselect_layout, container, false)
        viewContainer = fragmentView.findViewById(R.id.column_selection_container)
        selectedColumnsRecycler = fragmentView.findViewById(R.id.custom_field_select_recycler)
        noColumnsTextView = fragmentView.findViewById(R.id.no_columns_textview)
        return fragmentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The owner is not kept across re-creation, so a re-created screen takes itself off.
        if (viewModelStoreOwner == null || doneButton == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        viewModel = ViewModelProvider(viewModelStoreOwner).get(ExportSettingsViewModel::class.java)
        val columnsFilterType = viewModel.exportConfig.filterType
        // Working copies: toMutableMap makes a new outer map, so ticking boxes leaves the view
        // model alone until doneButton copies back. The copy is one level deep, so each inner map
        // of subColumnsSelectedMap is still the view model's own object.
        val columnsSelectedMap: MutableMap<ZCColumn, Boolean> =
            viewModel.fieldSelectionMap.toMutableMap()
        val subFieldsExportTypeMap: MutableMap<ZCColumn, String> =
            viewModel.subFieldExportType.toMutableMap()
        val subColumnsSelectedMap: MutableMap<ZCColumn, MutableMap<ZCColumn, Boolean>> =
            viewModel.subColumnFieldSelectionMap.toMutableMap()
        // The adapter and the LiveData observers below both read and write this one object. The
        // observers may swap its maps for new ones, so code keeps the details object rather than a
        // map.
        selectedColumnsDetails = SelectedColumnsDetails(columnsFilterType, columnsSelectedMap, subFieldsExportTypeMap, subColumnsSelectedMap)
        selectedColumnsAdapter =
            SelectedColumnsAdapter(requireContext(), viewModel, viewLifecycleOwner, noColumnsTextView, selectedColumnsDetails, doneButton)
        selectedColumnsRecycler.adapter=(selectedColumnsAdapter)
        selectedColumnsRecycler.layoutManager=(LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false))
        // Reuse the height recorded on an earlier showing so the sheet keeps its size.
        // publishResults also restores this value after a search that found columns, and drops it
        // to 0 when none matched.
        if (viewModel.columnSelectionRecyclerMinHeight > 0) {
            selectedColumnsRecycler.minimumHeight=viewModel.columnSelectionRecyclerMinHeight
        }
        // Posted so it reads the recycler's height after it has been laid out. The value then
        // serves as the minimum for later searches and filter type changes.
        selectedColumnsRecycler.post(Runnable {
            viewModel.columnSelectionRecyclerMinHeight = selectedColumnsRecycler.height
        })
        // Icon on a composite row: posts the column so the subfield screen knows which one to
        // show, then opens a new sheet that shares the same owner. The arguments carry the current
        // working maps. The casts rely on toMutableMap having produced LinkedHashMap instances,
        // which are HashMaps.
        selectedColumnsAdapter.itemCLick=(object : SelectedColumnsAdapter.OnIconCLick{
            override fun openSubfieldSelectionFragment(column: ZCColumn) {
                viewModel.compositeFieldColumnLiveData.postValue(column)
                val exportSettingBottomSheetFragment =
                    ExportSettingBottomSheetFragment(
                        viewModel.report,
                        viewModel.recordIds,
                        viewModelStoreOwner
                    )
                val bundle = Bundle()
                bundle.putInt("screen", 1007)
                bundle.putSerializable("subfieldExportTypeMap", selectedColumnsDetails.subFieldsExportTypeMap as HashMap<ZCColumn, String>)
                bundle.putSerializable("selectedSubfieldMap", selectedColumnsDetails.subColumnsSelectedMap as HashMap<ZCColumn, HashMap<ZCColumn, Boolean>>)
                exportSettingBottomSheetFragment.setArguments(bundle)
                exportSettingBottomSheetFragment.show((activity as FragmentActivity).supportFragmentManager, "subFieldExportAsSettings")
            }
        })
        // getContentIfNotHandled consumes the event, so an event that was already handled is
        // ignored, and peekContent then supplies the map. The working copy takes the event's map
        // object itself, and only when it differs from the current one.
        viewModel.subfieldsExportAsMapLiveData.observe(viewLifecycleOwner) { mapEvent ->
            if (mapEvent.getContentIfNotHandled() != null && selectedColumnsDetails.subFieldsExportTypeMap != mapEvent.peekContent()) {
                selectedColumnsDetails.subFieldsExportTypeMap = mapEvent.peekContent()
            }
        }
        viewModel.subfieldsCheckedMapLiveData.observe(viewLifecycleOwner) { checkedMapEvent ->
            if (checkedMapEvent.getContentIfNotHandled() != null && selectedColumnsDetails.subColumnsSelectedMap != checkedMapEvent.peekContent()) {
                selectedColumnsDetails.subColumnsSelectedMap = checkedMapEvent.peekContent()
            }
        }
        // Rebinds every row so the subfield count and export-as labels reflect the subfield
        // sheet's choices.
        viewModel.compositeFieldSelectedLiveData.observe(viewLifecycleOwner) {
            selectedColumnsAdapter.notifyDataSetChanged()
        }
        // 25 dp of bottom padding is applied while the keyboard is hidden and dropped to 0 when
        // the IME shows. The listener runs on every layout pass, so it follows the keyboard
        // opening and closing.
        val buttonsBarHeight = ZCBaseUtil.dp2px(25, context)
        globalListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (isKeyboardVisible(fragmentView)) {
                viewContainer.setPadding(
                    viewContainer.getPaddingLeft(),
                    viewContainer.getPaddingTop(),
                    viewContainer.getPaddingRight(),
                    0
                )
            } else {
                viewContainer.setPadding(
                    viewContainer.getPaddingLeft(),
                    viewContainer.getPaddingTop(),
                    viewContainer.getPaddingRight(),
                    buttonsBarHeight
                )
            }
        }
        fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(globalListener)
        // Commits the working copy only if some selected column also belongs to the list for the
        // chosen filter type. Otherwise the tap does nothing and the sheet stays open. Example:
        // filter type 1 with map {A=true, B=false} and quickViewFieldsList [B] leaves selectedCols
        // empty.
        doneButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                // Same type-to-list mapping as the adapter's filteredList: 1 is quick view, 2 is
                // detail view, and anything else is all fields.
                val colList: List<ZCColumn?> = when (selectedColumnsDetails.columnsFilterType) {
                    1 -> viewModel.quickViewFieldsList
                    2 -> viewModel.detailViewFieldsList
                    else -> viewModel.allFieldsList
                }
                val selectedMap = selectedColumnsDetails.columnsSelectedMap
                val selectedCols = selectedMap.filterKeys {
                    colList.contains(it) && selectedMap.filter { (_, isSelected) -> isSelected }
                        .contains(it)
                }
                if (selectedCols.isNotEmpty()) {
                    viewModel.exportConfig.filterType = selectedColumnsDetails.columnsFilterType
                    // putAll merges: keys in the copy overwrite the view model's entries, and
                    // entries the copy lacks stay as they were. updateFieldValuesString runs only
                    // after all three maps and the filter type are written.
                    viewModel.fieldSelectionMap.putAll(selectedColumnsDetails.columnsSelectedMap)
                    viewModel.subFieldExportType.putAll(selectedColumnsDetails.subFieldsExportTypeMap)
                    viewModel.subColumnFieldSelectionMap.putAll(selectedColumnsDetails.subColumnsSelectedMap)
                    viewModel.updateFieldValuesString(requireContext())
                    (requireParentFragment() as BottomSheetDialogFragment).dismiss()
                }
            }
        })
    }

    /**
     * Returns false when no root insets are available, for example before the view is attached, so
     * the padding then falls back to the keyboard-hidden value.
     */
    private fun isKeyboardVisible(rootView: View): Boolean {
        val rootWindowInsets=ViewCompat.getRootWindowInsets(rootView)
        return rootWindowInsets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A re-created screen that took itself off never registered the listener.
        if (::globalListener.isInitialized) {
            fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener)
        }
    }

    /**
     * Diffs the header placeholder plus the shown columns. Row listeners capture the bind-time
     * position, and areContentsTheSame is true only for an unmoved item. So any column whose
     * adapter position changed is rebound, and its listeners get the new position.
     */
    private class SelectColumnDiffUtilCallback(
        private val oldColumns: List<ZCColumn>,
        private val newColumns: List<ZCColumn>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldColumns.size
        }

        override fun getNewListSize(): Int {
            return newColumns.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is fieldName, so lists built from different sources still match the same
            // column.
            return oldColumns.get(oldItemPosition).fieldName == newColumns.get(newItemPosition).fieldName
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItemPosition == newItemPosition
        }
    }

    class SelectedColumnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fieldCheckBox: ZCCheckBox = itemView.findViewById(R.id.field_checkbox)
    }

    /**
     * Row for a column that isExportPreferenceColumn accepts. It shows a checkbox, the name, the
     * subfield count, the export-as label and an icon that opens the subfield sheet.
     */
    class CompositeFieldColumnViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val compositeFieldCheckBox: ZCCheckBox = itemView.findViewById(R.id.composite_field_checkbox)
        val compositeFieldNameView: ZCCustomTextView = itemView.findViewById(R.id.composite_field_name_textview)
        val compositeFieldTextLayout: LinearLayout = itemView.findViewById(R.id.composite_field_linear_layout)
        val compositeFieldSubfieldCountTextView: ZCCustomTextView = itemView.findViewById(R.id.composite_field_subfields_selected_count_textview)
        val compositeFieldExportAsTypeView:ZCCustomTextView=itemView.findViewById(R.id.composite_field_export_as_type_textview)
        val compositeFieldPreferenceSettingsView:ZCCustomTextView=itemView.findViewById(R.id.composite_field_item_icon_view)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val columnSelectionTypeRadioGroup: RadioGroup = itemView.findViewById(R.id.selection_type_radiogroup)
        val fieldSearchEditText: EditText = itemView.findViewById(R.id.field_search_edittext)
        val noFieldsSelectedError: TextView = itemView.findViewById(R.id.no_items_selected_error_textview)
    }

    /**
     * Position 0 is always the header, and position p > 0 shows filteredFieldsList[p - 1]. Every
     * row edits selectedColumnsDetails directly, and showErrorLabelAndDisableTick recolors
     * doneButton after each change.
     */
    class SelectedColumnsAdapter(
        val context: Context,
        val viewModel: ExportSettingsViewModel,
        val viewLifecycleOwner: LifecycleOwner,
        noColumnsTextView: TextView,
        val selectedColumnsDetails: SelectedColumnsDetails,
        val doneButton: ZCCustomTextView
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
        /**
         * Columns currently shown under the header. It is replaced only through updateColumnsList,
         * so DiffUtil can send per-row notifications.
         */
        private var filteredFieldsList: List<ZCColumn>
        private val searchFilter: Filter
        private val listener: TextWatcher
        /**
         * Set when the header binds. It is null before that, which the ?. calls in
         * showErrorLabelAndDisableTick allow for.
         */
        var noFieldsSelectedErrorView: TextView? = null
        /**
         * Text of the most recent non-null search. publishResults drops results whose constraint
         * differs from it, and a filter type change re-runs the search only when it is non-empty.
         */
        private var currentSearchString: String? = ""
        /**
         * Placeholder put at index 0 of both diff lists, so diff positions line up with adapter
         * positions.
         */
        private val columnObj = ZCColumn("", ZCFieldType.UNKNOWN, "")
        /**
         * Set in onAttachedToRecyclerView and used only to change the minimum height.
         */
        private var recyclerView: RecyclerView? = null
        var itemCLick:OnIconCLick?=null
        fun interface OnIconCLick{
            fun openSubfieldSelectionFragment(column: ZCColumn)
        }
        init {
            // filteredList has only a getter, so reading it here before its declaration works; it
            // uses the constructor properties, which are already set.
            this.filteredFieldsList = filteredList
            this.searchFilter = object : Filter() {
                // Filter runs this off the main thread. A non-null constraint is a
                // case-insensitive substring match on displayName over allFieldsList, minus
                // columns hidden for the chosen type; an empty string matches every visible
                // column. Example: type 1 with constraint "am" keeps quick-view columns whose name
                // contains "am" or "AM".
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val filterResults = FilterResults()
                    val filteredColumnsList: Collection<ZCColumn?>?
                    if (constraint != null) {
                        currentSearchString = constraint.toString()
                        filteredColumnsList = viewModel.allFieldsList.filter { field ->
                            val isColHidden = (selectedColumnsDetails.columnsFilterType == 1 && !field.isInQuickView) ||
                                    (selectedColumnsDetails.columnsFilterType == 2 && !field.isInDetailView)
                            field.displayName?.contains(constraint, true) == true && !isColHidden
                        }
                        filterResults.values = filteredColumnsList
                        filterResults.count = filteredColumnsList.size
                        return filterResults
                    } else if (selectedColumnsDetails.columnsFilterType == 1 || selectedColumnsDetails.columnsFilterType == 2) {
                        filteredColumnsList = viewModel.allFieldsList.filter { field ->
                            (selectedColumnsDetails.columnsFilterType == 1 && field.isInQuickView) ||
                                    (selectedColumnsDetails.columnsFilterType == 2 && field.isInDetailView)
                        }
                        filterResults.values = filteredColumnsList
                        filterResults.count = filteredColumnsList.size
                        return filterResults
                    }
                    // Null constraint with any other type gives every column and clears the stored
                    // search text.
                    currentSearchString = ""
                    filterResults.values = viewModel.allFieldsList
                    filterResults.count = viewModel.allFieldsList.size
                    return filterResults
                }

                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    // request is outdated
                    if (constraint?.toString() != currentSearchString || results == null) {
                        return
                    }
                    // Swaps the shown list. It then uses the stored minimum height when columns
                    // matched, or 0 plus the empty-state text when none did, so the recycler can
                    // shrink.
                    val columnsList = results.values as MutableList<ZCColumn>
                    updateColumnsList(columnsList)
                    if (columnsList.size == 0) {
                        recyclerView?.setMinimumHeight(0)
                        noColumnsTextView.setVisibility(View.VISIBLE)
                    } else {
                        recyclerView?.setMinimumHeight(viewModel.columnSelectionRecyclerMinHeight)
                        noColumnsTextView.setVisibility(View.GONE)
                    }
                }
            }
            this.listener = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Every edit, including clearing the box, filters again. Clearing sends "", which
                // takes the non-null branch and shows all visible columns for the type.
                override fun afterTextChanged(s: Editable?) {
                    filter.filter(s.toString())
                }
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        /**
         * Picks one of three layouts from getItemViewType; anything that is neither header nor
         * composite gets the plain checkbox row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == TYPE_HEADER) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.printexport_fieldselect_header, parent, false)
                return HeaderViewHolder(itemView)
            } else if(viewType==TYPE_COMPOSITE_ITEM){
                val itemView = LayoutInflater.from(context).inflate(R.layout.printexport_compositefieldselect_item, parent, false)
                return CompositeFieldColumnViewHolder(itemView)
            }

            val itemView = LayoutInflater.from(context).inflate(R.layout.printexport_fieldselect_item, parent, false)
            return SelectedColumnViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position == 0) {
                val headerHolder = holder as HeaderViewHolder
                // Shows the stored filter type in the radio group; a value other than 1, 2 or 3
                // leaves the group as inflated.
                when (selectedColumnsDetails.columnsFilterType) {
                    1 -> headerHolder.columnSelectionTypeRadioGroup.findViewById<RadioButton>(R.id.selection_quick).isChecked = true
                    2 -> headerHolder.columnSelectionTypeRadioGroup.findViewById<RadioButton>(R.id.selection_detail).isChecked = true
                    3 -> headerHolder.columnSelectionTypeRadioGroup.findViewById<RadioButton>(R.id.selection_allfields).isChecked = true
                }
                // Changing the type edits only the working copy, recolors doneButton for the new
                // list and restores the stored minimum height. Without search text the list
                // becomes filteredList for the new type. With search text, the search runs again
                // so the new type's hidden columns drop out.
                headerHolder.columnSelectionTypeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                    when (checkedId) {
                        R.id.selection_allfields -> selectedColumnsDetails.columnsFilterType = 3
                        R.id.selection_quick -> selectedColumnsDetails.columnsFilterType = 1
                        R.id.selection_detail -> selectedColumnsDetails.columnsFilterType = 2
                    }
                    showErrorLabelAndDisableTick()
                    recyclerView?.minimumHeight = viewModel.columnSelectionRecyclerMinHeight
                    if (currentSearchString!!.isEmpty()) {
                        updateColumnsList(null)
                    } else {
                        filter.filter(currentSearchString)
                    }
                }
                // TextView keeps a list of watchers. Removing first stops a rebind of the header
                // from adding the same watcher twice and filtering twice per keystroke.
                headerHolder.fieldSearchEditText.removeTextChangedListener(listener)
                headerHolder.fieldSearchEditText.setEnabled(true)
                headerHolder.fieldSearchEditText.addTextChangedListener(listener)
                // Keep the header's error view so later checkbox changes can show or hide it, then
                // set its state for the current selection.
                noFieldsSelectedErrorView = headerHolder.noFieldsSelectedError
                showErrorLabelAndDisableTick()
            } else if(holder is CompositeFieldColumnViewHolder){
                // Clear the recycled holder's old listener first; otherwise setChecked below would
                // write the previous row's column into the map.
                holder.compositeFieldCheckBox.setOnCheckedChangeListener(null)
                holder.compositeFieldNameView.setText(filteredFieldsList[position - 1]?.displayName)
                // The !! calls require every shown column to have an entry in columnsSelectedMap.
                // Composite columns also need an entry in viewModel.subColumnMap and in
                // subColumnsSelectedMap.
                holder.compositeFieldCheckBox.setChecked(selectedColumnsDetails.columnsSelectedMap[filteredFieldsList[position-1]]!!)
                // count of selected subfields out of all subfields of the composite field
                val subfieldColumnMap=viewModel.subColumnMap[filteredFieldsList[position-1]]!!
                val subfieldColumnCount=subfieldColumnMap.size

                val subColumnSelectedMap=selectedColumnsDetails.subColumnsSelectedMap[filteredFieldsList[position-1]]!!
                val subfieldColumnSelectedMap=subColumnSelectedMap.filter {value -> value.value }
                val selectedSubColFieldsSize=subfieldColumnSelectedMap.size
                // Compares the count of true entries with the number of subfields. Example: 4
                // subfields with 2 true shows the count label with 2, while 4 true shows the
                // all-selected label.
                holder.compositeFieldSubfieldCountTextView.setText(if(selectedSubColFieldsSize==subfieldColumnCount) context.getString(R.string.report_export_all_subfields_selected_label) else context.resources.getString(R.string.report_export_no_of_subfields_selected_label,selectedSubColFieldsSize))
                holder.compositeFieldCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        selectedColumnsDetails.columnsSelectedMap[filteredFieldsList[position - 1]] = isChecked
                        showErrorLabelAndDisableTick()
                    }
                })
                // itemCLick is assigned in onActivityCreated right after the adapter is attached,
                // in the same main-thread call, before any click can arrive.
                holder.compositeFieldPreferenceSettingsView.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        itemCLick!!.openSubfieldSelectionFragment(filteredFieldsList[position-1])
                    }
                })
                // click on the composite field text view
                holder.compositeFieldTextLayout.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Toggling the checkbox fires its listener, so the map and doneButton
                        // color update the same way as on a direct tap.
                        holder.compositeFieldCheckBox.setChecked(!holder.compositeFieldCheckBox.isChecked())
                        val compositeFieldCheckBox = holder.compositeFieldCheckBox
                        val background: Drawable? = compositeFieldCheckBox.background
                        // Only a RippleDrawable background gets the extra feedback. The hotspot
                        // goes at the right edge, half height, a pressed state is shown, and after
                        // 200 ms the state is cleared.
                        if (background is RippleDrawable) {
                            val ripple: RippleDrawable = background
                            ripple.setHotspot(
                                compositeFieldCheckBox.width.toFloat(),
                                compositeFieldCheckBox.height / 2.toFloat()
                            )
                            if (compositeFieldCheckBox.isChecked()) {
                                ripple.setState(
                                    intArrayOf(
                                        android.R.attr.state_pressed,
                                        android.R.attr.state_enabled,
                                        0
                                    )
                                )
                            } else {
                                ripple.setState(
                                    intArrayOf(
                                        android.R.attr.state_pressed,
                                        android.R.attr.state_enabled,
                                        android.R.attr.state_checked
                                    )
                                )
                            }
                            compositeFieldCheckBox.postDelayed(Runnable { ripple.setState(IntArray(0)) }, 200)
                        }
                    }

                })
                // Export-as label: "column" and "sheet" have their own labels, and any other value
                // or a missing entry shows the single-column label.
                holder.compositeFieldExportAsTypeView.setText(when(selectedColumnsDetails.subFieldsExportTypeMap[filteredFieldsList[position-1]]){
                    "column"->context.resources.getString(R.string.report_export_settings_label_separate_columns)
                    "sheet"->context.resources.getString(R.string.report_export_settings_label_new_sheet)
                    else->context.resources.getString(R.string.report_export_settings_label_single_column)
                })
            } else {
                val itemViewHolder = holder as SelectedColumnViewHolder
                // Same reason as the composite row: drop the recycled listener before setChecked.
                itemViewHolder.fieldCheckBox.setOnCheckedChangeListener(null)
                itemViewHolder.fieldCheckBox.setText(filteredFieldsList[position - 1]?.displayName)
                itemViewHolder.fieldCheckBox.setChecked(selectedColumnsDetails.columnsSelectedMap[filteredFieldsList[position - 1]]!!)
                itemViewHolder.fieldCheckBox.isEnabled=(true)
                itemViewHolder.fieldCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    selectedColumnsDetails.columnsSelectedMap[filteredFieldsList[position - 1]] = isChecked
                    showErrorLabelAndDisableTick()
                }
            }
        }

        override fun getItemCount(): Int {
            // One extra row for the header, so an empty list still shows the header with its
            // search box and radio group.
            return filteredFieldsList.size + 1
        }
        /**
         * isExportPreferenceColumn decides whether a column gets the composite layout, and
         * onBindViewHolder relies on the holder class this yields.
         */
        override fun getItemViewType(position: Int): Int {
            if(position==0){
                return TYPE_HEADER
            }else{
                // check if the column is a composite field
                return if(viewModel.isExportPreferenceColumn(filteredFieldsList[position-1])) TYPE_COMPOSITE_ITEM else TYPE_ITEM
            }
        }

        override fun getFilter(): Filter {
            return searchFilter
        }


        /**
         * Null means the whole list for the current filter type. Both lists get the placeholder at
         * index 0. The diff is computed on the calling thread and dispatched, so only changed rows
         * are inserted, removed or rebound.
         */
        fun updateColumnsList(filteredSearchList: List<ZCColumn>?) {
            val oldFieldsList = ArrayList<ZCColumn>()
            val newFieldsList = ArrayList<ZCColumn>()
            oldFieldsList.add(columnObj)
            newFieldsList.add(columnObj)
            oldFieldsList.addAll(filteredFieldsList)
            filteredFieldsList = filteredSearchList ?: filteredList
            newFieldsList.addAll(filteredFieldsList)
            val diffCallback = SelectColumnDiffUtilCallback(oldFieldsList, newFieldsList)
            val diffUtilDiffResult = DiffUtil.calculateDiff(diffCallback)
            diffUtilDiffResult.dispatchUpdatesTo(this)
        }

        /**
         * Recomputed on every read, so it always follows the current columnsFilterType: 1 is quick
         * view, 2 is detail view, and anything else is all fields.
         */
        private val filteredList: List<ZCColumn>
            get() = when (selectedColumnsDetails.columnsFilterType) {
                1 -> viewModel.quickViewFieldsList
                2 -> viewModel.detailViewFieldsList
                else -> viewModel.allFieldsList
            }

        /**
         * Same rule as the doneButton click: at least one column must be true in the map and
         * present in filteredList. This only sets the error label and the button's color; the
         * click handler repeats the check itself.
         */
        private fun showErrorLabelAndDisableTick() {
            val colList: List<ZCColumn?>? = filteredList
            val columnsSelectedMap = selectedColumnsDetails.columnsSelectedMap
            val selectedMap = columnsSelectedMap.filterKeys { columnsSelectedMap.filter { (_, isSelected) -> isSelected }.contains(it) && colList!!.contains(it) }
            if (selectedMap.isEmpty()) {
                noFieldsSelectedErrorView?.setVisibility(View.VISIBLE)
                doneButton.setTextColor(ContextCompat.getColor(context, R.color.report_export_tick_mark_disabled_color))
            } else {
                noFieldsSelectedErrorView?.setVisibility(View.GONE)
                doneButton.setTextColor(ContextCompat.getColor(context, R.color.report_export_tick_mark_enabled_color))
            }
        }

        companion object {
            /**
             * View types; TYPE_HEADER is returned only for position 0.
             */
            const val TYPE_HEADER=0
            const val TYPE_ITEM=1
            const val TYPE_COMPOSITE_ITEM=2
        }
    }

    /**
     * Working copy of the export selection. Its fields are vars so the radio group can change the
     * type and the LiveData observers can swap in new maps.
     */
    class SelectedColumnsDetails(
        var columnsFilterType: Int,
        var columnsSelectedMap: MutableMap<ZCColumn, Boolean>,
        var subFieldsExportTypeMap: MutableMap<ZCColumn, String>,
        var subColumnsSelectedMap: MutableMap<ZCColumn, MutableMap<ZCColumn, Boolean>>
    )
}
