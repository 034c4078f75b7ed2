/*
 * Extends ZCTaskInvoker with a suspending background step, a blocking wrapper around it, and
 * callbacks for before execution, after execution and failure.
 */
package com.zoho.creator.ui.base

import com.zoho.creator.framework.exception.ZCException

import kotlinx.coroutines.runBlocking

interface ZCTaskInvokerExtended : ZCTaskInvoker {

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun doInBackground(asyncState: Int, taskHelper: ZCAsyncTaskHelper)
    /**
     * runBlocking holds the calling thread until doInBackground finishes, and any exception it
     * throws reaches the caller.
     */
    fun doInBackgroundSync(asyncState: Int, taskHelper: ZCAsyncTaskHelper) {
        runBlocking {
            doInBackground(asyncState, taskHelper)
        }
    }

    fun onAsyncTaskFinished(asyncState: Int, exception: ZCException)
    fun onPreExecute()
    fun onPostExecute(asyncState: Int)
}
