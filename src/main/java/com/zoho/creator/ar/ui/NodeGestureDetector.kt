/*
 * Routes touches on one attached node to an Android GestureDetector, and also to the
 * transformation system when transforms are enabled. An optional extra touch listener receives
 * them too. onTouch stores the latest hit result before feeding the detector, and the tap and
 * long-press callbacks pass that stored result to the target node's listeners. Until attachTo sets
 * a target, every touch is reported unhandled.
 */
package com.zoho.creator.ar.ui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.ux.TransformationSystem

class NodeGestureDetector(context: Context) :
    Node.OnTouchListener {
    var onTouchListener: Node.OnTouchListener? = null


    private val gestureDetector: GestureDetector
    var transformationSystem: TransformationSystem? = null
    /**
     * Written on every onTouch and cleared by attachTo, so a tap or long press is dispatched only
     * after a touch on the current target.
     */
    private var trackingHitResult: HitTestResult? = null

    private var targetNode: Node? = null

    var isNodeTransformationsEnabled: Boolean = false

    init {
        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                /** If a tap was detected, handle. */
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (trackingHitResult != null) {

                        targetNode?.onTapListener?.onTap(trackingHitResult, e)

                        targetNode?.scene?.setAllowInterceptTouch(false)
                        return true
                    }
                    return false
                }

                /** Consumes the down event only when the touched node is the target node. */
                override fun onDown(e: MotionEvent): Boolean {
                    val hitNode = trackingHitResult?.node
                    // This becomes onTouchEvent's result for a down event, so a down on any other
                    // node is reported unhandled.
                    return hitNode == targetNode
                }

                /** If a long-press happened, handle. */
                override fun onLongPress(e: MotionEvent) {
                    if (trackingHitResult != null) {
                        targetNode?.onLongPressListener?.onLongPress(trackingHitResult, e)

                        targetNode?.scene?.setAllowInterceptTouch(false)
                    }
                }
            })
    }

    /**
     * The transformation system sees the event before the detector, and the extra listener runs
     * even when the detector already handled it.
     */
    override fun onTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent): Boolean {
        if (targetNode == null) {
            return false
        }
        this.trackingHitResult = hitTestResult

        if (isNodeTransformationsEnabled) {
            transformationSystem?.onTouch(hitTestResult, motionEvent)
        }
        val handled = gestureDetector.onTouchEvent(motionEvent)
        // A missing listener counts as not handled.
        val listenerHandled = onTouchListener?.onTouch(hitTestResult, motionEvent) == true
        return handled || listenerHandled
    }

    /** Attaches a node to catch touches for. */
    fun attachTo(node: Node?) {
        // Re-attaching the same node keeps the current hit result.
        if (targetNode == node) {
            return
        }
        // The old node stops routing touches here.
        targetNode?.onTouchListener = null
        trackingHitResult = null
        node?.onTouchListener = this
        targetNode = node
    }
}
