/*
 * Builds, once per toolbar, a search bar inside the toolbar's frame layout, and returns the helper
 * that passes its events to a callback. The first call works out icon, text, hint and background
 * colors from the theme: the dashboard theme, dark mode, or the primary color. It then inflates
 * the search layout, wires the back, clear, text-change and search-key listeners, and adds the
 * layout to the frame. The helper is stored on the toolbar, so later calls only rebind it to the
 * new activity, fragment and callback. Each listener reads mSearchUICallback from the helper when
 * it fires, instead of keeping the callback passed in.
 */
package com.zoho.creator.a

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.SearchUIClientHelperImpl
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.isDashboardTheme
import com.zoho.creator.ui.base.theme.ui.ZCTheme

object CustomToolbarUtil {
    /**
     * Returns the toolbar's existing helper when there is one, so the layout is inflated and added
     * at most once per toolbar. A null hintText clears the hint.
     */
    fun configureAndGetSearchLayoutInToolbar(mActivity: AppCompatActivity, fragment: Fragment, customToolbar: CustomSupportToolbar, searchUICallback: SearchUICallback, hintText: String?): SearchUIClientHelper {
        if (customToolbar.searchUIClientHelper != null) {
            customToolbar.searchUIClientHelper.changeCurrentHoldingObject(mActivity, fragment, searchUICallback)
            return customToolbar.searchUIClientHelper
        }
        // The !! throws if the activity has no theme.
        val zcAndroidTheme = mActivity.getZCAndroidTheme()!!
        val menuIconColor = ZCTheme.getMenuIconColor(mActivity)
        // A color string that starts with '#' is parsed directly; for example "#FFFFFF" becomes
        // opaque white. Any other value falls back to the theme-derived menu icon color.
        val iconColor = if (menuIconColor.startsWith("#")) {
            Color.parseColor(menuIconColor)
        } else {
            ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity)
        }
        val searchBgColor: Int
        val searchTextHintColor: Int
        val searchTexColor: Int
        // The dashboard theme takes fixed resource colors for all three values. Otherwise dark
        // mode uses a black background with white (-0x1) hint at 54% alpha, and light mode uses
        // the primary color with its on-primary text color at 54% alpha. The text color always
        // comes from search_color.
        if (mActivity.isDashboardTheme()) {
            searchBgColor = ContextCompat.getColor(mActivity, R.color.dashboard_search_bg_color)
            searchTextHintColor = ContextCompat.getColor(mActivity, R.color.dashboard_search_hint_color)
            searchTexColor = ContextCompat.getColor(mActivity, R.color.dashboard_search_text_color)
        } else {
            if (ZCBaseUtilKt.isDarkModeApplied(mActivity)) {
                searchBgColor = ContextCompat.getColor(mActivity, R.color.dark_mode_black_color_code)
                searchTextHintColor = ZCBaseUtilKt.setAlphaToColor(-0x1, 0.54f)
            } else {
                searchBgColor = zcAndroidTheme.colorPrimary
                searchTextHintColor = ZCBaseUtilKt.setAlphaToColor(zcAndroidTheme.textColorOnPrimary, 0.54f)
            }
            searchTexColor = ContextCompat.getColor(mActivity, R.color.search_color)
        }
        // The cast requires the toolbar layout to contain this FrameLayout. Inflating with
        // attachToRoot false gives the view layout params from the frame without adding it; the
        // view is added at the end.
        val frameLayout = customToolbar.findViewById<View>(R.id.customToolbar_FrameLayout) as FrameLayout
        val searchLayout: View = mActivity.getLayoutInflater().inflate(R.layout.custom_search_layout_in_toolbar, frameLayout, false)

