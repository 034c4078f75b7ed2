/*
 * Binds one record's swipe actions into swipe menu panels and paints the row's bulk-selection
 * state. setZCRecord feeds the record to configureSwipeMenuLayout. That method sets per-record
 * swipe flags, creates a side panel only when it is missing, and reuses or appends menu items for
 * each action while hiding any leftover items. The isLeftSwipeMenuExists and
 * isRightSwipeMenuExists overrides combine the constructor permissions with those flags, so they
 * reflect the last record bound. setSelection reads the view fields, which the caller assigns, and
 * picks theme colors or a layered drawable depending on whether a theme config exists.
 */
package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuItemImpl
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuViewImpl
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R

/**
 * isPadding decides which checkbox container setSelection recolors and whether it also changes the
 * content view's border and the card checkbox visibility.
 */
internal class RecordListAdapterViewHolder(itemView: View, swipeMenuLayout: SwipeMenuLayout, private val isPadding: Boolean, isLeftSwipeMenuAllowed: Boolean, isRightSwipeMenuAllowed: Boolean) : CustomBaseViewHolder(itemView, swipeMenuLayout) {
	/**
	 * setSelection gives this view the selection color when the row is selected and the subtle
	 * border color otherwise.
	 */
	var itemContentView: RecordListingItemView? = null
	private val isLeftSwipeMenuAllowed: Boolean
	/**
	 * Reassigned on every configureSwipeMenuLayout call, so a recycled holder never keeps the
	 * previous record's swipe state.
	 */
	private var isRecordHasLeftSwipe: Boolean = false
	private var isRecordHasRightSwipe: Boolean = false
	private val isRightSwipeMenuAllowed: Boolean
	/**
	 * Null sends setSelection down the drawable-layer path instead of the theme-color path.
	 */
	private val newThemeConfig: ZCNewTheme?
	var arrayList: List<QuickViewButtonAction> = ArrayList()
	get() = field
	set(arrayList) {
			field = arrayList
		}
	/**
	 * This property is separate from the constructor argument and starts null; panel creation,
	 * item sizing and multi-action width dereference it with !!, so it must be set before binding
	 * records with swipe actions.
	 */
	var swipeMenuLayout: SwipeMenuLayout? = null
	get() = field
	set(swipeMenuLayout) {
			field = swipeMenuLayout
		}
	val context: Context
	lateinit var leftPanelLinearLayout: LinearLayout
	lateinit var leftPanelPrimaryTextView: ZCCustomTextView
	lateinit var leftPanelSecondaryTextView: ZCCustomTextView
	var cardLayoutBulkScreenCheckBoxContainer: FrameLayout? = null
	var cardLayoutBulkScreenCheckBoxView: View? = null
	var singleRecordMenuRelLayout: FrameLayout? = null
	var bulkSelectionCheckboxView: View? = null
	var bulkSelectionCheckboxContainer: View? = null
	var topContainerLayout: LinearLayout? = null
	var builderGeneratedView: View? = null
	var divider: View? = null

	override val isDragEnabled: Boolean
		get() = false

	/**
	 * True only when swiping is allowed for this list and the last bound record has at least one
	 * left-swipe action.
	 */
	override val isLeftSwipeMenuExists: Boolean
		get() = isLeftSwipeMenuAllowed && isRecordHasLeftSwipe

	override val isRightSwipeMenuExists: Boolean
		get() = isRightSwipeMenuAllowed && isRecordHasRightSwipe

	init {
		context = itemView.context
		newThemeConfig = context.getZCNewThemeConfig()
		arrayList = ArrayList()
		this.isLeftSwipeMenuAllowed = isLeftSwipeMenuAllowed
		this.isRightSwipeMenuAllowed = isRightSwipeMenuAllowed
	}

	fun setZCRecord(record: ZCRecord) {
		configureSwipeMenuLayout(record)
	}

