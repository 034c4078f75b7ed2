/*
 * Reports whether the running API layer version is at or above a given version.
 */
package com.zoho.creator.framework.utils.api

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.utils.ZOHOCreator

object ApiLayerUtil {

    fun sinceVersion(version: APILayerVersion) = ZOHOCreator.getApiLayerVersion() >= version

}
