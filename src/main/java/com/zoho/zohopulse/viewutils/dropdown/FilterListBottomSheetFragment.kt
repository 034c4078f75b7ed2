/*
 * Shows a bottom sheet where the user can search and pick groups or boards, with an "all" row that
 * selects or clears every item, and reports the adapter's list back through FilterListListener
 * when it closes. Callers build it with newInstance, which sets the item type and selection flags
 * before any view exists. setList may run before or after the view is created: it updates an
 * existing adapter, and otherwise setViewModel seeds a new adapter from itemsList. Observers on
 * the view model's cancel, clear and OK events close the sheet. canConfigureSelect is shared by
 * the adapter callback and the checkbox listener, so that syncing the checkbox from the adapter
 * does not push the selection back onto every row.
 */
package com.zoho.zohopulse.viewutils.dropdown

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.ToolbarFilterDropdownListAdapter
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.databinding.FragmentFilterListBottomSheetBinding
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray

class FilterListBottomSheetFragment<T> : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView. setPaddingForList and every observer read it, so none of them may
     * run before the view is inflated.
     */
    lateinit var binding: FragmentFilterListBottomSheetBinding
    lateinit var viewModel: FilterListBottomSheetViewModel<T>
    /**
     * Set to true whenever onClickedOk emits, even when the emitted value is not true.
     */
    var isOkClicked = false
    /**
     * Chooses the Gson target type in getListValuesFromGson and the adapter's mode. It must be set
     * before setList, because the conversion reads it.
     */
    var itemType = ItemType.GROUPS

    var adapter : ToolbarFilterDropdownListAdapter<T>? = null
    private var itemsList = arrayListOf<T>()

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * Before the view exists the adapter is null, so the converted list is only stored here and
     * setViewModel picks it up later.
     */
    fun setList(list : ArrayList<T>?){
        itemsList = getListValuesFromGson(list)
        adapter?.let { it.setItemsList(itemsList) ; it.notifyDataSetChanged();setPaddingForList() }
    }

    var requireAll :Boolean = false
    var selectAll :Boolean = false
    /**
     * Holds the initial selectAll value from newInstance, so that Clear can restore it.
     */
    var defaultSelectAll :Boolean = false

    /**
     * Posted so that the list's top and height are measured after layout. For example, top 200,
     * height 1500 and an all-button of 120 give 1820; on an 1800-pixel screen that exceeds the
     * height, so the bottom padding becomes 200 + 120 = 320.
     */
    private fun setPaddingForList(){
        binding.filterItemsList.post{
            this.requireActivity().runOnUiThread {
                //Check if view content exceeds the view height.
                if(binding.filterItemsList.top + binding.filterItemsList.height + binding.allBtn.root.height > CommonUtilUI.getScreenHeight(this.requireActivity())){
                    binding.filterItemsList.setPaddingRelative(binding.filterItemsList.paddingStart,binding.filterItemsList.paddingTop,binding.filterItemsList.paddingEnd,binding.filterItemsList.top + binding.allBtn.root.height)
                }
            }
        }
    }

    /**
     * Round-trips the items through JSON to rebuild them as PartitionMainModel for GROUPS and
     * BoardModel otherwise. A null or empty input returns a new empty list.
     */
    private fun getListValuesFromGson(list: ArrayList<T>?): ArrayList<T> {
        var list1 = arrayListOf<T>()
        var jsonArrayList = JSONArray();
        list?.let{
            if (it.size > 0) {
                jsonArrayList = JSONArray(Gson().toJson(it));
            }
        }

        // The decoded list is returned as ArrayList<T> without any check that T matches the chosen
        // model.
        var type = if(itemType == ItemType.GROUPS) object :
            TypeToken<ArrayList<PartitionMainModel?>?>() {}.type else object :
            TypeToken<ArrayList<BoardModel?>?>() {}.type
        if (jsonArrayList.length() > 0) {
            list1 = Gson().fromJson(
                jsonArrayList.toString(),
                type
            );

        }

        return list1
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate<ViewDataBinding>(inflater,
            R.layout.fragment_filter_list_bottom_sheet, container, false) as FragmentFilterListBottomSheetBinding;
        return binding.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewModel()
    }

    private fun setViewModel() {
        // Scoped to this fragment, so the view model lives as long as the fragment. The generic
        // cast is unchecked.
        viewModel = ViewModelProvider(this)[FilterListBottomSheetViewModel::class.java] as FilterListBottomSheetViewModel<T>
        binding.viewmodel = viewModel;
        binding.allBtn.isSelected = selectAll;
        binding.allBtn.optionCheckbox.text = getString(R.string.all_groups)
        // Cancel reports with isOk false and then closes the sheet.
        viewModel.onClickedCancel.observe(viewLifecycleOwner){
            if(it == true){
                onDiaglogCancel()
                this.dismiss();
            }
        };

        // Clear empties the search box and restores the default "all" state. The checkbox is only
        // set when its state differs; setting it fires its listener, which applies the default to
        // every row.
        viewModel.onClickedClear.observe(viewLifecycleOwner){
            if(it == true){
                CommonUtilUI.hideKeyboardInAndroidFragment(binding.searchView)
                binding.searchView.clearFocus()
                if(binding.searchView.text != null){
                    if(!binding.searchView.text.isNullOrEmpty()){
                        binding.searchView.setText("")
                    }
                }
                selectAll = defaultSelectAll
                if(binding.allBtn.optionCheckbox.isChecked != defaultSelectAll){
                    binding.allBtn.optionCheckbox.isChecked = defaultSelectAll
                }
            }
        };

        // Clearing the search text here also resets the adapter filter through the text watcher.
        viewModel.onClickedOk.observe(viewLifecycleOwner){
            isOkClicked = true
            binding.searchView.setText("")
            if(it == true){
                onDiaglogCancel(it)
                this.dismiss();
            }
        };

        // The adapter survives view recreation, so it is built and seeded with itemsList only
        // once.
        if(this.adapter == null) {
            adapter = ToolbarFilterDropdownListAdapter(itemType,selectAll,object : FilterListListener {
                override fun onAllSelected(isSelected: Boolean) {
                    selectAll = isSelected
                    if(binding.allBtn.optionCheckbox.isChecked != isSelected) {
                        // This is a programmatic sync, so canConfigureSelect is cleared to stop
                        // the checkbox listener from calling setBooleanList on rows whose state
                        // the adapter already reports.
                        canConfigureSelect = false;
                        binding.allBtn.optionCheckbox.isChecked = isSelected
                    }
                }
            });
            adapter?.setItemsList(this.itemsList)
            adapter?.onInit(this.itemsList)
        }
        binding.adapter = adapter;
        binding.requireAll = requireAll;
        binding.filterName = itemType.entityName;
        //Check if view content exceeds the view height.
        setPaddingForList()
        setListeners();
    }

    private fun setListeners(){
        val searchView = binding.searchView
            searchView.addTextChangedListener(object : TextWatcher
            {
                override fun afterTextChanged(s: Editable?) {
                    // Hides the "all" row while a search term is active, and runs the adapter's
                    // filter on every change.
                    binding.allBtn.root.visibility = if(s == null || s.toString().isEmpty()) View.VISIBLE else View.GONE
                    adapter?.filter?.filter(s)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

        // A false canConfigureSelect is used up once here: that change skips the bulk update and
        // the flag resets to true.
        binding.allBtn.optionCheckbox.setOnCheckedChangeListener{compundButton, isChecked ->
            selectAll = isChecked
            if(canConfigureSelect) {
                adapter?.setBooleanList(isChecked)
                adapter?.notifyDataSetChanged()
            } else {
                canConfigureSelect = true
            }
        }

        // A tap on the row counts as a user action, so the flag is forced to true before toggling,
        // and the toggle then applies to all rows.
        binding.allBtn.root.setOnClickListener{
            canConfigureSelect = true
            binding.allBtn.optionCheckbox.isChecked = !binding.allBtn.optionCheckbox.isChecked
        }
    }

    /**
     * Method to return the selected items.
     * */
    fun getSelectedItemsList(): ArrayList<T>? {
        return adapter?.selectedItemsList
    }

    /**
     * Method to return id list of selected items.
     * */
    val selectedItemsIdList: java.util.ArrayList<String>?
        get() = adapter?.selectedItemsIdList

    /**
     * Method to return name list of selected items.
     * */
    val selectedItemsNameList: java.util.ArrayList<String>?
        get() = adapter?.selectedItemsNameList

    /**
     * FilterListListener - Interface for DismissListener
     * */
    interface FilterListListener {
        /**
         * Called on dismiss with the adapter's item list and whether OK was clicked
         * */
        fun onDismiss(itemsList: ArrayList<Any>, isOk: Boolean? = false){
        }

        /**
         * Method to return selectAll or not
         * */
        fun onAllSelected(isSelected: Boolean){

        }

    }

    var canConfigureSelect = true;
    var filterListListener: FilterListListener? = null
    companion object {
        @JvmStatic
        fun newInstance(itemType : ItemType, requireAll: Boolean = false,selectAll:Boolean = false,filterListListener : FilterListListener): FilterListBottomSheetFragment<out Parcelable> {
            if(itemType == ItemType.GROUPS){
                return FilterListBottomSheetFragment<Parcelable>().apply {
                    this.itemType = itemType
                    this.requireAll = requireAll
                    this.selectAll = selectAll
                    this.defaultSelectAll = selectAll
                    this.filterListListener = filterListListener
                }
            }else{
                return FilterListBottomSheetFragment<Parcelable>().apply {
                    this.itemType = itemType
                    this.requireAll = requireAll
                    this.selectAll = selectAll
                    this.defaultSelectAll = selectAll
                    this.filterListListener = filterListListener
                }
            }
        }
    }

    /**
     * When nothing is selected, the code falls back to selecting every row before it reports. The
     * listener receives getPartitionList cast to ArrayList<Any>.
     */
    private fun onDiaglogCancel(isOk : Boolean? = false){
        if(adapter?.selectedItemsList == null || adapter?.selectedItemsList!!.size == 0) {
            selectAll = true
            adapter?.setBooleanList(true)
        }
        filterListListener?.onDismiss(adapter?.getPartitionList() as ArrayList<Any>,isOk)
    }

    /**
     * A back press or a tap outside the sheet reports the list with isOk false, just like the
     * Cancel button.
     */
    override fun onCancel(dialog: DialogInterface) {
        onDiaglogCancel()
        super.onCancel(dialog)
    }

    /**
     * ItemType to return type of item
     * */
    enum class ItemType(var entityName: String) {
        /**
         * Labels are read from the application context when the enum first loads, so AppController
         * must already be set up by then.
         */
        GROUPS(AppController.getInstance().applicationContext.getString(R.string.groups_small)),
        BOARDS(AppController.getInstance().applicationContext.getString(R.string.boards));

        /**
         * Matches on the resource label and falls back to GROUPS when no label matches.
         */
        fun valueOfType(type: String): ItemType {
            for (e in values()) {
                if (e.entityName == type) {
                    return e
                }
            }
            return GROUPS
        }
    }
}
