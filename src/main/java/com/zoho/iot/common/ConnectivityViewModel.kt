/*
 * Exposes the observer's connection state as a StateFlow held in viewModelScope, so screens read
 * the latest state without each starting its own network callback.
 */
package com.zoho.iot.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class ConnectivityViewModel @Inject constructor(
    private val connectivityObserver: IConnectivityObserver
) : ViewModel() {

    /**
     * The state starts as Available before any callback arrives. The upstream stays active for
     * 5000 ms after the last subscriber leaves, so a brief gap in subscribers does not re-register
     * the callback.
     */
    val isConnected: StateFlow<ConnectionStates> = connectivityObserver.connectionState.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), ConnectionStates.Available
    )
}
