/*
 * Shows a kanban report as a ViewPager of column fragments with a matching TabLayout, and lets the
 * user drag a record card from one column to another. When a drag starts, the pages shrink and
 * shift so the neighbouring columns peek in at the sides. The tab strip then acts as a hover
 * target and a cancel footer fades in. KanbanView reports hover, cancel, header and end events
 * back through the DragModeListener overrides. On drop, animateListForDrop moves the drag bitmap
 * to its target slot, and onDroppedRecordUpdateCompleted later rebuilds or restores the columns.
 * The fields fromFragment, toFragment and currentHoveredTabPosition, along with the adapter's
 * currentSelectedPositionForDragAndDrop, carry the drag state between these callbacks. Report
 * loads and refreshes go through buildKanbanViewPager, which either creates a new adapter or syncs
 * the existing one with the report's columns.
 */
package com.zoho.creator.ui.report.kanban

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.zoho.creator.customviews.customrecyclerview.TouchEventInterceptor
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder

import java.util.ArrayList

/**
 * Acts as KanbanView's drag callback target, as the pager's page listener that keeps the report's
 * current column in step, and as the hover listener that switches pages when a tab is hovered long
 * enough.
 */
class KanbanReportFragment : KanbanReportBaseFragment(), DragModeListener, ViewPager.OnPageChangeListener, KanbanTabViewHoverRunnable.TabViewHoverListener {
    private lateinit var dragCancelView: ZCCustomTextView
    private lateinit var footerMenuLayout: LinearLayout
    private lateinit var footerMenuShadow: View
    /**
     * Column the drag started in. It is set in onStartDrag and cleared in
     * clearStoredDragAndDropState.
     */
    private var fromFragment: KanbanColumnFragment? = null
    private lateinit var kanbanFragmentView: KanbanView
    private var kanbanPagerAdapter: KanbanPagerAdapter? = null
    private lateinit var kanbanTabContainer: View
    private lateinit var kanbanTabLayout: TabLayout
    private lateinit var kanbanViewPager: ViewPager
    private lateinit var noCategoriesView: ZCCustomTextView
    private lateinit var pagerContainer: View
    private var tabViewHoverRunnable: KanbanTabViewHoverRunnable? = null
    /**
     * Column shown when the drag ended. It is set in onDragEnd after any page switch and cleared
     * with the rest of the drag state.
     */
    private var toFragment: KanbanColumnFragment? = null
    /**
     * Index of the tab under the dragged card, or -1 when no tab is hovered. onDragHoverOnHeader
     * sets it; onStartDrag and resetTabLayoutSelectors clear it.
     */
    private var currentHoveredTabPosition = -1
    private var currentDragStartedPosition = -1
    /**
     * Scale applied to each column's listContainer so the list fits inside the drag layer's
     * padding. After a drop it is recomputed with scale 1 and padding 0, which gives exactly 1.
     */
    private var innerXscale = 1f
    private var innerYscale = 1f
    private var isOnline = false
    /**
     * Target card width in pixels when the card hovers the cancel area or the header. It starts as
     * 0 and is converted from 120dp in getFragmentView.
     */
    private var minXScaleValueOfCard = 0
    private var minYScaleValueOfCard = 0
    /**
     * Horizontal shift per page of distance in drag mode, in pixels, set by
     * calculateDragModeValues.
     */
    private var translateValue = 0f
    /**
     * Horizontal page scale in drag mode. The initial 0.8 is replaced from the screen width by
     * calculateDragModeValues on each drag start and configuration change.
     */
    private var zoomFactorX = 0.8f
    private val zoomFactorY = 0.9f
    internal lateinit var kanbanView: KanbanView
    /**
     * Hold dp values until getFragmentView converts them to pixels. calculateDragModeValues reads
     * the converted values.
     */
    private var previewPageSize = 18
    private var pageMargin = 15

    private fun getScreenWidth(): Int {
        return mActivity.getResources().getDisplayMetrics().widthPixels
    }

    override fun getCurrentHoveredTabPosition(): Int {
        return currentHoveredTabPosition
    }

