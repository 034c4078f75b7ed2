/*
 * Holds no state; its companion exposes a data-binding adapter that sets the font of a
 * SearchView's query text from an asset.
 */
package com.zoho.zohopulse.main.sidemenu

import android.graphics.Typeface
import android.widget.EditText
import androidx.appcompat.R
import androidx.appcompat.widget.SearchView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.ViewModel
import com.zoho.zohopulse.commonUtils.StringUtils
import kotlin.jvm.JvmStatic

class SideNavigationViewModel : ViewModel() {
    companion object {
        @JvmStatic
        @BindingAdapter("searchFont")
        fun setSearchFont(searchView: SearchView, fontName: String) {
            // When StringUtils reports the name empty, the font is left unchanged. Otherwise the
            // name is read as a file under the assets fonts folder, so "x.ttf" loads
            // "fonts/x.ttf".
            if (!StringUtils.isEmpty(fontName)) {
                val typeface =
                    Typeface.createFromAsset(searchView.context.assets, "fonts/" + fontName)
                val searchEditText = searchView.findViewById<EditText>(R.id.search_src_text)
                searchEditText.typeface = typeface
            }
        }
    }
}
