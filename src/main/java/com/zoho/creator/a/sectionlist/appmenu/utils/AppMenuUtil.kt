/*
 * Resolves icon-font glyphs and search highlighting for section list items. An icon pairs a
 * typeface file, chosen from the font name, with a string resource whose name joins a style prefix
 * to the icon class name. The outline font name selects the outline file and prefix, and any other
 * value, null included, selects the solid ones. Search highlighting greys out the parts of a
 * display name that do not match the search text, leaving matches in their normal colour.
 */
package com.zoho.creator.a.sectionlist.appmenu.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.creator.a.R
import com.zoho.creator.ui.base.TypefaceManager

object AppMenuUtil {
    fun setIconToTextView(context: Context, iconView: TextView, iconFontName: String?, iconClassName: String) {
        iconView.typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, getIconTypeFaceFileName(iconFontName))
        val stringIconForIconClassName = getStringIconForIconClassName(context, iconFontName, iconClassName)
        // A missing glyph leaves the view's text and visibility unchanged, although its typeface
        // has already been replaced.
        if (stringIconForIconClassName != null) {
            iconView.text = stringIconForIconClassName
            iconView.visibility = View.VISIBLE
        }
    }

    fun getIconTypeFaceFileName(strIconFontName: String?): String {
        return if (strIconFontName == "zc-li-outline") {
            "zclive-outline.ttf"
        } else {
            "zclive-solid.ttf"
        }
    }

    fun getStringIconForIconClassName(context: Context, strIconFontName: String?, strIconClassName: String): String? {
        var strIconFontPrefix = "zc_li_solid_"
        if (strIconFontName == "zc-li-outline") {
            strIconFontPrefix = "zc_li_outline_"
        }
        // getIdentifier returns 0 when no string resource has that name, for example an icon class
        // the app does not bundle.
        val reslId: Int = context.resources.getIdentifier(strIconFontPrefix + strIconClassName, "string", context.packageName)
        if (reslId != 0) {
            try {
                // A failure while reading the string is printed and treated as no icon, so the
                // method returns null.
                return context.getString(reslId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /*Getting spaned text for search mode when data will be filtered */
    fun getSpannedDisplayNameForSectionComponent(context: Context, displayName: String, searchString: String?): CharSequence {
        // A null or empty search returns the name unstyled. Matching ignores case and never
        // overlaps, because each search resumes after the end of the previous match.
        return if (searchString == null || searchString.length == 0) {
            displayName
        } else {
            val searchStartIndex = 0
            var unmacthedStartPosition = searchStartIndex
            var searchTextPosition = displayName.indexOf(searchString, searchStartIndex, true)
            val unMarchedTextColor = ContextCompat.getColor(context, R.color.sectionlist_item_search_not_matched_text_color)
            val spannableDisplayName = SpannableStringBuilder(displayName)
            while (searchTextPosition != -1) {
                // Example: name "Sales" and search "a" match at 1, so range 0..1 is greyed and the
                // search resumes at 2, where nothing more is found.
                if (unmacthedStartPosition != searchTextPosition) {
                    val unmacthedColorSpan = ForegroundColorSpan(unMarchedTextColor)
                    spannableDisplayName.setSpan(unmacthedColorSpan, unmacthedStartPosition, searchTextPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                unmacthedStartPosition = searchTextPosition + searchString.length
                searchTextPosition = displayName.indexOf(searchString, unmacthedStartPosition, true)
            }
            // Greys the tail after the last match, range 2..5 for "Sales", or the whole name when
            // nothing matched; when a match ends the name, this span is empty.
            if (unmacthedStartPosition <= displayName.length) {
                val lastPositionSpan = ForegroundColorSpan(unMarchedTextColor)
                spannableDisplayName.setSpan(lastPositionSpan, unmacthedStartPosition, displayName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            spannableDisplayName
        }
    }
}
