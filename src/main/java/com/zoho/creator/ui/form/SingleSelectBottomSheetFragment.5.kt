package com.zoho.creator.ui.form

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.choice.BottomSheetCallBackListener
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.form.model.ZCChoiceViewModel
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView

/**
 * Bottom-sheet picker for a single-choice field. It also listens to list scrolling, and on dismiss
 * it returns the current record value to the host fragment and to the callback listener.
 */
class SingleSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {
    private var offset = 500
    private var scale = 0F
    private var behavior: BottomSheetBehavior<*>? = null
    private var bottomSheet: FrameLayout? = null
    private var bottomSheetListView: BottomSheetChoiceListView? = null
    private var singleSelectAdapter: SingleSelectAdapter? =null
    protected lateinit var viewModel:ZCChoiceViewModel
    private var fragment: ZCFragment? = null
    private var zcField: ZCField? = null
    private var contentLayout: RelativeLayout? = null
    private var noChoiceAvailableLayout: LinearLayout? = null
    private var networkErrorLayout: RelativeLayout? = null
    private var progressBarLayout: RelativeLayout? = null
    private var footer: RelativeLayout? = null
    private var selChoice: ZCChoice? = null
    private var fragmentHelper: ZCFormFragmentHelper? = null

    private var callBackListener: BottomSheetCallBackListener? = null
    private var bottomSheetCallbackListener: FormFragment.DialogListener? = null

