package com.zoho.creator.framework.interfaces.impl

import com.zoho.creator.framework.interfaces.BuildConfiguration

/**
 * The build configuration of an app built on the Creator SDK: it reports itself as an SDK app
 * and keeps the default feature settings.
 */
class SDKBuildConfigurationImpl : BuildConfiguration {

    override val agentType: String
        get() = "SDK"

    override val agentVersion: String?
        get() = null

    override val userAgentPrefix: String
        get() = "ZohoCreatorSDK"
}
