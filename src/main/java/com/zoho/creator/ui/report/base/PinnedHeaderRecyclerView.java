package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * RecyclerView that draws the header of the current section pinned at its top
 */
@Deprecated
public class PinnedHeaderRecyclerView extends CustomRecyclerView implements CustomHorizontalScrollView.TwoWayChildScrollController {
    // Horizontal translation of the pinned view
    private int translateXValue = 0;
    // Stores the measured height of the current pinned header view
    private int currentPinnedHeaderHeight = 0;

    // Type to hold groupView View Type
    private int mCurrentHeaderViewType = 1;
    // Context to accessing Resources
    private Context context;
    // Layout manager used to find the visible item positions
    private LinearLayoutManager layoutManager;
    // Adapter providing the section and header information
    private PinnedHeaderRecyclerAdapter adapter;
    // Whether section headers should be pinned
    private boolean shouldPin = true;
    // Index of the section whose header is currently pinned
    private int currentSection = 0;
    // Listener for loading more records
    private OnLoadMoreListener loadMoreListener;
    // Holds CurrentHeaderViewHolder
    private ViewHolder currentHeaderViewHolder;
    private float headerOffset;
    private SwipeRefreshLayout swipeToRefreshView;
    private ViewGroup parentScrollView;
    private boolean isScrollingDetected = false;
    private int mWidthMode;

