package com.zoho.iot.authentication

/** What a successful sign-in hands to the login screen: the access token it got. */
data class LoginMetaData(
    val token: String
)
