package com.zoho.apptics.appupdates

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.google.android.play.core.appupdate.AppUpdateManager
import org.json.JSONObject

/**
 * What AppticsInAppUpdates needs from the in-app update module.
 */
internal interface AppUpdateModule {
    var updateDataCached: AppticsAppUpdateAlertData?
    val updateManager: AppUpdateManager
    val sharedPreferences: SharedPreferences
    suspend fun getAppUpdateModuleConfigData(): AppticsAppUpdateAlertData?
    suspend fun getAppUpdateModuleConfigJSON(): JSONObject?
    fun getAppUpdateDataFromAppticsModule(): LiveData<JSONObject>
    fun sendStats(updateId: String, stats: AppticsInAppUpdates.AppticsInAppUpdateStats)
    fun getInstallerPackageName(): String?
    fun currentVersion(): Int
    fun isGoogleServicesAvailable(context: Context): Boolean
    suspend fun getUpdateDataFromNetwork(): JSONObject?
    fun getAppVersionName(): String
}

/**
 * The update the server offers to this app version, as shown in the version alert.
 * [option]: 1 the user may remind later or ignore, 2 remind later only, 3 the update is forced.
 */
data class AppticsAppUpdateAlertData(
    val updateId: String,
    val currentVersion: String,
    val featureTitle: String,
    val features: String,
    val updateNowText: String,
    val remindMeLaterText: String,
    val neverAgainText: String,
    val option: String,
    val reminderDays: Int,
    val customStoreUrl: String?,
    val isFlexibleUpdate: Boolean
)

/** An update stat (impression, update clicked, remind later, ignored) sent as an engagement. */
internal class AppticsInAppUpdateUpdatesEngagement(
    private val action: Int,
    private val sessionStartTime: Long,
    private val happenedAt: Long,
    private val updateId: String
) : com.zoho.apptics.core.engage.AppticsEngagement() {
    override val type = "updatestats"
    override fun toJSON(): JSONObject = JSONObject()
        .put("action", action)
        .put("sessionstarttime", sessionStartTime)
        .put("happenedat", happenedAt)
        .put("updateid", updateId)
}
