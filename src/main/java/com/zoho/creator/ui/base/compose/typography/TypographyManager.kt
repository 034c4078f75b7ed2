/*
 * Builds Compose font families and typography sets from per-style font files, taken either from
 * the app's bundled assets or from a per-family folder on disk, and caches each resolved family by
 * name. getTypography pairs an M2 typography with one from TypographyManagerM3. The M2 side
 * resolves a family name, falling back to the theme default, through getFontFamily. getFontFamily
 * checks the cache before getFontFamilyInternal walks STYLES, turns each style into a file name
 * and a weighted Font, and drops styles whose file cannot be found. Initialize must run in
 * composition before fontIconFamily is read, and the shown code never removes entries from the
 * shared HashMap cache.
 */
package com.zoho.creator.ui.base.compose.typography

import android.content.res.AssetManager
import android.util.Log
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.ui.base.ZCBaseUtilKt
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

object TypographyManager {

    const val FONT_ICON = "fonticon.ttf"

    /**
     * Reading this before Initialize has run throws UninitializedPropertyAccessException, so
     * callers can check isInitialized first.
     */
    lateinit var fontIconFamily: FontFamily

    fun isInitialized(): Boolean {
        return ::fontIconFamily.isInitialized
    }

    @Composable
    fun Initialize() {
        // Only the first call builds the family; later recompositions return at once, so a family
        // set here is never replaced.
        if (isInitialized()) {
            return
        }
        val context = LocalContext.current
        // Without an AssetManager the icon family falls back to SansSerif instead of loading
        // FONT_ICON.
        if (context.assets == null) {
            fontIconFamily = FontFamily.SansSerif
        } else {
            fontIconFamily = FontFamily(
                Font(
                    FONT_ICON, context.assets
                )
            )
        }
    }


    private const val LOG_TAG = "TypographyManager"

    /**
     * The order of this list is the order in which fonts are added to a family. Each entry needs a
     * matching case in getUniqueNameForCustomFont, or it is skipped. It also needs a case in
     * getFontObject or getAssetFontObject, or loading throws IllegalArgumentException.
     */
    private val STYLES = listOf(
        "normal", "light", "medium", "bold",
        "italic", "black", "boldItalic", "extraBold", "lightItalic",
        "semiBold", "semiBoldItalic"
    )

    /**
     * Only family names listed here are loaded from assets; any other name is looked up as files
     * on disk.
     */
    private val ASSET_FONTS = listOf("ZohoPuvi")

    val DEFAULT_FONT_FAMILY = FontFamily.Default

    /**
     * Only non-null families are stored, so a name whose files are all missing is searched again
     * on every getFontFamily call.
     */
    private val customFontFamilyMap = HashMap<String, FontFamily>()


    private fun getUniqueNameForCustomFont(
        fontFamilyName: String,
        styleName: String,
        fileExtension: String
    )
            : String? {
        // The style key becomes a file suffix. For example, ("ZohoPuvi", "semiBold", "ttf") gives
        // "ZohoPuvi-SemiBold.ttf". Unknown keys give null, which the caller treats as "skip this
        // style".
        return when (styleName) {
            "normal" -> {
                "$fontFamilyName-Regular.$fileExtension"
            }

            "light" -> {
                "$fontFamilyName-Light.$fileExtension"
            }

            "medium" -> {
                "$fontFamilyName-Medium.$fileExtension"
            }

            "bold" -> {
                "$fontFamilyName-Bold.$fileExtension"
            }

            "italic" -> {
                "$fontFamilyName-Italic.$fileExtension"
            }

            "black" -> {
                "$fontFamilyName-Black.$fileExtension"
            }

            "boldItalic" -> {
                "$fontFamilyName-BoldItalic.$fileExtension"
            }

            "extraBold" -> {
                "$fontFamilyName-ExtraBold.$fileExtension"
            }

            "lightItalic" -> {
                "$fontFamilyName-LightItalic.$fileExtension"
            }

            "semiBold" -> {
                "$fontFamilyName-SemiBold.$fileExtension"
            }

            "semiBoldItalic" -> {
                "$fontFamilyName-SemiBoldItalic.$fileExtension"
            }

            else -> {
                null
            }

        }

    }

