/*
 * Wraps one ZCOpenUrl as a Task; the value is fixed when the task is constructed.
 */
package com.zoho.creator.framework.model.workflow

import com.zoho.creator.framework.model.components.ZCOpenUrl

class OpenURLTask(private val zcOpenUrl: ZCOpenUrl) : Task {

    fun getZcOpenUrl(): ZCOpenUrl {
        return zcOpenUrl
    }
}
