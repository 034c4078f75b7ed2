/*
 * Callback that delivers a nullable value and id pair along with an Int position.
 */
package com.zoho.iot.communicator

interface ValueSetCallBack {
    fun onSetValue(lookUpValue:String?,lookUpId:String?,position:Int)
}
