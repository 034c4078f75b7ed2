package com.zoho.creator.ui.form

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.choice.BottomSheetCallBackListener
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.form.model.ZCChoiceViewModel
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView

class MultiSelectBottomSheetFragment() : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {
	private var scale: Float = 0F
	private var offset: Int = 500
	private lateinit var fragmentView: View
	protected lateinit var viewModel: ZCChoiceViewModel
	private var contentLayout: RelativeLayout? = null
	private var noChoiceAvailableLayout: LinearLayout? = null
	private var progressBarLayout: RelativeLayout? = null
	private var bottomSheet: FrameLayout? = null
	private var bottomSheetListView: BottomSheetChoiceListView? = null
	private var dialogCancelled: Boolean = false
	lateinit var bottomSheetDialog: Dialog
	private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
	private var behavior: BottomSheetBehavior<*>? = null
	private var selectedChoicesCountLayout: FrameLayout? = null
	private var selectAllChoicesFrameLayout: FrameLayout? = null
	private var multiChoiceAdapter: MultiChoiceAdapter? = null
	private var fragment: ZCFragment? = null
	private var isShowingSelectedChoices: Boolean = false
	private var zcField: ZCField? = null
	private var bottomSheetCallbackListener: FormFragment.DialogListener? = null
	private var textChangedForSelectedChoices: Boolean = false
	private var fragmentHelper: ZCFormFragmentHelper? = null
	private var footer: RelativeLayout? = null
	private var callBackListener: BottomSheetCallBackListener? = null
	
	fun getDisplayingChoiceList(): List<ZCChoice> {
		return multiChoiceAdapter!!.getZcChoices()
	}
	
	fun lookupAddFormStartActivityForResult(lookUpParamBundle: LookUpPassParamDataRequest? = null) {
		val intent = Intent(getContext(), FormActivity::class.java)
		if (fragment != null) {
			if(fragment is FormFragment) {
				(fragment as FormFragment).setExitFormWithAlert(true)
				intent.putExtra("zc_SaveImage", (fragment as FormFragment).isSaveImage())
				val zcAppSessionMgmt = (fragment as FormFragment).requireZCAppSessionMgmt(false)
				intent.putExtra(
					"ZC_COMPONENT_SESSION_ID",
					zcAppSessionMgmt.createZCComponentSession(
						zcField!!.getRefFormComponent()!!
					).getObjSessionId()
				)
				(fragment as FormFragment).addAppticsTrackingId(intent)
			}
			if (lookUpParamBundle != null) {
				intent.putExtra("LookUpPassParamBundle", lookUpParamBundle)
			}
			intent.putExtra("FORM_ENTRY_TYPE", 5)
			intent.putExtra("AddToLookUpFieldName", zcField!!.getFieldName())
			(fragment as ZCFragment).startActivityForResult(intent, 8)
		}
		// dialogCancelled is set before cancelling so that onDismiss skips the selection
		// callbacks; the lookup add form opens instead of a selection being reported.
		if (bottomSheetDialog != null) {
			dialogCancelled = true
			bottomSheetDialog!!.cancel()
		}
	}
	
