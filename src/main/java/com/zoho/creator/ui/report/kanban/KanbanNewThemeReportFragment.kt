/*
 * Shows a kanban report as a horizontal RecyclerView of column fragments, one per kanban column,
 * with a footer menu and a quick-filter bar, and lets the user drag a record card from one column
 * to another. A drag starts in onStartDragNewTheme, which records the source column and hands the
 * card to KanbanView. While the finger moves, updateDropHereInNewTheme reveals a drop placeholder
 * in the column under it and autoScrollByColumn scrolls the board. onDragEndInNewTheme resolves
 * the target column, and animateListForDrop moves the drag bitmap into place before committing or
 * reverting. The fields fromFragment, toFragment, currentItem and currentToDragItem carry the drag
 * between these calls; clearStoredDragAndDropState resets the first two.
 */
package com.zoho.creator.ui.report.kanban

import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.zoho.creator.customviews.customrecyclerview.TouchEventInterceptor
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterListComposeUIBuilder
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterStyle
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

import kotlin.math.hypot

/**
 * Kanban report fragment for the new theme; it also acts as the DragModeListener that KanbanView
 * calls back during a drag.
 */
class KanbanNewThemeReportFragment : KanbanReportBaseFragment(), DragModeListener, ViewPager.OnPageChangeListener {
    /**
     * Read from the activity's display metrics on every access; used as the off-screen distance
     * for a rejected drop whose source card is not visible.
     */
    private val screenWidth: Int
        get() {
            val metrics = mActivity.resources.displayMetrics
            return metrics.widthPixels
        }
    /**
     * These lateinit views are assigned in the inflating getFragmentView overload, which must run
     * before any other member touches them.
     */
    private lateinit var kanbanFragmentView: KanbanView
    private lateinit var recyclerView: RecyclerView
    private lateinit var footerMenuLayout: LinearLayout
    private lateinit var footerMenuShadow: View

    /**
     * The builder is created in performReportUpdate. afterRecordsUpdated reads it, so a call there
     * before the first report update throws UninitializedPropertyAccessException.
     */
    private lateinit var quickFilterComposeView: ComposeView
    private lateinit var reportQuickFilterListComposeUIBuilder: QuickFilterListComposeUIBuilder

    /**
     * One fragment per kanban column, in column order. It is null until the first non-empty report
     * is built and is replaced each time buildKanbanView recreates the columns.
     */
    private var kanbanNewThemeColumnFragments:List<KanbanNewThemeColumnFragment>? = null
    /**
     * Null until buildKanbanView sees at least one column; the drag handlers dereference it with
     * !! and so assume a built board.
     */
    private var adapter:KanbanNewThemeListAdapter? = null
    private lateinit var newTheme:ZCNewTheme
    /**
     * Column index where the current drag began; -1 means no drag is in progress.
     */
    private var currentDragStartedPosition:Int = -1
    /**
     * getDragViewScaleX multiplies zoomFactorX by innerXscale; calulateInnerScaleValues recomputes
     * innerYscale.
     */
    private var innerXscale:Float = 1f
    private var innerYscale:Float = 1f
    private var zoomFactorX:Float = 1f
    private val zoomFactorY:Float = 1f
    /**
     * Recomputed by calculateDragModeValues at the start of every drag-mode animation.
     */
    private var translateValue:Float = 0f
    /**
     * These are defaults in dp units; getFragmentView overwrites both with their pixel
     * equivalents.
     */
    private var previewPageSize:Int = 18
    private var pageMargin:Int = 15
    private var minXScaleValueOfCard:Int = 0
    private var minYScaleValueOfCard:Int = 0
    /**
     * Index of the column where the current drag started. A content refresh restores this column
     * as the report's current column, unless the refresh asks for the first one.
     */
    private var currentItem:Int = 0
    /**
     * Source and target columns of the drag in progress. fromFragment is set at drag start and
     * toFragment at drag end, and clearStoredDragAndDropState nulls both.
     */
    private var fromFragment:KanbanNewThemeColumnFragment? = null
    private var toFragment:KanbanNewThemeColumnFragment? = null

    /**
     * Same instance as kanbanFragmentView, assigned in getFragmentView and visible to the rest of
     * the module.
     */
    internal lateinit var kanbanView:KanbanView

    /**
     * Returns the already inflated root, so it is valid only after the inflating overload has run.
     */
    override fun getFragmentView(): View {
        return kanbanFragmentView
    }

