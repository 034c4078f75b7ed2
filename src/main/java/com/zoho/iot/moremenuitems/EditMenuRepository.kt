/*
 * Sends a tree's new menu order to the server through the injected API interface as a single
 * suspend call.
 */
package com.zoho.iot.moremenuitems

import com.zoho.iot.IOTDelegate
import com.zoho.iot.networkutils.ApiInterface
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.ResponseBody
import retrofit2.Response

@Singleton
class EditMenuRepository @Inject constructor(private val apiHelper: ApiInterface) {
    /**
     * The request path is the trees route followed by "/" and the tree id, and the raw response is
     * returned unparsed.
     */
    suspend fun updateMenuSeqApi(treeId: String, treeJson: EditMenuRequestParam): Response<ResponseBody> = apiHelper.updateMenuSeq(
        IOTDelegate.appRoute?.TREES + "/$treeId", treeJson)
}
