package com.zoho.creator.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.core.widget.NestedScrollView

/**
 * WebView that, when placed inside a NestedScrollView, stops that parent from intercepting touches
 * while a gesture runs inside the page, and hands the gesture back once the page hits its top or
 * bottom edge.
 */
class ZCCustomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle) :  WebView(context, attrs, defStyleAttr) {

    //we search the parent nestedscrollview and disable its intercept while touching

    companion object {
        /**
         * Name under which the JavaScript interface is exposed to page scripts.
         */
        const val JS_METHOD_CALL_KEY = "zcAndroidJs"
    }

    var isInitialLoadingFinished = false
    private var nestedScrollParent : ViewParent ?  = null
    private var isNestedParentSearchTriggered = false

    // Set when the WebView y-axis scroll is clamped at a boundary inside a nested scroll parent.
    // The next touch event is then turned into a cancel and not consumed.
    private var isYAxisClamped = false

    /**
     * Bridge object exposed to page scripts; the listener may be null, in which case received
     * values are dropped.
     */
    inner class JSEvaluatorInterface(var jsEvaluationListener : JSEvaluationListener?) {
        /**
         * Called from page JavaScript, so it runs on a WebView background thread rather than the
         * UI thread.
         */
        @JavascriptInterface
        fun onReceivedValue( receivedValue : String?){
            if(jsEvaluationListener != null) {
                jsEvaluationListener?.onJSEvaluationFinished(receivedValue)
            }
        }
    }

    private var jsEvaluatorInterface : JSEvaluatorInterface ?  = null

    /**
     * Turns on JavaScript and registers the bridge with a null listener, so values sent through it
     * are ignored until a listener is set.
     */
    private fun enableJSEvaluation() {
        settings.javaScriptEnabled = true
        jsEvaluatorInterface = JSEvaluatorInterface(null)
        addJavascriptInterface(jsEvaluatorInterface!!, JS_METHOD_CALL_KEY)
    }

    /**
     * The result string reaches the listener JSON-encoded, as evaluateJavascript returns it.
     */
    fun evaluateJS( jsCall : String , jsEvaluationListener : JSEvaluationListener ?){
        evaluateJavascript(jsCall) { result ->
            jsEvaluationListener?.onJSEvaluationFinished(result)
        }
    }

    var scrollListener : WebViewScrollListener ? = null

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        scrollListener?.onScroll(scrollX, scrollY, clampedX, clampedY)
        // Only a vertical clamp inside a nested parent releases the parent; the next touch event
        // is then cancelled in onTouchEvent.
        if (clampedY && hasNestedScrollParent()) {
            isYAxisClamped = true
            resetAndFinishTouch()
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The parent lookup is cached until resetAndFinishTouch clears it, so the first call of a
        // gesture walks the view tree and later calls do not.
        if(hasNestedScrollParent()) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isYAxisClamped = false
                    // Each new gesture starts unclamped and keeps the NestedScrollView from
                    // stealing the touch stream.
                    nestedScrollParent!!.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Ends of gesture always release the parent and clear the cached lookup, so a
                    // re-parented view is found again next time.
                    resetAndFinishTouch()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A clamp set in onOverScrolled cancels only one event, because the flag is cleared here.
        if(isYAxisClamped) {
            //Turn this event into a cancel and reset the clamp flag.
            event.action = MotionEvent.ACTION_CANCEL
            isYAxisClamped = false
        } else {
            return super.onTouchEvent(event)
        }
        // Returning false lets the cancelled event go unconsumed, so the parent can take over the
        // scroll.
        return false
    }

    /**
     * Releases the nested scroll parent so that it can intercept touch events again.
     * */
    private fun resetAndFinishTouch() {
        isNestedParentSearchTriggered = false
        nestedScrollParent?.requestDisallowInterceptTouchEvent(false)
        nestedScrollParent = null
    }

    /**
     * Walks up the parents to the nearest NestedScrollView; a failed search is cached as well, so
     * it returns false until the next reset.
     */
    private fun hasNestedScrollParent(): Boolean {
        if (isNestedParentSearchTriggered) {
            return nestedScrollParent != null
        }
        isNestedParentSearchTriggered = true
        var parent: ViewParent? = getParent()
        while (parent != null) {
            if (parent is NestedScrollView) {
                nestedScrollParent = parent
                return true
            }
            parent = parent.parent
        }
        return false
    }

    interface WebViewScrollListener {

        /**
         * @param scrollX current x-axis scroll value.
         * @param scrollY current y-axis scroll value.
         * @param clampedX is the current x-axis clamped.
         * @param clampedY is the current y-axis clamped.
         * */
        fun onScroll(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean)
    }

    interface JSEvaluationListener {
        fun onJSEvaluationFinished(result : String?)
    }
}
