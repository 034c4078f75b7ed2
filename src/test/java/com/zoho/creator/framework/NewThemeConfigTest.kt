/*
 * Each test builds an application through appWithLayout, then calls
 * ApplicationDashboardUtil.enableNewThemeIfRequired and reads the per-mode config that the call
 * either fills in or leaves null. The layout type passed to appWithLayout is the only input that
 * differs between the two tests, so it alone decides whether the new theme is built. Light and
 * dark are checked separately because each mode gets its own config object.
 */
package com.zoho.creator.framework

import android.content.Context
import android.graphics.Color
import com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.theme.ColorUtils
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The new theme of an app: switched on for developers with layout type 3, it gives each UI mode a
 * theme config whose colour groups and typography the UI reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewThemeConfigTest {

    /**
     * The build configuration is set before the SDK is initialized, and the developer flag is
     * stored with commit, which writes synchronously, so the flag is already saved when the test
     * body calls enableNewThemeIfRequired.
     */
    private fun appWithLayout(layoutType: Int): ZCApplication {
        val context = RuntimeEnvironment.getApplication()
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.initialize(context)
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        app.sectionListLayoutType = layoutType
        app.themeConfig = ZCAppThemeConfig(ZCAppUiModeConfig(ZCAppTheme(Color.BLUE, Color.WHITE), ZCAppTheme(Color.BLACK, Color.WHITE), ThemeOptions.NONE), null)
        return app
    }

    @Test
    fun newThemeGivesColourGroupsAndTypographyPerMode() {
        val app = appWithLayout(3)
        ApplicationDashboardUtil.enableNewThemeIfRequired(app)

        val light = app.themeConfig!!.uiModeConfig!!.lightTheme.config!!
        val dark = app.themeConfig!!.uiModeConfig!!.darkTheme.config!!
        // The light colour is compared as a hex string through ColorUtils.convertToHex, while the
        // dark colour is compared as an int from Color.parseColor; both pin exact palette values,
        // so a palette change must update these literals.
        assertEquals("#FFFAFAFB", ColorUtils.convertToHex(light.neutralColor.surface.lowLite))
        assertEquals(Color.parseColor("#14181D"), dark.neutralColor.surface.lowLite)
        assertEquals(light.primaryColor.default, light.primaryColor.text.default)
        // Typography entries carry a numeric font weight, and the medium variant of the small
        // sub-heading is expected at 500.
        assertEquals(500, light.typography.subHeadingSmall.medium.fontWeight)
        // A delta of 0f demands exactly equal sizes: the regular and bold variants of one style
        // are expected to differ in weight only.
        assertEquals(light.typography.bodyMedium.regular.fontSize, light.typography.bodyMedium.bold.fontSize, 0f)
    }

    @Test
    fun otherLayoutsKeepTheOldTheme() {
        val app = appWithLayout(1)
        ApplicationDashboardUtil.enableNewThemeIfRequired(app)
        // With layout type 1 the light theme keeps no config, so code reading the new theme must
        // cope with a null config.
        assertNull(app.themeConfig!!.uiModeConfig!!.lightTheme.config)
    }
}
