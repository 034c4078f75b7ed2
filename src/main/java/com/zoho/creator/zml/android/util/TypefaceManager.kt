/*
 * Maps font settings or an icon flag to a string key and returns one cached Typeface per key. Both
 * public lookups go through the private getTypeface, which returns a cached face or creates and
 * stores one. The four Default keys select system default faces. Any other key is loaded as an
 * asset file.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import androidx.collection.SimpleArrayMap
import com.zoho.creator.zml.android.model.FontFamily
import com.zoho.creator.zml.android.model.FontInfo
import com.zoho.creator.zml.android.model.FontStyle

object TypefaceManager {

    /**
     * Entries are never removed, so each key's face is created at most once per process.
     */
    private val mTypefaces: SimpleArrayMap<String, Typeface>

    private const val FONT_ICON_OUTLINE = "zclive-outline.ttf"
    private const val FONT_ICON_SOLID = "zclive-solid.ttf"

    /**
     * Reserved keys that getTypeface resolves to system faces without reading assets.
     */
    private const val DEFAULT_REGULAR = "Default-Regular"
    private const val DEFAULT_BOLD = "Default-Bold"
    private const val DEFAULT_ITALIC = "Default-Italic"
    private const val DEFAULT_BOLD_ITALIC = "Default-BoldItalic"

    init {
        mTypefaces = SimpleArrayMap()
    }

    fun getTypeface(context: Context, fontInfo: FontInfo): Typeface {
        return getTypeface(context, getTypefacePath(fontInfo))
    }

    fun getIconTypeface(context: Context, isSolidIcon: Boolean): Typeface {
        val fontIconPath = if (isSolidIcon) FONT_ICON_SOLID else FONT_ICON_OUTLINE
        return getTypeface(context, fontIconPath)
    }

    private fun getTypeface(context: Context, typefacePath: String): Typeface {
        val typeface = mTypefaces[typefacePath]
        if (typeface != null) {
            return typeface
        }

        val newTypeface: Typeface = when (typefacePath) {
            DEFAULT_REGULAR -> Typeface.defaultFromStyle(Typeface.NORMAL)
            DEFAULT_BOLD -> Typeface.defaultFromStyle(Typeface.BOLD)
            DEFAULT_ITALIC -> Typeface.defaultFromStyle(Typeface.ITALIC)
            DEFAULT_BOLD_ITALIC -> Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
            else -> try {
                Typeface.createFromAsset(context.assets, typefacePath)
            } catch (e: RuntimeException) {
                // If the asset cannot be loaded, the normal system default face is used instead.
                Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }

        // The fallback face is cached under the failed path too, so later calls return it without
        // reloading.
        mTypefaces.put(typefacePath, newTypeface)
        return newTypeface
    }

    private fun getTypefacePath(fontInfo: FontInfo): String {
        return when (fontInfo.fontFamily) {
            // For the listed families, only the style picks the key. For example, ROBOTO with BOLD
            // gives Default-Bold, and any other style gives Default-Regular.
            FontFamily.DEFAULT, FontFamily.ROBOTO, FontFamily.LATO, FontFamily.ROBOTO_SLAB -> when (fontInfo.fontStyle) {
                FontStyle.BOLD_ITALIC -> DEFAULT_BOLD_ITALIC
                FontStyle.ITALIC -> DEFAULT_ITALIC
                FontStyle.BOLD -> DEFAULT_BOLD
                else -> DEFAULT_REGULAR
            }

        }
    }

    fun applyTypeface(textView: TextView, fontInfo: FontInfo) {
        // The view's own context supplies the assets used for loading.
        textView.typeface = getTypeface(textView.context, fontInfo)
    }
}