    /**
     * Constructor of PinnedHeaderRecyclerView
     * @param context - relevant context
     */
    public PinnedHeaderRecyclerView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Constructor of PinnedHeaderRecyclerView
     * @param context - relevant context
     * @param attrs - Attribute set
     */
    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Constructor of PinnedHeaderRecyclerView
     * @param context - relevant context
     * @param attrs - Attribute set
     * @param defStyle - default style attribute
     */
    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * To set layout manager for PinnedHeaderRecyclerView
     * @param layoutManager - layout manager to set
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        if (layoutManager instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager)layoutManager;
        }
    }

    /**
     * It used to store the value which is helpful to translate pinnedView while horizontally scrolling
     * @param translateXValue - translate value for current pinned view
     */
    public void setTranslateXValue(int translateXValue) {
        this.translateXValue = translateXValue;
    }

    /**
     * Used to get the translate value for current pinned view
     * @return - translate value
     */
    public float getTranslateXValue() {
        return translateXValue;
    }

    /**
     * To handle scroll listener for responsive and pinnedHeader
     * @param dx      The amount of horizontal scroll.
     * @param dy      The amount of vertical scroll.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (getLayoutManager() != null && getAdapter() != null) {
            layoutManager = (LinearLayoutManager) getLayoutManager();

            final PinnedHeaderRecyclerAdapter adapter = this.adapter;
            if (swipeToRefreshView != null) {
                // Pull to refresh is allowed only while no load-more is in progress and the first
                // item sits at or above the top padding, so the refresh gesture cannot start
                // mid-list.
                final boolean enableSwipeRefreshView = !isLoadMoreHandled() && layoutManager.findFirstVisibleItemPosition() == 0 && getChildAt(0).getTop() <= getPaddingTop();
                swipeToRefreshView.setEnabled(enableSwipeRefreshView);
            }

            if (adapter != null && adapter.isGroupByFlow()) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                ViewHolder holder = null;
                if (adapter == null || adapter.getTotalCount() == 0 || !shouldPin || firstVisibleItem < getHeaderViewsCount()) {
                    // Nothing is pinned, so reset the header and make the visible views visible again
                    holder = null;
                    headerOffset = 0;
                    for (int i = firstVisibleItem; i < lastItem; i++) {
                        final View view = getChildAt(i);
                        if (null != view) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    int adjPosition = firstVisibleItem - getHeaderViewsCount();
                    int section = adapter.getSectionIndexForPosition(adjPosition);
                    int sectionViewType = adapter.getSectionHeaderViewType(section);
                    // The cached holder is reused only when the new section's header view type
                    // matches the cached one. Otherwise a fresh holder of the right type is
                    // created, because binding into a holder of another type would not fit its
                    // layout.
                    holder = getSectionHeaderView(section, mCurrentHeaderViewType == sectionViewType ? currentHeaderViewHolder : null);
                    // The type is updated after the lookup so that the next scroll compares
                    // against the header now being shown.
                    mCurrentHeaderViewType = sectionViewType;
                    headerOffset = 0;
                    // Finds the next visible header so that it pushes the pinned header up as it reaches it
                    for (int i = adjPosition; i < lastItem; i++) {
                        if (adapter.isHeader(i)) {
                            View view = layoutManager.findViewByPosition(i);
                            // When the next header's top comes within the pinned header's height,
                            // the pinned header is shifted up by that header's top minus its own
                            // height. For example, a top of 30 and a height of 48 give an offset
                            // of -18.
                            if (holder.itemView.getHeight() >= view.getTop() && view.getTop() > 0) {
                                headerOffset = view.getTop() - holder.itemView.getHeight();
                            }
                            // Without padding clipping, a header at the very first position that
                            // is still below the top hides the pinned header completely by moving
                            // it up its full height.
                            if (!getClipToPadding() && i == getHeaderViewsCount() && view.getTop() > 0) {
                                headerOffset = -holder.itemView.getHeight();
                            }
                            break;
                        }
                    }
                    // The pinned header is drawn in dispatchDraw, so a redraw is needed for the
                    // new offset to show.
                    invalidate();
                }
                // A null holder here stops dispatchDraw from drawing any pinned header.
                currentHeaderViewHolder = holder;
            }
        }
    }

    /**
     * This method is used to set swipe view
     * @param swipeRefreshLayout - swipe refresh layout enabled only at the top of the list
     */
    public void setSwipeRefreshView(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeToRefreshView = swipeRefreshLayout;
    }

    /**
     * Used to initialize for current context
     * @param context - current context
     */
    private void initialize(Context context) {
        this.context = context;
        translateXValue = 0;
    }

    /**
     * Redraws the pinned header when scrolled
     * @param isScrolled - boolean to check for scrolling detection
     */
    public void checkAndUpdatePinnedHeader(boolean isScrolled) {
        if(null != layoutManager) {
            if (isScrolled) {
                invalidate();
            }
        }
    }

    /**
     * To add the OnScrollListener to PinnedHeaderRecyclerView
     * @param scrollListener - scroll listener to add
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        super.addOnScrollListener(scrollListener);
    }

    /**
     * To check whether the touch should be intercepted by PinnedHeaderRecyclerView
     * @param e - motion event
     * @return - true indicates motion event should be intercepted by PinnedHeaderRecyclerView
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (isLayoutFrozen()) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * To handle onTouchEvent for PinnedHeaderRecyclerView
     * @param event - motion event
     * @return - true for consuming the touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parentScrollView != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isScrollingDetected = false;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * To measure PinnedHeaderView
     * @param widthSpec - width specification
     * @param heightSpec - height specification
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        mWidthMode = MeasureSpec.getMode(widthSpec);
    }

    /**
     * Measures and lays out the pinned header view if it requested a layout
     * @param view - pinned header view
     */
    private void ensurePinnedHeaderLayout(View view) {
        if (view.isLayoutRequested()) {
            // The list's measured width is reused with the width mode this view itself received,
            // so the header spans the list the same way the rows do.
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);
            int heightSpec;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A positive fixed height in the layout params is honoured exactly. Wrap, match or
            // zero heights are measured unconstrained instead.
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            view.measure(widthSpec, heightSpec);
            currentPinnedHeaderHeight = view.getMeasuredHeight();
            // The header is laid out at the origin because dispatchDraw places it with a canvas
            // translate rather than through its own position.
            view.layout(0, 0, getMeasuredWidth(), currentPinnedHeaderHeight);
        }
    }

    /**
     * Creates or reuses the header view holder of the given section and binds it
     * @param position - section index
     * @param viewHolder - view holder to reuse, or null to create a new one
     * @return - bound section header view holder
     */
    private ViewHolder getSectionHeaderView(int position, ViewHolder viewHolder) {
        // Layout is repeated only when the section changes or the holder is new. A reused holder
        // in the same section is only rebound.
        boolean shouldLayout = position != currentSection || viewHolder == null;
        if (viewHolder == null) {
            viewHolder = adapter.getSectionHeaderViewHolder(position, this);
        }

        // Binding always happens, even with no relayout, so the header content stays in step with
        // the adapter data.
        adapter.onBindHeaderViewHolder(viewHolder, position);
        if (shouldLayout) {
            ensurePinnedHeaderLayout(viewHolder.itemView);
            currentSection = position;
        }
        return viewHolder;
    }

    /**
     * This method is used to draw the Pinned Header Views
     * @param canvas - canvas to draw on
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (adapter == null) {
            return;
        }

        if (!shouldPin) {
            return;
        }

        if (currentHeaderViewHolder != null) {
            int saveCount = canvas.save();
            // headerOffset is zero or negative, so this shifts the pinned header upward as the
            // next section arrives.
            canvas.translate(0, headerOffset);
            // Clipping to the header's own measured height keeps drawing outside its bounds off
            // the list below.
            canvas.clipRect(0, 0, getMeasuredWidth(), currentHeaderViewHolder.itemView.getMeasuredHeight());
            currentHeaderViewHolder.itemView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * To draw PinnedHeaderRecycler view
     * @param c - canvas to draw on
     */
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    /**
     * To set adapter for PinnedHeaderRecyclerView
     * @param adapter - adapter to set for PinnedHeaderRecycler view
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The adapter is stored as a pinned-header adapter only when it has that type. Any other
        // adapter clears the previous reference.
        if (adapter instanceof PinnedHeaderRecyclerAdapter) {
            setAdapter((PinnedHeaderRecyclerAdapter) adapter);
        } else {
            setAdapter((PinnedHeaderRecyclerAdapter) null);
        }
        super.setAdapter(adapter);
    }

    /**
     * To set PinnedHeaderRecyclerAdapter for PinnedHeader Recycler view
     * @param adapter - adapter to set
     */
    private void setAdapter(PinnedHeaderRecyclerAdapter adapter) {
        this.adapter = adapter;
        // The cached header holder belongs to the old adapter, so it is dropped to avoid drawing a
        // stale header.
        currentHeaderViewHolder = null;
    }

    /**
     * To determine whether should pin header or not
     * @param shouldPin - true to enable pin header else false
     */
    public void setPinHeaders(boolean shouldPin) {
        this.shouldPin = shouldPin;
    }

    /**
     * To layout PinnedHeaderRecucler view
     * @param changed - true to any change occurred in layout
     * @param l - left
     * @param t - top
     * @param r - right
     * @param b - bottom
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * @return the current pinned header height
     */
    public int getPinnedHeaderHeight() {
        // With no pinned-header adapter set, no header is pinned.
        if (adapter != null && adapter.isGroupByFlow()) {
            return currentPinnedHeaderHeight;
        }
        return 0;
    }

    @Override
    public void setScrollingDetected(boolean scrollingDetected) {
        isScrollingDetected = scrollingDetected;
    }

    @Override
    public boolean isScrollingDetected() {
        return isScrollingDetected;
    }

    @Override
    public boolean canDispatchTouchEvent(float deltaX, boolean isXMoved, float deltaY, boolean isYMoved) {
        if (isYMoved) {
            // Vertical moves are withheld from the two-way scroll parent while pull to refresh
            // could take them, which lets the refresh layout handle the drag instead.
            return !canEnableSwipeRefreshView();
        } else {
            return true;
        }
    }

    private boolean canEnableSwipeRefreshView() {
        return swipeToRefreshView != null
                && layoutManager != null
                && !isLoadMoreHandled()
                && layoutManager.findFirstVisibleItemPosition() == 0
                && getChildAt(0).getTop() <= getPaddingTop();
    }

    /**
     * To set the parent scrolling view of horizontal scroll view
     * @param cardScroll - parent scrolling view
     */
    public void setTwoWayScrollingParent(ViewGroup cardScroll) {
        parentScrollView = cardScroll;
    }

    private int getHeaderViewsCount() {
        // Every position is treated as an adapter item, so adjPosition equals the first visible
        // position.
        return 0;
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    /**
     * This class is used to display Items and header decroation lines
     */
    public static class PinnedHeaderRecyclerViewItemDividerDecoration extends RecyclerView.ItemDecoration {

        // Initialized the lineView variable for drawing Item lines
        private Paint dividerView = new Paint();
        // Initialized the headerDividerView variable for drawing GroupByColumnFields and GroupByRowFields lines
        private Paint headerDividerView = new Paint();
        // Initialized the dividerHeight variable for storing the height of Item decorated views
        private int dividerHeight = 1;
        // Initialized the isLastItemDividerEnabled variable for storing whether last Item View drawable is enabled or disabled
        private boolean isLastItemDividerEnabled = true;

        // Initialized the groupByListener variable for GroupByListener instance
        private final GroupByListener groupByListener;

        /**
         * Constructor of PinnedHeaderRecyclerViewItemDividerDecoration
         *
         * @param context - context for accessing resources
         * @param groupByListener - tells whether the records are grouped
         */
        public PinnedHeaderRecyclerViewItemDividerDecoration(Context context, GroupByListener groupByListener) {
            dividerView.setColor(ContextCompat.getColor(context, R.color.common_lghtgrey_bg));
            dividerView.setStyle(Paint.Style.STROKE);

            headerDividerView.setColor(ContextCompat.getColor(context, R.color.common_lghtgrey_bg));
            headerDividerView.setStyle(Paint.Style.STROKE);

            // The divider is about 0.8 dp thick, rounded down to whole pixels. For example,
            // density 2.0 gives 1 and density 3.0 gives 2.
            dividerHeight = (int) (context.getResources().getDisplayMetrics().density * 0.8);

            // On low densities the product truncates to 0, so the thickness is floored at one
            // pixel.
            if (dividerHeight < 1) {
                dividerHeight = 1;
            }

            this.groupByListener = groupByListener;
        }

        /**
         * To check whether recycler view can scroll vertically
         * @param recyclerView - recyclerView to check scrolling enabled or not
         * @return - boolean to state scrolling enable or disable for the recycler view
         */
        private boolean canScrollVertically(RecyclerView recyclerView) {
            return recyclerView.computeVerticalScrollRange() > recyclerView.getHeight();
        }

        /**
         * It is used to set the last item divider is enabled or disabled
         * @param enabled - boolean to set state of last item divider
         */
        public void setLastItemDividerEnabled(boolean enabled) {
            isLastItemDividerEnabled = enabled;
        }

        /**
         * To set dimension for rectangle of ItemDecoration lines
         * @param outRect - out rectangle of current item
         * @param view - current view
         * @param parent - parent RecyclerView
         * @param state - state of current recycler view
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, dividerHeight);
        }

        /**
         * To draw ItemDecoration lines for Recycler view items
         *
         * @param c      - canvas for drawing Item lines
         * @param parent - parent RecyclerView Instance
         * @param state  - state of current recycler view
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            final boolean isScrollingEnabled = parent.computeVerticalScrollRange() > parent.getHeight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // The final visible child's divider is skipped only when it is the last adapter
                // item, or is detached, and either the list scrolls or last dividers are turned
                // off.
                if(i == childCount-1 && (isScrollingEnabled || !isLastItemDividerEnabled))
                {
                    final int childPos = parent.getChildAdapterPosition(child);
                    if(childPos == state.getItemCount()-1 || childPos == RecyclerView.NO_POSITION)
                        continue;
                }
                if (groupByListener != null && groupByListener.isGrouped() && (i + 1) < childCount) {
                    View nextChild = parent.getChildAt(i + 1);
                    // Children sharing a tag are taken to be in the same group. A tag change marks
                    // a group boundary and uses the header divider paint.
                    if (child.getTag() == nextChild.getTag()) {
                        drawDivider(left, right, child, c, dividerView);
                    } else {
                        drawDivider(left, right, child, c, headerDividerView);
                    }
                } else {
                    drawDivider(left, right, child, c, dividerView);
                }
            }
        }

        /**
         * To draw Item decoration lines for RecyclerView items
         * @param left - left position of the current item
         * @param right - right position of the current item
         * @param child - current view
         * @param c - canvas for drawing divider line
         * @param paint - used to draw paint at view
         */
        private void drawDivider(int left, int right, View child, Canvas c, Paint paint) {
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin and fills the space reserved by
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, paint);
        }

        /**
         * Interface for checking whether the records are grouped
         */
        public interface GroupByListener {
            public boolean isGrouped();
        }
    }

    /**
     * To initialize the methods for PinnedHeaderAdapter
     */
    public interface PinnedHeaderAdapter {
        /**
         * Returns the section index for the supplied position
         * @param position - position of view
         * @return - section index
         */
        public int getSectionIndexForPosition(int position);

        /**
         * @return - the number of items in the adapter
         */
        public int getTotalCount();

        /**
         * Creates a new header view holder
         * @param section - section index
         * @param parent - parent view group
         * @return - section header view holder
         */
        public RecyclerView.ViewHolder getSectionHeaderViewHolder(int section, ViewGroup parent);

        /**
         * To check whether the current position is from header view
         * @param adjPosition - position of current view
         * @return - boolean value
         */
        public boolean isHeader(int adjPosition);

        /**
         * To check whether the group by field is available for current module
         * @return - boolean value
         */
        public boolean isGroupByFlow();

        /**
         * Returns the header view type for the supplied relative section position
         * @param position - position of view
         * @return - header view type
         */
        public int getSectionHeaderViewType(int position);
    }
}
