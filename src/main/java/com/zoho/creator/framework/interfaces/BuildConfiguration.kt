package com.zoho.creator.framework.interfaces

/**
 * How the app that embeds the framework is built: what it tells the server about itself (agent
 * type and version, user agent prefix) and which framework features it turns on or off.
 */
interface BuildConfiguration {

    val agentType: String

    val agentVersion: String?

    val userAgentPrefix: String

    val fileDownloadServerSupported: Boolean
        get() = false

    val isFormLogEnabled: Boolean
        get() = false

    val bypassSSLErrorWithConsent: Boolean
        get() = false

    val restrictOffline: Boolean
        get() = false

    val disableWritingLogs: Boolean
        get() = false
}
