/*
 * Theme context wrapper for fragments. When theme is null it falls back to
 * R.style.ZohoCreatorNewTheme.
 */
package com.zoho.creator.ui.base

import android.content.Context

import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper

class ZCFragmentContextWrapper(hostContext: Context,theme : Int ? ) : ZCThemeContextWrapper(hostContext,theme?:R.style.ZohoCreatorNewTheme)
