/*
 * Runs each user-assignment API call from ApiInterface on the IO dispatcher, so callers can
 * suspend instead of blocking. Two calls load the active-user list and one assigns a user. The raw
 * Retrofit Response comes back unchanged, so callers must check success and the body themselves.
 */
package com.zoho.iot.user

import com.zoho.iot.models.commonModel.AssignUsersMeta
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.AssignUserPayLoad
import com.zoho.iot.networkutils.AssignedTo
import com.zoho.iot.utils.Log
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class AssignUserRepository @Inject constructor(private val apiInterface: ApiInterface) {

    suspend fun fetchActiveUsers(
        url: String, fieldId: String, lookupType: String =
            "quick", predefinedView: String = "{\"api_name\":\"ActiveUsers\"}"
    ): Response<AssignUsersMeta> {
        return withContext(Dispatchers.IO) {
            Log.e("fetchActiveUsers","url $url fieldId $fieldId lookupType $lookupType predefinedView $predefinedView")
            // The interface takes lookupType before fieldId, which is the reverse of this method's
            // parameter order, so the arguments are passed positionally in that order.
            apiInterface.getActiveUser(url, lookupType, fieldId, predefinedView)

        }
    }

    suspend fun fetchActiveUsersForDetail(
        url: String,
        fieldId: String,
        type: String = "ActiveUsers"
    ): Response<AssignUsersMeta> {
        return withContext(Dispatchers.IO) {
            // Named arguments map fieldId onto the interface's field_id parameter.
            apiInterface.getActiveUserForDetail(url, type = type, field_id = fieldId)
        }
    }

    suspend fun putAssignUser(userId: String, url: String,ids:String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // The request body nests userId inside AssignedTo; ids travels as a separate argument
            // next to url.
            val assign = AssignUserPayLoad(AssignedTo(userId))
            apiInterface.putAssignUser(url,ids, assign)
        }
    }
}
