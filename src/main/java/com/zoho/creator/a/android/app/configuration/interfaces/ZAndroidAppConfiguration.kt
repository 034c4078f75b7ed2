/*
 * States the contract an app configuration must meet: OAuth providers, a build configuration, a
 * Quartz helper and OAuth scope strings. Only provideQuartzHelper has a default body; every other
 * member must be implemented.
 */
package com.zoho.creator.a.android.app.configuration.interfaces

import com.zoho.creator.a.CreatorOAuthProvider
import com.zoho.creator.a.CreatorOAuthUtil
import com.zoho.creator.a.quartz.DefaultQuartzHelper
import com.zoho.creator.a.quartz.QuartzHelper
import com.zoho.creator.framework.interfaces.BuildConfiguration

interface ZAndroidAppConfiguration {
	fun provideOAuthProvider(): CreatorOAuthProvider
    /**
     * Nullable, so callers must handle the case where no client-portal provider is given.
     */
    fun provideClientPortalOAuthProvider() : CreatorOAuthProvider?
	fun provideBuildConfigurationInstance(): BuildConfiguration
	fun provideQuartzHelper(): QuartzHelper{
		// Builds a new instance on every call; nothing here caches it.
		return DefaultQuartzHelper()
	}
	fun getOAuthScopes() : String
	/**
	 * The annotation restricts environment to the ApplicationEnvironment constants.
	 */
	fun getOAuthScopes(@CreatorOAuthUtil.ApplicationEnvironment environment: Int): String
}
