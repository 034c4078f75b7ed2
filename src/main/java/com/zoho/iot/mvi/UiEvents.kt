package com.zoho.iot.mvi

/**
 * Marker interface for MVI events sent into a ViewModel.
 */
interface UiEvents
