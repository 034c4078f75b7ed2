/*
 * Keeps a process-wide list of persistence callbacks and sends deletion and clear events to each
 * of them in registration order. Callbacks are only ever added, and a callback registered twice is
 * notified twice.
 */
package com.zoho.creator.ui.base.session

import com.zoho.creator.ui.base.session.interfaces.ObjectSessionPersistenceCallback

internal object ObjectSessionCallbackHandler {

    private val callbacks = mutableListOf<ObjectSessionPersistenceCallback>()

    fun registerCallback(callback: ObjectSessionPersistenceCallback) {
        callbacks.add(callback)
    }

    fun notifyObjectIdDeleted(objectId: String) {
        callbacks.forEach { callback ->
            callback.onObjectIDRemoved(objectId)
        }
    }

    fun notifyObjectIdDeleted(objectIdList: List<String>) {
        // An empty id list notifies no callback.
        if(objectIdList.isNotEmpty()) {
            callbacks.forEach { callback ->
                callback.onObjectIDsRemoved(objectIdList)
            }
        }
    }

    fun notifyObjectSessionCleared() {
        callbacks.forEach { callback ->
            callback.onObjectSessionsCleared()
        }
    }
}
