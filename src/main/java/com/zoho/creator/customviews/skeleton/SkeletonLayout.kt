package com.zoho.creator.customviews.skeleton

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Written for this build from its callers: a container whose content (placeholder shapes) pulses
 * while it is attached. It uses the orchestrator it is given, so that rows of one list pulse
 * together, or its own one otherwise.
 */
open class SkeletonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var orchestrator: SkeletonOrchestrator? = null
    private val ownOrchestrator by lazy { SkeletonOrchestrator() }

    fun setOrchestrator(orchestrator: SkeletonOrchestrator?) {
        if (isAttachedToWindow) {
            currentOrchestrator().unregister(this)
            this.orchestrator = orchestrator
            currentOrchestrator().register(this)
        } else {
            this.orchestrator = orchestrator
        }
    }

    private fun currentOrchestrator(): SkeletonOrchestrator = orchestrator ?: ownOrchestrator

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        currentOrchestrator().register(this)
    }

    override fun onDetachedFromWindow() {
        currentOrchestrator().unregister(this)
        super.onDetachedFromWindow()
    }
}
