/*
 * Resolves Android Typeface objects from a font family name and a text style, and applies them to
 * TextViews. The applyTypeface overloads take the family from a view attribute, via registered
 * extractors, or from the theme's font config, then call getTypeface. getTypeface maps "Default"
 * and "Proxima Nova" to system sans-serif variants, and loads other families from bundled assets
 * or from per-family font files, caching what it loads by family and style. When a file is missing
 * or loading throws, it falls back to a plain system style. Icon fonts come from assets and are
 * held in a single field or a small LRU cache.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.util.LruCache
import android.util.Pair
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so callers share INSTANCE, and its caches and extractor set last as
 * long as the companion object does.
 */
class TypefaceManager private constructor() {

    /**
     * applyTypeface(textView, context, attrs) asks these extractors in HashSet iteration order and
     * uses the first non-null style. That order is unspecified, so if two extractors both
     * recognise one flavor, which one wins is not fixed.
     */
    val textStyleExtractors: HashSet<TextStyleExtractor> = HashSet()
    /**
     * Keyed "Family_StyleName". It holds only typefaces loaded from assets or files, never the
     * system fallbacks.
     */
    private val customTypeFaces: HashMap<String, Typeface> = HashMap()

    /**
     * Filled on the first getFontIconTypeface call and reused afterwards, whatever context later
     * calls pass.
     */
    private var fontIconTypeface: Typeface? = null