    private fun getFontObject(fontFile: java.io.File, styleName: String): Font {
        // Each style key maps to a weight and slant pair, for example "boldItalic" maps to Bold
        // and Italic. Compose uses these to choose among the family's fonts.
        return when (styleName) {
            "normal" -> Font(
                fontFile, FontWeight.Normal, FontStyle.Normal
            )

            "light" -> Font(
                fontFile, FontWeight.Light, FontStyle.Normal
            )

            "medium" -> Font(
                fontFile, FontWeight.Medium, FontStyle.Normal
            )

            "bold" -> Font(
                fontFile, FontWeight.Bold, FontStyle.Normal
            )

            "italic" -> Font(
                fontFile, FontWeight.Normal, FontStyle.Italic
            )

            "black" -> Font(
                fontFile, FontWeight.Black, FontStyle.Normal
            )

            "boldItalic" -> Font(
                fontFile, FontWeight.Bold, FontStyle.Italic
            )

            "extraBold" -> Font(
                fontFile, FontWeight.ExtraBold, FontStyle.Normal
            )

            "lightItalic" -> Font(
                fontFile, FontWeight.Light, FontStyle.Italic
            )

            "semiBold" -> Font(
                fontFile, FontWeight.SemiBold, FontStyle.Normal
            )

            "semiBoldItalic" -> Font(
                fontFile, FontWeight.SemiBold, FontStyle.Italic
            )

            else -> throw IllegalArgumentException("Unknown style")

        }
    }

    private fun getAssetFontObject(
        path: String,
        assetManager: AssetManager,
        styleName: String
    ): Font {
        // This is the asset counterpart of getFontObject with the same weight and slant pairs. It
        // also accepts "thin" and "extraLight", which map to Thin and ExtraLight.
        return when (styleName) {
            "normal" -> Font(
                path,
                assetManager,
                FontWeight.Normal,
                FontStyle.Normal
            )

            "light" -> Font(
                path,
                assetManager,
                FontWeight.Light,
                FontStyle.Normal
            )

            "medium" -> Font(
                path,
                assetManager,
                FontWeight.Medium,
                FontStyle.Normal
            )

            "bold" -> Font(
                path,
                assetManager,
                FontWeight.Bold,
                FontStyle.Normal
            )

            "thin" -> Font(
                path,
                assetManager,
                FontWeight.Thin,
                FontStyle.Normal
            )

            "extraLight" -> Font(
                path,
                assetManager,
                FontWeight.ExtraLight,
                FontStyle.Normal
            )

            "italic" -> Font(
                path,
                assetManager,
                FontWeight.Normal,
                FontStyle.Italic
            )

            "black" -> Font(
                path,
                assetManager,
                FontWeight.Black,
                FontStyle.Normal
            )

            "boldItalic" -> Font(
                path,
                assetManager,
                FontWeight.Bold,
                FontStyle.Italic
            )

            "extraBold" -> Font(
                path,
                assetManager,
                FontWeight.ExtraBold,
                FontStyle.Normal
            )

            "lightItalic" -> Font(
                path,
                assetManager,
                FontWeight.Light,
                FontStyle.Italic
            )

            "semiBold" -> Font(
                path,
                assetManager,
                FontWeight.SemiBold,
                FontStyle.Normal
            )

            "semiBoldItalic" -> Font(
                path,
                assetManager,
                FontWeight.SemiBold,
                FontStyle.Italic
            )

            else -> throw IllegalArgumentException("Unknown style")
        }
    }