    /**
     * Inflates the layout, whose root must be a KanbanView or the cast fails, and caches its child
     * views. It also converts the dp sizes to pixels and wires the tabs, pager, transformer and
     * page listener together.
     */
    override fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentContext = requireContext()
        mActivity.getWindow().clearFlags(8388608)
        kanbanFragmentView = inflater.inflate(R.layout.kanban_view_layout, container, false) as KanbanView
        kanbanView = kanbanFragmentView
        kanbanTabContainer = kanbanFragmentView.findViewById(R.id.kanban_tab_container)
        kanbanTabLayout = kanbanFragmentView.findViewById(R.id.kanban_tabLayout)
        kanbanViewPager = kanbanFragmentView.findViewById(R.id.kanbanviewpager)
        footerMenuLayout = kanbanFragmentView.findViewById(R.id.footer_menu_layout)
        dragCancelView = kanbanFragmentView.findViewById(R.id.drag_cancel_textview)
        pagerContainer = kanbanFragmentView.findViewById(R.id.kanban_tabLayout_container)
        noCategoriesView = kanbanFragmentView.findViewById(R.id.no_categories_available)
        footerMenuShadow = kanbanFragmentView.findViewById(R.id.footer_menu_shadow_view)
        // Close icon for the cancel label, with 8dp of padding on its inner side so it does not
        // touch the text.
        val fontIconDrawable = FontIconDrawable(fragmentContext, fragmentContext.getResources().getString(R.string.icon_close), 15, ContextCompat.getColor(fragmentContext, R.color.kanban_cancel_text_default_color))
        fontIconDrawable.setPadding(0, 0, ZCBaseUtil.dp2px(8, fragmentContext), 0)
        // In right-to-left layouts the icon is placed on the right so it still leads the text.
        if (ZCBaseUtil.isRTL(fragmentContext)) {
            dragCancelView.setCompoundDrawablesWithIntrinsicBounds(null, null, fontIconDrawable, null)
        } else {
            dragCancelView.setCompoundDrawablesWithIntrinsicBounds(fontIconDrawable, null, null, null)
        }
        kanbanTabLayout.setSmoothScrollingEnabled(true)
        // TabLayout repopulates its tabs from the adapter's titles when the adapter changes. This
        // is why setCustomViewForTabLayout is called again after every adapter update.
        kanbanTabLayout.setupWithViewPager(kanbanViewPager)
        // The transformer runs on every scroll and applies the drag-mode zoom and shift, or resets
        // pages when not dragging.
        kanbanViewPager.setPageTransformer(false, DragModeTransformer())
        // Keeps two pages alive on each side. runAnimationForDragAndDropMode and the transformer
        // need the current page's neighbours to be instantiated and registered in the adapter.
        kanbanViewPager.setOffscreenPageLimit(MIN_VIEWPAGER_OFF_SCREEN_CHILD)
        kanbanViewPager.addOnPageChangeListener(this)
        minXScaleValueOfCard = ZCBaseUtil.dp2px(120, fragmentContext)
        minYScaleValueOfCard = ZCBaseUtil.dp2px(44, fragmentContext)
        pageMargin = ZCBaseUtil.dp2px(15, fragmentContext)
        previewPageSize = ZCBaseUtil.dp2px(18, fragmentContext)
        return kanbanFragmentView
    }

    override fun getFragmentView(): View {
        return kanbanFragmentView
    }

    /**
     * Skips styling when the view model has no component. Otherwise it applies the tab colours and
     * elevation, then gives KanbanView the tab container and footer so it can detect hovering over
     * the header and over the cancel area.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewModel.zcComponent == null) {
            return
        }
        isOnline = ZCBaseUtil.isNetworkAvailable(fragmentContext)
        kanbanTabContainer.setBackgroundColor(customProperties.tabBackgroundColor)
        kanbanTabLayout.setBackgroundColor(customProperties.tabBackgroundColor)
        kanbanTabLayout.setSelectedTabIndicatorColor(customProperties.tabIndicatorColor)
        ViewCompat.setElevation(kanbanTabContainer, customProperties.tabLayoutElevation)
        kanbanView.setColumnHeaderView(kanbanTabContainer)
        kanbanView.setCancelDragLayout(footerMenuLayout)
    }

    /**
     * When a load-more request finishes, with success or error, the adapter drops fragments whose
     * columns left the report and tells the live fragments that fetching finished. The tab labels
     * and counts are then refreshed.
     */
    override fun registerObservers(rootView: View) {
        super.registerObservers(rootView)
        viewModel.columnLoadMoreEvent.observerEvent(viewLifecycleOwner) { resource ->
            if (resource.status == ResourceStatus.SUCCESS || resource.status == ResourceStatus.ERROR) {
                kanbanPagerAdapter?.let {
                    it.notifyKanbanColumnLoadMore(viewModel.zcReport)
                    // Only when columns were removed is a full data-set change issued. In that
                    // case getItemPosition returns POSITION_NONE and every page is recreated.
                    if (it.isNeedToClearFragments) {
                        it.notifyDataSetChanged()
                        // Resetting the flag is posted so it stays set until the next turn of the
                        // message loop, covering getItemPosition calls made while the pager
                        // settles.
                        kanbanViewPager.post { it.isNeedToClearFragments = false }
                    }
                    setCustomViewForTabLayout()
                }
            }
        }
    }

    /**
     * Each column fragment receives the current UI mode as it attaches, before it builds its
     * views.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is KanbanColumnFragment) {
            childFragment.applyUiMode(getUiMode())
        }
    }

    private val currentItem: Int
        get() = kanbanViewPager.getCurrentItem()

    /**
     * Enters or leaves drag mode for the current page and its neighbours. On entry, pages scale to
     * zoomFactorX and zoomFactorY, drag layers fade to 1 and lists shrink by the inner scale. On
     * exit, everything returns to scale 1 with zero padding and alpha 0. Example: with 3 columns
     * and page 0 shown, pages 0 to 1 are animated; with page 2 shown, pages 1 to 2.
     */
    private fun runAnimationForDragAndDropMode(viewToDrag: View, fragment: KanbanColumnFragment, isIntoDragMode: Boolean, isCancelledDrag: Boolean) {
        val findPosition: Int
        calculateDragModeValues()
        var scalePagerX = zoomFactorX
        var scalePagerY = zoomFactorY
        // The drag layer padding is 13dp on each side, so twice 13dp in total.
        var layerPadding = (ZCBaseUtil.dp2px(13, fragmentContext) * 2).toFloat()
        val layerAlpha: Float
        if (!isIntoDragMode) {
            scalePagerX = 1.0f
            scalePagerY = 1.0f
            layerPadding = 0.0f
            layerAlpha = 0.0f
        } else {
            layerAlpha = 1.0f
        }
        // The range starts one page to the left of the current page, but never below 0.
        if (currentItem == 0) {
            findPosition = 0
        } else {
            findPosition = currentItem - 1
        }
        val positionAfterHoveredTab: Int
        if (currentItem == kanbanPagerAdapter!!.getCount() - 1) {
            positionAfterHoveredTab = currentItem
        } else {
            positionAfterHoveredTab = currentItem + 1
        }
        // Only the current page and its direct neighbours are animated
        for (i in findPosition..positionAfterHoveredTab) {
            val fragmentToScale = kanbanPagerAdapter!!.getRegisteredFragment(i)
            val fragmentView = fragmentToScale.getView() as ViewGroup?
            if (fragmentView != null) {
                val transitionLayer = fragmentToScale.dragLayerChild
                // The start or finish work runs once, on the first page of the range.
                if (i == findPosition) {
                    if (isIntoDragMode) {
                        // The inner scales are computed before the loop below applies them to the
                        // lists.
                        calulateInnerScaleValues(scalePagerX, scalePagerY, layerPadding)
                        currentDragStartedPosition = currentItem
                        kanbanView.startViewDrag(this, viewToDrag, fragment, viewModel.zcReport.isPadding())
                    } else {
                        // The drop target is measured while the pages are still scaled, because
                        // animateListForDrop reads the current page and list scales. The inner
                        // scales are reset afterwards.
                        animateListForDrop(viewToDrag, kanbanView, isCancelledDrag)
                        calulateInnerScaleValues(scalePagerX, scalePagerY, layerPadding)
                    }
                }
                // Neighbour pages get their inner list scale immediately, then animate their page
                // scale and shift toward the current page.
                if (i != currentItem) {
                    // A drag layer with any non-zero alpha is snapped to fully visible before it
                    // animates to the target alpha.
                    if (transitionLayer.getAlpha() != 0.0f) {
                        transitionLayer.setAlpha(1.0f)
                    }
                    fragmentToScale.listContainer.setScaleX(innerXscale)
                    fragmentToScale.listContainer.setScaleY(innerYscale)
                    val scaleXPropHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, scalePagerX)
                    val scaleYPropHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, scalePagerY)
                    // Example: with page 2 current, page 1 moves right by 1 × translateValue and
                    // page 3 moves left by the same amount, toward the centre. The transformer
                    // produces the same offsets while scrolling.
                    val translatePageProp = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, if (!isIntoDragMode) 0f else (currentItem - i) * translateValue)
                    val interpolator: BaseInterpolator = if (isIntoDragMode) AccelerateInterpolator(1.0f) else DecelerateInterpolator(1.0f)
                    val animatePageObj = ObjectAnimator.ofPropertyValuesHolder(fragmentView, scaleXPropHolder, scaleYPropHolder, translatePageProp)
                    animatePageObj.setDuration(ANIMATION_DURATION_MEDIUM).start()
                    val scaleXAnim = transitionLayer.animate().alpha(layerAlpha).setInterpolator(interpolator).setDuration(ANIMATION_DURATION_MEDIUM)
                    scaleXAnim.start()
                } else {
                    // The current page hides its drag-here label. On exit it also hides its empty
                    // and progress views, and the lists and page animate back in scale.
                    fragmentToScale.dragHereTextView.setVisibility(View.GONE)
                    if (!isIntoDragMode) {
                        fragmentToScale.noRecordsView.setVisibility(View.GONE)
                        fragmentToScale.progressView.setVisibility(View.GONE)
                    }
                    val interpolator: BaseInterpolator = if (isIntoDragMode) AccelerateInterpolator(1.4f) else DecelerateInterpolator(1.4f)
                    val animator = fragmentToScale.listContainer.animate().setDuration(ANIMATION_DURATION_MEDIUM)
                    val animatorX = animator.scaleY(innerYscale)
                    val animatorY = animatorX.scaleX(innerXscale)
                    animatorY.start()
                    val animateTransitionLayer = transitionLayer.animate().alpha(layerAlpha).setInterpolator(interpolator)
                    animateTransitionLayer.setDuration(ANIMATION_DURATION_MEDIUM).start()
                    val scaleForPage = ViewCompat.animate(fragmentView)
                    val scaleDurationForPage = scaleForPage.setDuration(ANIMATION_DURATION_MEDIUM)
                    val mScaleXAnimPager = scaleDurationForPage.scaleX(scalePagerX)
                    val mScaleYAnimPager = mScaleXAnimPager.scaleY(scalePagerY)
                    // The fragments are restored only after the page scale animation ends, so the
                    // list is redrawn at its normal size. toFragment's page also has its shift
                    // cleared.
                    mScaleYAnimPager.withEndAction {
                        if (!isIntoDragMode) {
                            fromFragment?.resetToOldState()
                            toFragment?.let {
                                it.resetToOldState()
                                it.getView()?.setTranslationX(0.0f)
                            }
                        }
                    }.start()
                }
            }
        }
    }

    /**
     * Computes how far to shrink a list so it fits inside the scaled page minus the drag layer
     * padding. Example with no report padding: pager width 1000, scaleX 0.8, padding 52 gives 800
     * − 41.6 = 758.4, so innerXscale is about 0.948. Padded reports subtract only half the padding
     * horizontally. For height, 1600 at 0.9 minus 46.8 gives about 0.9675. With scale 1 and
     * padding 0, both results are 1.
     */
    private fun calulateInnerScaleValues(scaleX: Float, scaleY: Float, layerPadding: Float) {
        val mScaleXPagerWidth = kanbanViewPager.getMeasuredWidth()
        val withoutPadding = mScaleXPagerWidth * scaleX
        val innerWidth = withoutPadding - (if (viewModel.zcReport.isPadding()) layerPadding / 2 else layerPadding) * scaleX
        val mInnerScaleXFactor = innerWidth / withoutPadding
        innerXscale = mInnerScaleXFactor
        val mScaleYPagerHeight = kanbanViewPager.getMeasuredHeight()
        val withoutAppBar = mScaleYPagerHeight * scaleY
        val scaledLayerPaddingY = layerPadding * scaleY
        val mInnerScaleYFactor = (withoutAppBar - scaledLayerPaddingY) / withoutAppBar
        innerYscale = mInnerScaleYFactor
    }

    /**
     * Sizes the drag-mode zoom from the screen width. Example: width 1080, previewPageSize 36 and
     * pageMargin 30 give an edge of 1080 − 132 = 948, so zoomFactorX is about 0.878.
     * translateValue is 30 + 72 = 102 with report padding, or 60 + 72 = 132 without it.
     */
    private fun calculateDragModeValues() {
        val screenWidth = getScreenWidth()
        val edge = screenWidth - (previewPageSize + pageMargin) * 2
        zoomFactorX = edge.toFloat() / getScreenWidth()
        if (viewModel.zcReport.isPadding()) {
            translateValue = (pageMargin + 2 * previewPageSize).toFloat()
        } else {
            translateValue = (2 * pageMargin + 2 * previewPageSize).toFloat()
        }
    }

    /**
     * Moves the pager by the given number of columns during a drag. Example: page 3 with +1 goes
     * to page 4. It returns false when the target is outside 0 to count − 1, so KanbanView can
     * stop auto-scrolling.
     */
    override fun autoScrollByColumn(noOfColumnToScroll: Int): Boolean {
        val indexToDrop = kanbanViewPager.getCurrentItem() + noOfColumnToScroll
        if (indexToDrop < 0 || indexToDrop >= kanbanPagerAdapter!!.getCount()) {
            return false
        }
        kanbanViewPager.setCurrentItem(indexToDrop, true)
        return true
    }

    /**
     * Scrolls the tab strip during a drag. The visible space is the width minus both paddings, and
     * the strip can scroll until scrollX reaches the strip width minus that space. Example: width
     * 1000, no padding, strip 2500 allows scrolling up to 1500. It returns false for a zero
     * offset, for a backward offset at scrollX 0, and for a forward offset at the end.
     */
    override fun autoScroll(scrollOffset: Int): Boolean {
        val viewStart = kanbanTabLayout.getWidth()
        val viewEnd = viewStart - kanbanTabLayout.getPaddingRight()
        val viewSpace = viewEnd - kanbanTabLayout.getPaddingLeft()
        val totalSpace = kanbanTabLayout.getChildAt(0).getWidth()
        val scrollingBack = scrollOffset < 0 && kanbanTabLayout.getScrollX() > 0
        if (!scrollingBack && (scrollOffset <= 0 || kanbanTabLayout.getScrollX() >= totalSpace - viewSpace)) {
            return false
        }
        kanbanTabLayout.smoothScrollBy(scrollOffset, 0)
        return true
    }

    /**
     * The dragged card is scaled by the page zoom times the inner list scale, so it matches the
     * visible size of the cards in the list.
     */
    override fun getDragViewScaleX(): Float {
        return zoomFactorX * innerXscale
    }

    override fun getDragViewScaleY(): Float {
        return zoomFactorX * innerXscale
    }

    /**
     * Over the cancel area the card shrinks to minXScaleValueOfCard wide. Example: 240px on a
     * 720px card gives a scale of about 0.333. The cancel label dims to 0.45 and the card's
     * foreground transition starts; leaving the area reverses all three. The card's first child
     * must be a FrameLayout whose foreground is a TransitionDrawable.
     */
    override fun onUserTryToCancelEvent(isAtCancelLayout: Boolean, dragedView: CardView) {
        val getFrameLayout = (dragedView.getChildAt(0) as FrameLayout).getForeground() as TransitionDrawable
        if (isAtCancelLayout) {
            val scale = minXScaleValueOfCard.toFloat() / dragedView.getMeasuredWidth()
            dragedView.animate().scaleX(scale).scaleY(scale).setDuration(150L).start()
            dragCancelView.animate().alpha(0.45f).setDuration(150L).start()
            getFrameLayout.startTransition(150)
        } else {
            dragedView.animate().scaleX(getDragViewScaleX()).scaleY(getDragViewScaleY()).setDuration(225L).start()
            dragCancelView.animate().alpha(1.0f).setDuration(150L).start()
            getFrameLayout.reverseTransition(150)
        }
    }

    /**
     * Shrinks the card the same way over the tab header. Returning to the pager restores the drag
     * scale, reverses the foreground and clears all tab highlights.
     */
    override fun onTransitionBtwHeaderAndPager(isTouchEventOnHeader: Boolean, dragedView: CardView) {
        val getFrameLayout = (dragedView.getChildAt(0) as FrameLayout).getForeground() as TransitionDrawable
        if (isTouchEventOnHeader) {
            val scale = minXScaleValueOfCard.toFloat() / dragedView.getMeasuredWidth()
            dragedView.animate().scaleX(scale).scaleY(scale).setDuration(225L).start()
            getFrameLayout.startTransition(150)
            return
        }
        dragedView.animate().scaleX(getDragViewScaleX()).scaleY(getDragViewScaleY()).setDuration(225L).start()
        getFrameLayout.reverseTransition(150)
        resetTabLayoutSelectors()
    }

    /**
     * Clears the hovered tab and restores every tab's normal background. Every tab must already
     * have a custom view from setCustomViewForTabLayout, or the non-null assertions throw.
     */
    private fun resetTabLayoutSelectors() {
        currentHoveredTabPosition = -1
        val noOfTab = kanbanTabLayout.getTabCount()
        var i = 0
        while (i < noOfTab) {
            val tabView = kanbanTabLayout.getTabAt(i)!!
            val customView = tabView.getCustomView()!!
            if (customView.getParent() is View) {
                val parentView = customView.getParent() as View
                parentView.setBackground(ContextCompat.getDrawable(fragmentContext, R.drawable.kanban_tab_layout_ripple_selector))
            }
            i++
        }
    }

    /**
     * During auto-scroll it only clears highlights, and only while the strip is between its two
     * ends. Otherwise it converts touchX into strip coordinates and highlights the tab whose span
     * contains it. Example: touchX 100 with scrollX 400 gives 500, which falls in a tab at x 450
     * with width 200.
     */
    override fun onDragHoverOnHeader(touchX: Float, isInAutoScrollMode: Boolean, touchEvent: MotionEvent?) {
        if (isInAutoScrollMode) {
            val viewStart = kanbanTabLayout.getWidth()
            val viewEnd = viewStart - kanbanTabLayout.getPaddingRight()
            val viewSpace = viewEnd - kanbanTabLayout.getPaddingLeft()
            val totalSpace = kanbanTabLayout.getChildAt(0).getWidth()
            if (kanbanTabLayout.getScrollX() <= 0 || kanbanTabLayout.getScrollX() >= totalSpace - viewSpace) {
                return
            }
            resetTabLayoutSelectors()
        } else {
            val touchXBasedOnWindow = (touchX + kanbanTabLayout.getScrollX()).toInt()
            val noOfTab = kanbanTabLayout.getTabCount()
            var i = 0
            while (i < noOfTab) {
                val tabView = kanbanTabLayout.getTabAt(i)
                val parent = tabView?.getCustomView()?.getParent()
                if (parent is View) {
                    val parentView = parent
                    if (parentView.getX() > touchXBasedOnWindow || parentView.getX() + parentView.getWidth() < touchXBasedOnWindow) {
                        parentView.setBackground(ContextCompat.getDrawable(fragmentContext, R.drawable.kanban_tab_layout_ripple_selector))
                    } else if (getCurrentHoveredTabPosition() != i) {
                        parentView.setBackground(ContextCompat.getDrawable(fragmentContext, R.drawable.kanban_header_hover_drawable))
                        currentHoveredTabPosition = i
                        var hoverTabRunnable = tabViewHoverRunnable
                        if (hoverTabRunnable == null) {
                            hoverTabRunnable = KanbanTabViewHoverRunnable(this)
                            tabViewHoverRunnable = hoverTabRunnable
                        } else {
                            hoverTabRunnable.stopRunnable()
                        }
                        hoverTabRunnable.startRunnable(getCurrentHoveredTabPosition())
                    }
                }
                i++
            }
        }
    }

    /**
     * A cancelled drag jumps straight back to the origin column. Otherwise, if a valid tab is
     * hovered, the pager jumps to that tab. toFragment is read after the jump, then the exit
     * animation runs and the toolbar, footer and parent touch handling are restored.
     */
    override fun onDragEnd(selectedViewForDrag: View, dragBitmapParent: KanbanView, kanbanColumnFragment: KanbanColumnFragment, isCancelledDragEvent: Boolean) {
        val pagerAdapter = kanbanPagerAdapter!!
        if (isCancelledDragEvent) {
            kanbanViewPager.setCurrentItem(pagerAdapter.currentSelectedPositionForDragAndDrop, false)
        } else if (getCurrentHoveredTabPosition() >= 0 && getCurrentHoveredTabPosition() < kanbanPagerAdapter!!.getCount()) {
            kanbanViewPager.setCurrentItem(getCurrentHoveredTabPosition(), false)
            resetTabLayoutSelectors()
        }
        val selectedFragment = pagerAdapter.getItem(currentItem)
        toFragment = selectedFragment as KanbanColumnFragment
        runAnimationForDragAndDropMode(selectedViewForDrag, kanbanColumnFragment, false, isCancelledDragEvent)
        updateStateOfClickableViews(true)
        updateFooterMenuLayoutInDragMode(false)
        // Clearing the hold lets destroyItem release the origin page again once the drag is over.
        pagerAdapter.currentSelectedPositionForDragAndDrop = -1
        kanbanFragmentView.getParent()?.requestDisallowInterceptTouchEvent(false)
        embeddableTouchActionHelper?.requestParentToDisallowInterceptTouchEvent(false)
    }

    /**
     * Puts the record back in the origin column and resets both fragments. It then shows the
     * original card again, removes the drag bitmap and clears the stored drag state. It is also
     * used when a card is dropped back into its own column.
     */
    internal fun onFinishOfDragEventCancelled(selectedViewForDrag: View, dragBitmapParent: KanbanView) {
        fromFragment?.updateRecordOnDrop(false, true, null, -1)
        toFragment?.resetToOldState()
        fromFragment?.resetToOldState()
        selectedViewForDrag.setVisibility(View.VISIBLE)
        dragBitmapParent.hideDragBitmap()
        dragBitmapParent.clearObjects()
        clearStoredDragAndDropState()
        kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
    }

    /**
     * Animates the drag bitmap to where the record will land. It does nothing unless both
     * toFragment and fromFragment are set.
     */
    private fun animateListForDrop(selectedViewForDrag: View, dragBitmapParent: KanbanView, isCancelledDrag: Boolean) {
        val toFragment = toFragment ?: return
        val fromFragment = fromFragment ?: return
        val isWithinSameColumn = toFragment.zcKanbanColumn == fromFragment.zcKanbanColumn
        // The first branch handles a drop allowed into another column when not cancelled, and any
        // drop back into the same column, cancelled or not. Every other case slides the bitmap off
        // screen.
        if (!isCancelledDrag && toFragment.zcKanbanColumn.isDropAllowed || isWithinSameColumn) {
            var yCordinateToTranslate = 0
            var xCordinateToTranslate = 0
            var positionToDrop = -1
            val noOfChild = toFragment.recyclerView.getChildCount()
            for (i in 0 until noOfChild) {
                val childView = toFragment.recyclerView.getChildAt(i)
                val position = toFragment.recyclerView.getChildAdapterPosition(childView)
                // Rows without an adapter position are skipped. In the same column only the
                // dragged record's row counts; in another column, rows whose top is above the list
                // are skipped.
                if (position == -1 || isWithinSameColumn && position != fromFragment.draggedRecordPositon || !isWithinSameColumn && childView.getTop() < 0) {
                    continue
                }
                if (positionToDrop < 0) {
                    val positionToDropRecord = IntArray(2)
                    val dragViewLocations = IntArray(2)
                    // Padded layouts are measured from the inner card rather than the whole row,
                    // so the card's margins are left out.
                    if (viewModel.zcReport.isPadding()) {
                        childView.findViewById<View>(R.id.swipemenu_parent).getLocationInWindow(positionToDropRecord)
                    } else {
                        childView.getLocationInWindow(positionToDropRecord)
                    }
                    val fragmentNeedtransform = toFragment.getView() as ViewGroup?
                    val fromChildFragmentView = toFragment.listContainer
                    val objectRect = Rect()
                    val mInnerScaleXFactorWithChildScale = fragmentNeedtransform!!.getWidth() * fragmentNeedtransform.getScaleX() * fromChildFragmentView.getScaleX()
                    val mInnerScaleYFactorWithChildScale = fragmentNeedtransform.getHeight() * fragmentNeedtransform.getScaleY() * fromChildFragmentView.getScaleY()
                    kanbanView.getLocationInWindow(dragViewLocations)
                    kanbanView.offsetDescendantRectToMyCoords(fromChildFragmentView, objectRect)
                    // Turns the row's window position into unscaled coordinates inside KanbanView.
                    // The page and list scaling is undone around the centre, then around the
                    // list's offset. Example: page width 1000 at 0.8 × 0.95 gives 760, so a row at
                    // x 150 gives 150 − 120 = 30 and 30 / 0.76 ≈ 39, plus the list's left offset.
                    val xPosToDrop = (positionToDropRecord[0] - dragViewLocations[0]).toFloat()
                    val widthExcludingTransform = fragmentNeedtransform.getWidth() - mInnerScaleXFactorWithChildScale
                    val xPadding = widthExcludingTransform / 2
                    val xWithoutTranslation = (xPosToDrop - xPadding).toInt()
                    val yPosToDrop = positionToDropRecord[1] - dragViewLocations[1]
                    val heightExcludingTransform = fragmentNeedtransform.getHeight() - mInnerScaleYFactorWithChildScale
                    val yPadding = heightExcludingTransform / 2
                    val yWithoutTranslation = (yPosToDrop - yPadding).toInt()
                    val widthRatio = mInnerScaleXFactorWithChildScale / fragmentNeedtransform.getWidth()
                    val heightRatio = mInnerScaleYFactorWithChildScale / fragmentNeedtransform.getHeight()
                    yCordinateToTranslate = ((yWithoutTranslation - objectRect.top) / heightRatio).toInt()
                    xCordinateToTranslate = ((xWithoutTranslation - objectRect.left) / widthRatio).toInt()
                    xCordinateToTranslate += objectRect.left
                    yCordinateToTranslate += objectRect.top
                    positionToDrop = position
                    // In the same column the slot is the record's own row, so no rows are pushed
                    // down.
                    if (isWithinSameColumn) {
                        break
                    }
                }
                // Push the visible records down to make room for the dropped card
                val spaceForDroppedRecord: Int
                if (viewModel.zcReport.isPadding()) {
                    spaceForDroppedRecord = dragBitmapParent.dragBitmapView.getMeasuredHeight() + fragmentContext.getResources().getDimension(R.dimen.recordlist_cardview_top_margin).toInt() + fragmentContext.getResources().getDimension(R.dimen.recordlist_cardview_bottom_margin).toInt()
                } else {
                    spaceForDroppedRecord = dragBitmapParent.dragBitmapView.getMeasuredHeight() + toFragment.dividerHeight
                }
                // In another column, every qualifying visible row, including the target row, moves
                // down by the bitmap height plus the card margins or the divider.
                childView.animate().setDuration(200L).translationY(spaceForDroppedRecord.toFloat()).start()
            }
            // When no visible row qualifies, the card lands at the top of the list. Padded reports
            // add the card margins plus the first item's extra top padding.
            if (positionToDrop < 0) {
                val fromChildFragmentView = toFragment.listContainer
                val objectRect = Rect()
                kanbanView.offsetDescendantRectToMyCoords(fromChildFragmentView, objectRect)
                if (viewModel.zcReport.isPadding()) {
                    xCordinateToTranslate = fragmentContext.getResources().getDimension(R.dimen.recordlist_cardview_left_margin).toInt()
                    yCordinateToTranslate = (fragmentContext.getResources().getDimension(R.dimen.recordlist_cardview_top_margin) + fragmentContext.getResources().getDimension(R.dimen.recordlist_cardview_firstitem_extra_top_padding)).toInt()
                }
                yCordinateToTranslate += objectRect.top
                positionToDrop = 0
            }
            val mTranslatePropXDragView = ViewCompat.animate(kanbanView.dragBitmapView).translationX(xCordinateToTranslate.toFloat())
            val mTranslatePropYDragView = mTranslatePropXDragView.translationY(yCordinateToTranslate.toFloat())
            val mScaleXPropDragView = mTranslatePropYDragView.scaleX(1.0f)
            val mScaleYPropDragView = mScaleXPropDragView.scaleY(1.0f)
            val finalizedRecordPositionToDrop = positionToDrop
            // Cancelled or same-column drops finish with the cancel cleanup. Otherwise
            // AnimateListForDropRunnable continues with the computed record position.
            mScaleYPropDragView.setDuration(300L).withEndAction {
                if (isCancelledDrag || isWithinSameColumn) {
                    onFinishOfDragEventCancelled(selectedViewForDrag, dragBitmapParent)
                } else {
                    AnimateListForDropRunnable(false, this, selectedViewForDrag, dragBitmapParent, false, toFragment, fromFragment, finalizedRecordPositionToDrop).run()
                }
            }.start()
        } else {
            if (isCancelledDrag) {
                dragBitmapParent.hideDragBitmap()
            }
            // The bitmap leaves toward the side it came from. If the target column is to the right
            // of the origin it exits left, and otherwise it exits right.
            val toListContainerX = if (toFragment.columnPosition > fromFragment.columnPosition) -getScreenWidth().toFloat() else getScreenWidth().toFloat()
            val toListContainerDragViewAnim = ViewCompat.animate(dragBitmapParent.dragBitmapView)
            val durationToListContainerDragView = toListContainerDragViewAnim.setDuration(ANIMATION_DURATION_MEDIUM)
            durationToListContainerDragView.translationX(toListContainerX).withEndAction {
                onFinishOfDragEventCancelled(selectedViewForDrag, dragBitmapParent)
            }.start()
        }
    }

    /**
     * Recomputes the zoom and shift because the screen width can change, for example on rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        calculateDragModeValues()
    }

    /**
     * With no columns, it shows the empty message, hides the pager and returns, leaving any
     * adapter in place. On a refresh with an adapter, the fragments are synced in place and the
     * current column is kept, unless loadFirstColumnOnRefresh is set. Otherwise, one new fragment
     * is built per column and column 0 is selected.
     */
    private fun buildKanbanViewPager(zcReport: ZCKanbanReport, isRefreshContent: Boolean, loadFirstColumnOnRefresh: Boolean = false) {
        val kanbanColumns = zcReport.kanbanColumns
        if (kanbanColumns.isEmpty()) {
            noCategoriesView.setVisibility(View.VISIBLE)
            pagerContainer.setVisibility(View.GONE)
            return
        }
        kanbanPagerAdapter?.let {
            if (isRefreshContent) {
                it.notifyKanbanColumnChangesToFragments(zcReport.kanbanColumns)
                it.notifyDataSetChanged()
                if (it.isNeedToClearFragments) {
                    kanbanViewPager.post { it.isNeedToClearFragments = false }
                }
                setCustomViewForTabLayout()
                if (loadFirstColumnOnRefresh) {
                    kanbanViewPager.setCurrentItem(0, false)
                }
                zcReport.setCurrentKanbanColumn(kanbanViewPager.getCurrentItem())
                return
            }
        }
        // Padded reports use no page margin; others use the pixel pageMargin, which
        // calculateDragModeValues also counts in translateValue.
        if (zcReport.isPadding()) {
            kanbanViewPager.setPageMargin(0)
        } else {
            kanbanViewPager.setPageMargin(pageMargin)
        }
        // The previous fragments are removed from the child manager synchronously, before the new
        // adapter attaches its own.
        kanbanPagerAdapter?.clearFragments()
        val transaction: MutableList<KanbanColumnFragment> = ArrayList()
        val columnCount = kanbanColumns.size
        for (index in 0 until columnCount) {
            val kanbanFragment = KanbanColumnFragment()
            kanbanFragment.setKanbanColumnData(kanbanColumns[index], index)
            transaction.add(kanbanFragment)
        }
        kanbanPagerAdapter = KanbanPagerAdapter(childFragmentManager, transaction)
        kanbanViewPager.setAdapter(kanbanPagerAdapter)
        setCustomViewForTabLayout()
        zcReport.setCurrentKanbanColumn(0)
        noCategoriesView.setVisibility(View.GONE)
        pagerContainer.setVisibility(View.VISIBLE)
    }

    /**
     * Applies a loaded report. The title is set only when no custom filter is selected, and the
     * filter selector is shown only when filters exist and the report is not in offline view. It
     * then builds the footer menu, starts or shows the record count, and builds the pager from
     * scratch.
     */
    override fun performReportUpdate(zcReport: ZCKanbanReport, zcComponent: ZCComponent) {
        if (zcReport.selectedCustomFilter == null) {
            fragmentContainerUIBuilderImpl?.configureTitleView(zcReport.componentName)
        }
        noCategoriesView.setText(ZCViewUtil.getMessage(fragmentContext, zcReport, R.string.commonerror_norecords))
        if (!zcReport.customFilters.isEmpty() && !zcReport.isShowingOfflineView()) {
            fragmentContainerUIBuilderImpl?.setCustomFilterView(zcReport) { filter ->
                zcReport.setSelectedCustomFilter(filter)
                val defaultAsyncProperties = defaultAsyncProperties
                // Action ID 10 is the one updateUIAfterReportRefresh checks to return to the first
                // column after a filter change.
                defaultAsyncProperties.setActionID(10)
                defaultAsyncProperties.setLoaderType(999)
                initiateReportRefresh(defaultAsyncProperties)
            }
        } else {
            fragmentContainerUIBuilderImpl?.removeCustomFilterView(zcReport)
        }
        val headerMenuLayoutProperties = zcReport.headerMenuAction
        // The action handler must already be set here, or the assertion throws.
        val reportActionHandler = reportActionHandler!!
        val helper = object : ReportFooterMenuLayoutBuilder.Helper {
            override fun onRecordCountLayoutClicked() {
                this@KanbanReportFragment.reportActionHandler?.executeAction(ReportUIAction.VIEW_AGGREGATE_SUMMARY, object : UIActionInfo {})
            }
        }

        val footerMenuBuilder = ReportFooterMenuLayoutBuilder(fragmentContext, zcComponent, zcReport, headerMenuLayoutProperties?.actions, reportActionHandler, footerMenuLayout, helper)
        footerMenuBuilder.initialize()
        footerMenuBuilder.buildFromRecordAction()
        reportFooterMenuLayoutBuilder = footerMenuBuilder
        val recordCountLoadingResource = viewModel.getRecordCountLiveData().value
        // If the count is already loading, only the loading animation starts; otherwise a new
        // count fetch is requested.
        if (recordCountLoadingResource?.status == ResourceStatus.LOADING) {
            footerMenuBuilder.initiateRecordCountLoadAnimation()
        } else {
            viewModel.fetchRecordCount()
        }
        buildKanbanViewPager(zcReport, false)
        footerMenuLayout.setVisibility(View.VISIBLE)
        if (customProperties.isFooterShadowEnabled) {
            footerMenuShadow.setVisibility(View.VISIBLE)
        } else {
            footerMenuShadow.setVisibility(View.GONE)
        }
        footerMenuBuilder.refreshLayout()
        enableActions()
        onReportUpdated()
        ZCReportUIUtil.handleUIRelatedActionForReportDataModel(mActivity, viewModel.getReportFromLiveData())
    }

    /**
     * A refresh started by choosing a custom filter, action ID 10, moves the pager back to the
     * first column. Other refreshes keep the current column.
     */
    override fun updateUIAfterReportRefresh(zcReport: ZCKanbanReport, actionId: Int) {
        buildKanbanViewPager(zcReport, true, actionId == 10)
        afterRecordsUpdated()
    }

    /**
     * Refreshes the footer and the record count after column data changes, the same way
     * performReportUpdate does.
     */
    private fun afterRecordsUpdated() {
        reportFooterMenuLayoutBuilder?.refreshLayout()
        val recordCountLoadingResource = viewModel.getRecordCountLiveData().value
        if (recordCountLoadingResource?.status == ResourceStatus.LOADING) {
            reportFooterMenuLayoutBuilder?.initiateRecordCountLoadAnimation()
        } else {
            viewModel.fetchRecordCount()
        }
        ZCReportUIUtil.handleUIRelatedActionForReportDataModel(mActivity, viewModel.getReportFromLiveData())
        enableActions()
    }

    /**
     * Points refreshes at this layout's progress bar and network error views.
     */
    override val defaultAsyncProperties: AsyncProperties
        get() = asyncProperties(viewModel) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }

    /**
     * Called when saving a dropped record finishes. On error, the origin column receives the
     * record now held at the destination's droppedRecordPosition, then the destination is told the
     * drop failed. On success, the pager is synced with the refreshed report without changing the
     * column. Either way the drag state is cleared and the footer is refreshed.
     */
    override fun onDroppedRecordUpdateCompleted(isErrorOccurred: Boolean) {
        kanbanView.setDragRecordUpdating(false)
        if (isErrorOccurred) {
            toFragment?.also {
                fromFragment?.updateStateOnDropFailed(false, it.zcKanbanColumn.records[it.droppedRecordPosition])
                it.updateStateOnDropFailed(true, null)
            }
        } else {
            buildKanbanViewPager(viewModel.zcReport, true, false)
            onReportDataChangeActionCompleted()
        }
        clearStoredDragAndDropState()
        afterRecordsUpdated()
    }

    /**
     * Ends the drag in KanbanView and forgets the origin, destination and start position, so the
     * next drag starts with nothing stored.
     */
    internal fun clearStoredDragAndDropState() {
        kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
        currentDragStartedPosition = -1
        fromFragment = null
        toFragment = null
    }

    /**
     * KanbanView must implement TouchEventInterceptor, or this cast throws.
     */
    override fun getTouchEventIntercepter(): TouchEventInterceptor =
        kanbanView as TouchEventInterceptor

    /**
     * Does nothing when the column has no dragged record. Otherwise it stops parent containers
     * from taking the touch stream, locks the toolbar and footer, and hides the source row while
     * the bitmap stands in for it. It also makes the adapter keep the origin page alive even if
     * the user pages far away.
     */
    override fun onStartDrag(view: View, fragment: KanbanColumnFragment) {
        if (fragment.draggedRecord == null) {
            return
        }
        kanbanFragmentView.getParent()?.requestDisallowInterceptTouchEvent(true)
        embeddableTouchActionHelper?.requestParentToDisallowInterceptTouchEvent(true)
        currentHoveredTabPosition = -1
        updateStateOfClickableViews(false)
        view.setVisibility(View.INVISIBLE)
        fromFragment = fragment
        kanbanPagerAdapter?.currentSelectedPositionForDragAndDrop = kanbanViewPager.getCurrentItem()
        runAnimationForDragAndDropMode(view, fragment, true, false)
        updateFooterMenuLayoutInDragMode(true)
    }

    /**
     * The cancel layout fades in over 225ms. When fading out it is set to GONE only in the end
     * action, so it stays visible until the fade completes.
     */
    private fun updateFooterMenuLayoutInDragMode(isIntoDragMode: Boolean) {
        val mCancelTextAndBgContainer = kanbanFragmentView.findViewById<View>(R.id.drag_cancel_layout)
        if (isIntoDragMode) {
            mCancelTextAndBgContainer.setVisibility(View.VISIBLE)
            dragCancelView.setTextColor(ContextCompat.getColor(fragmentContext, R.color.kanban_cancel_text_default_color))
            dragCancelView.setAlpha(1.0f)
            mCancelTextAndBgContainer.setAlpha(0.0f)
            mCancelTextAndBgContainer.animate().alpha(1.0f).setDuration(ANIMATION_DURATION_MEDIUM - 25L).start()
            return
        }
        val animate = ViewCompat.animate(mCancelTextAndBgContainer)
        val mCancelTextAndBgContainerAnim = animate.alpha(0.0f)
        val withEndActionMCancelTextAndBgContainer = mCancelTextAndBgContainerAnim.withEndAction { mCancelTextAndBgContainer.setVisibility(View.GONE) }
        withEndActionMCancelTextAndBgContainer.setDuration(ANIMATION_DURATION_MEDIUM - 25L).start()
    }

    /**
     * Keeps the report's current column equal to the page shown.
     */
    override fun onPageSelected(position: Int) {
        viewModel.zcReport.setCurrentKanbanColumn(position)
    }

    private fun setCustomViewForTabLayout() {
        setCustomViewForTabLayout(0, kanbanTabLayout.getTabCount())
    }

    /**
     * Reuses an existing tab view, or inflates and styles a new one once. It then sets the title
     * and record count. The count is shown only when the report enables counts and the column's
     * total is 0 or more; otherwise the count view is GONE.
     */
    private fun setCustomViewForTabLayout(fromTabIndex: Int, endTabIndex: Int) {
        val inflater = LayoutInflater.from(fragmentContext)
        for (i in fromTabIndex until endTabIndex) {
            val currentTabLayout = kanbanTabLayout.getTabAt(i) ?: continue
            val titleView: ZCCustomTextView
            val recordCountTextView: ZCCustomTextView
            if (currentTabLayout.getCustomView() != null) {
                val customTabLayoutView = currentTabLayout.getCustomView()!!
                titleView = customTabLayoutView.findViewById(R.id.kanban_tab_title_textview)
                recordCountTextView = customTabLayoutView.findViewById(R.id.kanban_tab_record_count_textview)
            } else {
                val customTabLayoutView = inflater.inflate(R.layout.kanban_tab_layout, null)
                titleView = customTabLayoutView.findViewById(R.id.kanban_tab_title_textview)
                recordCountTextView = customTabLayoutView.findViewById(R.id.kanban_tab_record_count_textview)
                titleView.setTextColor(customProperties.tabTitleColor)
                recordCountTextView.setTextColor(customProperties.columnRecordCountTextColor)
                val getTextBackground = customProperties.columnRecordCountTextBackground
                // Each tab gets its own drawable instance from the constant state, so the tabs do
                // not share one drawable object.
                val count = getTextBackground?.getConstantState()?.newDrawable()
                ViewCompat.setBackground(recordCountTextView, count)
                currentTabLayout.setCustomView(customTabLayoutView)
            }
            titleView.setText(kanbanPagerAdapter?.getPageTitle(i))
            if (viewModel.zcReport.isKanbanColumnRecordCountEnabled && kanbanPagerAdapter?.canShowRecordCount(i) == true) {
                val columnRecordCount = kanbanPagerAdapter?.getColumnTotalRecordCount(i) ?: 0
                if (columnRecordCount >= 0) {
                    recordCountTextView.setText(columnRecordCount.toString())
                    recordCountTextView.setVisibility(View.VISIBLE)
                } else {
                    recordCountTextView.setVisibility(View.INVISIBLE)
                }
            } else {
                recordCountTextView.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Turns report actions, the toolbar and the footer on or off together. Only the order of the
     * calls differs between the two paths.
     */
    private fun updateStateOfClickableViews(isEnable: Boolean) {
        if (isEnable) {
            enableActions()
            setEnabledPropertyForView(mToolbar, true)
            setEnabledPropertyForView(footerMenuLayout, true)
            return
        }
        disableActions()
        setEnabledPropertyForView(footerMenuLayout, false)
        setEnabledPropertyForView(mToolbar, false)
    }

    /**
     * Called by the hover runnable once a tab has been hovered long enough. It pages to that tab
     * with animation unless it is already shown.
     */
    override fun onLongHoverOnTab() {
        if (kanbanPagerAdapter != null) {
            if (kanbanViewPager.getCurrentItem() != getCurrentHoveredTabPosition()) {
                kanbanViewPager.setCurrentItem(getCurrentHoveredTabPosition(), true)
            }
        }
    }

    override fun canStartDrag(): Boolean {
        return true
    }

    /**
     * This fragment drives the classic column fragments, so the new-theme drag callbacks and the
     * remaining listener methods below have empty bodies.
     */
    override fun onStartDragNewTheme(view: View, fragment: KanbanNewThemeColumnFragment, position: Int) {}

    override fun updateDropHereInNewTheme(dragX: Float, dragY: Float, kanbanDragView: View) {}

    override fun onDragEndInNewTheme(dragX: Float, dragY: Float, selectedViewForDrag: View, dragBitmapParent: KanbanView, kanbanColumnFragment: KanbanNewThemeColumnFragment, isCancelledDragEvent: Boolean, kanbanDragView: View) {
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    companion object {
        /**
         * Base duration for the drag-mode animations. The cancel footer uses 25ms less.
         */
        private const val ANIMATION_DURATION_MEDIUM = 250L
        private const val MIN_VIEWPAGER_OFF_SCREEN_CHILD = 2
    }

    /**
     * Holds the column fragment list itself, so getItem returns those exact instances. Only the
     * current page is resumed. addedFragments maps each instantiated position to its fragment for
     * the drag animation and the page transformer.
     */
    private class KanbanPagerAdapter(fragmentManager: FragmentManager, kanbanColumnFragments: MutableList<KanbanColumnFragment>) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        var fragmentManager: FragmentManager = fragmentManager
        var kanbanColumnFragments: MutableList<KanbanColumnFragment> = kanbanColumnFragments
        var addedFragments: SparseArray<KanbanColumnFragment> = SparseArray<KanbanColumnFragment>()
        /**
         * Origin page of an ongoing drag, or -1. destroyItem keeps that page alive while it is
         * set.
         */
        var currentSelectedPositionForDragAndDrop = SELECTION_NO_POSITION
        /**
         * While true, getItemPosition reports every page as gone, so the pager recreates all pages
         * after the column list changes.
         */
        var isNeedToClearFragments: Boolean = false

        override fun getItem(position: Int): Fragment {
            return kanbanColumnFragments[position]
        }

        override fun getCount(): Int {
            return kanbanColumnFragments.size
        }

        /**
         * Removes every listed fragment from the manager in one transaction that runs immediately
         * and allows state loss.
         */
        fun clearFragments() {
            val totalCount = count
            val fragmentTransaction = fragmentManager.beginTransaction()
            var index = 0
            while (index < totalCount) {
                fragmentTransaction.remove(getItem(index))
                index++
            }
            fragmentTransaction.commitNowAllowingStateLoss()
        }

        /**
         * Returns an empty title for positions outside the list.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            if (position >= 0 && position < kanbanColumnFragments.size) {
                return kanbanColumnFragments[position].zcKanbanColumn.kanbanColumntitle
            }
            return ""
        }

        /**
         * Records each page as the pager creates it. Every item must be a KanbanColumnFragment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            addedFragments.put(position, fragment as KanbanColumnFragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, objectTag: Any) {
            // The column the drag started from is kept alive until the drag ends
            if (position != SELECTION_NO_POSITION && position == currentSelectedPositionForDragAndDrop) {
                return
            }
            addedFragments.remove(position)
            super.destroyItem(container, position, objectTag)
        }

        /**
         * Only positions currently instantiated by the pager, or held by the drag, are present in
         * the map.
         */
        fun getRegisteredFragment(position: Int): KanbanColumnFragment {
            return addedFragments[position]
        }

        /**
         * Removes fragments whose column is no longer in the report and renumbers the ones after
         * them. Example: for A, B, C with B gone, B is removed, C becomes index 1, and the loop
         * checks index 1 again without advancing. Each live fragment is then told its initial
         * fetch finished.
         */
        fun notifyKanbanColumnLoadMore(zcReport: ZCKanbanReport) {
            var index = 0
            while (index < kanbanColumnFragments.size) {
                val kanbanColumn = this.kanbanColumnFragments.get(index).zcKanbanColumn
                val isColumnExist = zcReport.kanbanColumns.contains(kanbanColumn)
                if (!isColumnExist) {
                    kanbanColumnFragments.removeAt(index)
                    val remainingColumnCount = kanbanColumnFragments.size
                    var fragmentIndex = index
                    while (fragmentIndex < remainingColumnCount) {
                        val kanbanColumnFragment = kanbanColumnFragments[fragmentIndex]
                        kanbanColumnFragment.onKanbanColumnPositionChanged(fragmentIndex)
                        fragmentIndex++
                    }
                    isNeedToClearFragments = true
                    continue
                }
                index++
            }
            val addedFragmentCount = addedFragments.size()
            for (fragmentIndex in 0 until addedFragmentCount) {
                val fragmentIndexKey = addedFragments.keyAt(fragmentIndex)
                val kanbanColumnFragment = addedFragments.get(fragmentIndexKey)
                kanbanColumnFragment.onInitialRecordsFetchFinished()
            }
        }

        /**
         * Matches fragments to columns by index: it trims extra fragments, updates each remaining
         * one with the column at the same index, and appends new fragments for extra columns.
         * Example: 3 fragments and 5 columns update 0 to 2 and add fragments at 3 and 4. Any
         * change in count sets the clear flag.
         */
        fun notifyKanbanColumnChangesToFragments(zcKanbanColumns: List<ZCKanbanColumn>) {
            if (kanbanColumnFragments.size > zcKanbanColumns.size) {
                isNeedToClearFragments = true
                // When there are more fragments than columns, the tail is cut from index size,
                // so only the fragments beyond the column count are dropped; the empty case
                // returns earlier in buildKanbanViewPager.
                kanbanColumnFragments.subList(zcKanbanColumns.size, kanbanColumnFragments.size).clear()
            }
            val columnFragmentCount = kanbanColumnFragments.size
            for (index in 0 until columnFragmentCount) {
                val kanbanColumnFragment = kanbanColumnFragments[index]
                kanbanColumnFragment.setUpdatedZCKanbanColumn(zcKanbanColumns[index], true, index)
            }
            if (kanbanColumnFragments.size < zcKanbanColumns.size) {
                isNeedToClearFragments = true
                val startIndex = kanbanColumnFragments.size
                for (index in startIndex until zcKanbanColumns.size) {
                    val kanbanColumnFragment = KanbanColumnFragment()
                    kanbanColumnFragment.setKanbanColumnData(zcKanbanColumns[index], index)
                    kanbanColumnFragments.add(kanbanColumnFragment)
                }
            }
        }

        /**
         * When no clear is pending, each fragment refreshes its own state and the default position
         * result keeps it in place.
         */
        override fun getItemPosition(itemObject: Any): Int {
            if (isNeedToClearFragments) {
                return POSITION_NONE
            }
            if (itemObject is KanbanColumnFragment) {
                itemObject.updateFragmentStateOnReload()
            }
            return super.getItemPosition(itemObject)
        }

        /**
         * Returns 0 for positions outside the list. Otherwise it returns the column's own total,
         * which can be negative.
         */
        fun getColumnTotalRecordCount(position: Int): Int {
            var recordCount = 0
            if (position >= 0 && position < kanbanColumnFragments.size) {
                val kanbanColumn = kanbanColumnFragments[position].zcKanbanColumn
                recordCount = kanbanColumn.kanbanColumnTotalRecordsCount
            }
            return recordCount
        }

        /**
         * True only for a valid position whose column total is 0 or more.
         */
        fun canShowRecordCount(position: Int): Boolean {
            return position >= 0 && position < kanbanColumnFragments.size && kanbanColumnFragments[position].zcKanbanColumn.kanbanColumnTotalRecordsCount >= 0
        }

        companion object {
            const val SELECTION_NO_POSITION = -1
        }
    }

    /**
     * The page's tag must be its position as a string, and untagged or unregistered pages are
     * skipped. Outside drag mode it resets the page shift, scale and drag layer. Inside drag mode
     * it shifts each page by −translateValue × position. Example: position −1 moves right by
     * translateValue and position 1 moves left by the same amount.
     */
    private inner class DragModeTransformer() : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            val pageTag = page.getTag() ?: return
            val pagePosition = pageTag.toString().toInt()
            val registeredFragment: KanbanColumnFragment = kanbanPagerAdapter?.getRegisteredFragment(pagePosition) ?: return
            val dragLayerChild = registeredFragment.dragLayerChild
            // The inner list scale is applied in both modes; after a drop it is back to 1.
            registeredFragment.listContainer.setScaleX(innerXscale)
            registeredFragment.listContainer.setScaleY(innerYscale)
            if (!kanbanView.isInDragMode()) {
                if (dragLayerChild.getAlpha() != 0.0f) {
                    dragLayerChild.setAlpha(0.0f)
                }
                page.setTranslationX(0.0f)
                page.setScaleX(1.0f)
                page.setScaleY(1.0f)
                return
            }
            // In drag mode the neighbouring pages are shrunk and pulled in so they peek at the sides
            val headerTextView = registeredFragment.dragHereTextView
            page.setTranslationX(-translateValue * position)
            page.setScaleX(zoomFactorX)
            page.setScaleY(zoomFactorY)
            if (dragLayerChild.getAlpha() != 1.0f) {
                dragLayerChild.setAlpha(1.0f)
            }
            // The drag-here label is scaled by the inverse of the page zoom so its text keeps its
            // normal size. Example: a zoom of 0.878 gives a label scale of about 1.139.
            headerTextView.setScaleX(1f / zoomFactorX)
            headerTextView.setScaleY(1f / zoomFactorY)
        }
    }
}
