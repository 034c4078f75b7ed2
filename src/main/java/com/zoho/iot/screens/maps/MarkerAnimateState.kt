/*
 * Names the three states of a marker animation: playing, paused or idle.
 */
package com.zoho.iot.screens.maps

enum class MarkerAnimateState {
    PLAY,
    PAUSE,
    IDLE
}
