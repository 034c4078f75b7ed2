/*
 * Callback that FormNetworkChangeReceiver invokes with the network availability flag taken from
 * each broadcast.
 */
package com.zoho.creator.ui.form.base.common

interface FormNetworkChangeListener {
    fun onNetworkChangeLocal(isNetworkAvailable: Boolean)
}
