/*
 * Holds an integer id together with an icon value and a display value.
 */
package com.zoho.creator.ui.base

class ValueAndIconPair(val id:Int,val iconValue:String,val value:String)
