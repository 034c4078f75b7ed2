/*
 * Contract for suspending code that builds the UI model holder for a component session from
 * optional input data; it may return null or throw ZCException.
 */
package com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo

interface ClientHelper {
    @Throws(ZCException::class)
    suspend fun getComponentUIModel(componentSessionInfo : ZCComponentSessionInfo, inputData: InputData?) : ZCComponentUIModelHolder?
}
