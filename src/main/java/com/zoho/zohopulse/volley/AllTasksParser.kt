/*
 * Gson wrapper for the nullable "allTasks" object of a response.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AllTasksParser(

    @SerializedName("allTasks") @Expose var allTasks: TasksListingModel?
)
