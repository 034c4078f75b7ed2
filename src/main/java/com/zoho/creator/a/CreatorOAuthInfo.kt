/*
 * Holds the accounts URL and client credentials used for OAuth.
 */
package com.zoho.creator.a

data class CreatorOAuthInfo(val accountsURL: String, val clientID: String, val clientSecret: String)
