package com.zoho.iot.dashboard_mvi

/**
 * The sub text comes first in the constructor, before the main text.
 */
data class TextCardCustomData(val customSubText:String,val customText:String)
