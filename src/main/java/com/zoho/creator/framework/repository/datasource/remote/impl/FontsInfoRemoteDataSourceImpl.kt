/*
 * Fetches the style list for one font name through a V2 request and turns the response body into a
 * string-to-string map.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.repository.datasource.remote.FontsInfoRemoteDataSource
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponseParserUtil

import java.util.HashMap

import javax.inject.Inject

class FontsInfoRemoteDataSourceImpl @Inject constructor() : FontsInfoRemoteDataSource {

    override suspend fun getFontDownloadUrls(
        fontName: String
    ): HashMap<String, String> {
        val body = CreatorNetworkUtil.getFontStylesResponse(APIVersion.V2, fontName)
        // The parser gets the same APIVersion as the request, so both sides read the same response
        // format.
        return NetworkResponseParserUtil.parseFontStylesDownloadUrls(
            APIVersion.V2,
            body
        )
    }
}
