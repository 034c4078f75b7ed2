package com.zoho.iot.authentication

import kotlinx.serialization.Serializable

/**
 * Login screen codes
 *
 */
@Serializable
data object Login
