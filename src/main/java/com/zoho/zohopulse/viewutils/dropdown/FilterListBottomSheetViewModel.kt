/*
 * Holds a list of selected item ids and three LiveData flags that layout-bound click handlers set
 * to true for the OK, clear and cancel buttons, so observers of the bottom sheet can react to each
 * choice. The companion binding adapter gives a RecyclerView a vertical list with dividers.
 */
package com.zoho.zohopulse.viewutils.dropdown

import android.view.View

import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.adapter.ToolbarFilterDropdownListAdapter
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration

import java.util.ArrayList

import kotlin.jvm.JvmStatic

class FilterListBottomSheetViewModel<T> : ConnectBaseViewModel() {

     val selectedItemsIdList : ArrayList<String> = ArrayList<String>()

    /**
     * Only the OK flag starts at false; clear and cancel start with no value, so observers get no
     * first event for them.
     */
    val onClickedOk    = MutableLiveData<Boolean>(false)
    val onClickedClear    = MutableLiveData<Boolean>()
    val onClickedCancel    = MutableLiveData<Boolean>()


    fun onPositiveBtnListener(view: View?) {
        onClickedOk.value=true

    }
    fun onNegativeBtnListener(view: View?) {
        onClickedCancel.value=true

    }
    fun onClearBtnListener(view: View?) {
        // Clear fires only for an actual press on a non-null view.
        if (view != null && view.isPressed) {
            onClickedClear.value=true

        }
    }


    companion object {
        @BindingAdapter("adapter")
        @JvmStatic
        fun setAdapter(recyclerView: RecyclerView, adapter:  ToolbarFilterDropdownListAdapter<*>?) {
            // Attaches only when no adapter is set yet, so repeated bindings neither swap adapters
            // nor stack extra dividers; a null adapter is ignored.
            if (recyclerView.adapter == null && adapter!= null) {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
                recyclerView.adapter = adapter

                recyclerView.addItemDecoration(SimpleDividerItemDecoration(recyclerView.getResources(), Utils.int2dp(recyclerView.context,16),true,true));
            }
        }


    }
}
