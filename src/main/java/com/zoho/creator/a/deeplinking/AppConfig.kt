/*
 * Groups an app configuration's server, common and automation parts, and any of them may be
 * absent.
 */
package com.zoho.creator.a.deeplinking

class AppConfig(
    val serverConfig: ServerConfig?,
    val commonConfig: CommonConfig?,
    val automationConfig: AutomationConfig?
) {
    class CommonConfig(val forceLogout: Boolean)
}

abstract class ServerConfig
