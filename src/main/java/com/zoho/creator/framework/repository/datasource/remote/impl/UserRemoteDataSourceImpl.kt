/*
 * Fetches user details with the V2 API and returns them as a NetworkResponse. The raw response may
 * be a String or an XML Document, and it is parsed into a ZOHOUser first. Only after parsing
 * succeeds is it turned back into text by validateResponseAndGetAsString and stored alongside the
 * user. A null parse result and any ZCException both end as a failure response.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.repository.datasource.remote.UserRemoteDataSource
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZOHOCreator

import javax.inject.Inject

import org.w3c.dom.Document

class UserRemoteDataSourceImpl @Inject constructor(): UserRemoteDataSource {

    override suspend fun getZohoUser(): NetworkResponse<ZOHOUser> {
        val apiVersion = APIVersion.V2
        val requestTimeStamp = System.currentTimeMillis()
        return try {
            val response = CreatorNetworkUtil.getUserDetailsResponse(apiVersion)
            val zohoUser = NetworkResponseParserUtil.parseUserDetailsResponse(apiVersion, response, true)
            if(zohoUser != null) {
                // This can be null when the response is neither a String nor a Document with a
                // response/result node. The success response still carries the parsed user in that
                // case.
                val responseString = validateResponseAndGetAsString(response)
                NetworkResponse.success(zohoUser, responseString, requestTimeStamp)
            } else {
                val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                // Thrown inside the try, so the catch below turns it into a failure response
                // instead of letting it escape. No URL details are attached.
                throw ZCException(errorMessage, 2, "").setApiDetails(
                    "Fetch Zoho User",
                    null
                )
            }
        } catch (ze: ZCException) {
            NetworkResponse.failure(ze, requestTimeStamp)
        }
    }

    // A string response is returned as is; an XML document only when it holds a response/result node
    private fun validateResponseAndGetAsString(responseObj: Any?): String? {
        if (responseObj is String) {
            return responseObj
        } else if (responseObj is Document) {
            val doc = responseObj
            val childNL = doc.childNodes
            // Only the document's top-level children are checked, so a response node nested deeper
            // is not found.
            for (i in 0 until childNL.length) {
                val node = childNL.item(i)
                if (node.nodeName == "response") {
                    val resposeNL = node.childNodes
                    for (j in 0 until resposeNL.length) {
                        val respNode = resposeNL.item(j)
                        if (respNode.nodeName == "result") {
                            // The whole document is converted, not just the result node, and the
                            // first match ends the search.
                            return ZOHOCreator.convertDocumentToString(doc)
                        }
                    }
                }
            }
        }
        return null
    }
}
