/*
 * Mutable connection status model implementing java.io.Serializable, with empty-string defaults.
 */
package com.zoho.iot.models

import java.io.Serializable

data class ConnectionStatus(
	var color_code:String = "",
	var name:String = "",
	var key:String = ""
) : Serializable
