package com.zoho.creator.ui.report.map

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer

abstract class MapReportFragment : ReportBaseFragment<MapReportCustomProperties>(), ReportActionClientUIHelper, LocationSearchFragmentHelper, RecordListFragmentContainer {

    private var callAfterHidden = false
    private var zcRecords: List<ZCRecord>? = null
    private var islocationTextvisible = false

    private lateinit var slidingAnimLayout: LinearLayout
    private lateinit var recordsFoundLay: LinearLayout
    private var recordsCountLayoutheight = 0
    private var isRecordsFoundLayoutHided = false

    private lateinit var searchIconImg: ZCCustomTextView
    private lateinit var searchThisAreaTextView: ZCCustomTextView
    private var locationSearchLayoutWidth = 0


    private lateinit var currentLocationLay: LinearLayout
    private lateinit var searchIconLay: LinearLayout
    private lateinit var mapHeaderLayout: RelativeLayout
    private lateinit var locationSearchLayout: RelativeLayout
    private lateinit var mapTypeLayout: MotionLayout
    private var selectedMarkerLoc: String? = null

    private fun objectAnimateRecordsFoundLayout(isVisible: Boolean) {
        // The height is read once, on the first call after layout, and reused for every later
        // slide so hiding and showing travel the same distance; if this runs before layout the
        // cached height is 0 and the slide moves nothing.
        if (recordsCountLayoutheight == 0) {
            recordsCountLayoutheight = recordsFoundLay.height
        }
        if (isVisible) {
            // Only animates when the layout is currently hidden, so repeated show requests do not
            // restart the slide; the flag flips only when the animation ends, so a second call
            // during the slide starts another one.
            if (isRecordsFoundLayoutHided) {
                val objectAnimator: ObjectAnimator = ObjectAnimator.ofFloat(slidingAnimLayout, "translationY", -recordsCountLayoutheight.toFloat(), 0f)
                val animatorSet = AnimatorSet()
                animatorSet.play(objectAnimator)
                animatorSet.setDuration(300)
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Made visible at the start so the bar is seen while it slides back down
                        // from -height to 0.
                        recordsFoundLay.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        isRecordsFoundLayoutHided = false
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
                objectAnimator.start()
                animatorSet.start()
            }

        } else {
            // Slides the container up by exactly the bar's height, for example 0 to -48 for a 48
            // px bar, which hides the bar above the view without changing its visibility.
            if (!isRecordsFoundLayoutHided) {
                val objectAnimator: ObjectAnimator = ObjectAnimator.ofFloat(slidingAnimLayout, "translationY", 0f, -recordsCountLayoutheight.toFloat())
                val animatorSet = AnimatorSet()
                animatorSet.play(objectAnimator)
                animatorSet.setDuration(300)
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animator: Animator) {
                        isRecordsFoundLayoutHided = true
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
                objectAnimator.start()
                animatorSet.start()
            }


        }
    }

    open fun changeRecordsFoundLayoutVisibility(isVisible: Boolean) {
        objectAnimateRecordsFoundLayout(isVisible)
    }

    private fun getSelectedMapTypeViewId(): Int {
        return when (viewModel.mapType.value) {
            101 -> R.id.maptype_option_satelliteview
            103 -> R.id.maptype_option_terrainview
            100 -> R.id.maptype_option_basicview
            else -> -1
        }
    }

    private fun getMapTypeOptionsSelectorDrawable(): Drawable? {
        val selectedDrawable: GradientDrawable = ZCViewUtil.getGradientDrawable(ZCBaseUtilKt.getThemeTextColor(fragmentContext), 0, 0)
        selectedDrawable.setAlpha(30)
        val selectorDrawable = StateListDrawable()
        selectorDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
        val resColorId = com.zoho.creator.ui.report.base.R.color.black_ripple_color
        return ZCViewUtil.getRoundedSelector(fragmentContext.getResources().getColor(resColorId), 0, selectorDrawable)
    }

    private fun changeTranslationYofSlidingLayout(slideOffset: Float) {
        recordsFoundLay.setVisibility(View.VISIBLE)
        // Clamp the new offset between fully hidden (-height) and fully shown (0)
        var translationY = slidingAnimLayout.getTranslationY() + getHeightFromOffset(slideOffset)
        if (translationY > 0) {
            translationY = 0f
        }
        if (translationY < -recordsCountLayoutheight) {
            translationY = -recordsCountLayoutheight.toFloat()
        }
        // After clamping the value is always within -height..0, so this check always passes.
        if (translationY <= 0) {
            slidingAnimLayout.setTranslationY(translationY)
        }

    }

    private fun getHeightFromOffset(slideOffset: Float): Float {
        // Converts a fractional panel offset into pixels, for example 0.1 on a container whose
        // bottom is at 1200 px gives 120 px.
        return mapViewContainer.bottom * slideOffset
    }

