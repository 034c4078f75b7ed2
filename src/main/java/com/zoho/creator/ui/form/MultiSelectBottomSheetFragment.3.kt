package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView

class MultiSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {

    companion object {
        var toolTipPopUpWindow: PopupWindow? = null
    }

    private var mActivity: Activity? = null
    private var multiChoiceAdapter: MultiChoiceAdapter? = null
    private var selChoiceList: List<ZCChoice>? = null
    private var bottomSheetListView: BottomSheetChoiceListView? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    private lateinit var fragmentView: View
    private var searchEditText: ZCCustomEditText? = null
    private var searchLayout: LinearLayout? = null
    private var noChoiceAvailableLayout: LinearLayout? = null
    private var isNewTheme: Boolean = false
    private var searchParentLayout: RelativeLayout? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var currentListSelection: Int = 0
    private var footer: RelativeLayout? = null
    private val selectedChoices: MutableList<ZCChoice> = ArrayList()
    private var canShowSelectedCount: Boolean = true
    private var fragment: ZCFragment? = null
    private var zcField: ZCField? = null
    private var fieldType: ZCFieldType? = null
    private var formLayoutType: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers(view)
        setKeyboardVisibilityListener()
    }

    /**
     * Only the new theme changes the border: a non-empty search field gets the primary border
     * colour, an empty one the subtle neutral colour, both 1 dp wide with the large corner radius.
     */
    protected fun changeSearchLayoutBorder() {
        if (isNewTheme) {
            if (searchEditText!!.getText()!!.length > 0) {
                val theme = requireZCNewThemeConfig(requireContext())
                val gradientDrawable = FormUtilBase.getGradientDrawable(theme.neutralColor.card.light, 0, FormUtilBase.dpToPxInt(theme.cornerRadiusTokens.lg_12), FormUtilBase.dpToPxInt(1), theme.primaryColor.border.default)
                searchParentLayout!!.setBackground(gradientDrawable as Drawable)
                return
            } else {
                val theme = requireZCNewThemeConfig(requireContext())
                val gradientDrawable = FormUtilBase.getGradientDrawable(theme.neutralColor.card.light, 0, FormUtilBase.dpToPxInt(theme.cornerRadiusTokens.lg_12), FormUtilBase.dpToPxInt(1), theme.neutralColor.border.subtle)
                searchParentLayout!!.setBackground(gradientDrawable as Drawable)
            }
        }
    }

    private fun setKeyboardVisibilityListener() {
        softKeyboardHandledLinearLayout!!.setNewFlow(true)
        // The listener is registered at most once, since globalLayoutListener is set on first
        // registration; a repeat call does not stack duplicate layout callbacks.
        if (softKeyboardHandledLinearLayout!!.isKeyBoardListenerEnabled && globalLayoutListener == null) {
            globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Every layout pass re-reports the current keyboard state, so the layout
                    // follows keyboard show and hide without a separate callback.
                    softKeyboardHandledLinearLayout!!.showOrHideKeyboard(softKeyboardHandledLinearLayout!!.isKeyboardVisible)
                }
            }
            fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    private fun addObservers(view: View) {
        // Each observer first runs the default screen handling for every status, and only a
        // SUCCESS status updates the list.
        viewModel.choiceListLiveData.observe(this.getViewLifecycleOwner(), Observer { resource: Resource<List<ZCChoice>>? ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!! as AppCompatActivity, this, view, resource!!)
            if (resource.status === ResourceStatus.SUCCESS) {
                // Only a non-empty record value replaces selChoiceList, so an empty value keeps
                // whatever selection was already held rather than clearing it.
                if ((viewModel.recordValue as MultiChoiceRecordValue).getChoiceValuesAsNewList().size > 0) {
                    selChoiceList = (viewModel.recordValue as MultiChoiceRecordValue).getChoiceValuesAsNewList()
                }
                if (selChoiceList != null) {
                    // selectedChoices is only ever appended to here, so each SUCCESS emission of
                    // the choice list adds the selected values again; repeated loads leave
                    // duplicates in it.
                    selectedChoices.addAll(selChoiceList!!)
                }
                // The adapter is recreated on every successful load rather than updated, so any
                // state held only in the previous adapter is lost.
                multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity!! as Context, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)
                bottomSheetListView!!.setAdapter(multiChoiceAdapter)
                if (viewModel.zcChoices.size > 0) {
                    noChoiceAvailableLayout!!.setVisibility(View.GONE)
                } else {
                    // multiChoiceAdapter was assigned just above, so the null check never fails
                    // here; clearing it empties the list shown for a zero-choice result.
                    if (multiChoiceAdapter != null) {
                        multiChoiceAdapter!!.clear()
                        multiChoiceAdapter!!.notifyDataSetChanged()
                    }
                    noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
                }
                // With no choices but an active search string, the adapter is rebuilt and, when it
                // holds fewer than 50 rows, the footer and scroll listener are removed so an empty
                // search result cannot trigger further loads.
                if (viewModel.zcChoices.size == 0 && viewModel.recordValue!!.searchString.length != 0) {
                    multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity!! as Context, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)
                    bottomSheetListView!!.setAdapter(multiChoiceAdapter)
                    if (multiChoiceAdapter != null && multiChoiceAdapter!!.getCount() < 50) {
                        bottomSheetListView!!.removeFooterView(footer)
                        bottomSheetListView!!.setOnScrollListener(null)
                    }
                }
                // More than 10 choices always shows the search bar and the selected count. With 10
                // or fewer, search stays visible for lookup fields or when no field is set, but
                // the count is hidden either way.
                if (viewModel.zcChoices.size > 10) {
                    searchLayout!!.setVisibility(View.VISIBLE)
                    canShowSelectedCount = true
                } else {
                    if (zcField != null) {
                        if (!(zcField!!.isLookup())) {
                            searchLayout!!.setVisibility(View.GONE)
                        } else {
                            searchLayout!!.setVisibility(View.VISIBLE)
                        }
                    } else {
                        searchLayout!!.setVisibility(View.VISIBLE)
                    }
                    canShowSelectedCount = false
                }
                changeChoiceCountValue()
                addLoadMoreFooterIfNeeded()
            }
        })
        viewModel.loadMoreChoicesLiveData.observe(this.getViewLifecycleOwner(), Observer { resource: Resource<List<ZCChoice>>? ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!! as AppCompatActivity, this, view, resource!!)
            if (resource.status === ResourceStatus.SUCCESS) {
                // Loading more swaps the full choice list into the existing adapter instead of
                // creating a new one, then restores the remembered scroll position so the list
                // does not jump back to the top.
                multiChoiceAdapter!!.setZCChoicesAndSelChoice(viewModel.zcChoices, selChoiceList)
                multiChoiceAdapter!!.notifyDataSetChanged()
                bottomSheetListView!!.setSelection(currentListSelection)
                addLoadMoreFooterIfNeeded()
            }
        })
        viewModel.searchChoicesLiveData.observe(this.getViewLifecycleOwner(), Observer { resource: Resource<List<ZCChoice>>? ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!! as AppCompatActivity, this, view, resource!!)
            if (resource.status === ResourceStatus.SUCCESS) {
                if (viewModel.zcChoices.size == 0) {
                    noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
                } else {
                    noChoiceAvailableLayout!!.setVisibility(View.GONE)
                }
                // A search result may arrive before any choice list has loaded, so the adapter is
                // only updated when it exists, while the empty-state layout is still toggled.
                if (multiChoiceAdapter != null) {
                    multiChoiceAdapter!!.setZCChoicesAndSelChoice(viewModel.zcChoices, selChoiceList)
                    multiChoiceAdapter!!.notifyDataSetChanged()
                }
                changeSelectAllLayout()
                addLoadMoreFooterIfNeeded()
                // The progress bar is dismissed only after the list, select-all layout and footer
                // reflect the search result.
                dismissProgressBar()
            }
        })
    }

}
