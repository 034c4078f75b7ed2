/*
 * Pairs a string id with a Module as one value, compared by content.
 */
package com.zoho.iot.dashboard_mvi

data class Info(val id : String, val module : Module){

}
