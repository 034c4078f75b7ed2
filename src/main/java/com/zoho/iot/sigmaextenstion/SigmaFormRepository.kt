/*
 * Fetches one sigma extension's details by appending the form id to the extensions route and
 * running the client call inside handleException.
 */
package com.zoho.iot.sigmaextenstion

import com.zoho.iot.extensions.handleException
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.Resource
import com.zoho.iot.networkutils.ktor.AppRoute

object SigmaFormRepository {
    suspend fun getSigmaExtensionDetails(sigmaFormId: String?): Resource<SigmaExtensionDetailsResponse> {
        // A null id becomes the text null in the path.
        val endPoint = AppRoute().SIGMA_EXTENSIONS_URL + "/$sigmaFormId"
        return handleException {
            IOTAPIClient.AppModule.getInstance().getSigmaExtensionDetails(endPoint)
        }
    }
}
