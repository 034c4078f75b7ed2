package com.zoho.creator.ui.report.map

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.motion.widget.MotionLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.ui.base.OutsideTouchTarget
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer

/**
 * Base for map reports: owns the sliding record panel under the map, the location search box with
 * its recent-search and suggestion lists, and the map type picker.
 */
abstract class MapReportFragment : ReportBaseFragment<MapReportCustomProperties>(), ReportActionClientUIHelper, LocationSearchFragmentHelper, RecordListFragmentContainer {
	private lateinit var searchThisAreaTextView: ZCCustomTextView
	private lateinit var currentLocationLay: LinearLayout
	protected lateinit var slidingLayout: SlidingUpPanelLayout
	private lateinit var recordsFoundLay: LinearLayout
	private lateinit var slidingAnimLayout: LinearLayout
	private lateinit var mapHeaderLayout: RelativeLayout
	private lateinit var recordListHeaderDividerView: View
	private lateinit var swipeMenuListView: CustomRecyclerView
	private var dragViewclicked: Boolean = false
	private var isRecordsFoundLayoutHided: Boolean = false
	private var callAfterHidden: Boolean = false
	private var locationSearchLayoutWidth: Int = 0
	private lateinit var searchIconImg: ZCCustomTextView
	private lateinit var searchIconLay: LinearLayout
	internal lateinit var mapTypeLayout: MotionLayout

	private fun setupViews(myFragmentView: View) {
		val autoCompleteContainerLay = myFragmentView.findViewById<LinearLayout>(R.id.history_and_search_layout)
		val searchList = myFragmentView.findViewById<ListView>(R.id.lstview_location)
		val recentSearchList = myFragmentView.findViewById<ListView>(R.id.lstview_recent_searches)
		val recentSearchHeaderText = myFragmentView.findViewById<ZCCustomTextView>(R.id.recent_searches)
		val fullScreenLay = myFragmentView.findViewById<LinearLayout>(R.id.summary_fragment_layout)
		val locText = myFragmentView.findViewById<TextView>(R.id.currentLocation)
		val mHeaderLayout = myFragmentView.findViewById<RelativeLayout>(R.id.headerLayout)
		val mapTypeOptionsIcon = myFragmentView.findViewById<ZCCustomTextView>(R.id.maptype_icon)
		val iconColor = ZCBaseUtilKt.getThemeTextColor(fragmentContext)

		val adapterForLocation = AddressAutoCompleteAdapter(context, 10, false, locationText)

		searchList.adapter = adapterForLocation

		val searchLocationRecentAdapter = AdapterForMapViewRecentSearches(fragmentContext, viewModel.recentLocationSearches, true)

		recentSearchList.adapter = searchLocationRecentAdapter

		searchIconImg.setTextColor(iconColor)

		locText.setTextColor(iconColor)

		mHeaderLayout.bringToFront()

		slidingLayout.setTouchEnabled(true)

		slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)

		locationText.isEnabled = true

		locationText.isFocusable = false

		locationText.imeOptions = 3

		locationSearchLayoutWidth = mapHeaderLayout.width

