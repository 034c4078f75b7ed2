package com.zoho.iot.authentication

import kotlinx.serialization.Serializable

/**
 * Common Settings Activity Codes
 *
 */
@Serializable
data object CustomizeSettings
