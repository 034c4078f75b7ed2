package com.zoho.creator.ui.base

import com.zoho.creator.framework.exception.ZCException

/**
 * Screen's own handling of a view model task, called after the default loader and error handling
 * of ZCBaseUtilKt.initViewModel for each state the task's resource goes through.
 */
interface ZCCommonCoroutineCallbackHandling {

    fun onLoading(asyncProperties: AsyncProperties)

    fun onSuccess(asyncProperties: AsyncProperties)

    fun onError(asyncProperties: AsyncProperties, zcException: ZCException)
}
