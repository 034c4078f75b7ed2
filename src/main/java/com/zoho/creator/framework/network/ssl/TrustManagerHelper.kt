package com.zoho.creator.framework.network.ssl

/*
 * Helper interface for trust manager
 */
interface TrustManagerHelper {
    /*
    * Method to set hostname to trust manager
     */
    fun setHostName(hostName: String)
}
