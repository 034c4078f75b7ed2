/*
 * Shared build settings: agentVersion is the fixed string "403", and the file download, form log
 * and SSL-consent flags just return the BuildConfiguration defaults.
 */
package com.zoho.creator.a.buildconfig

import com.zoho.creator.framework.interfaces.BuildConfiguration

abstract class CommonBuildConfigurationImpl : BuildConfiguration {

    override val agentVersion: String
        get() = "403"
    override val fileDownloadServerSupported: Boolean
        get() = super.fileDownloadServerSupported
    override val isFormLogEnabled: Boolean
        get() = super.isFormLogEnabled

    override val bypassSSLErrorWithConsent: Boolean
        get() = super.bypassSSLErrorWithConsent
}
