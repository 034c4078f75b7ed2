/*
 * Forwards local broadcasts about network availability to form listeners. registerReceiver creates
 * one receiver per listener, registers it with LocalBroadcastManager for the
 * NETWORK_AVAILABLE_CALLBACK_ACTION action and stores it in a shared map keyed by listener.
 * unRegisterReceiver uses that map to find the receiver, so callers must pass the same listener
 * instance to both calls.
 */
package com.zoho.creator.ui.form.base.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The private constructor means receivers come only from registerReceiver, which also records them
 * so they can be removed later.
 */
class FormNetworkChangeReceiver private constructor(val listener: FormNetworkChangeListener) : BroadcastReceiver() {

    companion object {
        /**
         * Created on the first registration and shared across all callers through the companion
         * object.
         */
        private var registeredReceivers: HashMap<FormNetworkChangeListener, FormNetworkChangeReceiver>? =
            null

        fun registerReceiver(
            formNetworkChangeListener: FormNetworkChangeListener,
            context: Context
        ) {
            val receiver = FormNetworkChangeReceiver(formNetworkChangeListener)
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, IntentFilter("NETWORK_AVAILABLE_CALLBACK_ACTION"))
            if (registeredReceivers == null) {
                registeredReceivers = HashMap<FormNetworkChangeListener, FormNetworkChangeReceiver>()
            }
            registeredReceivers?.put(formNetworkChangeListener, receiver)
        }

        fun unRegisterReceiver(
            formNetworkChangeListener: FormNetworkChangeListener,
            context: Context
        ) {
            // If nothing was ever registered, the map is still null and the call does nothing.
            registeredReceivers?.let {
                val receiver = it.get(formNetworkChangeListener)
                if (receiver != null) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
                }
                // The entry is removed even when no receiver was found; removing a key that is
                // absent leaves the map unchanged.
                it.remove(formNetworkChangeListener)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is dropped without calling the listener.
        intent?.let {
            val isNetworkAvailable: Boolean
            // A missing extra reads as false, so the listener is told the network is unavailable.
            isNetworkAvailable = it.getBooleanExtra("NETWORK_AVAILABILITY", false)
            listener.onNetworkChangeLocal(isNetworkAvailable)
        }


    }
}
