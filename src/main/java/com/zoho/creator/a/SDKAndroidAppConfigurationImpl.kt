/*
 * Singleton that gives the framework its app configuration: OAuth scopes that are the same string
 * for any environment, a new SDKBuildConfigurationImpl on each call, the provider from
 * DefaultOAuthImpl.getInstance(), and no client-portal provider.
 */
package com.zoho.creator.a

import com.zoho.creator.a.android.app.configuration.interfaces.ZAndroidAppConfiguration
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl

object SDKAndroidAppConfigurationImpl: ZAndroidAppConfiguration {
    override fun getOAuthScopes(): String {
        return ""
    }

    override fun getOAuthScopes(environment: Int): String{
        return ""
    }

    override fun provideBuildConfigurationInstance(): BuildConfiguration {
        return SDKBuildConfigurationImpl()
    }

    override fun provideOAuthProvider(): CreatorOAuthProvider {
        // Provide the OAuth implementation that is used in the app.
        return DefaultOAuthImpl.getInstance()
    }

    /**
     * Callers get null here and must handle it.
     */
    override fun provideClientPortalOAuthProvider(): CreatorOAuthProvider? {
        return null
    }
}
