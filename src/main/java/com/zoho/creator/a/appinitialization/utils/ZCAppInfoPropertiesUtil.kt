package com.zoho.creator.a.appinitialization.utils

import android.app.Application
import android.graphics.Color
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppDeviceSpecificInfo
import com.zoho.creator.framework.model.ZCAppExtendedInfo
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import org.json.JSONObject

/**
 * Internal utility class for parsing ZCAppInfo properties.
 *
 * This internal utility provides functionality to extract properties from
 * zc_app_info_internal.json.
 *
 * ## Internal Usage
 * This is an internal component and should not be used directly by external applications.
 * Applications should use the main SDK entry points.
 */
object ZCAppInfoPropertiesUtil {

    /**
     * Hex color code for white, used as the default font color
     * when font colors are not specified in the configuration.
     */
    private val COLOR_WHITE_HEX = "#FFFFFF"

    /**
     * Parses the zc_app_info_internal.json file to get ZCAppInfo.
     *
     * @param application The application instance to access resources
     * @return Parsed ZCAppInfo or null if parsing fails
     */
    fun getZCAppInfoFromZCAppInfoJSON(application: Application): ZCAppExtendedInfo? {
        // Any failure while reading or parsing, including malformed JSON or a bad color string,
        // gives null instead of throwing.
        return try {
            val inputStream = application.resources.openRawResource(R.raw.zc_app_info_internal)
            val appInfoStr = inputStream.bufferedReader().use { it.readText() }
            // An empty resource file is treated the same as having no app info.
            if (appInfoStr.isEmpty()) {
                null
            } else {
                parseZCAppInfoJSON(appInfoStr)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Parses the app info JSON string to create ZCAppExtendedInfo object.
     * This method extracts theme information and other app configuration details
     * from the JSON structure.
     *
     * @param appInfoJsonStr The JSON string containing app configuration
     * @return ZCAppExtendedInfo object or null if no phone properties are present
     */
    fun parseZCAppInfoJSON(appInfoJsonStr: String): ZCAppExtendedInfo? {
        val jsonObject = JSONObject(appInfoJsonStr)
        
        // The "phone" section is required; without it the whole result is null, even if "tablet"
        // is present.
        val phoneProperties = if (jsonObject.has("phone")) {
            jsonObject.getJSONObject("phone")
        } else return null
        val phoneSpecificZCAppInfo = parseDeviceSpecificZCAppInfoProperties(phoneProperties)

        var tabletSpecificZCAppInfo: ZCAppDeviceSpecificInfo? = null
        // The tablet section is optional and stays null when absent.
        if (jsonObject.has("tablet")) {
            val tabletProperties = jsonObject.getJSONObject("tablet")
            tabletSpecificZCAppInfo = parseDeviceSpecificZCAppInfoProperties(tabletProperties)
        }
        return ZCAppExtendedInfo(phoneSpecificZCAppInfo, tabletSpecificZCAppInfo)
    }

    /**
     * Parses device-specific app information from JSON object.
     * This method extracts theme configuration and other device-specific settings.
     *
     * @param deviceSpecificInfo The JSON object containing device-specific app info
     * @return ZCAppDeviceSpecificInfo object with parsed properties
     */
    private fun parseDeviceSpecificZCAppInfoProperties(deviceSpecificInfo: JSONObject): ZCAppDeviceSpecificInfo {
        // getJSONObject throws if "theme" is missing; the caller's catch turns that into a null
        // result.
        val themeJsonObject = deviceSpecificInfo.getJSONObject("theme")
        
        // Default theme ID
        var themeId = 1
        
        // Validate theme ID
        val parsedThemeId = themeJsonObject.optInt(
            "color",
            1,
        )
        // A value that is not a valid predefined theme color falls back to theme 1 instead of
        // being kept.
        if (ZCApplication.isValidPredefinedThemeColor(parsedThemeId)) {
            themeId = parsedThemeId
        }
        
        // Parse custom theme color configuration
        val isCustomColorEnabled =
            themeJsonObject.optBoolean("is_custom_color_enabled", false)
        val zcAppUiModeConfig = if (isCustomColorEnabled) {
            themeJsonObject.optJSONObject("theme_color_details")?.let { themeColorJson ->
                themeColorJson.run {
                    // Parse theme colors
                    val lightPrimaryHex = optString("theme_color", "")
                    // Both primary colors must be present; only the font colors have a default.
                    val darkPrimaryHex = optString("dark_theme_color", "")
                    // Font colors default to white when not given.
                    val lightFontHex = optString("theme_font_color", COLOR_WHITE_HEX)
                    val darkFontHex = optString("dark_theme_font_color", COLOR_WHITE_HEX)
                    val themeOptions = ThemeOptions.NONE
                        
                    // Create theme configurations if both light and dark colors are specified
                    if (lightPrimaryHex.isNotEmpty() && darkPrimaryHex.isNotEmpty()) {
                        // Color.parseColor throws IllegalArgumentException on a malformed hex
                        // string.
                        val lightTheme = ZCAppTheme(
                            themeColorCode = Color.parseColor(lightPrimaryHex),
                            textColorOnTheme = Color.parseColor(lightFontHex)
                        )
                        val darkTheme = ZCAppTheme(
                            themeColorCode = Color.parseColor(darkPrimaryHex),
                            textColorOnTheme = Color.parseColor(darkFontHex)
                        )
                        // Both light and dark themes are built together, so a custom config always
                        // has both modes.
                        ZCAppUiModeConfig(lightTheme, darkTheme, themeOptions)
                    } else {
                        null
                    }
                }
            }
        } else {
            null
        }

        // Update themeId if custom color is enabled for the app
        themeId = if (zcAppUiModeConfig != null) {
            // Whenever a custom color config was built, this fixed id replaces the predefined
            // theme id.
            11
        } else {
            themeId
        }
        
        val zcAppThemeConfig = zcAppUiModeConfig?.let {
            // The second argument is always null here; only the UI mode config is filled in.
            ZCAppThemeConfig(it, null)
        }
        
        return ZCAppDeviceSpecificInfo(themeId, zcAppThemeConfig)
    }
}