    /**
     * Inflates the root as a KanbanView and wires the horizontal column list and footer views. It
     * also converts the card and page sizes from dp to pixels for the current display.
     */
    override fun getFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentContext = requireContext()
        kanbanFragmentView = inflater.inflate(R.layout.new_theme_kanban_view_layout,container,false) as KanbanView
        recyclerView = kanbanFragmentView.findViewById(R.id.recyclerView)
        // The horizontal orientation lays each column fragment out side by side and lets the board
        // scroll sideways.
        recyclerView.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false)
        footerMenuLayout = kanbanFragmentView.findViewById(R.id.footer_menu_layout)
        footerMenuShadow = kanbanFragmentView.findViewById(R.id.footer_menu_shadow_view)
        quickFilterComposeView = kanbanFragmentView.findViewById(R.id.kanban_report_header_quick_filter_compose_view)
        // The !! throws if the activity has no new-theme configuration, so this screen requires
        // one.
        newTheme = mActivity.getZCNewThemeConfig()!!
        recyclerView.setBackgroundColor(newTheme.neutralColor.surface.subtleLite)
        // The conversion happens once here, so later arithmetic works purely in pixels.
        minXScaleValueOfCard = ZCBaseUtil.dp2px(120, fragmentContext)
        minYScaleValueOfCard = ZCBaseUtil.dp2px(44, fragmentContext)
        pageMargin = ZCBaseUtil.dp2px(15, fragmentContext)
        previewPageSize = ZCBaseUtil.dp2px(18, fragmentContext)
        kanbanView = kanbanFragmentView
        return kanbanView

    }

    /**
     * Adds two observers on top of the base ones. Record-update events toggle column progress
     * bars, and column load-more results refresh the adapter.
     */
    override fun registerObservers(rootView: View) {
        super.registerObservers(rootView)
        val viewBasedViewModel = viewModel
        viewBasedViewModel.recordUpdateEvent.observe(viewLifecycleOwner, Observer {
            // peekContent passes the RecordUpdateHolder on, so the progress bars follow every
            // status change of the update.
            handleProgressBarForNewTheme(it.peekContent())
        })
        viewBasedViewModel.columnLoadMoreEvent.observerEvent(viewLifecycleOwner) {
            // LOADING is ignored here; only a finished load, successful or failed, pushes the
            // report's columns to the adapter.
            if(it.status == ResourceStatus.SUCCESS || it.status == ResourceStatus.ERROR){
                adapter?.let {
                    it.notifyKanbanColumnLoadMore(viewModel.zcReport)
                    if(it.isNeedToClearFragments){
                        it.notifyDataSetChanged()
                        // The flag is cleared later through post, not synchronously, so it is
                        // still set right after notifyDataSetChanged returns.
                        recyclerView.post {
                            it.isNeedToClearFragments = false
                        }
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the board in place after a report refresh. An actionId of exactly 10 also sends the
     * view back to the first column: currentItem becomes 0 and column 0 is made current.
     */
    override fun updateUIAfterReportRefresh(zcReport: ZCKanbanReport,actionId:Int) {
        buildKanbanView(zcReport,true, actionId == 10)
        afterRecordsUpdated()
    }

    /**
     * Finds the source and target column fragments of the update by column equality. Their
     * progress bars are shown while the update is LOADING and hidden for any other status; if both
     * columns are the same fragment, it is simply set twice. Nothing happens before the fragments
     * exist.
     */
    private fun handleProgressBarForNewTheme(updateHolder:RecordUpdateHolder){
        val kanbanFragments = kanbanNewThemeColumnFragments
        if(!kanbanFragments.isNullOrEmpty()) {
            val fromFragment =
                kanbanFragments.firstOrNull { kanbanFragment -> kanbanFragment.zcKanbanColumn == updateHolder.fromColumn }
            val toFragment =
                kanbanFragments.firstOrNull { kanbanFragment -> kanbanFragment.zcKanbanColumn == updateHolder.toColumn }
            val progressBarViewVisibility =
                if (updateHolder.resource.status == ResourceStatus.LOADING) View.VISIBLE else View.GONE
            fromFragment?.progressView?.visibility = progressBarViewVisibility
            toFragment?.progressView?.visibility = progressBarViewVisibility
        }
    }
    /**
     * Performs the full first-time setup for a report: quick-filter bar, footer menu, record
     * count, a fresh set of column fragments, then footer and shadow visibility. The footer
     * receives the header actions minus SEARCH and FILTER.
     */
    override fun performReportUpdate(zcReport: ZCKanbanReport,zcComponent:ZCComponent) {
        val reportHeaderActions = zcReport.headerMenuAction?.actions?.filter { it.type != ZCActionType.SEARCH && it.type != ZCActionType.FILTER }
        // reportActionHandler must already be set here; the !! fails otherwise.
        reportQuickFilterListComposeUIBuilder = QuickFilterListComposeUIBuilder(fragmentContext,zcReport as ZCReport,reportActionHandler!!,quickFilterComposeView, QuickFilterStyle.getDefaultStyle(requireContext().getZCNewThemeConfig()))
        val zcFooterMenuLayoutBuilder = ReportFooterMenuLayoutBuilder(fragmentContext,zcComponent,zcReport,reportHeaderActions,reportActionHandler!!,footerMenuLayout,object :ReportFooterMenuLayoutBuilder.Helper{
            override fun onRecordCountLayoutClicked() {
                reportActionHandler?.executeAction(ReportUIAction.VIEW_AGGREGATE_SUMMARY,object:UIActionInfo{})
            }
        })
        zcFooterMenuLayoutBuilder.initialize()
        zcFooterMenuLayoutBuilder.buildFromRecordAction()
        this.reportFooterMenuLayoutBuilder = zcFooterMenuLayoutBuilder

        // If a record count fetch is already running, only its loading animation is started;
        // otherwise a new fetch is issued. This avoids starting a second request.
        val recordCountVisibleItem = (viewModel.getRecordCountLiveData().value as Resource<Int>?)
        if (recordCountVisibleItem?.status == ResourceStatus.LOADING) {
            zcFooterMenuLayoutBuilder.initiateRecordCountLoadAnimation()
        } else {
            (viewModel as ReportBaseViewModel<*>).fetchRecordCount()
        }
        // isRefreshContent false forces buildKanbanView to discard any existing adapter and
        // recreate every column fragment.
        buildKanbanView(zcReport,false)
        footerMenuLayout.visibility = View.VISIBLE
        if(customProperties.isFooterShadowEnabled) {
            footerMenuShadow.visibility = View.VISIBLE
        }else{
            footerMenuShadow.visibility = View.GONE
        }
        zcFooterMenuLayoutBuilder.refreshLayout()
        enableActions()
        reportQuickFilterListComposeUIBuilder.updateUI()
    }
    /**
     * Refreshes everything that depends on the record set after records change: footer, options
     * menu, quick filters and record count (using the same loading check as performReportUpdate).
     * It then applies the report's UI-related actions and re-enables actions.
     */
    private fun afterRecordsUpdated(){
        reportFooterMenuLayoutBuilder?.refreshLayout()
        mActivity.invalidateOptionsMenu()
        reportQuickFilterListComposeUIBuilder.updateUI()
        val recordCountVisibleItem = (viewModel.getRecordCountLiveData().value as Resource<Int>?)
        if (recordCountVisibleItem?.status == ResourceStatus.LOADING) {
            reportFooterMenuLayoutBuilder?.initiateRecordCountLoadAnimation()
        } else {
            (viewModel as ReportBaseViewModel<*>).fetchRecordCount()
        }
        ZCReportUIUtil.handleUIRelatedActionForReportDataModel(mActivity,viewModel.getReportFromLiveData())
        enableActions()
    }
    /**
     * Called when the server update for a dropped record finishes. On failure, the record at the
     * target's droppedRecordPosition is given back to the source column and the target reverts its
     * state. On success, the board is refreshed in place. In both cases the drag flags are cleared
     * and the footer is refreshed.
     */
    override fun onDroppedRecordUpdateCompleted(isRecordUpdateFailed: Boolean) {
        kanbanView.setDragRecordUpdating(false)
        if(isRecordUpdateFailed){
            if(toFragment != null){
                if(fromFragment != null){
                    // Assumes droppedRecordPosition is a valid index into the target column's
                    // records at this point.
                    val draggedRecord = toFragment!!.zcKanbanColumn.records[toFragment!!.droppedRecordPosition] as ZCRecord
                    fromFragment!!.updateStateOnDropFailed(false,draggedRecord)
                }
                toFragment!!.updateStateOnDropFailed(true,null)
            }
        }else{
            buildKanbanView(viewModel.zcReport,true)
            onReportDataChangeActionCompleted()
        }
        toFragment?.progressView?.visibility = View.GONE
        clearStoredDragAndDropState()
        afterRecordsUpdated()
    }
    /**
     * Does nothing for a report with no columns. A first build, or any call with isRefreshContent
     * false, clears the old fragments, creates one fragment per column tagged with its index,
     * installs a new adapter and makes column 0 current; four columns produce fragments 0 to 3.
     * Otherwise the existing fragments receive the new column list and currentItem is kept as the
     * current column.
     */
    private fun buildKanbanView(zcReport: ZCKanbanReport,isRefreshContent:Boolean,loadFirstColumnOnRefresh:Boolean = false) {
        if (!zcReport.kanbanColumns.isEmpty()) {
            if (adapter == null || !isRefreshContent) {
                adapter?.clearFragments()
                val fragments = mutableListOf<KanbanNewThemeColumnFragment>()
                for (index in zcReport.kanbanColumns.indices) {
                    val allocatedColumn = zcReport.kanbanColumns[index]
                    val fragmentChild = KanbanNewThemeColumnFragment()
                    fragmentChild.setKanbanColumnData(allocatedColumn, index)
                    fragments.add(fragmentChild)
                }
                this.kanbanNewThemeColumnFragments = fragments
                adapter =
                    KanbanNewThemeListAdapter(this, fragments)
                recyclerView.adapter = adapter
                zcReport.setCurrentKanbanColumn(0)
            } else {
                val listAdapter = adapter!!
                listAdapter.notifyKanbanColumnChangesToFragments(zcReport.kanbanColumns.toMutableList())
                listAdapter.notifyDataSetChanged()
                if(listAdapter.isNeedToClearFragments){
                    recyclerView.post {
                        listAdapter.isNeedToClearFragments = false
                    }
                }
                if(loadFirstColumnOnRefresh){
                    currentItem = 0
                }
                zcReport.setCurrentKanbanColumn(currentItem)
            }
        } else {
            return
        }
    }
    /**
     * Ignored when the column has no dragged record. Otherwise it stores the start column, stops
     * every parent from intercepting touches so KanbanView keeps receiving the moves, disables the
     * toolbar and footer, dims the card to half opacity and enters drag mode.
     */
    override fun onStartDragNewTheme(view: View,fragment: KanbanNewThemeColumnFragment,position: Int) {
        if (fragment.draggedRecord == null) {
            return
        }
        currentItem = position
        kanbanFragmentView.parent?.requestDisallowInterceptTouchEvent(true)
        embeddableTouchActionHelper?.requestParentToDisallowInterceptTouchEvent(true)
        updateStateOfClickableViews(false)
        view.alpha = 0.5f
        fromFragment = fragment
        runAnimationForDragAndDropMode(view, fragment, true, false)
    }
    override fun getTouchEventIntercepter(): TouchEventInterceptor {
        TODO("Not yet implemented")
    }

    /**
     * Resolves the drop column from the child under the drag point, or failing that the visible
     * column whose center is closest to the drag view. Only when a column is resolved is the drop
     * animation run and touch interception and clickable views restored.
     */
    override fun onDragEndInNewTheme(
        dragX: Float,
        dragY: Float,
        selectedViewForDrag: View,
        dragBitmapParent: KanbanView,
        kanbanColumnFragment: KanbanNewThemeColumnFragment,
        isCancelledDragEvent: Boolean,
        kanbanDragView: View
    ) {
        var toPosition = -1
        val view = recyclerView.findChildViewUnder(dragX, dragY)
        if(view != null){
            toPosition = recyclerView.getChildAdapterPosition(view)
            // A child without an adapter position gives no target, so the drop animation does not
            // start and toFragment keeps its previous value.
            if(toPosition != RecyclerView.NO_POSITION) {
                toFragment = adapter!!.getRegisteredFragment(toPosition)
                runAnimationForDragAndDropMode(
                    selectedViewForDrag,
                    kanbanColumnFragment,
                    false,
                    isCancelledDragEvent
                )
                updateStateOfClickableViews(true)
                kanbanFragmentView.parent?.requestDisallowInterceptTouchEvent(false)
                embeddableTouchActionHelper?.requestParentToDisallowInterceptTouchEvent(false)
            }
        }else{
            val nearestView = findNearestItemToView(recyclerView,kanbanDragView)
            if(nearestView != null){
                toPosition = recyclerView.getChildAdapterPosition(nearestView)
                toFragment = adapter!!.getRegisteredFragment(toPosition)
                runAnimationForDragAndDropMode(
                    selectedViewForDrag,
                    kanbanColumnFragment,
                    false,
                    isCancelledDragEvent
                )
                updateStateOfClickableViews(true)
                kanbanFragmentView.parent?.requestDisallowInterceptTouchEvent(false)
                embeddableTouchActionHelper?.requestParentToDisallowInterceptTouchEvent(false)
            }
        }
    }

    /**
     * Uses the same two-step column lookup as onDragEndInNewTheme and passes the resulting
     * position to the placeholder logic on every drag move.
     */
    override fun updateDropHereInNewTheme(dragX: Float, dragY: Float, kanbanDragView: View) {
        val view = recyclerView.findChildViewUnder(dragX, dragY)
        if(view != null){
            val position = recyclerView.getChildAdapterPosition(view)
            handleDropHereVisibilityAndAnimation(position)
        }else{
            val nearestView = findNearestItemToView(recyclerView,kanbanDragView)
            if(nearestView != null){
                val position = recyclerView.getChildAdapterPosition(nearestView)
                handleDropHereVisibilityAndAnimation(position)
            }
        }
    }
    /**
     * Compares the screen-space center of the moving card with that of each visible column and
     * returns the closest, using straight-line distance. For a card centered at (500,800) and
     * columns centered at (300,800) and (900,800), the distances are 200 and 400, so the first
     * column wins. It returns null for a non-linear layout manager or when no column is visible.
     */
    fun findNearestItemToView(recyclerView: RecyclerView, cardView: View): View? {

        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return null

        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()

        var nearest: View? = null
        var minDistance = Float.MAX_VALUE

        val movingCenter = getViewCenter(cardView)

        for (i in first..last) {

            val child = layoutManager.findViewByPosition(i) ?: continue

            val childCenter = getViewCenter(child)

            val distance = hypot(
                (movingCenter.x - childCenter.x).toDouble(),
                (movingCenter.y - childCenter.y).toDouble()
            ).toFloat()

            if (distance < minDistance) {
                minDistance = distance
                nearest = child
            }
        }

        return nearest
    }
    /**
     * Screen-space center point of a view. A view at (100,200) that is 300 by 400 gives (250,400).
     */
    fun getViewCenter(view: View): PointF {

        val location = IntArray(2)
        view.getLocationOnScreen(location)

        val x = location[0] + view.width / 2f
        val y = location[1] + view.height / 2f

        return PointF(x, y)
    }
    /**
     * Showing makes the placeholder visible but transparent, then slides it and the column list
     * down together from one placeholder height above while fading the placeholder in over 250 ms.
     * Hiding fades it out over 175 ms, sets it to GONE and animates the parent's relayout.
     */
    private fun toggleFrameVisibility(shouldShow:Boolean,kanbanNewThemeColumnFragment: KanbanNewThemeColumnFragment){
        val dragLayerChild = kanbanNewThemeColumnFragment.dragLayerChild
        if (shouldShow) {

            dragLayerChild.alpha = 0f
            dragLayerChild.visibility = View.VISIBLE

            // The placeholder has no height until it is laid out after becoming visible, so the
            // offsets are read in a posted runnable.
            dragLayerChild.post {

                // Start above the final position
                dragLayerChild.translationY = -dragLayerChild.height.toFloat()

                // Shift the list up by the same amount so both slide down together
                kanbanNewThemeColumnFragment.recyclerView.translationY = -dragLayerChild.height.toFloat()

                kanbanNewThemeColumnFragment.recyclerView.animate()
                    .translationY(0f)
                    .setDuration(250L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()

                dragLayerChild.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(250L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }

        } else {

            dragLayerChild.animate()
                .alpha(0f)
                .setDuration(175L)
                .withEndAction {
                    dragLayerChild.visibility = View.GONE
                    adjustRecyclerHeight(dragLayerChild)
                }
                .start()
        }
    }
    /**
     * The GONE change has been set but not yet laid out, so the delayed transition captures the
     * old bounds and animates the parent's children to their new layout over 175 ms.
     */
    private fun adjustRecyclerHeight(dragLayerChild: View) {

        val parent = dragLayerChild.parent as? ViewGroup ?: return

        val transition = AutoTransition()
        transition.duration = 175L

        TransitionManager.beginDelayedTransition(parent, transition)
    }



    /**
     * Column index currently showing the drop placeholder; -1 means none is shown.
     */
    private var currentToDragItem = -1
    /**
     * A column other than the start column and the one already showing a placeholder gets the
     * placeholder if it accepts drops, and the previous placeholder is hidden; a refusing column
     * only hides the previous one. Hovering back over the start column hides any placeholder. For
     * a drag from column 1, hovering 2 then 3 then 1 shows 2, moves it to 3, then clears it.
     */
    fun handleDropHereVisibilityAndAnimation(position:Int){
        if(position != RecyclerView.NO_POSITION && currentItem != position && currentToDragItem != position){
            val currentTargetFrame = adapter!!.getRegisteredFragment(position)
            if(currentTargetFrame.zcKanbanColumn.isDropAllowed){
                val layoutManager = currentTargetFrame.recyclerView.layoutManager as LinearLayoutManager
                val first = layoutManager.findFirstCompletelyVisibleItemPosition()
                // When the column list is scrolled past its first card, it is scrolled to the top
                // first so the placeholder appears in view. The second post waits for that scroll
                // to be laid out. A value of -1, meaning no card is fully visible, skips the
                // scroll.
                if(first > 0){
                    currentTargetFrame.recyclerView.post{
                        layoutManager.scrollToPositionWithOffset(0,0)
                        currentTargetFrame.recyclerView.post{
                            toggleFrameVisibility(true,currentTargetFrame)
                        }
                    }
                }else{
                    toggleFrameVisibility(true,currentTargetFrame)
                }
                if(currentToDragItem != -1) {
                    toggleFrameVisibility(false,adapter!!.getRegisteredFragment(currentToDragItem))
                }
                currentToDragItem = position
            }else{
                if(currentToDragItem != -1) {
                    toggleFrameVisibility(false,adapter!!.getRegisteredFragment(currentToDragItem))
                }
                currentToDragItem = -1
            }
        }else{
            if(currentItem == position && currentToDragItem != -1) {
                toggleFrameVisibility(false,adapter!!.getRegisteredFragment(currentToDragItem))
                currentToDragItem = -1
            }
        }

    }
    /**
     * Set while a scroll loop is running, so repeated auto-scroll requests do not start parallel
     * loops.
     */
    private var isAutoScrolling = false
    /**
     * A value of 1 scrolls right by 15 px per tick; any other value scrolls left. The result is
     * true whether a new loop was started or one was already running.
     */
    override fun autoScrollByColumn(noOfColumnToScroll: Int): Boolean {
        if(!isAutoScrolling) {
            isAutoScrolling = true
            if (noOfColumnToScroll == 1) {
               smoothScrollByInSteps(15,1L)
            } else {
                smoothScrollByInSteps(-15,1L)
            }
        }
        return true
    }
    /**
     * Posts a main-thread loop that scrolls the board by step pixels, then reschedules itself
     * after delayMillis for as long as KanbanView reports auto-scrolling. When that stops, the
     * loop clears isAutoScrolling and ends. The defaults of 70 px and 1 ms apply only to calls
     * without arguments.
     */
    fun smoothScrollByInSteps(step: Int = 70, delayMillis: Long = 1) {
        val handler = Handler(Looper.getMainLooper())
        val runnable = object : Runnable {
            override fun run() {
                if(kanbanView.isAutoScrolling()){
                    recyclerView.scrollBy(step, 0)
                    handler.postDelayed(this, delayMillis)
                }else{
                    isAutoScrolling = false
                }
            }
        }
        handler.post(runnable)
    }
    override fun canStartDrag(): Boolean {
        return true
    }

    override fun onDragEnd(
        selectedViewForDrag: View,
        dragBitmapParent: KanbanView,
        kanbanColumnFragment: KanbanColumnFragment,
        isCancelledDragEvent: Boolean
    ) {

    }

    override fun autoScroll(scrollOffset: Int): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Scale applied to the dragged view horizontally: zoomFactorX times innerXscale.
     */
    override fun getDragViewScaleX(): Float {
        return zoomFactorX * innerXscale
    }

    override fun getDragViewScaleY(): Float {
        return zoomFactorX * innerXscale
    }

    override fun onStartDrag(view: View,fragment: KanbanColumnFragment) {

    }

    override fun onUserTryToCancelEvent(isAtCancelLayout: Boolean, dragedView: CardView) {
        TODO("Not yet implemented")
    }

    override fun onTransitionBtwHeaderAndPager(isTouchEventOnHeader: Boolean, dragedView: CardView) {
        TODO("Not yet implemented")
    }

    override fun onDragHoverOnHeader(touchX: Float, isInAutoScrollMode: Boolean, touchEvent: MotionEvent?) {
        TODO("Not yet implemented")
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        TODO("Not yet implemented")
    }

    override fun onPageSelected(position: Int) {
        TODO("Not yet implemented")
    }

    override fun onPageScrollStateChanged(state: Int) {
        TODO("Not yet implemented")
    }




    /**
     * Enters or leaves drag mode. Entering uses a damping of twice the pixel value of 13 dp and
     * the zoom factors; leaving uses scale 1 and no damping. The loop spans from one column left
     * of currentItem to the last visible column, but acts only at that left position, so the drag
     * start or drop animation runs once. After ANIMATION_DURATION_MEDIUM, the end action resets
     * both column fragments when leaving drag mode.
     */
    private fun runAnimationForDragAndDropMode(
        viewToDrag: View,
        kanbanColumnFragment: KanbanNewThemeColumnFragment,
        isIntoDragMode: Boolean,
        isCancelledDrag: Boolean
    ) {
        calculateDragModeValues()
        var damping = 0f
        var xScale = zoomFactorX
        var yScale = zoomFactorY

        if (isIntoDragMode) {
            damping = (ZCBaseUtil.dp2px(13, fragmentContext) * 2).toFloat()
        } else {
            xScale = 1f
            yScale = 1f
        }

        var startPosiiton = 0
        val visibleItemPositionForLeftScreen =
            if (currentItem == 0) 0 else currentItem - 1

        startPosiiton = visibleItemPositionForLeftScreen

        var endPosition = currentItem
        // The end is moved to the last visible column only if that column is at or past
        // currentItem; otherwise the loop stops at currentItem.
        if ((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= currentItem) {
            endPosition =
                (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }

        var checkPosition = startPosiiton
        while (checkPosition <= endPosition) {

            if(checkPosition == visibleItemPositionForLeftScreen) {

                if (isIntoDragMode) {
                    calulateInnerScaleValues(xScale, yScale, damping)
                    currentDragStartedPosition = currentItem
                    kanbanView.startViewDrag(
                        this,
                        viewToDrag,
                        kanbanColumnFragment,
                        viewModel.zcReport.isPadding()
                    )
                } else {
                    animateListForDrop(viewToDrag, kanbanView, isCancelledDrag)
                    calulateInnerScaleValues(xScale, yScale, damping)
                }

            }
            checkPosition++
        }

        // Leaving drag mode hides the target's empty and progress indicators before it is reset.
        if(!isIntoDragMode){
            toFragment?.noRecordsView?.visibility = View.GONE
            toFragment?.progressView?.visibility = View.GONE
        }
        toFragment?.view?.apply {
            // The animation changes no property, so it serves as a timer for the reset in its end
            // action.
            ViewCompat.animate(this)
                .setDuration(ANIMATION_DURATION_MEDIUM)
                .withEndAction {
                    if (!isIntoDragMode) {
                        fromFragment?.resetToOldState()
                        toFragment?.apply {
                            resetToOldState()
                            view?.translationX = 0f
                        }

                    }
                }.start()
        }
    }
    /**
     * innerYscale becomes (H*s - d*s)/(H*s), which equals (H - d)/H for a nonzero scale s. With a
     * measured height of 1000 px and a damping of 78 px that is 0.922; leaving drag mode passes 0
     * damping, giving 1.
     */
    private fun calulateInnerScaleValues(
        leftBottomScalingWidth: Float,
        leftBottomScalingHeight: Float,
        oldDamping: Float
    ) {
        val frameWidth = recyclerView.measuredWidth
        val frameHeight = recyclerView.measuredHeight * leftBottomScalingHeight

        this.innerYscale = (frameHeight - oldDamping * leftBottomScalingHeight) / frameHeight
    }
    /**
     * Two preview widths plus two margins without padding, or one margin with padding. With
     * previewPageSize 54 px and pageMargin 45 px, that gives 198 or 153.
     */
    private fun calculateDragModeValues() {
        this.translateValue = ((previewPageSize * 2) + if(!viewModel.zcReport.isPadding()) (pageMargin*2) else pageMargin).toFloat()
    }
    /**
     * Returns at once if either column of the drag is unknown. An accepted drop, or any drop back
     * into the same column, animates the drag bitmap to its slot over 300 ms and then commits. A
     * rejected or cancelled drop slides the bitmap back to the source card, or off screen when
     * that card is not visible, and then reverts.
     */
    private fun animateListForDrop(
        viewToDrag: View,
        dragView: KanbanView,
        isCancelledDrag: Boolean
    ) {
        val toFragment = this.toFragment ?: return
        val fromFragment = this.fromFragment ?: return
        val isFromToColumnsSame = toFragment.zcKanbanColumn == fromFragment.zcKanbanColumn
        if ((isCancelledDrag.not() && toFragment.zcKanbanColumn.isDropAllowed) || isFromToColumnsSame) {
            val dragLayerPosition = IntArray(2)
            val kanbanViewPosition = IntArray(2)
            var newPositionOfDrag = -1
            var toXPosition = 0
            var toYPosition = 0

            val toRecyclerView = toFragment.recyclerView
            if (!toFragment.zcKanbanColumn.records.isEmpty()) {
                // For the same column, the matching child is the one at the dragged record's
                // position and the loop stops there. For another column, the first child whose top
                // is on screen gives the insertion index, while the bitmap flies to the
                // placeholder.
                for (childIndex in 0 until toRecyclerView.childCount) {
                    val childView = toRecyclerView.getChildAt(childIndex)
                    val adapterPosition = toRecyclerView.getChildAdapterPosition(childView)
                    if (adapterPosition != RecyclerView.NO_POSITION
                        && (!isFromToColumnsSame || adapterPosition == fromFragment.draggedRecordPositon)
                        && (isFromToColumnsSame || childView.top >= 0) && newPositionOfDrag < 0
                    ) {
                        val childItemRect = IntArray(2)
                        val kanbanViewLocation = IntArray(2)
                        // In padded layouts the position comes from the inner swipemenu_parent
                        // view rather than the row root, so the bitmap lines up with the card
                        // itself.
                        if (viewModel.zcReport.isPadding()) {
                            if (isFromToColumnsSame) {
                                val draggedSwipeLayout =
                                    childView.findViewById<View>(R.id.swipemenu_parent)
                                draggedSwipeLayout.getLocationInWindow(childItemRect)
                            } else {
                                toFragment.dragLayerChild.getLocationInWindow(childItemRect)
                            }
                        } else {
                            if (isFromToColumnsSame) {
                                childView.getLocationInWindow(childItemRect)
                            } else {
                                toFragment.dragLayerChild.getLocationInWindow(childItemRect)
                            }
                        }
                        val fragmentView = toFragment.view as ViewGroup?
                        val listContainer = toFragment.listContainer
                        kanbanView.getLocationInWindow(kanbanViewLocation)
                        val parentPair: Pair<Int, Int> = calculateDestination(
                            childItemRect,
                            kanbanViewLocation,
                            fragmentView!!,
                            listContainer
                        )
                        toXPosition = parentPair.first
                        toYPosition = parentPair.second
                        newPositionOfDrag = adapterPosition
                        if (isFromToColumnsSame) {
                            break
                        }
                    }
                }
            } else {
                // An empty target column always receives the record at index 0, at the
                // placeholder's location.
                val fragmentView = toFragment.view as ViewGroup?
                val listContainer = toFragment.listContainer
                toFragment.dragLayerChild.getLocationInWindow(dragLayerPosition)
                kanbanView.getLocationInWindow(kanbanViewPosition)
                val parentPair = calculateDestination(
                    dragLayerPosition,
                    kanbanViewPosition,
                    fragmentView!!, listContainer
                )
                toXPosition = parentPair.first
                toYPosition = parentPair.second
                newPositionOfDrag = 0
            }
            // No child matched, so the bitmap targets the top of the list container; padded
            // layouts add the card's left margin and its top margin plus first-item padding.
            if (newPositionOfDrag < 0) {
                val listViewContainer: View = toFragment.listContainer
                val listViewParentRect = Rect()
                kanbanView.offsetDescendantRectToMyCoords(
                    listViewContainer,
                    listViewParentRect
                )
                if (viewModel.zcReport.isPadding()) {
                    val horizontalMargin =
                        fragmentContext.getResources()
                            .getDimension(R.dimen.recordlist_cardview_left_margin)
                            .toInt()
                    val verticalMargin =
                        (fragmentContext.resources
                            .getDimension(R.dimen.recordlist_cardview_top_margin)
                                + fragmentContext.getResources()
                            .getDimension(R.dimen.recordlist_cardview_firstitem_extra_top_padding))
                    toXPosition = horizontalMargin
                    toYPosition = verticalMargin.toInt()
                }
                toYPosition = toYPosition + listViewParentRect.top
                newPositionOfDrag = 0
            }
            // The bitmap returns to full scale while it moves, so it matches the card size on
            // landing.
            ViewCompat.animate(kanbanView.dragBitmapView)
                .translationX(toXPosition.toFloat())
                .translationY(toYPosition.toFloat())
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .withEndAction {
                    if (!isCancelledDrag) {
                        // The network check applies only to moves between columns; reordering
                        // within one column proceeds offline.
                        if (ZCBaseUtil.isNetworkAvailable(
                                fragmentContext
                            ) || isFromToColumnsSame
                        ) {
                            // Across columns, the target inserts the record at newPositionOfDrag
                            // and the source removes it. Within one column, the source handles a
                            // reorder.
                            if (!isFromToColumnsSame) {
                                toFragment.updateRecordOnDrop(
                                    false, false,
                                    fromFragment.draggedRecord,
                                    newPositionOfDrag
                                )
                                fromFragment.updateRecordOnDrop(
                                    true, false,
                                    fromFragment.draggedRecord,
                                    newPositionOfDrag
                                )
                            } else {
                                fromFragment.updateRecordOnDrop(
                                    true, true,
                                    fromFragment.draggedRecord,
                                    newPositionOfDrag
                                )
                            }
                            viewToDrag.alpha = 1f
                            viewToDrag.visibility = View.VISIBLE
                            dragView.hideDragBitmap()
                            dragView.clearObjects()
                            if (isFromToColumnsSame) {
                                this.kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
                            } else {
                                this.kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
                                // Stays set until onDroppedRecordUpdateCompleted clears it after
                                // the server update returns.
                                this.kanbanView.setDragRecordUpdating(true)
                                val draggedRecord = fromFragment.draggedRecord
                                if (draggedRecord != null) {
                                    fromFragment.draggedRecord = null
                                    // The record is taken out of the source fragment's
                                    // draggedRecord before the update is sent, and the shared
                                    // async properties are set to show an error dialog on failure.
                                    updateRecordOnDrop(
                                        fromFragment.zcKanbanColumn,
                                        toFragment.zcKanbanColumn,
                                        draggedRecord,
                                        defaultAsyncProperties.apply {
                                            loaderType = 998
                                            showAlertDialogForErrorOccurredCase = true
                                        }
                                    )
                                }
                            }
                        } else {
                            // When offline, the record is not sent. The drag state stays until the
                            // user presses the dialog's positive button, which restores the target
                            // list and the card and clears the drag.
                            val alertDialog = ZCBaseUtil.showAlertDialog(
                                fragmentContext,
                                fragmentContext.getResources()
                                    .getString(R.string.commonerror_nonetwork), ""
                            )
                            val posbutton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            posbutton.setOnClickListener {
                                toFragment.resetTranslation()
                                toFragment.refreshListview()
                                viewToDrag.alpha = 1f
                                viewToDrag.visibility = View.VISIBLE
                                dragView.hideDragBitmap()
                                dragView.clearObjects()
                                clearStoredDragAndDropState()
                                alertDialog.dismiss()
                                this.kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
                            }
                        }
                    } else {
                        // A cancelled drop into an accepting or same column still animates to the
                        // slot first, then reverts.
                        onFinishOfDragEventCancelled(viewToDrag, dragView)
                    }
                }.start()
            return
        }
        // Only a cancelled drag hides the bitmap before this fallback animation; a drop refused by
        // the target column keeps it visible while it slides.
        if (isCancelledDrag) {
            dragView.hideDragBitmap()
        }

        // The bitmap slides off toward the source side: a move from column 1 to 3 on a 1080 px
        // screen uses -1080.
        val animationOffset = if (toFragment.columnPosition > fromFragment.columnPosition){
            -screenWidth.toFloat()
        }
        else{
            screenWidth.toFloat()
        }

        var toXPosition = -1
        var toYPosition = -1
        val rect = Rect()
        recyclerView.getGlobalVisibleRect(rect)
        var viewInVisibleArea = false
        // Finds the board item that hosts the source fragment and checks whether it overlaps the
        // board's visible area on screen.
        for (childIndex in 0 until recyclerView.childCount) {
            val childView = recyclerView.getChildAt(childIndex)
            if (childView == fromFragment.view?.parent) {
                val globalVisibleRect = Rect()
                viewInVisibleArea = childView.getGlobalVisibleRect(globalVisibleRect) && Rect.intersects(rect, globalVisibleRect)
                break
            }
        }
        if (viewInVisibleArea) {
            val draggedItemPosition = fromFragment.draggedRecordPositon
            if (draggedItemPosition >= 0) {
                val recyclerView = fromFragment.recyclerView
                var childIndex = 0
                while (childIndex < recyclerView.childCount) {
                    val childView = recyclerView.getChildAt(childIndex)
                    val adapterPosition =
                        toFragment.recyclerView.getChildAdapterPosition(childView)
                    if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition == fromFragment.draggedRecordPositon && childView.top >= 0) {
                        val pos = IntArray(2)
                        val kanbanViewLocation = IntArray(2)
                        if (viewModel.zcReport.isPadding()) {
                            val clItemRoot =
                                childView.findViewById<View>(R.id.swipemenu_parent)
                            clItemRoot.getLocationInWindow(pos)
                        } else {
                            childView.getLocationInWindow(pos)
                        }
                        val fragmentView = fromFragment.view as ViewGroup?
                        val listContainer = fromFragment.listContainer
                        kanbanView.getLocationInWindow(kanbanViewLocation)
                        val parentPair = calculateDestination(
                            pos,
                            kanbanViewLocation,
                            fragmentView!!, listContainer
                        )
                        toXPosition = parentPair.first
                        toYPosition = parentPair.second
                        break
                    }
                    childIndex++
                }
            }
        }
        // No on-screen source card was found, so only the horizontal off-screen offset is used and
        // the vertical position is left unchanged.
        if (toXPosition == -1 && toYPosition == -1) {
            toXPosition = animationOffset.toInt()
        }

        val animator = ViewCompat.animate(dragView.dragBitmapView)
            .setDuration(ANIMATION_DURATION_MEDIUM)
            .translationX(toXPosition.toFloat())
            .withEndAction { onFinishOfDragEventCancelled(viewToDrag, dragView) }
        if (toYPosition > -1) {
            animator.translationY(toYPosition.toFloat())
        }
        animator.start()
    }

    /**
     * Converts a window location into kanbanView coordinates, undoing the scale of the fragment
     * view and the list. At scale 1 the margins are 0, the ratios are 1, and the result is the
     * child minus the parent location. At vertical scale 0.9 with height 1000, listViewHeight is
     * 900 and marginSpaceY is 100. A child 400 px below the parent with list top 40 gives
     * (400-50-40)/0.9 = 344, plus 40 = 384. Results are truncated to Int.
     */
    fun calculateDestination(
        childLocation: IntArray, parentLocation: IntArray,
        fragmentView: View, listview: View
    ): Pair<Int, Int> {
        val listItemFrameRect = Rect()
        kanbanView.offsetDescendantRectToMyCoords(listview, listItemFrameRect)
        val widthRatio = fragmentView.scaleX
        val heightRatio = fragmentView.scaleY
        val listViewWidth: Float = fragmentView.width.toFloat() * widthRatio * listview.scaleX
        val listViewHeight: Float = fragmentView.height.toFloat() * heightRatio * listview.scaleY
        val offsetX: Float = (childLocation[0] - parentLocation[0]).toFloat()
        val marginSpaceX: Float =
            (fragmentView.width.toFloat() - listViewWidth)
        val marginSpaceY: Float = (fragmentView.height.toFloat() - listViewHeight)
        val toYPosition = (((childLocation[1] - parentLocation[1] - marginSpaceY / 2).toInt() - listItemFrameRect.top) / (listViewHeight / fragmentView.height)).toInt()
        val toXPosition = (((offsetX - marginSpaceX / 2).toInt() - listItemFrameRect.left) / (listViewWidth / fragmentView.width)).toInt()
        return Pair(toXPosition + listItemFrameRect.left,toYPosition + listItemFrameRect.top)
    }

    /**
     * Reverts a drop that will not be committed: the source restores its dragged card with no
     * record and position -1, and both columns reset. The card is shown at full opacity, the
     * bitmap is hidden and the drag state is cleared.
     */
    private fun onFinishOfDragEventCancelled(selectedViewForDrag: View, dragBitmapParent: KanbanView) {
        fromFragment?.updateRecordOnDrop(false, true, null, -1)
        toFragment?.resetToOldState()
        fromFragment?.resetToOldState()
        selectedViewForDrag.visibility = View.VISIBLE
        selectedViewForDrag.alpha = 1f
        dragBitmapParent.hideDragBitmap()
        dragBitmapParent.clearObjects()
        clearStoredDragAndDropState()
        kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
    }



    /**
     * Before the base handling, makes the column holding the first of the given records the
     * report's current column. The search stops at the first added fragment whose records contain
     * an equal record, and it is skipped for an empty list or before the adapter exists.
     */
    override fun handleAction(action: ZCAction, records: List<ZCRecord>): Boolean {
        if(records.isNotEmpty() && adapter != null && adapter!!.addedFragments != null) {
            val mAddedKanbanFragments = adapter!!.addedFragments
            columns@ for (i in 0 until mAddedKanbanFragments.size()) {
                val kanbanFragment = mAddedKanbanFragments.valueAt(i)
                val report: List<ZCRecord> = kanbanFragment.zcKanbanColumn.records
                val iterator: Iterator<ZCRecord> = report.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next() == records[0]) {
                        viewModel.zcReport.currentKanbanColumn = kanbanFragment.zcKanbanColumn
                        break@columns
                    }
                }
            }
        }
        return super.handleAction(action, records)
    }
    /**
     * Ends the drag state on KanbanView and forgets the start column and both column fragments.
     */
    internal fun clearStoredDragAndDropState() {
        kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
        this.currentDragStartedPosition = -1
        this.fromFragment = null
        this.toFragment = null
    }

    /**
     * Enables or disables the report actions, toolbar and footer together; drag start passes false
     * and a resolved drop passes true.
     */
    private fun updateStateOfClickableViews(enabled: Boolean) {

        if (enabled) {
            enableActions()
            setEnabledPropertyForView(mToolbar, enabled)
            setEnabledPropertyForView(footerMenuLayout,enabled)
        } else {
            disableActions()
            setEnabledPropertyForView(footerMenuLayout,enabled)
            setEnabledPropertyForView(mToolbar, enabled)
        }
    }
    /**
     * ANIMATION_DURATION_MEDIUM is in milliseconds: it times the post-drop reset and the fallback
     * slide of the drag bitmap.
     */
    companion object {
        private const val ANIMATION_DURATION_MEDIUM: Long = 250
        private const val MIN_VIEWPAGER_OFF_SCREEN_CHILD = 2
    }
}
