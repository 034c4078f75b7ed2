/*
 * Holds the permission flags that Gson reads from a JSON object, one nullable Boolean per key,
 * each property bound to the key of the same name by @SerializedName. Because every flag is
 * nullable, a key missing from the JSON can leave its property null, so callers can tell "not
 * sent" apart from an explicit false. @Expose only has an effect when the Gson instance is built
 * to exclude fields without that annotation.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The vars can be changed after parsing, and equals and hashCode from the data class compare all
 * sixteen flags, with null counting as its own value. A caller that needs a plain yes or no has to
 * choose how to treat null, for example flag == true treats a missing key as not allowed.
 */
data class PoliciesModel(@Expose
                         @SerializedName("canCreatePublicGroup")
                         var canCreatePublicGroup: Boolean?,
                         @Expose
                         @SerializedName("canCreatePrivateGroup")
                         var canCreatePrivateGroup: Boolean?,
                         @Expose
                         @SerializedName("canCreatePrivateChannel")
                         var canCreatePrivateChannel: Boolean?,
                         @Expose
                         @SerializedName("canCreateBoard")
                         var canCreateBoard: Boolean?,
                         @Expose
                         @SerializedName("canCreateManual")
                         var canCreateManual: Boolean?,
                         @Expose
                         @SerializedName("canCreatePvtPost")
                         var canCreatePvtPost: Boolean?,
                         @Expose
                         @SerializedName("needUserWall")
                         var needUserWall: Boolean?,
                         @Expose
                         @SerializedName("canViewEmail")
                         var canViewEmail: Boolean?,
                         @Expose
                         @SerializedName("canShowChatOption")
                         var canShowChatOption: Boolean?,
                         @Expose
                         @SerializedName("canShowReactions")
                         var canShowReactions: Boolean?,
                         @Expose
                         @SerializedName("canCreateTownhall")
                         var canCreateTownhall: Boolean?,
                         @Expose
                         @SerializedName("canShowAnonymous")
                         var canShowAnonymous: Boolean?,
                         @Expose
                         @SerializedName("canReportSpam")
                         var canReportSpam: Boolean?,
                         @Expose
                         @SerializedName("canShowReportUserTab")
                         var canShowReportUserTab: Boolean?,
                         @Expose
                         @SerializedName("canCreateCampaignPost")
                         var canCreateCampaignPost: Boolean?,
                         @Expose
                         @SerializedName("canCreateIdeaPost")
                         var canCreateIdeaPost: Boolean?)
