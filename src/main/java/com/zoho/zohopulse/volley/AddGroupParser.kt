/*
 * Wraps the add-group reply that Gson finds under the addGroup key.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddGroupParser(

    @Expose
    @SerializedName("addGroup")
    var addGroup: AddGroupModel

) {

}
