package com.zoho.creator.framework.interfaces

/**
 * Told whether a task that runs on its own (an error report, an audit log) succeeded.
 */
interface TaskStatusCallback {
    fun onSuccess()
    fun onFailure()
}