	private fun configureSwipeMenuLayout(record: ZCRecord) {
		val leftActions = record.onLeftSwipeRecordAction?.actions
		val mRightActions = record.onRightSwipeRecordAction?.actions
		
		// isNullOrEmpty counts both a missing action holder and an empty action list as no swipe.
		isRecordHasLeftSwipe = !leftActions.isNullOrEmpty()
		isRecordHasRightSwipe = !mRightActions.isNullOrEmpty()
		// The left menu is revealed by a right swipe, so it carries the right-swipe actions
		var mLeftMenuLayout = swipeMenuLayout?.mLeftMenuLayout
		// A panel is created only when none exists, so recycled rows reuse it; it is inserted at
		// child index 0, ahead of the existing children.
		if (mLeftMenuLayout == null && isRightSwipeMenuAllowed && isRecordHasRightSwipe) {
			val layoutParams = SwipeMenuLayout.LayoutParams(-1, -1)
			layoutParams.positionForSwipe = 1
			mLeftMenuLayout = newSwipeMenuView
			swipeMenuLayout?.addView(mLeftMenuLayout, 0, layoutParams)
		}
		// An existing panel is reconfigured even for a record without right-swipe actions; the
		// null list then hides every item it holds.
		if (mLeftMenuLayout != null) {
			configureActionsInSwipeMenuView(mLeftMenuLayout, mRightActions)
		}
		var mRightMenuLayout = swipeMenuLayout?.mRightMenuLayout
		// Mirror of the left panel: this panel is created on demand and filled with the left-swipe
		// actions.
		if (mRightMenuLayout == null && isLeftSwipeMenuAllowed && isRecordHasLeftSwipe) {
			val rightMenuLayoutParams = SwipeMenuLayout.LayoutParams(-1, -1)
			rightMenuLayoutParams.positionForSwipe = 3
			mRightMenuLayout = newSwipeMenuView
			swipeMenuLayout?.addView(mRightMenuLayout, 0, rightMenuLayoutParams)
		}
		if (mRightMenuLayout != null) {
			configureActionsInSwipeMenuView(mRightMenuLayout, leftActions)
		}
	}

	/**
	 * Builds a fresh view on every read, so each branch above reads it once and adds the result
	 * straight into the layout.
	 */
	private val newSwipeMenuView: SwipeMenuViewImpl
		get() {
			val swipeMenuViewImpl = SwipeMenuViewImpl(itemView.context)
			swipeMenuViewImpl.setBackgroundColor(Color.BLACK)
			// Minimum width is 50 dp in pixels; at density 2.0 that gives 100 px.
			swipeMenuViewImpl.minimumWidth = (50.0f * (swipeMenuLayout!!.resources.displayMetrics.density)).toInt()
			return swipeMenuViewImpl
		}

	private fun addAndGetNewSwipeMenuItem(menuViewLayout: SwipeMenuViewImpl): SwipeMenuItemImpl {
		val swipeMenuItemImpl = SwipeMenuItemImpl(itemView.context)
		swipeMenuItemImpl.textView.setTextColor(Color.WHITE)
		swipeMenuItemImpl.textView.minimumWidth = (50.0f * (swipeMenuLayout!!.resources.displayMetrics.density)).toInt()
		// Zero width with weight 1 makes the items share the panel equally, because the panel's
		// weightSum is set to the action count.
		val itemLayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
		itemLayoutParams.gravity = Gravity.CENTER
		itemLayoutParams.weight = 1.0f
		menuViewLayout.addView(swipeMenuItemImpl, itemLayoutParams)
		return swipeMenuItemImpl
	}

