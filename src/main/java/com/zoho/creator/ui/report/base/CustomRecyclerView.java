/*
 * A RecyclerView that asks a listener to load more items when a linear layout scrolls near its
 * end. It can also report once item animations are done. Load-more calls repeat on every
 * qualifying scroll until setLoadMoreHandled(true) is called. Waiting for animations posts a
 * runnable that re-registers with the item animator until it is idle, then fires the stored
 * listener once and clears it. Detaching from the window ends the custom item animator's
 * animations if one is set.
 */
package com.zoho.creator.ui.report.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    /**
     * Example: with 20 items, loading triggers once the last visible position reaches 18, the
     * second-to-last item.
     */
    public static final int LOADMORE_THRESHOLD = 2;
    private OnLoadMoreListener loadMoreListener;
    /**
     * true if load more is currently received by user in the app. False otherwise
     */
    private boolean isLoadMoreHandled = false;

    private AnimatorFinishedListener animatorFinishedListenerInternal = null;

    private Runnable animatorListenerRunnable = null;

    private ItemAnimator.ItemAnimatorFinishedListener animationFinishedListener = null;

    private Handler handler = null;

    private CustomItemAnimator customItemAnimator = null;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }


    public CustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }


    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * While this is true, onScrolled skips the threshold check, so the listener is not called
     * again.
     */
    public void setLoadMoreHandled(boolean loadMoreHandled) {
        isLoadMoreHandled = loadMoreHandled;
    }

    public boolean isLoadMoreHandled() {
        return isLoadMoreHandled;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager layoutManager = getLayoutManager();

        // Only LinearLayoutManager and its subclasses expose the last visible position. Other
        // layout managers never trigger loading.
        if(layoutManager instanceof LinearLayoutManager) {
            RecyclerView.Adapter adapter  = getAdapter();

            if(adapter != null && loadMoreListener != null) {
                if(!isLoadMoreHandled()) {
                    int totalItemCount = adapter.getItemCount();
                    // With no visible child this gives -1. An empty adapter then yields -2 <= -1,
                    // so the listener still fires.
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if((totalItemCount - LOADMORE_THRESHOLD) <= lastVisibleItemPosition) {
                        loadMoreListener.onLoadMore(CustomRecyclerView.this);
                    }
                }
            }
        }
    }

    /**
     * While animations run, the finished listener is registered with the item animator. Its
     * callback posts this check again, because isAnimating can still be true when it arrives.
     */
    private void waitForAnimatorToComplete() {
        if(CustomRecyclerView.this.isAnimating()) {
            CustomRecyclerView.this.getItemAnimator().isRunning(animationFinishedListener);
        } else {
            if(animatorFinishedListenerInternal != null) {
                animatorFinishedListenerInternal.onAnimatorFinished();
                animatorFinishedListenerInternal = null;
            }
        }
    }

    /**
     * A null listener is ignored. A new listener replaces any pending one, so only the latest
     * fires. The first check runs on a later message loop turn.
     */
    public void setAnimatorFinishedListener(AnimatorFinishedListener animatorFinishedListener) {
        if(animatorFinishedListener == null) {
            return;
        }
        animatorFinishedListenerInternal = animatorFinishedListener;

        prepareListenersIfNeed();
        CustomRecyclerView.this.post(animatorListenerRunnable);
    }

    private void prepareListenersIfNeed() {
        if(handler == null) {
            handler = new Handler();
        }

        // The runnable and animator listener are built once and reused by every later call.
        if(animatorListenerRunnable == null) {
            animatorListenerRunnable = new Runnable() {
                @Override
                public void run() {
                    waitForAnimatorToComplete();
                }
            };
        }

        if(animationFinishedListener == null) {
            animationFinishedListener = new ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    CustomRecyclerView.this.post(animatorListenerRunnable);
                }
            };
        }

    }

    public void setCustomItemAnimator(CustomItemAnimator customItemAnimator) {
        this.customItemAnimator = customItemAnimator;
    }
    public CustomItemAnimator getCustomItemAnimator() {
        return this.customItemAnimator;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(customItemAnimator != null) {
            customItemAnimator.endAnimations();
        }
    }

    public interface OnLoadMoreListener {
        public void onLoadMore(CustomRecyclerView recyclerView);
    }

    public interface AnimatorFinishedListener {
        public void onAnimatorFinished();
    }

    public interface CustomItemAnimator {
        public void animateItem(ViewHolder viewHolder,int duration);
        public void endAnimations();
    }
}
