package com.zoho.iot.authentication

import kotlinx.serialization.Serializable

/**
 * Appearance Settings
 *
 */
@Serializable
data object AppearanceSettings
