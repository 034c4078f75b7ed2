/*
 * Open application class whose only addition is supplying SDKAndroidAppConfigurationImpl as the
 * base application's Android app configuration.
 */
package com.zoho.creator.a

import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.android.app.configuration.interfaces.ZAndroidAppConfiguration

open class ZCreatorApplication : ZCreatorBaseApplication() {
    override fun provideZAndroidAppConfiguration(): ZAndroidAppConfiguration = SDKAndroidAppConfigurationImpl
}
