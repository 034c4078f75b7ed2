/*
 * Immutable holder of four integer values in named fields, each with a default.
 */
package com.zoho.zohopulse.main

data class ScopeEnhanceData(val creator : Int = 0 , val zohocalendar : Int = 182 ,
        val video: Int = 183, val uploadServer: Int =  184)
