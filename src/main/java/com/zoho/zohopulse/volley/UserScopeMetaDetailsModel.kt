/*
 * Carries one user's scope metadata as Gson decodes it from a JSON response: permission flags,
 * counters, server locations, nested partition, app, plan and preference models, and result and
 * error fields, all in a single object. Each property is bound to its JSON key through
 * SerializedName. Expose only matters when the Gson instance is built to skip fields that lack it.
 * Nested model types are filled recursively by the same reflective binding.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

/**
 * Several parameters have no default, so no no-argument constructor exists, and Gson builds
 * instances without calling this constructor unless an instance creator is registered; Kotlin
 * defaults such as false or 0 then do not apply, and an absent key leaves the property null,
 * including userDetails despite its non-null type. For colorCodes and mustReadColorCodes, Gson
 * converts each JSON object key to Int, so a key like "3" becomes 3, while a non-numeric key makes
 * parsing fail. As a data class, equals, hashCode and copy cover every constructor property.
 */
data class UserScopeMetaDetailsModel(
        @SerializedName("userPartitions")
        @Expose
        var userPartitions: ArrayList<UserPartitionsMetaModel>?,
        @SerializedName("userDetails")
        @Expose
        var userDetails: UserDetailsMainModel,
        @SerializedName("favourites")
        @Expose
        var favourites: ArrayList<PartitionMainModel>?,
        @SerializedName("apps")
        @Expose
        var apps: ArrayList<AppsModel>?,
        @SerializedName("colorCodes")
        @Expose
        var colorCodes: HashMap<Int,String>?,
        @SerializedName("mustReadColorCodes")
        @Expose
        var mustReadColorCodes: HashMap<Int,String>?,
        @SerializedName("canShowRequestToJoin")
        @Expose
        var canShowRequestToJoin: Boolean? = false,
        @SerializedName("requestsCount")
        @Expose
        var requestsCount: Int? = 0,
        @SerializedName("canShowModerationTab")
        @Expose
        var canShowModerationTab: Boolean? = false,
        @SerializedName("canShowDueTime")
        @Expose
        var canShowDueTime: Boolean? = false,
        @SerializedName("canShowFeaturedManuals")
        @Expose
        var canShowFeaturedManuals: Boolean? = false,
        @SerializedName("canShowTranslateContent")
        @Expose
        var canShowTranslateContent: Boolean? = false,
        @SerializedName("canShowTimeSheet")
        @Expose
        var canShowTimeSheet: Boolean? = false,
        @SerializedName("canShowShareBoard")
        @Expose
        var canShowShareBoard: Boolean? = false,
        @SerializedName("reportPostsCount")
        @Expose
        var reportPostsCount: Int? = 0,
        @SerializedName("reportUsersCount")
        @Expose
        var reportUsersCount: Int? = 0,
        @SerializedName("moduleNames")
        @Expose
        var moduleNames: HashMap<String,ModuleNamesModel>? = null,
        @SerializedName("uploadServerUrl")
        @Expose
        var uploadServerUrl: String? = null,
        @SerializedName("downloadServerUrl")
        @Expose
        var downloadServerUrl: String? = null,
        @SerializedName("zoid")
        @Expose
        var zoid: String? = null,
        @SerializedName("logoType")
        @Expose
        var logoType: String? = null,
        @SerializedName("canAllowBiggerAttachment")
        @Expose
        var canAllowBiggerAttachment: Boolean? = false,
        @SerializedName("isScopeAdmin")
        @Expose
        var isScopeAdmin: Boolean? = false,
        @SerializedName("canShowClientIndicator")
        @Expose
        var canShowClientIndicator: Boolean? = false,
        @SerializedName("memberType")
        @Expose
        var memberType: String? = null,
        @SerializedName("networkPreferences")
        @Expose
        var networkPreferences: NetworkPreferencesModel? = null,
        @SerializedName("plan")
        @Expose
        var plan: PlanModel? = null,
        @SerializedName("userPreferences")
        @Expose
        var userPreferences: UserPreferencesModel? = null,
        @SerializedName("result")
        @Expose
        var result: String?,
        @SerializedName("reason")
        @Expose
        var reason: String?,
        @SerializedName("errorCode")
        @Expose
        var errorCode: String?,
        @SerializedName("devReason")
        @Expose
        var devReason: String?
)