    private fun setSlidingLayoutTouch() {
        slidingLayout.setTouchEnabled(true)
        // Dragging the panel is blocked only when it is collapsed and a loaded record list is
        // empty; a null list, meaning records not yet loaded, leaves touch enabled.
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
            && (zcRecords != null && zcRecords!!.size == 0)) {
            slidingLayout.setTouchEnabled(false)
        }

    }

    private fun expandLocSearchBar() {
        // Clears any pending request to act after the bar is hidden, since the bar is being
        // expanded instead.
        callAfterHidden = false
        animateLocationSearchBar(false)
        if (!locationText.hasFocus()) {
            locationText.setFocusableInTouchMode(true)
            // Focus and the list swap are posted 100 ms later so they happen after the expand
            // animation has started; the map is made invisible rather than gone so its layout size
            // is kept.
            locationText.postDelayed({
                locationText.requestFocus()
                locationText.isClickable = false
                autoCompleteListLay.visibility = View.VISIBLE
                mapViewContainer.visibility = View.INVISIBLE
            }, 100)
        }
    }

    private fun searchingFadeOutAnim() {
        if (isNewTheme.not()) {
            if ((searchThisArea.getVisibility() == View.VISIBLE)) {
                val alpha = AlphaAnimation(1f, 0f)
                alpha.setInterpolator(AccelerateInterpolator())
                alpha.setDuration(300)
                alpha.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        searchThisArea.setVisibility(View.GONE)
                        // The label is reset only after the fade ends, so the text does not
                        // visibly change while it is still fading.
                        searchThisAreaTextView.setText(R.string.mapview_message_searchthisarea)
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
                searchThisArea.startAnimation(alpha)
            }
        }
    }

    protected open fun animateLocationSearchBar(reduceSize: Boolean) {
        if (isNewTheme.not()) {
            // The full header width is captured once and used as the expanded width of the search
            // bar from then on.
            if (locationSearchLayoutWidth == 0) {
                locationSearchLayoutWidth = mapHeaderLayout.width
            }

            if (reduceSize) {
                // Shrinking is skipped when the bar already has the icon's width, so repeated
                // collapse calls do not restart the animation.
                if ((searchIconLay.width != locationSearchLayout.width)) {
                    islocationTextvisible = false
                    if (searchCancelLay.visibility == View.VISIBLE) {
                        searchCancelLay.visibility = View.GONE
                    }
                    currentLocationLay.visibility = View.VISIBLE
                    mapTypeLayout.visibility = View.VISIBLE
                    searchIconImg.setTextColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
                    val anim = ResizeWidthAnimation(locationSearchLayout, searchIconLay.width)
                    anim.duration = 300
                    locationSearchLayout.startAnimation(anim)
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // Restores the "search this area" visibility saved when the bar was
                            // expanded.
                            searchThisArea.visibility = searchThisAreaVisibility
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            // The query text is cleared only after the bar has shrunk to the icon,
                            // so it stays visible during the animation.
                            locationText.setText("")
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })
                }
            } else {
                if (locationSearchLayoutWidth != locationSearchLayout.width) {
                    islocationTextvisible = true
                    currentLocationLay.visibility = View.GONE
                    mapTypeLayout.visibility = View.GONE
                    // The cancel button is shown only when there is text to clear.
                    if (searchCancelLay.visibility == View.GONE && locationText.text.isNotEmpty()) {
                        searchCancelLay.visibility = View.VISIBLE
                    }
                    searchIconImg.setTextColor(ContextCompat.getColor(fragmentContext, R.color.map_report_location_search_close_icon_color))
                    val anim = ResizeWidthAnimation(locationSearchLayout, locationSearchLayoutWidth)
                    anim.duration = 300
                    locationSearchLayout.startAnimation(anim)
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            // The current visibility is saved before hiding, so the collapse path
                            // can restore it rather than forcing it visible.
                            searchThisAreaVisibility = searchThisArea.visibility
                            searchThisArea.visibility = View.INVISIBLE
                        }

                        override fun onAnimationEnd(animation: Animation) {
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })
                }
            }
        }
    }

    protected open fun mapClickAction() {
        revertSelectedMarker()
        // Only the partly open states are collapsed on a map tap; a fully expanded or already
        // collapsed panel is left as it is.
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.BELOW_ANCHORED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        }
    }

    protected open fun revertSelectedMarker() {
        // Does nothing unless a marker is selected, so a map tap with no selection leaves the
        // record list unchanged.
        if (selectedMarkerLoc != null) {
            val reportFromLiveData: ZCMapReport = viewModel.requireReportFromLiveData()
            revertMarkerIcon()
            // The report flag and the selection are cleared before the records are read again, so
            // the list built here holds all records and not only those at the marker's location.
            reportFromLiveData.isRecInSpecificLocOFMap = false
            setSelectedMarkerAsNull()
            if (isNewTheme.not()) {
                zcRecords = ZCViewUtil.getRecords(reportFromLiveData)
                updateAdapter(zcRecords!!)
                setRecordsFoundText()
            }
        }
    }

    private fun searchingTextAnim() {
        val alpha = AlphaAnimation(1f, 0f)
        alpha.setDuration(100)
        val otherAlpha = AlphaAnimation(0f, 1f)
        otherAlpha.setDuration(200)
        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // The text changes only after the 100 ms fade-out finishes, then fades back in
                // over 200 ms, so the switch to "searching" is never seen half drawn.
                searchThisAreaTextView.setText(fragmentContext.getResources().getString(R.string.mapview_message_searching) + "...")
                searchThisAreaTextView.startAnimation(otherAlpha)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        searchThisAreaTextView.startAnimation(alpha)
    }

    private fun isTapActionIsViewRecord(): Boolean {
        val quickviewRecordAction = viewModel.reportFromLiveData?.quickViewOnTapRecordAction
        // Only the first quick-view action decides the tap behaviour; an empty action list or a
        // missing report returns false.
        if (quickviewRecordAction != null && quickviewRecordAction.actions.size > 0) {
            if (quickviewRecordAction.actions[0].type == ZCActionType.RECORD_SUMMARY) {
                return true
            }
        }
        return false
    }
}
