/*
 * A WebView that shares vertical scrolling with an enclosing NestedScrollView, reports overscroll
 * to a listener, can ignore all touches, and runs JavaScript with a result callback. On
 * ACTION_DOWN it finds the nearest NestedScrollView ancestor and tells it not to intercept
 * touches. When onOverScrolled reports a vertical clamp, it lets the parent intercept again and
 * sets isYAxisClamped. The next onTouchEvent then becomes a cancel, so the parent can continue the
 * scroll. ACTION_UP and ACTION_CANCEL clear the cached ancestor, so each gesture searches again.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.widget.NestedScrollView

class CustomWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) :
    WebView((context), attrs, defStyleAttr), IView {

    private var jsEvaluatorInterface: JSEvaluatorInterface? = null
    /**
     * When false, dispatchTouchEvent returns false for every event, so the page receives no
     * touches.
     */
    var isTouchEnabled: Boolean = true

    interface WebViewScrollListener {
        fun onScroll(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean);
    }

    var scrollListener: WebViewScrollListener? = null

    var isInitialLoadingFinished = false

    private fun enableJSEvaluation() {
        getSettings().setJavaScriptEnabled(true)
        val jsei = JSEvaluatorInterface();
        // Page scripts reach the interface through a global object whose name is
        // JS_METHOD_CALL_KEY.
        addJavascriptInterface(jsei, JS_METHOD_CALL_KEY)
        this.jsEvaluatorInterface = jsei
    }

    fun evaluateJS(jsCall: String, jsEvaluationListener: JSEvaluationListener?) {
        // WebView passes the result as a JSON-encoded string; with a null listener, the result is
        // dropped.
        evaluateJavascript(jsCall) {
            if (jsEvaluationListener != null) {
                jsEvaluationListener.onJSEvaluationFinished(it)
            }
        }
    }


    override fun onOverScrolled(
        scrollX: Int, scrollY: Int,
        clampedX: Boolean, clampedY: Boolean
    ) {
        scrollListener?.onScroll(scrollX, scrollY, clampedX, clampedY)
        // A vertical clamp inside a NestedScrollView means the content has hit its top or bottom
        // edge, so control passes to the parent.
        if(clampedY && hasNestedScrollParent()) {
            isYAxisClamped = clampedY;
            resetAndFinishTouch()
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    // Keeps an enclosing NestedScrollView from intercepting touches until the content hits its vertical edge
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if(isTouchEnabled) {
            if(hasNestedScrollParent()) {
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Each gesture starts unclamped and blocks interception. The ancestor
                        // lookup in hasNestedScrollParent has just run for this gesture.
                        isYAxisClamped = false;
                        nestedScrollParentView!!.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        resetAndFinishTouch()
                    }
                }
            }
            return super.dispatchTouchEvent(ev)
        } else {
            return false
        }
    }
    private var isYAxisClamped = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // After a clamp, exactly one event is turned into a cancel and left unconsumed; clearing
        // the flag lets later events through normally.
        if(isYAxisClamped) {
            event.action = MotionEvent.ACTION_CANCEL;
            isYAxisClamped = false;
            return false
        } else {
            return super.onTouchEvent(event)
        }
    }

    private fun resetAndFinishTouch() {
        // Clearing both the flag and the cached parent forces a fresh ancestor search on the next
        // gesture.
        isNestedParentSearchTriggered = false;
        nestedScrollParentView?.requestDisallowInterceptTouchEvent(false)
        nestedScrollParentView = null;
    }
    private var nestedScrollParentView: ViewParent? = null
    private var isNestedParentSearchTriggered = false;
    /**
     * Walks up the parent chain to the first NestedScrollView. The answer is cached until the next
     * reset, including a negative answer, so later calls skip the walk.
     */
    private fun hasNestedScrollParent(): Boolean {
        if(isNestedParentSearchTriggered) {
            return nestedScrollParentView != null
        } else {
            isNestedParentSearchTriggered = true;
            var parentView: ViewParent? = parent
            while(parentView != null) {
                if(parentView is NestedScrollView) {
                    nestedScrollParentView = parentView
                    return true
                }
                parentView = parentView.parent
            }
            return false;
        }
    }

    interface JSEvaluationListener {
        fun onJSEvaluationFinished(result: String?)
    }

    inner class JSEvaluatorInterface {
        var jsEvaluationListener: JSEvaluationListener? = null
        /**
         * The listener defaults to null, and an instance built without one ignores every value the
         * page sends.
         */
        constructor(jsEvaluationListener: JSEvaluationListener? = null) {
            this.jsEvaluationListener = jsEvaluationListener;
        }
        /**
         * Without this annotation, the method would not be callable from page JavaScript.
         */
        @JavascriptInterface
        fun onReceivedValue(value: String?) {
            if (jsEvaluationListener != null) {
                jsEvaluationListener?.onJSEvaluationFinished(value)
            }
        }
    }
    companion object {
        const val JS_METHOD_CALL_KEY = "zcAndroidJs";
    }
}
