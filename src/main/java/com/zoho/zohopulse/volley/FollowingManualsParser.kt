/*
 * Holds the manuals model that Gson maps from the getFollowingManuals key of a JSON response.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FollowingManualsParser (@SerializedName("getFollowingManuals") @Expose var getFollowingManuals : FollowingManualsModel?)