	/**
	 * The show listener sizes everything from measured heights, so it has to run after layout; the
	 * collapsed list height is the peek height minus the padding around the content.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		bottomSheetDialog = super.onCreateDialog(savedInstanceState)
		bottomSheetDialog!!.setOnShowListener {
			bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
			// Without the sheet container the behaviour can't be attached, so the miss is logged
			// as an analytics event and the sheet stays unsized.
			if (bottomSheet == null) {
				val customDimens = HashMap<String, String>(2)
				customDimens["Error Message"] = "Multi Select design_bottom_sheet is null"
				customDimens["Module"] = "Form"
				ZOHOCreator.addJAnalyticsEvent(12006, customDimens)
				return@setOnShowListener
			}
			behavior = BottomSheetBehavior.from(bottomSheet!!)
			// The peek height is offset times scale, truncated to whole pixels, and the same
			// product sets the collapsed layout heights below.
			behavior!!.setPeekHeight((offset * scale).toInt())
			val dialogHeight = fragmentView!!.getMeasuredHeight()
			val viewHeight = contentLayout!!.getMeasuredHeight()
			val paddingHeight = dialogHeight - viewHeight
			val peekHeight = dialogHeight - (offset * scale).toInt()
			noChoiceAvailableLayout!!.setLayoutParams(RelativeLayout.LayoutParams(-1, ((offset * scale).toInt() - paddingHeight)))
			progressBarLayout!!.setLayoutParams(RelativeLayout.LayoutParams(-1, ((offset * scale).toInt() - paddingHeight)))
			// The count layouts start shifted up by the part of the dialog that lies below the
			// peek line, which keeps them visible while collapsed.
			selectedChoicesCountLayout!!.setTranslationY(-peekHeight.toFloat())
			if(selectAllChoicesFrameLayout != null) {
				selectAllChoicesFrameLayout!!.setTranslationY(-peekHeight.toFloat())
			}
			behavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
				override fun onStateChanged(sheet: View, newState: Int) {
					if (newState == BottomSheetBehavior.STATE_HIDDEN) {
						dismiss()
					}
				}

				// Moves the count layouts and resizes the empty/progress layouts while the sheet is dragged
				override fun onSlide(sheet: View, slideOffset: Float) {
					// A negative offset means the sheet is moving below its peek height toward
					// hidden, and the layouts keep their collapsed placement.
					if (slideOffset < 0) {
						return
					}
					// slideOffset 0 is collapsed and 1 is expanded, so the layouts move from
					// -peekHeight up to 0. For example, with peekHeight 800, an offset of 0.5
					// gives -400.
					val translation = -peekHeight * (1 - slideOffset)
					selectedChoicesCountLayout?.setTranslationY(translation)
					selectAllChoicesFrameLayout?.setTranslationY(translation)
					val collapsedHeight = (offset * scale).toInt() - paddingHeight
					// This interpolates linearly from the collapsed height to the full content
					// height. For example, collapsed 300 and viewHeight 900 at offset 0.5 give
					// 600.
					val listHeight = (collapsedHeight + (viewHeight - collapsedHeight) * slideOffset).toInt()
					noChoiceAvailableLayout?.setLayoutParams(RelativeLayout.LayoutParams(-1, listHeight))
					progressBarLayout?.setLayoutParams(RelativeLayout.LayoutParams(-1, listHeight))
				}
			})
		}
		return bottomSheetDialog!!
	}
	
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		// Results are written back only if either the owning fragment or the form helper is still
		// attached. Otherwise the dismissal changes nothing.
		if (fragment == null || !(fragment as ZCFragment).isAdded()) {
			if (fragmentHelper == null || !(fragmentHelper as ZCFormFragmentHelper).isFragmentAdded()) {
				return
			}
		}
		// Lookup fields save through saveChoiceValue, while other fields copy the adapter's
		// selection straight into the record value.
		if (zcField != null && zcField!!.isLookup()) {
			saveChoiceValue()
		} else if (multiChoiceAdapter != null && viewModel!!.getRecordValue() != null) {
			(viewModel!!.getRecordValue() as MultiChoiceRecordValue).setChoiceValues(
				multiChoiceAdapter!!.getSelectedItems()
			)
		}
		// A running choice fetch is cancelled so that it can't fill the record value after the
		// sheet is gone.
		if (viewModel!!.getTask() != null && viewModel!!.getTask()!!.isActive) {
			viewModel!!.getTask()!!.cancel()
		}
		// For user multiselect fields the search text is reset and the choices go back to those
		// from the metadata, so the next open starts unfiltered.
		if(viewModel!!.getRecordValue()?.field?.type == ZCFieldType.USERS_MULTISELECT) {
			viewModel!!.getRecordValue()!!.setSearchString("")
			viewModel!!.getRecordValue()!!.setChoiceAfterCancelSearchIntegField(viewModel!!.getRecordValue()!!.getChoiceObtainedInMeta())
		}
		clearSearch()
		clearDisplayFieldsSearchValue()
		// The selection is delivered to the form or connection form, and to the listener, only
		// when the sheet closed normally.
		if (!dialogCancelled) {
			if (fragment is FormFragment) {
				(fragment as FormFragment).multiSelectChoiceValuesCallBack(viewModel!!.getRecordValue() as MultiChoiceRecordValue)
			} else if (fragment is ConnectionFormFragment) {
				(fragment as ConnectionFormFragment).multiSelectChoiceValuesCallBack()
			}
			callBackListener?.bottomSheetCallBack(viewModel.getRecordValue())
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
		// The global layout listener is removed here because it holds on to fragmentView, which is
		// about to be destroyed.
		if (globalLayoutListener != null) {
			fragmentView!!.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener)
			globalLayoutListener = null
		}
		super.onDestroyView()
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Request code 992 carries an advanced search result. Any other result is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 992) {
			// A completed search leaves the selected-only view, so the count layout colour is
			// switched back.
			if (isShowingSelectedChoices) {
				isShowingSelectedChoices = false
				textChangedForSelectedChoices = true
				changeChoiceCountLayoutColor()
			}
			setSearchCountLayoutForAdvSearch()
			if (searchCount > 0) {
				bottomSheetListView!!.removeFooterView(footer)
				noChoiceAvailableLayout!!.setVisibility(View.GONE)
				val viewIds = viewModel.asyncProperties {
					setProgressbarId(R.id.relativelayout_progressbar)
					setNetworkErrorId(R.id.networkerrorlayout)
				}
				if (zcField != null) {
					if (zcField!!.isAdvancedSearchEnabled()) {
						// When the choices were already cleared, the search runs locally and is
						// marked as the last page, so no more pages are requested from the server.
						if (viewModel!!.getRecordValue()!!.isChoicesCleared()) {
							viewModel.getRecordValue()!!.setLastReachedForChoicesInSearch(true)
							viewModel.advancedSearchInLocal(
								zcField!!,
								viewIds
							)
							multiChoiceAdapter!!.clear()
							return
						}
					}
					// The stale choices are cleared before the search starts at index 0, so the
					// results replace them instead of being appended.
					viewModel!!.getRecordValue()!!.clearChoices()
					viewModel.searchChoices(
						zcField!!,
						context,
						viewIds,
						0L
					)
					if (zcField!!.isLookup()) {
						// With no network a lookup search can't fetch further pages, so it is
						// marked as finished.
						if (!ZCBaseUtil.isNetworkAvailable(context)) {
							viewModel.getRecordValue()!!.setLastReachedForChoicesInSearch(true)
						}
					}
				}
				multiChoiceAdapter!!.clear()
			} else {
				viewModel.recordValue!!.setChoiceAfterCancelSearch(viewModel.getRecordValue()!!.getChoiceObtainedInMeta())
				refreshListAfterSearchCleared()
			}
		}
	}
	
}