	/**
	 * Rebinds children by position. For example, with 3 existing items and 2 actions, items 0 and
	 * 1 get the new names and actions, and item 2 is set to GONE. A null list leaves the width and
	 * swipeType untouched and hides all items.
	 */
	private fun configureActionsInSwipeMenuView(swipeMenuViewLayout: SwipeMenuViewImpl, zcActionList: List<ZCAction>?) {
		var zCActionSize = 0
		if (zcActionList != null) {
			for(i in 0 until zcActionList.size){
				val zCAction = zcActionList.get(i)
				var swipeMenuItemImpl: SwipeMenuItemImpl
				val childCount = swipeMenuViewLayout.childCount
				if (i < childCount) {
					swipeMenuItemImpl = swipeMenuViewLayout.getChildAt(i) as SwipeMenuItemImpl
				} else {
					swipeMenuItemImpl = addAndGetNewSwipeMenuItem(swipeMenuViewLayout)
				}
				swipeMenuItemImpl.textView.text = zCAction.actionDisplayName
				swipeMenuItemImpl.dataObj = zCAction
				swipeMenuItemImpl.visibility = View.VISIBLE
			}
			swipeMenuViewLayout.weightSum = zcActionList.size.toFloat()
			// A single action gets type 4 and MATCH_PARENT width; two or more get type 1 and a
			// width capped at maxSwipeForSwipeMenuView.
			val swipeType = if (zcActionList.size == 1) 4 else 1
			if (zcActionList.size == 1) {
				swipeMenuViewLayout.layoutParams.width = -1
			} else {
				swipeMenuViewLayout.layoutParams.width = swipeMenuLayout!!.maxSwipeForSwipeMenuView.toInt()
			}
			swipeMenuViewLayout.swipeType = swipeType
			zCActionSize = zcActionList.size
		}
		for(childIndex in zCActionSize until swipeMenuViewLayout.childCount){
		swipeMenuViewLayout.getChildAt(childIndex).visibility = View.GONE
		}
	}

	fun setSelection(isSelected: Boolean, selectionColor: Int) {
		
		// Falls back to the bundled resource color when the theme lacks a subtle neutral border
		// color.
		val cardSelectionColor = newThemeConfig?.neutralColor?.border?.subtle
			?: ContextCompat.getColor(context,R.color.cardview_bulkselection_color)	
		if (newThemeConfig != null) {
			val gradientDrawable: GradientDrawable
			if (isPadding) {
				if (isSelected) {
					itemContentView?.setBorderColor(selectionColor)
					cardLayoutBulkScreenCheckBoxView?.setVisibility(View.VISIBLE)
				} else {
					itemContentView?.setBorderColor(cardSelectionColor)
					cardLayoutBulkScreenCheckBoxView?.setVisibility(View.GONE)
				}
			}
			if (isPadding) {
				// Both branches assume the container's background is a GradientDrawable; any other
				// background throws ClassCastException.
				gradientDrawable = cardLayoutBulkScreenCheckBoxContainer!!.getBackground() as GradientDrawable
			} else {
				gradientDrawable = bulkSelectionCheckboxContainer!!.getBackground() as GradientDrawable
			}
		    if (isSelected) {
				gradientDrawable.setColor(newThemeConfig!!.primaryColor.surface.default)
				gradientDrawable.setStroke(ZCBaseUtil.dp2px(1.4f, context), newThemeConfig.primaryColor.border.default)
			}else{
				// -1 is opaque white in ARGB, used as the unselected fill.
				gradientDrawable.setColor(-1)
				gradientDrawable.setStroke(ZCBaseUtil.dp2px(1.4f, context), newThemeConfig.neutralColor.border.minimal)
			}
			
		}else if (isPadding){
				// gd stays null when the container has no background; then only the checkbox
				// visibility and border color change.
				var gd : GradientDrawable? = null
				if(cardLayoutBulkScreenCheckBoxContainer?.getBackground() != null){
					gd = (((cardLayoutBulkScreenCheckBoxContainer!!.getBackground()) as LayerDrawable).findDrawableByLayerId(R.id.bulkActionTriangle) as RotateDrawable).getDrawable() as GradientDrawable
				}
				if (isSelected) {
					cardLayoutBulkScreenCheckBoxView?.setVisibility(View.VISIBLE)
					itemContentView?.setBorderColor(selectionColor)
					gd?.setColor(selectionColor)
				}else{
					cardLayoutBulkScreenCheckBoxView?.setVisibility(View.GONE)
					itemContentView?.setBorderColor(cardSelectionColor)
					gd?.setColor(ContextCompat.getColor(context,R.color.cardview_bulkselection_color))
				}
		}
		// The selection indicator may be a real CheckBox or another view; 0 and 8 are View.VISIBLE
		// and View.GONE.
		if(bulkSelectionCheckboxView is CheckBox){
		((bulkSelectionCheckboxView)as CheckBox).setChecked(isSelected)
		}else{
		bulkSelectionCheckboxView?.setVisibility(if (isSelected) 0 else 8)
		}
	}

	
}
