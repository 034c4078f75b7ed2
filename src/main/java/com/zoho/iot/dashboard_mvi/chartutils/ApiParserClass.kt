/*
 * Parses a JSON action description by walking from action_modes to the primary mode's actions,
 * then into the actions nested under any entry whose view_type is secondary_dropdown.
 * getActionDataParser collects the label of every nested action in document order.
 * getShareActionDataParser looks only for the action labelled Share and copies its validity timer
 * and url into an ActionShareInfo. Both build a JSONObject from the raw string, so malformed input
 * throws a JSONException. Missing arrays at any level are skipped rather than treated as errors.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.zoho.iot.dashboard_mvi.actionmodule.ActionShareInfo
import com.zoho.iot.utils.Log
import org.json.JSONObject

fun getActionDataParser(data: String): ArrayList<String> {
    val jsonObject = JSONObject(data)
    val actionArray=jsonObject.optJSONArray("action_modes")
    Log.e("actionList","-----actionArray--"+actionArray)
    val secondaryLabels = ArrayList<String>()

    if(actionArray!=null){
        for (i in 0 until actionArray.length()) {
            val json_data = actionArray.getJSONObject(i)
            val mode=json_data.optString("mode")
            // Only the primary mode contributes labels; the other listed modes and any unknown
            // mode are ignored.
            when (mode) {
                "primary" -> {
                    val actions = json_data.optJSONArray("actions")

                    if(actions!=null){
                        for (actionIndex in 0 until actions.length()) {
                            val viewTypeActions = actions.getJSONObject(actionIndex)
                            val secondary_view_type = viewTypeActions.optString("view_type")
                            // Entries with any other view_type are passed over, even if they carry
                            // their own actions array.
                            if(secondary_view_type=="secondary_dropdown"){
                                val dropdownActions= viewTypeActions.optJSONArray("actions")
                                if(dropdownActions!=null){
                                    for (dropdownIndex in 0 until dropdownActions.length()) {
                                        val json_data = dropdownActions.getJSONObject(dropdownIndex)
                                        val view_type = json_data.optString("view_type")
                                        val secondaryLabel=json_data.optString("label")
                                        Log.e("secondaryLabel","----secondaryLabel----"+secondaryLabel)
                                        // Labels are appended without removing duplicates, so the
                                        // same label under two dropdowns appears twice.
                                        secondaryLabels.add(secondaryLabel)
                                    }
                                }


                            }
                        }
                    }
                }

                "categories_list" -> {

                }


                "child_entity" -> {

                }


                "auxiliary" -> {

                }

            }

        }
    }
    Log.e("actionList","-----acion--"+secondaryLabels)

    return secondaryLabels
}

fun getShareActionDataParser(data: String): ActionShareInfo {
    val jsonObject = JSONObject(data)
    val actionArray = jsonObject.optJSONArray("action_modes")
    // This value is returned unchanged when no Share action is found.
    var actionShareInfo = ActionShareInfo("", "", "")
    if(actionArray!= null) {
        for (i in 0 until actionArray.length()) {
            val json_data = actionArray.getJSONObject(i)
            val mode = json_data.optString("mode")
            when (mode) {
                "primary" -> {
                    val actions = json_data.optJSONArray("actions")
                    if(actions!= null) {
                        for (actionIndex in 0 until actions.length()) {
                            val viewTypeActions = actions.getJSONObject(actionIndex)
                            val secondary_view_type = viewTypeActions.optString("view_type")
                            if (secondary_view_type == "secondary_dropdown") {
                                val dropdownActions = viewTypeActions.optJSONArray("actions")
                                if(dropdownActions!= null) {
                                    for (dropdownIndex in 0 until dropdownActions.length()) {
                                        val json_data = dropdownActions.getJSONObject(dropdownIndex)
                                        val secondaryLabel = json_data.optString("label")
                                        Log.e("Share", "---Share----$secondaryLabel")
                                        // The match is exact and case-sensitive. If several Share
                                        // actions exist, the last one found replaces the earlier
                                        // results.
                                        if (secondaryLabel == "Share") {
                                            val actionInfo = json_data.optJSONObject("action_info")
                                            // A missing action_info or validity_timer yields empty
                                            // timeline, value and url rather than an exception.
                                            val validityTimer = actionInfo?.optJSONObject("validity_timer") ?: JSONObject()
                                            val timeline = validityTimer.optString("timeline", "")
                                            val value = validityTimer.optString("value", "")
                                            val url = actionInfo?.optString("url", "") ?: ""
                                            Log.e("Share", "---Share----$actionInfo")
                                            actionShareInfo = ActionShareInfo(timeline!!, value!!, url)
                                        }
                                    }
                                }

                            }
                        }
                    }

                }
            }

        }
    }
    return actionShareInfo
}