    /**
     * This opens FormActivity as entry type 5 to add a lookup record, with request code 8, and
     * then cancels this sheet. If fragment is null, only the cancel happens.
     */
    internal fun lookupAddFormStartActivityForResult(lookupParamBundle: LookUpPassParamDataRequest? = null) {
        fragment?.run {
            val intent = Intent(this@SingleSelectBottomSheetFragment.context, FormActivity::class.java)

            // For a FormFragment host, a new component session is created for the lookup's
            // referenced form. Its id goes to the child activity, and this needs zcField and
            // refFormComponent to be non-null.
            if(this is FormFragment) {
                exitFormWithAlert = true
                intent.putExtra("zc_SaveImage", isSaveImage)
                intent.putExtra("ZC_COMPONENT_SESSION_ID",
                        requireZCAppSessionMgmt(false).createZCComponentSession(zcField!!.refFormComponent!!).objSessionId)
                addAppticsTrackingId(intent)
            }
            if(lookupParamBundle!=null)
                intent.putExtra("LookUpPassParamBundle",lookupParamBundle as Parcelable)

            intent.putExtra("FORM_ENTRY_TYPE", 5)
            intent.putExtra("AddToLookUpFieldName", zcField!!.fieldName)
            (this as FormFragment).startActivityForResult(intent, 8)
        }
        if (bottomSheetDialog != null) {
            bottomSheetDialog.cancel()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog = dialog
        val sheet=this
        bottomSheetDialog.setOnShowListener { d ->
            try {
                bottomSheet = (d as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    behavior = BottomSheetBehavior.from((bottomSheet)!!)
                    // Peek height is offset times scale, truncated to Int. Because scale starts at
                    // 0, the peek stays 0 unless scale is set before the dialog is shown.
                    behavior!!.setPeekHeight((offset * scale).toInt())
                        // This runs in the show listener, after layout, so measuredHeight is
                        // filled in. If fragmentView or any of these layouts is not ready, the
                        // exception is caught and reported below.
                        val totalHeight: Int = fragmentView.measuredHeight
                        val footerHeight: Int = contentLayout!!.measuredHeight
                        // The empty, error and progress layouts take the part of the peek height
                        // not used by the rest of the view, so they fill the visible sheet. For
                        // example, with offset 500 and scale 2, peek is 1000; if the view measures
                        // 1200 and contentLayout 400, each gets 1000 - 800 = 200 pixels.
                        val newHeight: Int = (offset * scale).toInt() - (totalHeight - footerHeight)
                        noChoiceAvailableLayout!!.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight))
                        networkErrorLayout!!.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight))
                        progressBarLayout!!.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight))
                        behavior!!.setBottomSheetCallback(ShowBottomSheetCallback(sheet, newHeight, footerHeight))
                } else {
                    val properties = HashMap<String, String>(2)
                    properties["Error Message"] = "Single Select design_bottom_sheet is null"
                    properties["Module"] = "Form"
                    ZOHOCreator.addJAnalyticsEvent(12006, properties)
                }
            } catch (e: Exception) {
                ZOHOCreator.addJAnalyticsNonFatelException(
                        "SingleSelectBottomSheetFragment.onCreateDialog OnShowlistener onShow",
                        e)
            }
        }
        return bottomSheetDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clean-up and callbacks run only if the host fragment or the form helper is still
        // attached. Otherwise the dismiss stops after super.
        if (fragment == null || !fragment!!.isAdded) {
            if (fragmentHelper == null || !fragmentHelper!!.isFragmentAdded) {
                return
            }
        }
        // A choice-loading task still running when the sheet closes is cancelled, so it cannot
        // update choices after dismissal.
        if (viewModel.getTask() != null && viewModel.getTask()!!.isActive) {
            viewModel.getTask()!!.cancel()
        }
        // For USERS fields the search text is always cleared and the meta choices restored, even
        // when clearSearch below finds no search value.
        if(viewModel.recordValue!=null&& fieldType == ZCFieldType.USERS) {
            viewModel.recordValue!!.searchString = ""
            viewModel.recordValue!!.choiceAfterCancelSearchIntegField = viewModel.recordValue!!.choiceObtainedInMeta
        }
        // Search state is reset before the record value goes back to the host, so the host gets
        // the unfiltered choice state.
        clearSearch()
        clearDisplayFieldsSearchValues()

        if (fragment is FormFragment) {
            (fragment as FormFragment).singleSelectChoiceValuesCallBack(viewModel.recordValue as SingleChoiceRecordValue)
        } else if (fragment is ConnectionFormFragment) {
            (fragment as ConnectionFormFragment).singleSelectChoiceValuesCallBack()
        }

        // This also runs when the host is neither a FormFragment nor a ConnectionFormFragment, and
        // it may pass a null record value.
        callBackListener?.bottomSheetCallBack(viewModel.recordValue)
    }

    private fun clearSearch() {

        // Nothing is reset when there is no record value, no field, or no active search value.
        if(viewModel.recordValue!=null && zcField!=null && viewModel.recordValue!!.isSearchValueAvailable()) {
            if(zcField!!.isLookup) {
                // Integration lookups keep their search string and only restore the
                // integration-field choice list. Other lookups reset the string and the regular
                // choice list.
                if(fieldType==ZCFieldType.INTEGRATION) {
                    viewModel.recordValue!!.choiceAfterCancelSearchIntegField= viewModel.recordValue!!.choiceObtainedInMeta
                } else {
                    viewModel.recordValue!!.searchString = ""
                    viewModel.recordValue!!.choiceAfterCancelSearch = viewModel.recordValue!!.choiceObtainedInMeta
                }
            } else {
                viewModel.recordValue!!.searchString = ""
                viewModel.recordValue!!.choiceAfterCancelSearchIntegField = viewModel.recordValue!!.choiceObtainedInMeta
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        bottomSheetCallbackListener?.onShowListener()
    }

    override fun onDetach() {
        bottomSheetCallbackListener?.onDismissListener()
        super.onDetach()
    }

    override fun onDestroyView() {
        // The global-layout listener is removed from fragmentView's tree before the view goes, so
        // it cannot fire on a destroyed view.
        globalLayoutListener?.let {
            fragmentView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            globalLayoutListener = null
        }
        super.onDestroyView()
    }

    /**
     * This clears each display field's search value and condition. It does nothing when zcField or
     * its display-field list is null.
     */
    private fun clearDisplayFieldsSearchValues() {
        displayFieldsForSearch = zcField?.displayFieldsForSearch
        displayFieldsForSearch?.let {
            for(displayField in it) {
                displayField.searchValue = null
                displayField.zcCondition = null
            }
        }
    }

    private fun getSelectedChoice(): ZCChoice? {
        selChoice = (viewModel.recordValue as SingleChoiceRecordValue).choice
        // When the stored choice is the "other" placeholder and an other-value exists, it is
        // swapped for the matching entry in the record's choice list. If there is no match, the
        // stored choice is kept.
        if (selChoice != null && viewModel.recordValue!!
                        .isAllowotherchoice && selChoice!!.key.equals(
                        ChoiceRecordValue.allowOtherChoiceKey)) {
            if (viewModel.recordValue!!.otherChoiceValue != null) {
                viewModel.zcChoices=viewModel.recordValue!!.choices
                for (i in 0 until viewModel.zcChoices.size) {
                    if (viewModel.zcChoices[i].key
                                    .equals(ChoiceRecordValue.allowOtherChoiceKey)) {
                        selChoice = viewModel.zcChoices[i]
                        break
                    }
                }
            }
        }
        return selChoice
    }

    private var fieldType: ZCFieldType?=null
    private var displayFieldsForSearch: List<DisplayFieldForSearch>? =null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private lateinit var fragmentView: View

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK) {
            // Request 992 with RESULT_OK: the search counts are rebuilt and choices are reloaded
            // or restored to fit.
            if(requestCode==992) {
                if (fieldType == ZCFieldType.INTEGRATION) {
                    setSearchCountLayoutForInteg()
                } else {
                    setSearchCountLayoutForAdvSearch()
                }
                // When filters are active, the footer and the empty layout are hidden before new
                // results load into an emptied adapter.
                if (getSearchCount() > 0) {
                    bottomSheetListView!!.removeFooterView(footer)
                    noChoiceAvailableLayout!!.visibility = View.GONE
                    val properties = viewModel.asyncProperties {
                        this.progressbarId=R.id.relativelayout_progressbar
                        this.networkErrorId=R.id.networkerrorlayout
                    }
                    if (zcField != null) {
                        // When choices were already cleared under advanced search, the search runs
                        // locally and is marked as fully loaded, so no further pages are
                        // requested.
                        if (zcField!!.isAdvancedSearchEnabled && viewModel.recordValue!!.isChoicesCleared) {
                            viewModel.recordValue!!.isLastReachedForChoicesInSearch = true

                            viewModel.advancedSearchInLocal(
                                    zcField!!, properties)
                            singleSelectAdapter!!.clear()

                            return
                        } else {

                            viewModel.recordValue!!.clearChoices()
                            viewModel.searchChoices(
                                    zcField!!, context, properties, 0L)
                            // With no network, a lookup search is marked as finished at once, so
                            // paging does not keep retrying.
                            if (zcField!!.isLookup && !ZCBaseUtil.isNetworkAvailable(
                                            context)) {
                                viewModel.recordValue!!.isLastReachedForChoicesInSearch = true
                            }
                        }
                    }
                    singleSelectAdapter!!.clear()
                } else {
                    if(fieldType==ZCFieldType.INTEGRATION) {
                        viewModel.recordValue!!.choiceAfterCancelSearchIntegField= viewModel.recordValue!!.choiceObtainedInMeta
                    } else {
                        viewModel.recordValue!!.choiceAfterCancelSearch=viewModel.recordValue!!.choiceObtainedInMeta
                    }
                    refreshListAfterSearchCleared()
                }
            }
        }

    }

}
