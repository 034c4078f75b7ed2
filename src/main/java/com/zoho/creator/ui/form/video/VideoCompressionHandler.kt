/*
 * Keeps one shared queue of video compression jobs and runs them from its head, one at a time.
 * Managers are added, the queue is started, and finished entries are removed by index.
 * checkAndCompleteCompression then either restarts the head if it is idle or, once the queue is
 * empty, runs the registered callback and resets all state. A non-subform request creates a fresh
 * handler that replaces the shared one, while a subform request reuses the current handler.
 */
package com.zoho.creator.ui.form.video

import kotlinx.coroutines.runBlocking

class VideoCompressionHandler private constructor() {
    val videoQueue: MutableList<VideoCompressionManager> = ArrayList()
    var callBack: CallBack? = null
    var isCompressionRunning = false
    fun startCompressionFromQueue() {
        // This guard stops a second call from starting another job. The flag is reset only by
        // clearHandler, not when a single job ends.
        if (videoQueue.size > 0 && !isCompressionRunning) {
            isCompressionRunning = true
            videoQueue[0].initCompression()
        }
    }

    fun restartFailedCompression() {
        if (videoQueue.size > 0) {
            videoQueue[0].initCompression()
        }
    }

    fun checkAndCompleteCompression() {
        if (videoQueue.size > 0) {
            if (!videoQueue[0].isCompressionRunning) {
                videoQueue[0].initCompression()
            }
        } else {
            compressionCompleted()
        }
    }

    fun addToQueue(compressionManger: VideoCompressionManager) {
        videoQueue.add(compressionManger)
    }

    fun removeFromQueue(index: Int) {
        if (!videoQueue.isEmpty()) {
            // Only emptiness is checked, so an index outside 0 until size still throws
            // IndexOutOfBoundsException.
            videoQueue.removeAt(index)
        }
    }

    fun registerCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    private fun compressionCompleted() {
        callBack?.let {
            // runBlocking blocks the calling thread until the suspending onComplete returns, so
            // the state is cleared only after the callback finishes.
            runBlocking { it.onComplete() }
        }
        clearHandler()
    }

    interface CallBack {
        suspend fun onComplete()
    }

    private fun clearHandler() {
        videoQueue.clear()
        isCompressionRunning = false
        // Dropping the callback here means each registration fires at most once.
        callBack = null
    }

    companion object {
        var handlerInstance: VideoCompressionHandler? = null
        fun getInstance(isSubformEntry: Boolean): VideoCompressionHandler? {
            // Subform entries share the existing handler and get null if none has been created
            // yet.
            return if (isSubformEntry) {
                handlerInstance
            } else {
                handlerInstance = VideoCompressionHandler()
                handlerInstance
            }
        }

        fun init() {
            handlerInstance?.clearHandler()
        }

        fun clearHandler() {
            handlerInstance?.clearHandler()
        }
    }
}
