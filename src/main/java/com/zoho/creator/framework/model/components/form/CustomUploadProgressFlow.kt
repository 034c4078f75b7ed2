package com.zoho.creator.framework.model.components.form

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class CustomUploadProgressFlow(replay: Int = 1) {
    private var isInterrupted: Boolean = false
    /**
     * With DROP_OLDEST, emit never suspends once the replay buffer is full; the oldest status is
     * discarded, so a new collector sees only the latest replay statuses.
     */
    private val flow = MutableSharedFlow<UploadStatus>(
        replay = replay,  // Controls how many past values are replayed to new collectors
        onBufferOverflow = BufferOverflow.DROP_OLDEST // Defines behavior when buffer overflows
    )

    /**
     * Emits the status unless the flow has been interrupted.
     */
    suspend fun emitIfActive(status: UploadStatus) {
        // Once interrupted the flag is never cleared, so every later status is silently dropped.
        if (isInterrupted)
            return
        flow.emit(status)
        println(" progress status: ${status.progress} ")
    }

    /**
     * Does not close the flow; collectors keep the last replayed status but receive nothing new.
     */
    fun interrupt(){
        println(" interruption set true")
        isInterrupted = true
    }

    fun asFlow(): SharedFlow<UploadStatus> = flow
}
