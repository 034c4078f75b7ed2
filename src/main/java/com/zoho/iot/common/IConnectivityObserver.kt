/*
 * Contract for sources that publish connectivity changes as a Flow of ConnectionStates.
 */
package com.zoho.iot.common

import kotlinx.coroutines.flow.Flow

interface IConnectivityObserver {
    val connectionState: Flow<ConnectionStates>
}
