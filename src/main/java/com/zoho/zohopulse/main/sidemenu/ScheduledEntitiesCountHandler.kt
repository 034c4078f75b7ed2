/*
 * Acts as the callback for a parsed scheduled-entities count. An explicit non-success result is
 * converted to JSON and shown as an error message. Otherwise the whole parser is re-serialised to
 * a JSONObject, handed to ApiResultParser, and the count is stored on the SideNavigation.
 */
package com.zoho.zohopulse.main.sidemenu

import com.google.gson.Gson
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.apiUtils.ApiResultParser
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.ScheduledEntitiesCountParser
import org.json.JSONObject

internal class ScheduledEntitiesCountHandler(private val navigation: SideNavigation) : (ScheduledEntitiesCountParser) -> Unit {
    override fun invoke(scheduledEntitiesCountParser: ScheduledEntitiesCountParser) {
        // A null result is treated like success here, so only an explicit other value takes the
        // error path and skips storing the count.
        if (scheduledEntitiesCountParser.scheduledEntitiesCount?.result != null && scheduledEntitiesCountParser.scheduledEntitiesCount?.result != "success") {
            val error =
                UtilityFunctions.convertModelJsonObject(scheduledEntitiesCountParser.scheduledEntitiesCount)
            val apiErrorHandler = APIErrorHandler(AppController.getInstance().applicationContext)
            apiErrorHandler.handleErrorAndShowMessage(error)
            return
        }
        val scheduledCountJson = JSONObject(Gson().toJson(scheduledEntitiesCountParser))
        ApiResultParser(navigation.activity).scheduledEntitiesCountParser(scheduledCountJson, null)
        navigation.setScheduleCountToData(scheduledEntitiesCountParser.scheduledEntitiesCount)
    }
}
