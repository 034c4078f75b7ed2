package com.zoho.iot.mvi

/**
 * Marker interface for one-time ViewModel side effects.
 *
 * Side effects represent transient actions that are consumed once.
 */
interface UiEffect
