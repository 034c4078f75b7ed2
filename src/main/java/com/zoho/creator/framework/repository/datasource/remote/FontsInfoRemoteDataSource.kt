/*
 * Declares one suspending call that returns a String-to-String map of download URLs for fontName.
 */
package com.zoho.creator.framework.repository.datasource.remote

import java.util.HashMap

interface FontsInfoRemoteDataSource {

    suspend fun getFontDownloadUrls(fontName : String) : HashMap<String, String>

}
