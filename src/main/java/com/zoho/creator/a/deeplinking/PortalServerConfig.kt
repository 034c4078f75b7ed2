/*
 * Server configuration for a portal; its accounts URL may be null.
 */
package com.zoho.creator.a.deeplinking

class PortalServerConfig(val accountsUrl: String?, val portalUrl: String) : ServerConfig()
