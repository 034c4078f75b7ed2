package com.zoho.iot.networkutils

/**
 * The custom view part of a request body: {"id": "<custom view id>"}.
 */
data class CustomViewRequestor(val id: String)
