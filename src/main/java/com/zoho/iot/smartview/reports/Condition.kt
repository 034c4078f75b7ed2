/*
 * Pairs a comparator and value with text and background colors.
 */
package com.zoho.iot.smartview.reports

data class Condition(val comparator:String,val apply_color:Boolean,val color:String,
                     val bg_color:String,val value:Any)
