/*
 * Turns the system's default-network callbacks into a cold flow of ConnectionStates. Each read of
 * connectionState builds a new callbackFlow. When that flow is collected, it registers a
 * NetworkCallback, maps each callback to a state and sends it, and unregisters the callback once
 * the collector stops. The class is a Hilt singleton built from the application context.
 */
package com.zoho.iot.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import com.zoho.iot.utils.Log

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

@Singleton
class ConnectivityObserver @Inject constructor(
    @ApplicationContext val context: Context
) : IConnectivityObserver {

    /**
     * Looked up once from the application context and shared by every flow built below.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override val connectionState: Flow<ConnectionStates>
        get() = callbackFlow {
            val callback = object : ConnectivityManager.NetworkCallback() {

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)

                    Log.e("connectedcap", "cap check available ${network.networkHandle}")

                    // trySend does not suspend inside the system callback; if the channel cannot
                    // take the value, that update is dropped.
                    trySend(ConnectionStates.Available)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    // A network can be connected but not validated, for example behind a captive
                    // portal, so only a validated network counts as Available.
                    val connected = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

                    Log.e("connectedcap", "cap check ${connected}")

                    trySend(
                        if (connected) {
                            ConnectionStates.Available
                        } else {
                            ConnectionStates.Unavailable
                        }
                    )
                }

                override fun onLost(network: Network) {
                    super.onLost(network)

                    Log.e("connectedcap", "cap check onlost ${network.networkHandle}")

                    trySend(ConnectionStates.Lost)
                }

                override fun onUnavailable() {
                    super.onUnavailable()

                    Log.e("connectedcap", "cap check unavailable")

                    trySend(ConnectionStates.Unavailable)
                }
            }

            connectivityManager.registerDefaultNetworkCallback(callback)

            // Suspends until the collector cancels; unregistering here keeps the callback from
            // outliving the flow.
            awaitClose {
                connectivityManager.unregisterNetworkCallback(callback)
            }
        }
}
