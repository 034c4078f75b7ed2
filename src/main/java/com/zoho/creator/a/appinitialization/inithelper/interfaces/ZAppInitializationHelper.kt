/*
 * Contract for startup helpers that read zc properties and fill the preset configuration builder;
 * the Boolean reports whether their setup was applied.
 */
package com.zoho.creator.a.appinitialization.inithelper.interfaces

import android.app.Application
import com.zoho.creator.a.appinitialization.model.PresetAndroidAppConfiguration
import java.util.Properties

internal interface ZAppInitializationHelper {
    fun initialize(application: Application, zcProps: Properties, presetAndroidAppConfigurationBuilder: PresetAndroidAppConfiguration.Builder):Boolean
}
