package com.zoho.creator.ui.form

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView

class MultiSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {
	
	private var fieldType: ZCFieldType? = null
	private val selectedChoices = ArrayList<ZCChoice>()
	private var formLayoutType = 0
	private var mActivity : Activity?=null
	private lateinit var fragmentView : View
	private var multiChoiceAdapter: MultiChoiceAdapter?=null
	private var scale: Float = 0.toFloat()
	private var selChoiceList: List<ZCChoice>? = null
	private var canShowSelectedCount = true
	private var zcField: ZCField? = null
	private var extraView: View? = null
	private var searchLayout: LinearLayout? = null
	private var noChoiceAvailableLayout: LinearLayout? = null
	private var bottomSheetListView: BottomSheetChoiceListView?=null
	fun setHeightForExtraView() {
		val displayFrame = Rect()
		this.fragmentView.getWindowVisibleDisplayFrame(displayFrame)
		val rootView = this.fragmentView.rootView
		// Height hidden below the visible frame (e.g. keyboard), minus the navigation bar
		val paddingHeight = rootView.height - displayFrame.bottom - ZCBaseUtil.getNavigationBarHeight(mActivity)
		val layoutParams = extraView!!.layoutParams as RelativeLayout.LayoutParams
		layoutParams.height = paddingHeight
		extraView!!.layoutParams = layoutParams
	}
	companion object {
		/**
		 * Held in the companion object, so one popup reference is shared by all instances and
		 * replaced on each showToolTip call.
		 */
		var toolTipPopUpWindow: PopupWindow? = null
	}
	fun showToolTip(textview: View?) {
		// Requires context to be an Activity, since it is cast to one below for its
		// layoutInflater.
		toolTipPopUpWindow = PopupWindow(context)

		val location = IntArray(2)
		textview!!.getLocationOnScreen(location)

		val layoutInflater = context as Activity

		val inflater = layoutInflater.layoutInflater
		val toolTipAlertLayout: View
		toolTipAlertLayout = inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null) as View

		val tipTextView = toolTipAlertLayout.findViewById<View>(R.id.toolTip_Text_message) as ZCCustomTextView
		tipTextView.text = zcField!!.descriptionMessage
		tipTextView.setTextColor(Color.WHITE)

		toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(0))

		tipTextView.setBackgroundDrawable(resources.getDrawable(R.drawable.tooltip_popup))
		val customTooltipArrowView = toolTipAlertLayout.findViewById<View>(R.id.TooltipArrow_Up) as CustomTooltipArrowView

		customTooltipArrowView.setFillColorArrow(Color.parseColor("#616161"))
		customTooltipArrowView.setStrokeWidth(0.0)
		customTooltipArrowView.setDisableArrowShadowLayer(true)

		toolTipPopUpWindow!!.contentView = toolTipAlertLayout

		toolTipPopUpWindow!!.isOutsideTouchable = true
		tipTextView.elevation = 3 * scale
		// Measuring with 0, 0 (unspecified) gives the content's natural width, used to center the
		// popup under the view.
		toolTipAlertLayout.measure(0, 0)

		val popupHeight = toolTipAlertLayout.measuredHeight
		val yAxos = location[1]

		customTooltipArrowView.visibility = View.VISIBLE

		// The x offset centers the popup horizontally on the anchor view.
		toolTipPopUpWindow!!.showAsDropDown(textview,
				textview.width / 2 - toolTipAlertLayout.measuredWidth / 2, textview.scrollY, Gravity.TOP or Gravity.LEFT)
	}
	fun refreshChoices() {
		// Reloads the choice list from the record value, so selections made since the last load
		// are rebuilt from the record rather than kept.
		viewModel.setZcChoices(viewModel.recordValue!!.choices)
		selChoiceList = (viewModel.recordValue!! as MultiChoiceRecordValue).choiceValuesAsNewList
		selectedChoices.clear()
		// The cast assumes choiceValuesAsNewList returns an ArrayList; any other List type throws
		// ClassCastException here.
		selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)

		multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity,viewModel.zcChoices,
				selChoiceList, fieldType, false, formLayoutType)
		bottomSheetListView!!.adapter = multiChoiceAdapter
		// An empty choice list shows the no-choice layout instead of an empty list.
		if(viewModel.zcChoices.size > 0){
			noChoiceAvailableLayout!!.visibility = View.GONE
		}else{
			noChoiceAvailableLayout!!.visibility = View.VISIBLE
		}
		// More than 10 choices always shows search and the selected count; at 10 or fewer search
		// shows only for lookup fields or when there is no field, and the count is hidden.
		if(viewModel.zcChoices.size > 10){
			searchLayout!!.visibility = View.VISIBLE
			canShowSelectedCount = true
		}else{
			if(zcField != null){
				if(!zcField!!.isLookup){
					searchLayout!!.visibility = View.GONE
				}else{
					searchLayout!!.visibility = View.VISIBLE
				}
			}else{
				searchLayout!!.visibility = View.VISIBLE
			}
			canShowSelectedCount = false
		}
		// Runs after canShowSelectedCount is set so the count display follows the new choice size.
		changeChoiceCountValue()
		addLoadMoreFooterIfNeeded()
	}

	override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
	}

	override fun canWorkWithoutCurrentObjects(): Boolean {
		return true
	}

}
