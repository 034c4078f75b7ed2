/*
 * Checks how ZCAppInfoPropertiesUtil turns app-info JSON into per-device theme settings. The
 * shipped resource yields null, and JSON without a phone section also yields null. A phone section
 * with custom colours enabled gets theme 11 in place of its preset, and the tablet's preset 42
 * falls back to 1.
 */
package com.zoho.creator.a.appinitialization

import android.app.Application
import android.graphics.Color
import com.zoho.creator.a.appinitialization.utils.ZCAppInfoPropertiesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app-info file a single-app build ships (raw/zc_app_info_internal) sets the app's theme per
 * device type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZCAppInfoPropertiesUtilTest {

    @Test
    fun theShippedEmptyFileMeansNoAppInfo() {
        val application = RuntimeEnvironment.getApplication()
        assertNull(ZCAppInfoPropertiesUtil.getZCAppInfoFromZCAppInfoJSON(application))
    }

    @Test
    fun customColorsGiveThemeElevenAndInvalidPresetFallsBackToOne() {
        val json = """{"phone":{"theme":{"color":4,"is_custom_color_enabled":true,
            "theme_color_details":{"theme_color":"#112233","dark_theme_color":"#445566"}}},
            "tablet":{"theme":{"color":42}}}"""
        val info = ZCAppInfoPropertiesUtil.parseZCAppInfoJSON(json)!!
        // Preset 4 becomes 11 because is_custom_color_enabled is true, and the light theme takes
        // theme_color #112233.
        assertEquals(11, info.phoneConfig.themeColor)
        val light = info.phoneConfig.themeConfig!!.uiModeConfig!!.lightTheme
        assertEquals(Color.parseColor("#112233"), light.themeColorCode)
        assertEquals(Color.WHITE, light.textColorOnTheme)
        // The tablet section has no custom colours; its out-of-range preset 42 is read back as 1.
        assertEquals(1, info.tabletConfig!!.themeColor)
    }

    @Test
    fun withoutPhoneSectionThereIsNoAppInfo() {
        // A tablet section alone parses to null, so a phone section is required even when another
        // device is configured.
        assertNull(ZCAppInfoPropertiesUtil.parseZCAppInfoJSON("""{"tablet":{"theme":{"color":2}}}"""))
    }
}
