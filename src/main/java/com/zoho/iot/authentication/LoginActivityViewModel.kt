/*
 * Holds the app-wide appearance settings (font, theme and font weight) as StateFlows seeded from
 * Prefs. The defaults are ROBOTO, auto and MEDIUM. handleEvent writes each change to both the flow
 * and its preference key, and LoginActivity collects the three flows to build its theme.
 */
package com.zoho.iot.authentication

import dagger.hilt.android.lifecycle.HiltViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.LoginActivityContract
import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.repos.NotificationRepo
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class LoginActivityViewModel @Inject constructor(val notificationRepo : NotificationRepo) : BaseViewModel<LoginActivityContract.Event, LoginActivityContract.Effects, LoginActivityContract.LoginActivityUiState>() {

    //font
    private val appFont = Prefs.getString("app_font", "").ifEmpty { AppFont.ROBOTO.toString() }
    /**
     * Property initialisers run before init, so these flows read Prefs before init writes any
     * defaults. The ifEmpty fallbacks give the same values init then stores. For example, an empty
     * app_font yields ROBOTO in both places.
     */
    private val _fontName = MutableStateFlow(appFont)
    val fontName: StateFlow<String> = _fontName.asStateFlow()

    //theme
    private val appTheme = Prefs.getString("app_theme", "").ifEmpty { AppThemeKeys.auto.toString() }
    private val _appTheme = MutableStateFlow(appTheme)
    val theme: StateFlow<String> = _appTheme.asStateFlow()

    //font-weight
    private val prefsFontWeight = Prefs.getString("app_font_weight", "").ifEmpty { AppFontWeight.MEDIUM.toString() }
    private val _appFontWeight = MutableStateFlow(prefsFontWeight)
    val appFontWeight: StateFlow<String> = _appFontWeight.asStateFlow()

    /**
     * Fills in missing preferences. An empty loginuser becomes "admin", which sends ZohoIotApp
     * down the admin sign-in branch on first launch. Font, theme and weight get the defaults the
     * flows already hold.
     */
    init {

        //default login user
        val userDetails = Prefs.getString("loginuser", "")
        if(userDetails.isEmpty()){
            Prefs.putString("loginuser", "admin")
        }

        //font
        if(Prefs.getString("app_font", "").isEmpty()) {
            Prefs.putString("app_font", AppFont.ROBOTO.toString())
        }

        //theme
        if(Prefs.getString("app_theme", "").isEmpty()) {
            Prefs.putString("app_theme", AppThemeKeys.auto.toString())
        }

        //font-weight
        if(Prefs.getString("app_font_weight", "").isEmpty()) {
            Prefs.putString("app_font_weight", AppFontWeight.MEDIUM.toString())
        }

    }

    /**
     * The UI state always starts with ROBOTO, whatever font is stored. The font handed to the
     * theme comes from fontName instead.
     */
    override fun createInitialState(): LoginActivityContract.LoginActivityUiState = LoginActivityContract.LoginActivityUiState(AppFont.ROBOTO.toString())

    /**
     * Each event sets its flow first, then the matching key: "app_font", "app_theme" or
     * "app_font_weight". LoginActivity reads app_theme from Prefs again for isDarkModSystem, so
     * the flow and the key must change together.
     */
    override suspend fun handleEvent(events: LoginActivityContract.Event) {
        when(events){
            is LoginActivityContract.Event.ChangeFont -> {
                _fontName.value = events.appFont.toString()
                Prefs.putString("app_font", events.appFont.toString())
            }
            is LoginActivityContract.Event.ChangeAppTheme -> {
                _appTheme.value = events.key.toString()
                Prefs.putString("app_theme",  events.key.toString())
            }
            is LoginActivityContract.Event.ChangeAppFontWeight -> {
                _appFontWeight.value = events.weight.toString()
                Prefs.putString("app_font_weight", events.weight.toString())
            }
        }
    }

}