    fun applyTypeface(textView: TextView, context: Context, attrs: AttributeSet?) {
        // Only the single custom fontFamily attribute is read. If it is absent or empty, the
        // view's typeface is left untouched.
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.fontFamily))
        val fontFamilyFlavor = typedArray.getString(0)
        if (!fontFamilyFlavor.isNullOrEmpty()) {
            val textStyleExtractor = textStyleExtractors.firstNotNullOfOrNull {
                it.getTextStyle(fontFamilyFlavor)
            }
            textStyleExtractor?.let {
                applyTypeface(textView, it)
            }
        }
        // Recycled outside the if block so the pooled array is returned even when no flavor was
        // set. Reading typedArray after this line is not allowed.
        typedArray.recycle()
    }

    fun applyTypeface(textView: TextView, textStyle:TextStyle?) {
        // With no theme or no font config, the "Default" sentinel is used, and getTypeface
        // resolves it to the theme default family.
        val zcAndroidTheme = textView.context.getZCAndroidTheme()
        val fontConfig = zcAndroidTheme?.fontConfig
        if (fontConfig != null) {
            val fontName = fontConfig.fontName
            applyTypeface(textView, textStyle, fontName)
        } else {
            applyTypeface(textView, textStyle, "Default")
        }
    }

    fun applyTypeface(textView: TextView, textStyle:TextStyle?, fontFamily:String) {
        // A null style changes nothing. includeFontPadding is only ever cleared here, so a view
        // keeps its earlier value when the family needs padding.
        textStyle?.let {
            textView.typeface = getTypeface(textView.context, it, fontFamily)
            if (!ZCTheme.isFontPaddingRequired(fontFamily)) {
                textView.includeFontPadding = false
            }
        }
    }

    /**
     * Example: family "Default" whose default family name resolves to null stays "Default", so
     * SEMI_BOLD gives sans-serif-medium at normal style. Styles with no case here, such as MEDIUM
     * or THIN, get the plain normal default.
     */
    fun getTypeface(context: Context, textStyle:TextStyle?, fontFamilyName:String):Typeface {
        // This sits outside the try, so a null style throws IllegalArgumentException to the caller
        // instead of reaching the fallback in the catch block.
        requireNotNull(textStyle) { "Param 'textStyle' can't be null." }
        return try {
            // "Default" is only a sentinel. If the theme names another family, e.g. "Lato", the
            // custom-font branch below is taken.
            val resolvedFontFamilyName = if (fontFamilyName == "Default") {
                ZCTheme.getDefaultFontFamilyName() ?: "Default"
            } else {
                fontFamilyName
            }
            // System families skip customTypeFaces entirely, because Typeface.create and
            // defaultFromStyle are resolved by the platform on each call.
            if (resolvedFontFamilyName == "Default" || resolvedFontFamilyName == "Proxima Nova") {
                when (textStyle.getName()) {
                    ZCCustomTextStyle.NORMAL.getName() -> Typeface.defaultFromStyle(Typeface.NORMAL)
                    ZCCustomTextStyle.LIGHT.getName() -> Typeface.create("sans-serif-light", Typeface.NORMAL)
                    ZCCustomTextStyle.BOLD.getName() -> Typeface.defaultFromStyle(Typeface.BOLD)
                    ZCCustomTextStyle.ITALIC.getName() -> Typeface.defaultFromStyle(Typeface.ITALIC)
                    ZCCustomTextStyle.BLACK.getName() -> Typeface.create("sans-serif-black", Typeface.NORMAL)
                    ZCCustomTextStyle.BOLD_ITALIC.getName() -> Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
                    ZCCustomTextStyle.EXTRA_BOLD.getName() -> Typeface.defaultFromStyle(Typeface.BOLD)
                    ZCCustomTextStyle.LIGHT_ITALIC.getName() -> Typeface.create("sans-serif-light", Typeface.ITALIC)
                    ZCCustomTextStyle.SEMI_BOLD.getName() -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    ZCCustomTextStyle.SEMI_BOLD_ITALIC.getName() -> Typeface.create("sans-serif-medium", Typeface.ITALIC)
                    else -> Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            } else {
                val typeFaceId = "${resolvedFontFamilyName}_${textStyle.getName()}"
                // The cache key is family plus style name, e.g. "Lato_Bold". buildTypeFace returns
                // a system typeface when no file is found. That fallback is not cached, so a font
                // file that appears later is picked up on the next call.
                customTypeFaces[typeFaceId] ?: buildTypeFace(context, resolvedFontFamilyName, textStyle).also {
                    if (it !== getDefaultTypefaceStyle(textStyle)) customTypeFaces[typeFaceId] = it
                }
            }
        } catch (exception:Exception) {
            // Any exception in resolution ends here and yields the plain system style. The log
            // line runs only when IS_DEBUG is true, which it is not.
            if (IS_DEBUG) Log.e(LOG_TAG, "Exception in getting typeface for family: $fontFamilyName, style: ${textStyle.getName()}, error: ${exception.message}")
            getDefaultTypefaceStyle(textStyle)
        }
    }

    /**
     * Picks the family the same way as applyTypeface(textView, textStyle). A null style throws
     * from the three-argument overload.
     */
    fun getTypeface(context: Context, textStyle:TextStyle?):Typeface {
        val zcAndroidTheme = context.getZCAndroidTheme()
        val fontConfig = zcAndroidTheme?.fontConfig
        return if (fontConfig != null) {
            val fontName = fontConfig.fontName
            getTypeface(context, textStyle, fontName)
        }
        else {
            getTypeface(context, textStyle, "Default")
        }
    }

    fun applyFontIconTypeface(textView:TextView?) {
        // A null view is a no-op, so callers can pass an optional view directly.
        if (textView == null) {
            return
        }
        textView.typeface = getFontIconTypeface(textView.context)
    }

    fun getFontIconTypeface(context: Context): Typeface {
        var conTypeface = fontIconTypeface
        if (conTypeface == null) {
            // createFromAsset throws if the asset is missing. Nothing is stored in that case, so
            // the next call tries again.
            conTypeface = Typeface.createFromAsset(context.assets, FONTICON)
            fontIconTypeface = conTypeface
        }
        return conTypeface
    }

    /**
     * Builds "<family>-<Suffix>.<ext>". For example, "Lato", BOLD_ITALIC and a "ttf" extension
     * give "Lato-BoldItalic.ttf". Styles with no case here reuse the Regular file name.
     */
    private fun getUniqueNameForCustomFont(fontName:String, style:TextStyle):String {
        val fontFileExtension = ZCTheme.getFontFileExtension(fontName)
        return when (style.getName()) {
            ZCCustomTextStyle.NORMAL.getName() -> "$fontName-Regular.$fontFileExtension"
            ZCCustomTextStyle.LIGHT.getName() -> "$fontName-Light.$fontFileExtension"
            ZCCustomTextStyle.BOLD.getName() -> "$fontName-Bold.$fontFileExtension"
            ZCCustomTextStyle.ITALIC.getName() -> "$fontName-Italic.$fontFileExtension"
            ZCCustomTextStyle.MEDIUM.getName() -> "$fontName-Medium.$fontFileExtension"
            ZCCustomTextStyle.BLACK.getName() -> "$fontName-Black.$fontFileExtension"
            ZCCustomTextStyle.BOLD_ITALIC.getName() -> "$fontName-BoldItalic.$fontFileExtension"
            ZCCustomTextStyle.EXTRA_BLACK.getName() -> "$fontName-ExtraBlack.$fontFileExtension"
            ZCCustomTextStyle.EXTRA_BOLD.getName() -> "$fontName-ExtraBold.$fontFileExtension"
            ZCCustomTextStyle.EXTRA_LIGHT.getName() -> "$fontName-ExtraLight.$fontFileExtension"
            ZCCustomTextStyle.LIGHT_ITALIC.getName() -> "$fontName-LightItalic.$fontFileExtension"
            ZCCustomTextStyle.SEMI_BOLD.getName() -> "$fontName-SemiBold.$fontFileExtension"
            ZCCustomTextStyle.SEMI_BOLD_ITALIC.getName() -> "$fontName-SemiBoldItalic.$fontFileExtension"
            ZCCustomTextStyle.THIN.getName() -> "$fontName-Thin.$fontFileExtension"
            else -> "$fontName-Regular.$fontFileExtension"
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getFontsForFontFamily(familyBaseDir: File, familyName: String):List<Font> {
        val fontList: MutableList<Font> = ArrayList<Font>()
        for (style:TextStyle in ZCCustomTextStyle.values()) {
            val fontFile = File(familyBaseDir, getUniqueNameForCustomFont(familyName, style))
            if (fontFile.exists()) {
                try {
                    val font = Font.Builder(fontFile).build()
                    fontList.add(font)
                } catch (e:IOException) {
                    Log.e(LOG_TAG, e.message!!)
                }
            }
        }
        return fontList
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getFontFamily(familyBaseDir: File, familyName: String): FontFamily{
        val fontList = getFontsForFontFamily(familyBaseDir, familyName)
        val fontFamilyBuilder = FontFamily.Builder(fontList[0])
        for (index in 1 until fontList.size) {
            fontFamilyBuilder.addFont(fontList[index])
        }
        return fontFamilyBuilder.build()
    }

    /**
     * Families listed in ASSET_FONTS never read the downloaded folder. Other families load one
     * file, using the Font API on Q and later and createFromFile below Q.
     */
    private fun buildTypeFace(context: Context, familyName: String, textStyle: TextStyle): Typeface {
        // First check if this is an asset font
        if (ASSET_FONTS.contains(familyName)) {
            return buildAssetTypeface(context, familyName, textStyle)
        }

        // If not an asset font, load the downloaded custom font file
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val fontFileForCustomFont = getFontFileForCustomFont(context, familyName, textStyle)
                if (fontFileForCustomFont != null && fontFileForCustomFont.second.exists()) {
                    val font = Font.Builder(fontFileForCustomFont.second).build()
                    val fontFamily = FontFamily.Builder(font).build()
                    val typeface = Typeface.CustomFallbackBuilder(fontFamily).build()

                    // If the requested style matches what we found, return it
                    if (fontFileForCustomFont.first == textStyle) {
                        typeface
                    } else {
                        val defaultTypeface = getDefaultTypeface(textStyle)
                        Typeface.create(typeface, defaultTypeface)
                    }
                } else {
                    null
                }
            } catch (e: IOException) {
                Log.e(LOG_TAG, e.message!!)
                null
            }
        } else {
            // createFromFile reports a bad file with an unchecked exception, so this branch
            // catches Exception, while the Q branch catches only IOException.
            try {
                val fontFileForCustomFont = getFontFileForCustomFont(context, familyName, textStyle)
                if (fontFileForCustomFont != null && fontFileForCustomFont.second.exists()) {
                    val typeface = Typeface.createFromFile(fontFileForCustomFont.second)

                    // If the requested style matches what we found, return it
                    if (fontFileForCustomFont.first == textStyle) {
                        typeface
                    } else {
                        val defaultTypeface = getDefaultTypeface(textStyle)
                        Typeface.create(typeface, defaultTypeface)
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e(LOG_TAG, e.message ?: "")
                null
            }
        }.let {
            if (it == null) {
                if (IS_DEBUG) Log.e(LOG_TAG, "Asset font not found for family ($familyName, style: ${textStyle.getName()}) Falling back to system")
                return getDefaultTypefaceStyle(textStyle)
            }
            return it
        }
    }

    /**
     * Unlike downloaded fonts, there is no Regular fallback here. A missing style file goes
     * straight to the system style, e.g. path "fonts/ZohoPuvi/ZohoPuvi-Thin.<ext>".
     */
    private fun buildAssetTypeface(context: Context, familyName: String, textStyle: TextStyle): Typeface {
        // buildTypeFace checks membership before calling, so this throw only guards direct calls.
        // Inside getTypeface it would be caught and turned into the system style.
        if (!ASSET_FONTS.contains(familyName)) {
            throw RuntimeException("Font family $familyName is not an asset font")
        }

        val uniqueNameForCustomFont = getUniqueNameForCustomFont(familyName, textStyle)
        val fontPath = "fonts${File.separator}$familyName${File.separator}${uniqueNameForCustomFont}"

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val font = Font.Builder(context.assets, fontPath).build()
                val fontFamily = FontFamily.Builder(font).build()
                Typeface.CustomFallbackBuilder(fontFamily).build()
            } catch (e: IOException) {
                Log.e(LOG_TAG, e.message ?: "")
                null
            }
        } else {
            try {
                Typeface.createFromAsset(context.assets, fontPath)
            } catch (e: RuntimeException) {
                Log.e(LOG_TAG, e.message ?: "")
                null
            }
        }.let {
            if (it == null) {
                if (IS_DEBUG) Log.e(LOG_TAG, "Asset font not found for family ($familyName, style: ${textStyle.getName()}, fileName: $uniqueNameForCustomFont, path: $fontPath) Falling back to system")
                return getDefaultTypefaceStyle(textStyle)
            }
            return it
        }
    }

    /**
     * Returns the style actually found together with its file. Example: LIGHT requested,
     * "Lato-Light" absent and "Lato-Regular" present gives (NORMAL, regular file). If neither
     * exists, the result is null.
     */
    private fun getFontFileForCustomFont(context: Context, familyName: String, textStyle: TextStyle):Pair<TextStyle, File>? {
        val fontFamilyBaseFolder = getFontFamilyBaseFolder(context, familyName)
        val fontFileName = getUniqueNameForCustomFont(familyName, textStyle)
        val fontFileForCustomFont = File(fontFamilyBaseFolder, fontFileName)
        return if (fontFileForCustomFont.exists()) {
            Pair(textStyle, fontFileForCustomFont)
        } else {
            val normalFont = File(fontFamilyBaseFolder, getUniqueNameForCustomFont(familyName, ZCCustomTextStyle.NORMAL))
            if (normalFont.exists()) {
                // The cast widens the first element to TextStyle so both branches produce
                // Pair<TextStyle, File>.
                Pair(ZCCustomTextStyle.NORMAL as TextStyle, normalFont)
            } else {
                null
            }
        }
    }

    /**
     * Only NORMAL, BOLD, SEMI_BOLD and LIGHT have named variants. Every other style, including
     * null, requests "Regular".
     */
    private suspend fun getFontStyleDownloadUrlForCustomFont(familyName: String, textStyle: TextStyle?): String? {
        return ZOHOCreator.getFontInfoRepository().getFontDownloadUrlForStyle(familyName, when(textStyle) {
            ZCCustomTextStyle.NORMAL -> "Regular"
            ZCCustomTextStyle.BOLD -> "Bold"
            ZCCustomTextStyle.SEMI_BOLD -> "SemiBold"
            ZCCustomTextStyle.LIGHT -> "Light"
            else -> "Regular"
        })
    }

    /**
     * When a new theme config exists, this returns a bundled ZohoPuvi asset URL and ignores the
     * theme's fontName, with a null style treated as NORMAL. With no theme or font config, it
     * returns null.
     */
    suspend fun getFontStyleDownloadUrl(context: Context, textStyle: TextStyle?): String? {
        val customZohoPuviTheme = context.getZCNewThemeConfig()

        if (customZohoPuviTheme != null) {
            val fontFileName = getUniqueNameForCustomFont("ZohoPuvi", textStyle ?: ZCCustomTextStyle.NORMAL)
            return "file:///android_asset/fonts/ZohoPuvi/$fontFileName"
        }

        return context.getZCAndroidTheme()?.fontConfig?.fontName?.let { getFontStyleDownloadUrlForCustomFont(it, textStyle) }
    }

    /**
     * defaultFromStyle hands back the platform's shared instance for each style, which is what
     * lets getTypeface's identity check recognise fallbacks.
     */
    private fun getDefaultTypefaceStyle(textStyle:TextStyle):Typeface {
        val defaultTypefaceStyle = getDefaultTypeface(textStyle)
        return Typeface.defaultFromStyle(defaultTypefaceStyle)
    }

    /**
     * Reduces each style to one of the four platform style flags. Lighter and medium weights
     * become NORMAL, heavy weights become BOLD, and unlisted styles, such as MEDIUM or THIN,
     * become NORMAL.
     */
    private fun getDefaultTypeface(textStyle:TextStyle):Int {
        return when (textStyle.getName()) {
            ZCCustomTextStyle.NORMAL.getName() -> Typeface.NORMAL
            ZCCustomTextStyle.LIGHT.getName() -> Typeface.NORMAL
            ZCCustomTextStyle.BOLD.getName() -> Typeface.BOLD
            ZCCustomTextStyle.ITALIC.getName() -> Typeface.ITALIC
            ZCCustomTextStyle.BLACK.getName() -> Typeface.BOLD
            ZCCustomTextStyle.BOLD_ITALIC.getName() -> Typeface.BOLD_ITALIC
            ZCCustomTextStyle.EXTRA_BOLD.getName() -> Typeface.BOLD
            ZCCustomTextStyle.LIGHT_ITALIC.getName() -> Typeface.ITALIC
            ZCCustomTextStyle.SEMI_BOLD.getName() -> Typeface.NORMAL
            ZCCustomTextStyle.SEMI_BOLD_ITALIC.getName() -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
    }

    companion object {

        private const val LOG_TAG = "Typeface Manager"
        /**
         * While this is false, the guarded debug logs never run. Unguarded Log.e calls in catch
         * blocks still log.
         */
        private val IS_DEBUG = false

        val INSTANCE: TypefaceManager = TypefaceManager()

        /**
         * Holds up to four icon typefaces keyed by asset file name. The least recently used entry
         * is dropped and reloaded from assets on its next request.
         */
        private val fontIconTypeFaceCache = LruCache<String, Typeface>(4)

        const val FONTICON: String = "fonticon.ttf"
        const val TTF_FILE_NAME___ZC_LIVE_SOLID: String = "zclive-solid.ttf"
        const val TTF_FILE_NAME___ZC_LIVE_OUTLINE: String = "zclive-outline.ttf"

        /**
         * Adds to the shared instance. Only views styled after registration can use this
         * extractor.
         */
        fun addTextStyleExtractor(textStyleExtractor: TextStyleExtractor) {
            INSTANCE.textStyleExtractors.add(textStyleExtractor)
        }

        @JvmStatic
        fun getFontIconTypeFaceForTTFFile(context: Context, fontIconFile:String): Typeface? {
            // A missing asset makes createFromAsset throw before put, so failed lookups are never
            // cached.
            var fontIconTypeFace: Typeface? = fontIconTypeFaceCache[fontIconFile]
            if (fontIconTypeFace == null) {
                fontIconTypeFace = Typeface.createFromAsset(context.assets, fontIconFile)
                fontIconTypeFaceCache.put(fontIconFile, fontIconTypeFace)
            }

            return fontIconTypeFace
        }

        @JvmStatic
        fun getInstance(): TypefaceManager {
            return INSTANCE
        }

        // Font families that are bundled as assets
        private val ASSET_FONTS = listOf("ZohoPuvi")
    }

}
