/*
 * Holds one townhall's id, name, URLs, start time and type as nullable mutable fields, passable
 * between Android components as a Parcelable.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TownhallModel(var id : String?=null,
                         var name : String?=null,
                         var partitionUrl : String?=null,
                         var townhallFullUrl : String?=null,
                         var townhallStartTime : Long?=null,
                         var type : String?=null): Parcelable
