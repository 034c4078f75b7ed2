/*
 * Acts as an abstract base for app configurations. It hands subclasses shared OAuth scope strings
 * through a protected companion and keeps the interface's default Quartz helper. Subclasses must
 * still supply the OAuth providers, build configuration and scope methods.
 */
package com.zoho.creator.a.android.app.configuration.impl

import com.zoho.creator.a.android.app.configuration.interfaces.ZAndroidAppConfiguration
import com.zoho.creator.a.quartz.QuartzHelper

abstract class CreatorAndroidAppBaseConfiguration: ZAndroidAppConfiguration {

    protected companion object {

		const val ACCOUNTS_SCOPES = "aaaserver.profile.READ"

		/**
		 * Eight scopes joined by commas with no spaces, built at compile time from constant
		 * pieces.
		 */
		const val CREATOR_BASE_SCOPES = "ZohoCreator.meta.CREATE," +
																"ZohoCreator.meta.READ," +
																"ZohoCreator.meta.UPDATE," +
																"ZohoCreator.meta.DELETE," +
																"ZohoCreator.data.CREATE," +
																"ZohoCreator.data.READ," +
																"ZohoCreator.data.UPDATE," +
																"ZohoCreator.data.DELETE"

		const val CREATOR_CUSTOM_API_SCOPE = "ZohoCreator.customapi.EXECUTE"
    }

	/**
	 * Defers to the interface default, so each call returns a new DefaultQuartzHelper.
	 */
	override fun provideQuartzHelper(): QuartzHelper {
        return super.provideQuartzHelper()
    }
}
