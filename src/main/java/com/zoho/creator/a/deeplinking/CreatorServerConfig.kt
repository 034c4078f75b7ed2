/*
 * Server configuration holding the accounts and creator base URLs as strings.
 */
package com.zoho.creator.a.deeplinking

class CreatorServerConfig(val accountsUrl: String, val creatorUrl: String) : ServerConfig()