        val searchUIClientHelperImpl = SearchUIClientHelperImpl(mActivity, fragment, customToolbar, frameLayout, searchLayout, searchUICallback)
        val searchUIClientHelper: SearchUIClientHelper = searchUIClientHelperImpl
        // Stored before the listeners are wired, so the next call takes the early return at the
        // top.
        customToolbar.searchUIClientHelper = searchUIClientHelper
        val searchLayoutParent = searchLayout.findViewById<View>(R.id.custom_Search_Layout_Parent) as RelativeLayout
        val searchEditText = searchLayout.findViewById<View>(R.id.custom_Search_Layout_Search_EditText) as ZCCustomEditText
        val backImageView = searchLayout.findViewById<View>(R.id.custom_Search_Layout_Back_ImageView) as ZCCustomTextView
        val closeImageView = searchLayout.findViewById<View>(R.id.custom_Search_Layout_Close_ImageView) as ZCCustomTextView
        backImageView.setTextColor(iconColor)
        closeImageView.setTextColor(iconColor)
        searchEditText.setTextColor(searchTexColor)
        searchEditText.setHintTextColor(searchTextHintColor)
        searchEditText.setHint(hintText)
        // The cursor color is set only outside the dashboard theme or in dark mode. It uses
        // theme_color_two when text on primary is black, and white otherwise.
        if (mActivity.isDashboardTheme().not() || ZCBaseUtilKt.isDarkModeApplied(mActivity)) {
            if (zcAndroidTheme.textColorOnPrimary == Color.BLACK) {
                setTextCursorColor(searchEditText, ContextCompat.getColor(mActivity, R.color.theme_color_two))
            } else {
                setTextCursorColor(searchEditText, -0x1)
            }
        }
        // The tint is drawn SRC_OVER on top of the background set below, which pairs searchBgColor
        // with a 12% white color.
        ViewCompat.setBackgroundTintMode(searchLayoutParent, PorterDuff.Mode.SRC_OVER)
        ViewCompat.setBackgroundTintList(searchLayoutParent, ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.dashboard_search_bg_tint_color)))
        searchLayoutParent.setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupportUsingColorInt(searchBgColor, ContextCompat.getColor(mActivity, R.color.twelve_percent_white)))
        // Shows a search key on the keyboard; the editor action listener below reacts to it.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        // setText("") fires onTextChanged first, so the callback receives "" before
        // onBackIconPressed.
        backImageView.setOnClickListener {
            searchEditText.setText("")
            CreatorDashboardFragment.hideKeyboardAndClearFocus(mActivity, searchEditText)
            // It hides the whole search container, not just this layout.
            frameLayout.setVisibility(View.GONE)
            searchUIClientHelperImpl.mSearchUICallback?.onBackIconPressed()
        }
        closeImageView.setOnClickListener {
            searchEditText.setText("")
        }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The clear icon shows only while there is text. Every change is passed on, including
            // the empty string after a clear.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = s.toString()
                if (text.length == 0) {
                    closeImageView.setVisibility(View.GONE)
                } else {
                    closeImageView.setVisibility(View.VISIBLE)
                }
                searchUIClientHelperImpl.mSearchUICallback?.onTextChanged(text)
            }
        })
        // Only actionId 3 is handled, which is EditorInfo.IME_ACTION_SEARCH. Any other action
        // returns false, so the default handling runs.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != 3) {
                return@setOnEditorActionListener false
            }
            CreatorDashboardFragment.hideKeyboardAndClearFocus(mActivity, searchEditText)
            searchUIClientHelperImpl.mSearchUICallback?.onEditorActionPerformed()
            true
        }
        // Added last, after all colors and listeners are in place.
        frameLayout.addView(searchLayout)
        return searchUIClientHelper
    }

    /**
     * Acts only on API 29 and later, where textCursorDrawable can be set; older versions keep the
     * default cursor. The cast requires getCursorDrawable to return a GradientDrawable.
     */
    private fun setTextCursorColor(editText: ZCCustomEditText, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val cursorDrawable = ZCCustomEditText.getCursorDrawable(editText.context) as GradientDrawable
            cursorDrawable.setColor(color)
            editText.textCursorDrawable = cursorDrawable
        }
    }
}
