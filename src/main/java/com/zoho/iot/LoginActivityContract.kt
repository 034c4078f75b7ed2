/*
 * MVI contract for the login screen: events change the app font, theme or font weight, the Effects
 * type declares no effects, and the state carries only the font as a string.
 */
package com.zoho.iot

import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class LoginActivityContract {

    sealed class Event : UiEvents {
        data class ChangeFont(val appFont: AppFont) : Event()
        data class ChangeAppTheme(val key: AppThemeKeys) : Event()
        data class ChangeAppFontWeight(val weight:AppFontWeight) : Event()
    }

    sealed class Effects : UiEffect{

    }
    data class LoginActivityUiState(
        val appFont:String
    ) :UiState
}
