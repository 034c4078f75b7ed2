/*
 * Maps settings screen keys to fragments and title strings, and decides whether the privacy option
 * appears. getFragmentForSettings and getSettingOptionTitle switch on the same SCREEN_ constants
 * but cover different sets. getFragmentForSettings throws for keys it lacks, while the title
 * lookups fall back to an empty string. The privacy check combines app lock, accelerometer
 * availability, analytics provider presence and whether the app is a customized portal app.
 */
package com.zoho.creator.a.utils

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.a.CreatorJAnalyticsUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.settings.AboutScreenFragment
import com.zoho.creator.a.settings.NotificationPreferencesFragment
import com.zoho.creator.a.settings.PasscodeSettingsFragment
import com.zoho.creator.a.settings.PrivacySettingsFragment
import com.zoho.creator.a.settings.ShortcutActionMappingFragment
import com.zoho.creator.a.settings.ShortcutScreenFragment

object CreatorAppSettingsUtil {

    /**
     * Screen keys shared by the fragment and title lookups. SCREEN_OFFLINE_SETUP and
     * SCREEN_DEFAULT_WORKSPACE_CHOOSER appear in neither switch, so they throw in
     * getFragmentForSettings and give "" for a title.
     */
    const val SCREEN_NOTIFICATION_PREFERENCES = "notification_preferences"
    const val SCREEN_SHORTCUTS_DEF = "settings_shortcuts_default"
    const val SCREEN_ABOUT = "settings_about"
    const val SCREEN_SHORTCUTS_ACTION_MAPPING = "settings_shortcuts_actionmapping"
    const val SCREEN_PRIVACY = "settings_privacy"
    const val SCREEN_PASSCODE = "settings_passcode"
    const val SCREEN_OFFLINE_SETUP = "settings_offline_setup"
    const val SCREEN_DEFAULT_WORKSPACE_CHOOSER = "settings_default_workspace"


    /**
     * Each call returns a new fragment instance. Any key without a case, for example
     * SCREEN_OFFLINE_SETUP, throws UnsupportedOperationException instead of returning null.
     */
    fun getFragmentForSettings(screenType: String): Fragment {

        val fragment: Fragment
        when (screenType) {
            SCREEN_NOTIFICATION_PREFERENCES -> {
                fragment = NotificationPreferencesFragment()
            }
            SCREEN_SHORTCUTS_DEF -> {
                fragment = ShortcutScreenFragment()
            }
            SCREEN_ABOUT -> {
                fragment = AboutScreenFragment()
            }
            SCREEN_SHORTCUTS_ACTION_MAPPING -> {
                fragment = ShortcutActionMappingFragment()
            }
            SCREEN_PRIVACY ->{
                fragment = PrivacySettingsFragment()
            }
            SCREEN_PASSCODE ->{
                fragment = PasscodeSettingsFragment()
            }
            else -> {
                throw UnsupportedOperationException()
            }
        }
        return fragment
    }

    /**
     * Unknown keys give an empty string. SCREEN_SHORTCUTS_ACTION_MAPPING has a fragment but no
     * case here, so its title is also "".
     */
    fun getSettingOptionTitle(activity : AppCompatActivity, screenType: String) : String {
        val title =
            when (screenType) {
                SCREEN_NOTIFICATION_PREFERENCES -> {
                    activity.resources.getString(R.string.creatordashboard_settings_label_notification_preferences)
                }
                SCREEN_SHORTCUTS_DEF -> {
                    activity.resources.getString(R.string.shortcutscreen_label_shortcuts)
                }
                SCREEN_ABOUT -> {
                    activity.resources.getString(R.string.creatordashboard_settings_label_about)
                }
                SCREEN_PRIVACY -> {
                    activity.resources.getString(R.string.creatordashboard_settings_label_privacysettings)
                }
                SCREEN_PASSCODE ->{
                    activity.resources.getString(R.string.passcodescreen_title)
                }
                else -> {
                    ""
                }
            }
        return title
    }

    /**
     * Maps the four shortcut action keys to their message strings; any other key, including a
     * differently cased one, gives "".
     */
    fun getShortcutsActionScreenTitle(activity : AppCompatActivity, actionKey : String) : String {

        val title =
            when (actionKey) {
                "SHORTCUT_FIRST_ACTION" -> {
                    activity.resources.getString(R.string.shortcutscreen_message_firstaction)
                }
                "SHORTCUT_SECOND_ACTION" -> {
                    activity.resources.getString(R.string.shortcutscreen_message_secondaction)
                }
                "SHORTCUT_THIRD_ACTION" -> {
                    activity.resources.getString(R.string.shortcutscreen_message_thirdaction)
                }
                "SHORTCUT_FOURTH_ACTION" -> {
                    activity.resources.getString(R.string.shortcutscreen_message_fourthaction)
                }
                else ->{
                    ""
                }
            }
        return title
    }

    /**
     * The privacy option is shown if any one of its features is available. App lock always
     * returns false, so in effect this depends on shake-to-feedback, the analytics provider and
     * the privacy policy check.
     */
    fun isPrivacyAndSettingsOptionShouldShown(context: Context): Boolean {

        return (isAppLockSupported(context) || CreatorAppSettingsUtil.isShakeToFeedbackSupported(context) || CreatorJAnalyticsUtil.appAnalyticsProviderExists || shouldShowPrivacyPolicyUrl(context))
    }

    fun isAppLockSupported(context: Context): Boolean {
        return false
    }

    fun isShakeToFeedbackSupported(context: Context): Boolean {
        // Shake-to-feedback is offered only when the application delegate reports an
        // accelerometer.
        return ZCreatorBaseApplication.delegate.isAccelerometerAvailable
    }

    fun shouldShowPrivacyPolicyUrl(context : Context): Boolean {
        // The privacy policy link is hidden only for customized portal apps.
        return !ZCreatorBaseApplication.isCustomizedPortalApp
    }

}
