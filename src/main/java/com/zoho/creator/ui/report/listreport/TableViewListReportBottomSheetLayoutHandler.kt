/*
 * Shows a tapped record's detail view in a sliding summary sheet over a table-style list report: a
 * bottom panel in portrait and a side panel at the end edge in landscape. openRecordSummary sizes
 * the sheet, sets its title-bar action icons and marks the record as shown. If the sheet is
 * closed, it animates the sheet open and commits the detail fragment when the animation ends; if
 * the sheet is already open, it swaps the fragment at once. closeBottomSheet and
 * updateRecordSummaryFragment also go through animateViews, whose end step hides the sheet and
 * clears openedZCRecord. initBottomSheet must run first, because it binds the title-bar icon views
 * that the open path uses.
 */
package com.zoho.creator.ui.report.listreport

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.DetailViewCustomProperties
import com.zoho.creator.ui.report.base.detailview.DetailViewFragment
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.listreport.viewmodels.TableViewListReportViewModel

/**
 * The host passes in the sheet view, the root view used for sizing, and a listener that is told
 * about animation start and end and about which record is shown in the summary.
 */
class TableViewListReportBottomSheetLayoutHandler(
    private val mActivity: ZCBaseActivity,
    private val tableViewFragment: ZCFragment?,
    private val viewModel: TableViewListReportViewModel,
    private val rootView: View,
    private val bottomSheet: BottomSheetLayout,
    private val bottomSheetHandlerListener: BottomSheetHandlerListener
) {
    /**
     * Bound in setBottomSheetOrientation, so any call that reaches setTitleBarIconsForSummarySheet
     * before initBottomSheet fails with an uninitialized lateinit property.
     */
    private lateinit var summaryBottomSheetNavigationMenuIcon: ZCCustomTextView
    private lateinit var summaryNavigationFirstActionIcon: ZCCustomTextView
    /**
     * Set by the start step of animateViews and cleared by its end step; while it is true,
     * closeBottomSheet ignores requests.
     */
    private var isSummaryAnimationInProgress = false

    /**
     * The record whose detail view the sheet holds. Its isOpenedInRecordSummary flag is set to
     * true when it is opened and back to false on every path that replaces or closes it.
     */
    private var openedZCRecord: ZCRecord? = null

    /**
     * Screen density, used by getAnimationTime to turn a pixel size into a density-independent
     * length.
     */
    private val scale = mActivity.resources.displayMetrics.density

    private val display = mActivity.windowManager.defaultDisplay

    /**
     * Call once after the sheet is inflated; it also applies the current orientation through
     * setBottomSheetOrientation.
     */
    fun initBottomSheet(bottomSheetListener: BottomSheetLayout.BottomSheetInterface) {

        bottomSheet.setRTLMode(ZCBaseUtil.isRTL(mActivity))

        bottomSheet.setBottomSheetListener(bottomSheetListener)

        val summaryBottomSheetCloseButton =
            bottomSheet.findViewById<ZCCustomTextView>(R.id.close_summary_bottom_sheet)

        summaryBottomSheetCloseButton.setOnClickListener {
            closeBottomSheet(true)
        }

        // Gives the sheet an elevation of 12 through the shared view helper, so it draws above the
        // report.
        ZCViewUtil.setElevation(12, bottomSheet, mActivity)

        val orientationMode = mActivity.resources.configuration

        setBottomSheetOrientation(orientationMode)
    }

    /**
     * Also meant to be called on configuration changes; it rebuilds the sheet's gravity, size and
     * drag handle for the given orientation.
     */
    fun setBottomSheetOrientation(configuration: Configuration) {

        val params = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams

        val bottomSheetRightHandle =
            bottomSheet.findViewById<View>(R.id.bottom_sheet_right_drag_icon_layout)

        val summaryBottomSheetBottomHandle =
            bottomSheet.findViewById<ZCCustomTextView>(R.id.dragicon_summary_bottom_sheet)

        summaryBottomSheetNavigationMenuIcon =
            bottomSheet.findViewById(R.id.overflow_summary_bottom_sheet)

        summaryNavigationFirstActionIcon =
            bottomSheet.findViewById(R.id.summary_first_reveal_action_icon)

        // Portrait uses a full-width sheet anchored at the bottom with the bottom drag handle.
        // Landscape uses a sheet of the sheet's own width at the end edge, full height, with the
        // side handle.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomSheet.setIsLandscapeMode(false)
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = bottomSheet.getBottomSheetHeight()
            params.gravity = Gravity.BOTTOM

            bottomSheetRightHandle.visibility = View.GONE
            summaryBottomSheetBottomHandle.visibility = View.VISIBLE
        } else {
            bottomSheet.setIsLandscapeMode(true)
            params.width = bottomSheet.getBottomSheetWidth()
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.END

            bottomSheetRightHandle.visibility = View.VISIBLE
            summaryBottomSheetBottomHandle.visibility = View.GONE

            bottomSheet.setRTLMode(ZCBaseUtil.isRTL(mActivity))
        }
        // A hidden sheet only needs its new params stored; a visible one must be laid out again to
        // take them.
        if (bottomSheet.visibility == View.VISIBLE) {
            bottomSheet.requestLayout()
        }
    }
    /**
     * With closeWithAnimation false, the close runs with duration 0, so the end step still hides
     * the sheet and clears the record.
     */
    fun closeBottomSheet(closeWithAnimation: Boolean) {

        // Ignores the call while an open or close animation runs, or when the sheet is not open,
        // so a second tap cannot start overlapping animations.
        if (isSummaryAnimationInProgress || bottomSheet.getBottomSheetState() != BOTTOM_SHEET_STATE_OPENED) {
            return
        }
        openedZCRecord?.isOpenedInRecordSummary = false

        // The state is set before animating, so the animation's start and end steps see CLOSED and
        // report a close.
        bottomSheet.setBottomSheetState(BOTTOM_SHEET_STATE_CLOSED)

        if (!closeWithAnimation) {
            animateViews(bottomSheet.getBottomSheetHeight(), 0, 0, null)

            return
        }
        val orientation = mActivity.resources.configuration.orientation

        // The start value is the current size along the sliding axis. In portrait the sheet slides
        // down by its height; in landscape it slides sideways by its width.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            animateViews(
                bottomSheet.getBottomSheetHeight(),
                0,
                getAnimationTime(false),
                null
            )
        } else {
            animateViews(
                bottomSheet.getBottomSheetWidth(),
                0,
                getAnimationTime(true),
                null
            )
        }
    }

    fun isBottomSheetShowing(): Boolean {
        return bottomSheet.getBottomSheetState() == BOTTOM_SHEET_STATE_OPENED
    }

    /**
     * Uses the table fragment's child manager when there is one, otherwise the activity's manager,
     * so adding, finding and removing the summary fragment all use the same manager.
     */
    private fun getFragmentManager(): FragmentManager {
        return tableViewFragment?.childFragmentManager ?: mActivity.supportFragmentManager
    }

    /**
     * Tapping the record that is already shown closes the sheet instead.
     */
    fun openRecordSummary(record: ZCRecord, actionHandler: ReportActionHandler) {

        if (openedZCRecord == record) {
            closeBottomSheet(true)

            return
        }

        val report = viewModel.requireReportFromLiveData()

        val isPortraitMode = mActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        // Measures from rootView, so the root must already be laid out for the sizes to be
        // non-zero.
        setBottomSheetHeightAndWidth(isPortraitMode)

        setTitleBarIconsForSummarySheet(record, actionHandler)

        // Clears the flag on the record shown before and tells the listener, so the row for that
        // record no longer shows as selected.
        if (openedZCRecord != null) {
            val recordToBeNotOpened = openedZCRecord
            recordToBeNotOpened!!.isOpenedInRecordSummary = false

            bottomSheetHandlerListener.updateRecordShowingInSummaryStatus(recordToBeNotOpened, false)

            openedZCRecord = null
        }

        openedZCRecord = record
        record.isOpenedInRecordSummary = true

        // Removes the old detail fragment synchronously before the new one is built, so the
        // container is empty while the sheet animates open.
        val summaryFragment = getFragmentManager().findFragmentById(
            R.id.summary_fragment_container
        )
        summaryFragment?.let {
            getFragmentManager().beginTransaction().remove(it).commitNowAllowingStateLoss()
        }

        bottomSheetHandlerListener.updateRecordShowingInSummaryStatus(record, true)

        // The page count is known only once the report has loaded all its records; -1 marks it as
        // unknown. For example, 40 loaded records with isLastReached gives 40 pages.
        val totalPages = if (report.isLastReached) report.records.size else -1

        val customLayoutBuilderHelper = LayoutBuilderHelper(mActivity, tableViewFragment)

        val detailViewFragmentInstance = DetailViewFragment(
            viewModel,
            report,
            null,
            record,
            actionHandler,
            customLayoutBuilderHelper,
            report.records.indexOf(record) + 1,
            totalPages
        )

        val detailViewCustomProperties = DetailViewCustomProperties()
        detailViewCustomProperties.setCommentsFooterBarBackground(
            ContextCompat.getDrawable(mActivity, R.drawable.add_comment_layout_bg)
        )

        detailViewFragmentInstance.detailsViewCustomProperties = detailViewCustomProperties

        val bundle = Bundle()

        // Passed to the detail fragment as an argument, so it builds its layout for a dynamic
        // parent container rather than a full screen.
        bundle.putBoolean("DYNAMIC_PARENT_LAYOUT", true)

        detailViewFragmentInstance.setArguments(bundle)

        val fragmentTransaction = getFragmentManager().beginTransaction()
        fragmentTransaction.replace(R.id.summary_fragment_container, detailViewFragmentInstance)

        // When the sheet is closed, the transaction is handed to animateViews and committed only
        // after the sheet has finished growing.
        if (bottomSheet.getBottomSheetState() == BOTTOM_SHEET_STATE_CLOSED) {
            bottomSheet.setBottomSheetState(BOTTOM_SHEET_STATE_OPENED)
            if (isPortraitMode) {
                animateViews(
                    0,
                    bottomSheet.getBottomSheetHeight(),
                    getAnimationTime(false),
                    fragmentTransaction
                )
            } else {
                animateViews(
                    0,
                    bottomSheet.getBottomSheetWidth(),
                    getAnimationTime(true),
                    fragmentTransaction
                )
            }
            return
        }

        // The sheet is already open, so only its content is swapped, with no animation.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    /**
     * Example: a root 2000 px tall in portrait gives 800 as the first config value, and half the
     * display height as the second.
     */
    private fun setBottomSheetHeightAndWidth(isPortraitMode : Boolean) {
        if (isPortraitMode) {

            bottomSheet.setBottomSheetConfigs(
                (rootView.measuredHeight * 0.4).toInt(),
                display.height / 2
            )
        } else {

            bottomSheet.setBottomSheetConfigs(
                (rootView.measuredWidth * 0.4).toInt(), rootView.measuredWidth / 2
            )
        }
    }

    /**
     * Opening is recognised by end > start; it grows the sheet's layout size from 0 frame by
     * frame. Closing moves the sheet off-screen by start pixels, then resets it.
     */
    private fun animateViews(
        start: Int,
        end: Int,
        duration: Long,
        fragmentTransaction: FragmentTransaction?
    ) {
        // The orientation is read once per call, so one animation always changes the same
        // dimension or axis.
        val isLandscapeMode =
            mActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        val onAnimationStartRunnable = Runnable {
            isSummaryAnimationInProgress = true

            // The state is read before closeBottomSheet or openRecordSummary changes it? No: both
            // set the new state first. So OPENED here means an open is running.
            val isOpen = bottomSheet.getBottomSheetState() == BOTTOM_SHEET_STATE_OPENED

            bottomSheetHandlerListener.onAnimationStart(isOpen)

            if (bottomSheet.getBottomSheetState() == BOTTOM_SHEET_STATE_OPENED) {
                bottomSheet.setVisibility(View.VISIBLE)
            }
        }

        // The fragment is committed here, not earlier, so the detail view lays out at the sheet's
        // final size.
        val onAnimationEndRunnable = Runnable {
            isSummaryAnimationInProgress = false

            fragmentTransaction?.commitNowAllowingStateLoss()

            // Posted, so the listener runs after this step has finished and, on a close, after the
            // sheet is already gone and its offsets are reset.
            bottomSheet.post {
                val isOpen = bottomSheet.getBottomSheetState() == BOTTOM_SHEET_STATE_OPENED

                bottomSheetHandlerListener.onAnimationEnd(isOpen)
            }
            // After a close the translation is reset to 0 while the sheet is gone. The next open
            // then starts from a layout size of 0 at the normal position.
            if (bottomSheet.getBottomSheetState() == BOTTOM_SHEET_STATE_CLOSED) {
                bottomSheet.visibility = View.GONE
                bottomSheet.translationX = 0f
                bottomSheet.translationY = 0f

                openedZCRecord?.let {
                    it.isOpenedInRecordSummary = false

                    bottomSheetHandlerListener.updateRecordShowingInSummaryStatus(it, false)

                    openedZCRecord = null
                }
            }
        }

        if (end > start) {
            val anim = ValueAnimator.ofInt(start, end)
            anim.duration = duration
            anim.interpolator = DecelerateInterpolator(1.5f)
            // Each frame writes the animated value straight into the layout params and asks for a
            // new layout. The sheet really resizes, not just its drawing.
            anim.addUpdateListener { valueAnimator ->
                val animatedSize = valueAnimator.animatedValue as Int
                if (isLandscapeMode) {
                    bottomSheet.layoutParams.width = animatedSize
                } else {
                    bottomSheet.layoutParams.height = animatedSize
                }
                bottomSheet.requestLayout()
            }
            anim.addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {
                    onAnimationStartRunnable.run()
                }

                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEndRunnable.run()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            anim.start()
        } else {
            // In right-to-left mode the sheet sits at the left edge, so it leaves by moving to
            // negative X.
            if (isLandscapeMode) {
                ViewCompat.animate(bottomSheet)
                    .translationX(
                        (if (bottomSheet.isRTLMode()) -start else start).toFloat()
                    )
                    .withStartAction(onAnimationStartRunnable)
                    .withEndAction(onAnimationEndRunnable)
                    .setDuration(duration)
                    .start()
            } else {
                ViewCompat.animate(bottomSheet).translationY(start.toFloat())
                    .withStartAction(onAnimationStartRunnable)
                    .withEndAction(onAnimationEndRunnable)
                    .setDuration(duration)
                    .start()
            }
        }
    }

    /**
     * The duration grows with the distance in density-independent units and is capped at 250 ms.
     * Example: 600 px at density 2.0 gives 0.6 × 300 = 180 ms, while 1000 px gives 300 and is
     * capped at 250.
     */
    private fun getAnimationTime(isLandscapeMode: Boolean): Long {
        val value =
            if (isLandscapeMode) bottomSheet.getBottomSheetWidth() else bottomSheet.getBottomSheetHeight()
        val audioSpeedAnimationTime = 0.6 * (value / scale)
        return if (audioSpeedAnimationTime > MAX_ANIM_TIME) MAX_ANIM_TIME.toLong() else audioSpeedAnimationTime.toLong()
    }

    private fun setTitleBarIconsForSummarySheet(record : ZCRecord, actionHandler: ReportActionHandler) {

        val zcReport = viewModel.requireReportFromLiveData()

        // When the record has no navigation actions, both icons keep their earlier visibility and
        // click handlers.
        val actionsType = record.navigationMenuActionInSummary

        if (actionsType != null) {

            summaryNavigationFirstActionIcon.visibility = View.GONE
            summaryBottomSheetNavigationMenuIcon.visibility = View.GONE

            // The first visible action gets its own icon. The overflow menu appears when no action
            // qualifies as first, or when there is more than one action. For example, three
            // actions with a visible first one show both icons.
            if (actionsType.actions.isNotEmpty()) {
                val firstVisibleAction =
                    ZCReportUIUtil.getFirstVisibleNavigationAction(actionsType, true)

                if (firstVisibleAction != null) {
                    summaryNavigationFirstActionIcon.text = ZCViewUtil.getStringForActionType(
                        firstVisibleAction.type,
                        mActivity
                    )
                    summaryNavigationFirstActionIcon.setOnClickListener { actionHandler.executeAction(firstVisibleAction,record) }

                    summaryNavigationFirstActionIcon.visibility = View.VISIBLE
                }

                if (firstVisibleAction == null || (actionsType.actions.size > 1)) {

                    // 1 when the first action is already shown as a separate icon, else 0
                    val shownFirstActionCount = if (firstVisibleAction != null) 1 else 0

                    summaryBottomSheetNavigationMenuIcon.visibility = View.VISIBLE
                    summaryBottomSheetNavigationMenuIcon.setOnClickListener {
                        ZCReportUIUtil.showPopupNavigationMenu(
                            mActivity,
                            this.rootView,
                            zcReport,
                            shownFirstActionCount,
                            actionsType,
                            summaryBottomSheetNavigationMenuIcon
                        ) { zcAction -> actionHandler.executeAction(zcAction, record) }
                    }
                }
            }
        }
    }

    /**
     * Called after the report data changes. It finds the shown record's new position by id and
     * updates the page info, reopens the sheet for the new record object, or closes the sheet when
     * the record is gone.
     */
    fun updateRecordSummaryFragment(actionHandler: ReportActionHandler) {

        val summaryFragment = getFragmentManager().findFragmentById(R.id.summary_fragment_container)

        if (summaryFragment is DetailViewFragment) {

            val detailViewFragment = summaryFragment as DetailViewFragment

            if (detailViewFragment.isRecordInitialized()) {

                val summaryShowingRecord = detailViewFragment.record
                val report = viewModel.requireReportFromLiveData()

                val totalRecords = ZCViewUtil.getRecords(report)

                var index = 0
                for (currentRecord in totalRecords) {
                    // The index counts from 1, matching the page numbering used in
                    // openRecordSummary.
                    index++
                    if (currentRecord.recordId == summaryShowingRecord.recordId) {

                        // The same id with a different object means the record was reloaded.
                        // openRecordSummary swaps in a fresh detail fragment for it, at once if
                        // the sheet is open.
                        if (currentRecord == summaryShowingRecord) {

                            detailViewFragment.pageNumber = index
                            detailViewFragment.totalPages = if (report.isLastReached) totalRecords.size else -1
                            detailViewFragment.configurePageView()
                            detailViewFragment.updateCommentsCount()
                        } else {


                            openRecordSummary(currentRecord,actionHandler)
                        }

                        return
                    }
                }

                // No record with the shown id remains in the report, so the sheet is closed.
                closeBottomSheet(true)
            }
        }
    }

    /**
     * The listener is given true when the sheet is opening and false when it is closing;
     * updateRecordShowingInSummaryStatus reports each record entering or leaving the summary.
     */
    interface BottomSheetHandlerListener {

        fun onAnimationEnd(isOpening: Boolean)

        fun onAnimationStart(isOpening: Boolean)

        fun updateRecordShowingInSummaryStatus(record: ZCRecord, isShowing: Boolean)
    }

    companion object {
        /**
         * The values that setBottomSheetState and getBottomSheetState use. MAX_ANIM_TIME is in
         * milliseconds, the unit of animator durations.
         */
        private const val BOTTOM_SHEET_STATE_CLOSED = 0
        private const val BOTTOM_SHEET_STATE_OPENED = 1
        private const val MAX_ANIM_TIME = 250
    }

}