		recordsFoundLay.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext,
			R.color.map_report_bottom_records_found_container_bg, R.color.nine_percent_white)

		recordListHeaderDividerView.visibility = View.GONE

		recordListHeaderDividerView.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext,
			R.color.map_report_bottom_records_header_divider_color, R.color.twelve_percent_white)

		recordsFoundLay.setOnClickListener {
			if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
				dragViewclicked = true
				showAllMarkersInScreen()
			}
			slidingLayout.dragViewListener()
		}

		slidingLayout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
			var previousSlideOffset: Float = 0.0f
			override fun onPanelSlide(panel: View, slideOffset: Float) {

				// Once the panel passes the anchor point while the list holds exactly one row and
				// a tap opens the record, the full-screen record layout replaces the list and
				// becomes the panel's scrollable view, so drags scroll the record rather than the
				// hidden list.
				if (slideOffset > slidingLayout.getAnchorPoint() && swipeMenuListView.childCount == 1
					&& isTapActionIsViewRecord()) {
					swipeMenuListView.visibility = View.GONE
					fullScreenLay.visibility = View.VISIBLE
					slidingLayout.setScrollableView(fullScreenLay)
				} else {
					swipeMenuListView.visibility = View.VISIBLE
					fullScreenLay.visibility = View.GONE
					slidingLayout.setScrollableView(swipeMenuListView)
				}

				// Between closed and the anchor, the records-found bar is moved by the change in
				// offset since the last callback. With the previous offset at 0.40 and the new one
				// at 0.35, the progress passed is 0.05.
				if (slideOffset < slidingLayout.getAnchorPoint() && slideOffset > 0.0f && isRecordsFoundLayoutHided) {
					val slideProgress = previousSlideOffset - slideOffset
					changeTranslationYofSlidingLayout(slideProgress)
				}
				// Stored after each callback so the next delta is measured from this frame.
				previousSlideOffset = slideOffset

			}

			override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
				slidingLayout.setTouchEnabled(true)
				if (newState == SlidingUpPanelLayout.PanelState.ANCHORED || newState == SlidingUpPanelLayout.PanelState.BELOW_ANCHORED) {
					mapHeaderLayout.animate().alpha(0.0f)
						.setDuration(150).withEndAction {
							mapHeaderLayout.visibility = View.GONE
						}.start()
					// The whole marker set is framed only when the anchor was reached by a drag
					// from below. A tap on the records bar, a marker tap, or a drop down from
					// expanded each keeps the current camera.
					if (!dragViewclicked && !markerClicked && slidingLayout.getPreviousSlideState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
						if (!markerClicked) {
							showAllMarkersInScreen()
						} else {
							markerClicked = false
						}

					}
					// Cleared here so one records-bar tap suppresses the auto-fit just once.
					if (dragViewclicked) dragViewclicked = false
				} else {

					mapHeaderLayout.visibility = View.VISIBLE

					mapHeaderLayout.animate().alpha(1.0f)
						.setDuration(150).start()
				}

				// Collapsing the panel drops the marker selection and marks the records bar as no
				// longer hidden.
				if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
					revertSelectedMarker()
					isRecordsFoundLayoutHided = false
				}
				setSlidingLayoutTouch()
				// Once hidden, a bar hidden earlier is restored at its resting offset, and a
				// search bar expansion that waited for the panel to close runs now.
				if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {

					if (isRecordsFoundLayoutHided) {
						recordsFoundLay.visibility = View.VISIBLE
						slidingAnimLayout.translationY = 0.0f
					}

					if (callAfterHidden == true) {
						expandLocSearchBar()
					}

				}
				// DRAGGING is a transient state, so it is never stored. The stored state is the
				// last resting state, which the anchor check above relies on.
				if (previousState != SlidingUpPanelLayout.PanelState.DRAGGING) {
					slidingLayout.setPreviousSlideState(previousState)
				}

				// When fully expanded, the records bar stays gone and its translation is reset, so
				// a later collapse starts from zero.
				if (newState == SlidingUpPanelLayout.PanelState.EXPANDED && isRecordsFoundLayoutHided) {
					recordsFoundLay.visibility = View.GONE
					slidingAnimLayout.translationY = 0.0f
				}
			}
		})

		searchThisAreaTextView.setOnClickListener {

			fetchRecordsInCurrentArea()

		}

		currentLocationLay.setOnClickListener {

			onUseCurrentLocationSelected()

		}

		// The search box is not focusable until tapped, and then only with a network connection,
		// because suggestions need the network. Clicks are turned off after focus so later taps go
		// to text editing.
		locationText.setOnClickListener {

			if (ZCBaseUtil.isNetworkAvailable(fragmentContext))
			{

				locationText.isFocusableInTouchMode = true
				locationText.requestFocus()
				locationText.isClickable = false
			}
			else
			{
				ZCToast.makeText(fragmentContext, fragmentContext.resources.getString(R.string.mapview_message_networkunavailable), Toast.LENGTH_SHORT).show()
			}
		}

		locationText.setOnFocusChangeListener { _, hasFocus ->
			if (hasFocus) {

				autoCompleteListLay.visibility = View.VISIBLE
				mapViewContainer.visibility = View.INVISIBLE
				val `in` = fragmentContext.getSystemService(
					Context.INPUT_METHOD_SERVICE) as InputMethodManager
				`in`.showSoftInput(locationText, InputMethodManager.SHOW_IMPLICIT)

			}
		}

		locationText.addTextChangedListener(object : TextWatcher {
			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
				// Empty text shows the recent searches and hides the cancel button. Any text
				// switches to filtered suggestions.
				if(text!!.isEmpty())
				{
					searchList.visibility = View.GONE
					recentSearchList.visibility = View.VISIBLE
					autoCompleteContainerLay.visibility = View.INVISIBLE
					recentSearchHeaderText.visibility = View.VISIBLE
					searchLocationRecentAdapter.notifyDataSetChanged()
					searchCancelLay.visibility = View.INVISIBLE
				}
				else
				{
					recentSearchList.visibility = View.GONE
					searchList.visibility = View.VISIBLE
					autoCompleteContainerLay.visibility = View.VISIBLE
					searchCancelLay.visibility = View.VISIBLE
					adapterForLocation.filter(text)
					adapterForLocation.notifyDataSetChanged()
				}
			}

			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun afterTextChanged(editable: Editable?) {
			}

		})

		searchCancelLay.setOnClickListener {
			locationText.setText("")
		}

		val selectListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
			val selectedAddress = parent.getItemAtPosition(position) as CompactAddress
			showSelectedLocation(selectedAddress)
		}

		searchList.onItemClickListener = selectListener

		recentSearchList.onItemClickListener = selectListener

		// A tap on the list area outside its rows dismisses the keyboard.
		autoCompleteListLay.setOnClickListener {
			hideKeyboard()
		}

		searchIconLay.setOnClickListener {


			// With recent searches on screen, the icon closes search and returns to the map.
			// Otherwise it clears the query, which goes back to the recent list.
			if (recentSearchList.visibility == View.VISIBLE) {

				locationText.isFocusableInTouchMode = true
				locationText.requestFocus()
				autoCompleteListLay.visibility = View.GONE
				mapViewContainer.visibility = View.VISIBLE
				hideKeyboard()
			} else {
				searchList.visibility = View.GONE
				recentSearchList.visibility = View.VISIBLE
				recentSearchHeaderText.visibility = View.VISIBLE
				searchCancelLay.visibility = View.INVISIBLE
				locationText.setText("")
				hideKeyboard()
			}


		}

		mapTypeOptionsIcon.setTextColor(iconColor)

		mapTypeOptionsIcon.background = ZCViewUtil.getRoundedSelector(
			fragmentContext.resources.getColor(com.zoho.creator.ui.report.base.R.color.black_ripple_color),
			fragmentContext.resources.getDimension(R.dimen.map_actions_btncorner).toInt(),
			mapTypeOptionsIcon.background
		)

		val mapTypeOptionsContainer = mapTypeLayout.findViewById<ViewGroup>(R.id.maptype_options_container)

		val mapTypeOptionSelectListener = View.OnClickListener {

			// The current type is the starting value, so a child with no matching id changes
			// nothing and the block below is skipped.
			var newSelectedMapType = viewModel.mapType.value
			// Map type codes: basic, satellite, terrain
			when(it.id)
			{
				R.id.maptype_option_basicview -> {
					newSelectedMapType = 100
				}
				R.id.maptype_option_satelliteview -> {
					newSelectedMapType = 101
				}
				R.id.maptype_option_terrainview -> {
					newSelectedMapType = 103
				}
			}

			if(newSelectedMapType != viewModel.mapType.value)
			{
				// Selection marks are changed only if the type was applied. A failed change keeps
				// the old option marked.
				if (setMapTypeAndUpdatePreference(newSelectedMapType))
				{
					for (index in 0 until mapTypeOptionsContainer.childCount)
					{
						val child = mapTypeOptionsContainer.getChildAt(index)
						child.isSelected = (child.id == it.id)
					}

					// Moves the picker back to its start state once a type is chosen.
					mapTypeLayout.transitionToStart()
				}
			}
		}

		// Every option shares one listener, and the initial selection mark comes from the stored
		// map type.
		val selectedMapTypeId = getSelectedMapTypeViewId()
		for (index in 0 until mapTypeOptionsContainer.childCount)
		{
			val child = mapTypeOptionsContainer.getChildAt(index)
			child.setOnClickListener(mapTypeOptionSelectListener)
			child.background = mapTypeOptionsSelectorDrawable
			child.isSelected = child.id == selectedMapTypeId
		}

		// While the picker is away from its start state, a touch outside the options container
		// sends it back to start. In the start state, outside touches are left alone.
		mActivity.addOutsideTouchTarget(object : OutsideTouchTarget {

			override fun getTargetView(): View? {
				return mapTypeOptionsContainer
			}

			override fun shouldOmitEvent(event: MotionEvent?): Boolean {
				return !(ZCViewUtil.isTransitionLayoutStateInStart(mapTypeLayout))
			}

			override fun handleOutsideTouchEvent() {
				mapTypeLayout.transitionToStart()
			}
		})
	}
}
