/*
 * Holds two app-wide coroutine scopes, IO and Main, that share one supervisor job.
 */
package com.zoho.iot.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CoroutinesManager {
    /**
     * The failure of one child leaves the other children running.
     */
    private val supervisorJob = SupervisorJob()

    val ioScope = CoroutineScope(Dispatchers.IO + supervisorJob)
    val ioMainScope = CoroutineScope(Dispatchers.Main + supervisorJob)
}
