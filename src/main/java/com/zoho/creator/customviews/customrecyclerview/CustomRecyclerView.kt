/*
 * A RecyclerView that accepts only AbstractBaseAdapter adapters and attaches an ItemTouchHelper
 * driven by CustomItemTouchHelperCallback plus a CustomItemAnimator when it is constructed. When
 * the layout manager implements CustomLayoutManagerCallback, the view forwards the adapter,
 * drawing and scroll events to it. Two OnTouchListener hooks can veto touch events before normal
 * handling. maxHeight caps the measured height, and -1 turns the cap off. Listeners added through
 * addAnimationFinishedListener fire once, from a posted check, after item animations stop running.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView : RecyclerView {

    interface CustomLayoutManagerCallback {
        fun dispatchOnDraw(canvas: Canvas)
        fun setAdapter(adapter: AbstractBaseAdapter<*>?)
        fun setRecyclerView(recyclerView: CustomRecyclerView)
        fun onScrolled(dx: Int, dy: Int)
    }

    private var mScrollStateDetected = false
    var layoutManagerCallback: CustomLayoutManagerCallback? = null
    var mTouchEventInterceptor: OnTouchListener? = null
    /**
     * Cleared by setLayoutManager when a callback layout manager is replaced by one that is not a
     * callback.
     */
    internal var onDispatchTouchEventInterceptor: OnTouchListener? = null
        set
    private val mFinishedAnimationListenerList = ArrayList<RecyclerView.ItemAnimator.ItemAnimatorFinishedListener>()
    /**
     * Handed to ItemAnimator.isRunning, which calls it when the running animations end; it posts a
     * recheck rather than dispatching directly.
     */
    private val internalAnimationFinishedListener = RecyclerView.ItemAnimator.ItemAnimatorFinishedListener { post { checkAndDispatchAnimationFinishCallback() } }

    var maxHeight = 0
        set(value) {
            field = value
        }

    constructor(context: Context): super(context){
        // Overrides the property default of 0, so no height cap applies until a caller sets one.
        maxHeight = -1
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        maxHeight = -1
        init()
    }


    constructor(context: Context, attr: AttributeSet, @AttrRes defStyle: Int) : super(context, attr, defStyle) {
        maxHeight = -1
        init()
    }

    private fun init() {
        // Runs in every constructor, so every instance gets this touch helper and animator.
        ItemTouchHelper(CustomItemTouchHelperCallback(this)).attachToRecyclerView(this)
        itemAnimator = CustomItemAnimator()
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // A null adapter passes through, which detaches the current one. Any other type throws
        // before super.setAdapter runs, so the current adapter stays in place.
        if (adapter != null && adapter !is AbstractBaseAdapter<*>) {
            throw IllegalArgumentException("Not a expected adapter")
        }
        super.setAdapter(adapter)
        layoutManagerCallback?.setAdapter(adapter as AbstractBaseAdapter<*>?)
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When the interceptor consumes the event, returning false means neither the children nor
        // onTouchEvent see it.
        return if (onDispatchTouchEventInterceptor?.onTouch(this, ev) == true) false else super.dispatchTouchEvent(ev)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A consumed event returns false here without reaching RecyclerView's own scroll handling.
        if (mTouchEventInterceptor?.onTouch(this, event) == true) {
            return false
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            mScrollStateDetected = false
        }
        return super.onTouchEvent(event)
    }

    override fun onScrollStateChanged(state: Int) {
        if (state != SCROLL_STATE_IDLE) {
            mScrollStateDetected = true
        }
        super.onScrollStateChanged(state)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Caps the height at maxHeight unless the parent demands an exact height
        if(maxHeight != -1 && View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY){
           // Example with maxHeight 300: an AT_MOST 500 spec is remeasured as AT_MOST 300, an
           // UNSPECIFIED spec becomes AT_MOST 300, and an AT_MOST 200 spec is kept because 300 is
           // not below 200.
           if(View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED || maxHeight < View.MeasureSpec.getSize(heightSpec)){
               super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
               return
           }
        }
        super.onMeasure(widthSpec, heightSpec)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Runs after the children are drawn, so whatever the callback draws appears on top of the
        // items.
        layoutManagerCallback?.dispatchOnDraw(canvas)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        layoutManagerCallback?.onScrolled(dx, dy);
    }

    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        // Only the switch from a callback layout manager to a non-callback one clears the
        // interceptor.
        if (layoutManagerCallback != null && layout !is CustomLayoutManagerCallback) {
            onDispatchTouchEventInterceptor = null
        }
        super.setLayoutManager(layout)
        layoutManagerCallback = if(layout is CustomLayoutManagerCallback){
            layout
        }else{
            null
        }
        // setRecyclerView runs first, then any adapter that is already attached is pushed, so a
        // callback set after setAdapter still receives the adapter.
        layoutManagerCallback?.let {
            it.setRecyclerView(this)
            if (adapter is AbstractBaseAdapter<*>) {
                it.setAdapter(adapter as AbstractBaseAdapter<*>?)
            }
        }

    }


    fun addAnimationFinishedListener(finishedListener:RecyclerView.ItemAnimator.ItemAnimatorFinishedListener){
        // Adding the same listener twice keeps one entry, so it fires once.
        if(!mFinishedAnimationListenerList.contains(finishedListener)){
            mFinishedAnimationListenerList.add(finishedListener)
        }
        // The check is posted so the listener still fires when no animation is running. If an
        // animation is running, the internal listener posts another check when it ends.
        post {
            checkAndDispatchAnimationFinishCallback()
        }
    }

    private fun checkAndDispatchAnimationFinishCallback(){
        val mItemAnimator = itemAnimator
        // Without an item animator nothing can be running, so the listeners are dispatched at
        // once.
        if (mItemAnimator != null) {
            if (mItemAnimator.isRunning(internalAnimationFinishedListener)) {
                return
            }
        }
        dispatchRegisteredAnimationFinishedListener()
    }

    private fun dispatchRegisteredAnimationFinishedListener() {
        // Listeners are called from this copy, so a listener that registers a new one does not
        // disturb the loop. The new listener waits for its own posted check.
        val listeners = ArrayList(mFinishedAnimationListenerList)
        // Listeners are one-shot: all are removed before any of them is called.
        mFinishedAnimationListenerList.clear()
        for (listener in listeners) {
            listener.onAnimationsFinished()
        }
    }

}
