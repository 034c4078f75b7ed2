package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView

class SingleSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {

	companion object {
		var toolTipPopUpWindow: PopupWindow? = null
	}

	private var mActivity: Activity? = null
	private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
	private var bottomSheetListView: BottomSheetChoiceListView? = null
	private var searchEditText: ZCCustomEditText? = null
	private var noChoiceAvailableLayout: LinearLayout? = null
	private var searchLayout: LinearLayout? = null

	private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

	private var fragment: ZCFragment? = null
	private var zcField: ZCField? = null

	private var selChoice: ZCChoice? = null
	private var fieldType: ZCFieldType? = null
	

	private var searchParentLayout: RelativeLayout? = null
	
	
	private var isNewTheme: Boolean = false
	
	private var themeColor: Int = Color.WHITE
	private var formLayoutType = 0

	private var searchableDisplayFieldsCount = 0
	private var currentListSelection = 0

	private var singleSelectAdapter: SingleSelectAdapter? = null

	private var footer: RelativeLayout? = null
	private lateinit var fragmentView: View

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		addObservers(view)
		setKeyboardVisibilityListener()
	}

	/**
	 * The global layout listener is registered at most once; the null check guards against adding
	 * duplicates if this runs again.
	 */
	private fun setKeyboardVisibilityListener() {
		softKeyboardHandledLinearLayout!!.isNewFlow = true
		if (softKeyboardHandledLinearLayout!!.isKeyBoardListenerEnabled && globalLayoutListener == null) {
			globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					// Fires on every layout pass, which is how keyboard show or hide changes are
					// noticed.
					softKeyboardHandledLinearLayout!!.showOrHideKeyboard(softKeyboardHandledLinearLayout!!.isKeyboardVisible)
				}
			}
			fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener)
		}
	}

	/**
	 * Observers are tied to the view lifecycle, so they stop when the view is destroyed and are
	 * added again on recreation.
	 */
	private fun addObservers(rootView: View) {
		viewModel!!.getChoiceListLiveData().observe(viewLifecycleOwner
			) { resource ->
			ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, 
					this@SingleSelectBottomSheetFragment, rootView, resource)
			if (resource!!.status == ResourceStatus.SUCCESS) {
				if (viewModel!!.zcChoices!!.size > 0) {
					// With ten or fewer choices on a non-lookup field the search box is hidden,
					// since the whole list already fits; lookup fields keep search because their
					// choices come from the server.
					if (viewModel!!.zcChoices!!.size <= 10 && zcField != null && !zcField!!.isLookup) {
						searchLayout!!.setVisibility(View.GONE)
					} else if (fieldType == ZCFieldType.INTEGRATION && searchableDisplayFieldsCount != 1) {
						searchLayout!!.setVisibility(View.GONE)
					} else {
						searchLayout!!.setVisibility(View.VISIBLE)
					}
					noChoiceAvailableLayout!!.setVisibility(View.GONE)
					singleSelectAdapter = SingleSelectAdapter.Companion.getInstance(mActivity as Context?, viewModel!!.zcChoices!!, 
							selChoice, false, fieldType, false, 
							formLayoutType, zcField!!.displayPreference)
					bottomSheetListView!!.setAdapter(singleSelectAdapter)
				} else {
					noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
					if (zcField != null && zcField!!.isLookup && fieldType != ZCFieldType.INTEGRATION) {
						searchLayout!!.setVisibility(View.VISIBLE)
					}
				}
				// An empty result still gets an adapter when a search string is set or an
				// integration search has run, so the list is reset to empty rather than left
				// showing stale choices.
				if (viewModel!!.zcChoices!!.size == 0) {
					if (viewModel!!.recordValue!!.searchString.length > 0 || (fieldType == ZCFieldType.INTEGRATION
								 && searchCount > 0)) {
						singleSelectAdapter = SingleSelectAdapter.Companion.getInstance(mActivity as Context?, viewModel!!.zcChoices!!, 
								selChoice, false, fieldType, false, 
								formLayoutType, zcField!!.displayPreference)
						bottomSheetListView!!.setAdapter(singleSelectAdapter)
					}
				}
				
				// Restores the stored search text into the box when the view is recreated, so it
				// matches the filtered choices shown.
				if (viewModel!!.recordValue!!.searchString.length > 0) {
					searchEditText!!.setText(viewModel!!.recordValue!!.searchString)
				}
				addLoadMoreFooterIfNeeded()
			}
		}
		viewModel!!.getLoadMoreChoicesLiveData().observe(viewLifecycleOwner
			) { resource ->
			ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, 
					this@SingleSelectBottomSheetFragment, rootView, resource)
			if (resource!!.status == ResourceStatus.SUCCESS) {
				singleSelectAdapter!!.setZCChoicesAndSelChoice(viewModel!!.zcChoices, selChoice)
				singleSelectAdapter!!.notifyDataSetChanged()
				// Returns the list to the position saved before loading more, because replacing
				// the adapter data and notifying would otherwise move the scroll.
				bottomSheetListView!!.setSelection(currentListSelection)
				addLoadMoreFooterIfNeeded()
			}
		}
		viewModel!!.getSearchChoicesLiveData().observe(viewLifecycleOwner
			) { resource ->
			ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, 
					this@SingleSelectBottomSheetFragment, rootView, resource)
			
			if (resource!!.status == ResourceStatus.SUCCESS) {
				if (viewModel!!.zcChoices!!.size == 0) {
					noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
				} else {
					noChoiceAvailableLayout!!.setVisibility(View.GONE)
				}
				// A search can finish before any adapter exists (for example when the first load
				// returned no choices), so the update is skipped then.
				if (singleSelectAdapter != null) {
					singleSelectAdapter!!.setZCChoicesAndSelChoice(viewModel!!.zcChoices, selChoice)
					singleSelectAdapter!!.notifyDataSetChanged()
				}
				addLoadMoreFooterIfNeeded()
				// The progress bar is dismissed only on success; other statuses are left to the
				// default resource handling above.
				dismissProgressBar()
			}
		}
	}

	/**
	 * Keeps the footer and the scroll listener in step: both are present only while more choices
	 * remain to load. The footer count check stops the same footer from being added twice when
	 * several loads succeed.
	 */
	private fun addLoadMoreFooterIfNeeded() {
			
			val recordValueModel: ChoiceRecordValue? = viewModel!!.recordValue
			
			if (!recordValueModel!!.isStillChoicesLeftAfterLoadMore()) {
				bottomSheetListView!!.removeFooterView(footer)
				// Clearing the listener stops further scroll events from asking for more choices
				// once the list is complete.
				bottomSheetListView!!.setOnScrollListener(null)
			} else if (bottomSheetListView!!.getFooterViewsCount()==0){
				bottomSheetListView!!.addFooterView(footer)
				bottomSheetListView!!.setOnScrollListener(this)
			} 
			
	}

	/**
	 * Builds the dropdown icon in the theme colour, padded 4 dp on top and 12 dp on the right.
	 */
	private fun getDropDownArrowDrawable(): FontIconDrawable {
		val drawable = FontIconDrawable(mActivity as Context,
			mActivity!!.getResources().getString(R.string.icon_dropdown),
			5,
			themeColor)
		drawable.setPadding(0, ZCBaseUtil.dp2px(4, mActivity), ZCBaseUtil.dp2px(12, mActivity), 0)
		return drawable
	}

	
	/**
	 * Only the new theme draws a bordered search field: the border uses the primary colour while
	 * text is present and the subtle neutral colour when empty, with a 12-unit corner radius and a
	 * 1 dp stroke.
	 */
	fun changeSearchLayoutBorder(){
		if(isNewTheme){
			val searchEditTextValue: Editable = searchEditText!!.getText()!!
			if(searchEditTextValue!!.length>0){
				val theme: ZCNewTheme = requireContext().requireZCNewThemeConfig()
				val gradientDrawable = FormUtilBase.getGradientDrawable(
					theme.neutralColor!!.card.light,
					Color.TRANSPARENT,
					FormUtilBase.dpToPxInt(theme.cornerRadiusTokens!!.lg_12),
					FormUtilBase.dpToPxInt(1),
					theme.primaryColor!!.border.default
				)
				searchParentLayout!!.setBackground(gradientDrawable)
			}else{
				val theme: ZCNewTheme = requireContext().requireZCNewThemeConfig()
				val gradientDrawable: GradientDrawable = FormUtilBase.getGradientDrawable(theme.neutralColor!!.card.light, 
						Color.TRANSPARENT, 
						FormUtilBase.dpToPxInt(theme.cornerRadiusTokens!!.lg_12), 
						FormUtilBase.dpToPxInt(1), 
						theme.neutralColor!!.border.subtle)
				searchParentLayout!!.setBackground(gradientDrawable)
			}
		}
	}
	
}