    @Composable
    private fun getFontFamilyInternal(fontFamilyName: String): FontFamily? {
        // The folder is resolved for every family, but the file built from it is only read in the
        // disk branch below.
        val fontFamilyBaseFolder =
            ZCBaseUtilKt.getFontFamilyBaseFolder(LocalContext.current, fontFamilyName)
        val customFontObjectList = ArrayList<Font>()

        // This is decided once per family, so all styles of a family come from the same source.
        val isAssetFolderFontFamily = ASSET_FONTS.contains(fontFamilyName)

        STYLES.forEach { styleName ->
            val uniqueNameForCustomFont = getUniqueNameForCustomFont(
                fontFamilyName,
                styleName,
                ZCTheme.getFontFileExtension(fontFamilyName)
            ) ?: return@forEach

            val file = File(fontFamilyBaseFolder, uniqueNameForCustomFont)

            val styleFont: Font? = if (isAssetFolderFontFamily) {
                val assetManager = LocalContext.current.assets
                // With Android's "/" separator, "ZohoPuvi" in the "normal" style gives
                // "fonts/ZohoPuvi/ZohoPuvi-Regular.ttf".
                val path = "fonts${File.separator}$fontFamilyName${File.separator}$uniqueNameForCustomFont"
                try {
                    // Opening the asset first makes a missing style file fail here instead of at render time
                    val inputStream = assetManager.open(path)
                    // The stream is only used to test that the asset exists, so it is closed
                    // straight away.
                    inputStream.close()
                    getAssetFontObject(path, assetManager, styleName)
                } catch (e: IOException) {
                    Log.e(
                        LOG_TAG,
                        "Exception in getting font file ::: Family=$fontFamilyName, Style=$styleName, Error=${e.message}"
                    )
                    null
                }
            } else {
                // A missing disk file is skipped silently, unlike the logged asset case.
                if (!file.exists()) {
                    null
                } else {
                    getFontObject(file, styleName)
                }
            }

            if (styleFont != null) {
                customFontObjectList.add(styleFont)
            }

        }

        // Null here tells getFontFamily not to cache the name and lets getTypographyM2 fall back
        // to the default family.
        return if (customFontObjectList.isEmpty()) {
            null
        } else {
            FontFamily(
                customFontObjectList
            )

        }

    }

    @Composable
    fun getDefaultTypography(): ZCTypography {
        // Null makes both the M2 and M3 builders resolve the theme's default font family name
        // themselves.
        return ZCTypography(
            getTypographyM2(null),
            TypographyManagerM3.getTypography(null)
        )
    }

    @Composable
    fun getTypography(fontFamilyName: String?): ZCTypography {
        return ZCTypography(
            getTypographyM2(fontFamilyName),
            TypographyManagerM3.getTypography(fontFamilyName)
        )
    }

    @Composable
    private fun getDefaultTypographyM2(): Typography {
        return getTypographyM2(null)
    }


    @Composable
    private fun getTypographyM2(fontFamilyName: String?): Typography {

        // A null argument is replaced by the theme default. If that is also null, or no font files
        // resolve, control falls through to the default-family typography below.
        val nonNullFontFamilyName = fontFamilyName ?: ZCTheme.getDefaultFontFamilyName()

        nonNullFontFamilyName?.let {
            val fontFamily = getFontFamily(nonNullFontFamilyName)
            fontFamily?.let {
                // This return leaves getTypographyM2 from inside the let blocks, so the fallback
                // below runs only when no family was found.
                return TypographyManagerM2Util.getTypography(
                    nonNullFontFamilyName,
                    fontFamily
                )

            }
        }

        // Null is passed as the name together with FontFamily.Default, so TypographyManagerM2Util
        // gets no custom family name.
        return TypographyManagerM2Util.getTypography(null, DEFAULT_FONT_FAMILY)
    }

    @Composable
    fun getFontFamily(fontFamilyName: String): FontFamily? {
        if (customFontFamilyMap.containsKey(fontFamilyName)) {
            // The !! cannot fail because only non-null families are ever put into the map.
            return customFontFamilyMap[fontFamilyName]!!
        }
        val fontFamily = getFontFamilyInternal(fontFamilyName)
        return if (fontFamily != null) {
            // The first successful lookup caches the family, and later calls with the same name
            // reuse it without touching assets or disk again.
            customFontFamilyMap[fontFamilyName] = fontFamily
            fontFamily
        } else {
            null
        }
    }

}
