/*
 * Declares the settings screen's MVI contract: the events a view can send, the single immutable
 * state it renders, and an effect type, all nested in one class. The state composes smaller
 * header, user-detail and footer states with option lists for fonts, font weights and themes, each
 * entry flagging whether it is selected.
 */
package com.zoho.iot.settings

import com.zoho.iot.common.AppFont
import com.zoho.iot.common.AppFontWeight
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.common.AppThemes
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.moremenuitems.PNSBadgeCountState
import com.zoho.iot.moremenuitems.SettingInfoResponse
import com.zoho.iot.moremenuitems.SettingNwState
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.portalPageUI.MyApplicationUiState
import com.zoho.iot.portalPageUI.PortalModel
import com.zoho.iot.settings.module_setting.FieldSelectionUiState

import kotlinx.coroutines.flow.Flow

class ZSettingsContract {
    /**
     * Sealed, so a `when` over Events can be exhaustive; payload-free events are data objects, the
     * rest are data classes carrying their values.
     */
    sealed class Events : UiEvents {
        data object ChangePNEnable : Events()
        data class UpdateNotification(val isNotification: Boolean) : Events()
        data class UpdateNotificationSound(val isSoundOn: Boolean) : Events()
        data class OnChangeTheme(val theme: AppThemeKeys) : Events()
        data class OnChangeFontFamily(val font: String) : Events()
        data class OnChangeFontWeight(val fontWeight: AppFontWeight) : Events()
        data object FetchFields : Events()
        data object CheckInternet : Events()
        data object HideBottomSheet : Events()
        /**
         * All three values needed to switch accounts travel in one event, so a handler receives
         * them together rather than across separate events.
         */
        data class SwitchAccount(val url: String, val orgID: String, val appName: String) : Events()
        data class FieldSelection(val fieldId: String) : Events()
        data object RefreshSettings : Events()
        data object Logout : Events()
        data object DeRegister : Events()
        data class ShowGlobalBanner(val message: String, val apiName: String) : Events()
        data object HideGlobalBanner : Events()
    }

    /**
     * Every field is a val, so a change to the screen means building a new instance, typically
     * with copy(). connectionState holds a Flow rather than a current value, so a consumer must
     * collect it to learn the connection status.
     */
    data class ZSettingsUiState(
        val isLivePaused: Boolean,
        val isPNEnabled: Boolean,
        val isSoundOn: Boolean,
        val showLoaderInData: Boolean,
        val isAnyBannerVisible: Boolean,
        val globalNotificationMessage: String,
        val globalNotificationApiName: String,
        val screenTitle: String,

        val headerUiState: ZSettingHeaderUiState,
        val userDetailsUiState: ZSettingsUserDetailsUiState,
        val userInfoState: SettingNwState,
        val footerUiState: ZSettingFooterUserActionUiState,
        val isInternetAvailable: ConnectionState,
        val isPushNotificationEnabled: Boolean,
        val country: String,
        val pNSBadgeCountState: PNSBadgeCountState,
        val myApplicationUiState: MyApplicationUiState,
        val defaultWorkspace: PortalModel.Workspace.Item,
        val appName: String,
        val backEndUrl: String,
        val supportingFont: List<SupportingFontMeta>,
        val supportingFontSize: List<SupportingFontSizeMeta>,
        val supportingTheme: List<SupportingTheme>,
        val fieldSelection: FieldSelectionUiState,
        val selectedAppFont: String,
        val selectedTheme: String,
        val connectionState: Flow<ConnectionStates>
    ) : UiState

    sealed class Effects : UiEffect

    /**
     * Each list entry pairs a theme with its AppThemeKeys key and a selection flag, which lets one
     * list both render the choices and mark the active one.
     */
    data class SupportingTheme(
        val theme: AppThemes,
        val isSelected: Boolean,
        val key: AppThemeKeys
    )

    data class SupportingFontSizeMeta(
        val fontSize: AppFontWeight,
        val isSelected: Boolean
    )

    /**
     * Carries the font both as a String and as its AppFont key, next to the selection flag.
     */
    data class SupportingFontMeta(
        val font: String,
        val key: AppFont,
        val isSelected: Boolean
    )

    data class ZSettingFooterUserActionUiState(
        val userActions: List<String>,
    )

    /**
     * Every field except about is a Pair; the profile's second element is nullable, so code
     * reading it must handle an absent profile.
     */
    data class ZSettingsUserDetailsUiState(
        val name: Pair<String, String>,
        val email: Pair<String, String>,
        val phoneNumber: Pair<String, String>,
        val timeZone: Pair<String, String>,
        val about: String,
        val userProfile: Pair<String, SettingInfoResponse.Profile?>
    )

    /**
     * appName and myApplicationUiState also appear on ZSettingsUiState, so both copies have to be
     * set together to keep the header consistent with the screen state.
     */
    data class ZSettingHeaderUiState(
        val userPic: String,
        val userName: String,
        val appName: String,
        val myApplicationUiState: MyApplicationUiState,
        val emailId: String,
        val lastLoggedAt: String,
    )

}
