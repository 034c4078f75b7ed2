/*
 * Singleton that fetches device modules from the given URL, with handleException wrapping the
 * outcome as a Resource of GetModulesData.
 */
package com.zoho.iot.networkutils.repos

import com.zoho.iot.extensions.handleException
import com.zoho.iot.models.GetModulesData
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.Resource

object ModulesRepository {

    suspend fun getAccountCreationStatusApiCall(url: String): Resource<GetModulesData> {
        return handleException { IOTAPIClient.AppModule.instance.getDeviceModules(url) }

    }
}
