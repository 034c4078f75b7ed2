package com.zoho.iot.mvi

/**
 * Marker interface for UI state.
 *
 * A `UiState` instance represents the complete UI representation at a point in time.
 * Consumers should treat this as immutable and produce new instances through reducers.
 */
interface UiState
