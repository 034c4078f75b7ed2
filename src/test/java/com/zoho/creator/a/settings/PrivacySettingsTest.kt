package com.zoho.creator.a.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import com.zoho.creator.a.CloseAccountActivity
import com.zoho.creator.a.CreatorJAnalyticsUtil
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.SettingsActivity
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The settings' privacy screen (SettingsActivity with its privacy fragment): before the analytics
 * provider is set up (for a user signed in at the app's start) its analytics rows stay hidden, and
 * the privacy policy row opens the privacy policy.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.settings"])
class PrivacySettingsTest {

    @Test
    fun thePrivacyPolicyRowOpensThePolicyAndAnalyticsRowsNeedAProvider() {
        ZOHOUser.setZOHOUser(ZOHOUser("", "", ArrayList(1), "", ""))
        CreatorProgram.install()
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)
            .putExtra(SettingsActivity.INTENT_LOAD_SCREEN, SettingsActivity.SCREEN_PRIVACY)
            .putExtra(SettingsActivity.INTENT_IS_DASHBOARD_THEME, true)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(CreatorJAnalyticsUtil.appAnalyticsProviderExists)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.analytics_Usage_Stats_OptionLayout).visibility)
        settings.findViewById<View>(R.id.privacy_setting_screen_privacy_policy_layout).performClick()
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(MobileUtil.getPrivacyPolicyURL(), opened.dataString)
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.closeaccount"])
    fun closeAccountAsksToConfirmOnceAReasonIsPickedAndDeclared() {
        ZOHOUser.setZOHOUser(ZOHOUser("", "", ArrayList(1), "", ""))
        CreatorProgram.install()
        val screen = Robolectric.buildActivity(CloseAccountActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.close_account_checkbox_declaration_layout).performClick()
        assertTrue(screen.findViewById<android.widget.CheckBox>(R.id.close_account_checkbox_in_close_account).isChecked)
        val closeButton = screen.findViewById<View>(R.id.close_account_button_textview)
        assertFalse(closeButton.isEnabled)
        // the reason row opens the reasons' popup; a picked reason turns the button on, which asks to confirm
        screen.findViewById<View>(R.id.close_account_reason_layout).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.close_account_reasons_option2).performClick()
        assertTrue(closeButton.isEnabled)
        // the portal is the stand-in server; the host app hands in the signed-in account's token helper
        val server = CreatorProgram.standInServer()
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setOAuthHelper(CreatorProgram.SignedInAccount())
        ZOHOCreator.setAppConfig(PortalAppConfig(ZCPortal("http://127.0.0.1:${server.port}", 1L, "127.0.0.1:${server.port}", "jack", "crm", null)))
        closeButton.performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.closeaccount_dialog_title), confirm.findViewById<android.widget.TextView>(R.id.custom_alert_dialog_title).text.toString())
        assertEquals(screen.getString(R.string.ui_label_delete).uppercase(), confirm.findViewById<android.widget.Button>(R.id.custom_alert_dialog_positive_button).text.toString())
        // confirming shows the closing loader with its text while the account is closed
        confirm.findViewById<android.widget.Button>(R.id.custom_alert_dialog_positive_button).performClick()
        assertEquals(screen.getString(R.string.closeaccount_loader_text), ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.signingout).text.toString())
        // the stand-in receives the close-account request for the portal's app
        val request = generateSequence { server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS) }.first { it.path!!.startsWith("/api/v2/jack/crm/customers") }
        assertEquals("DELETE", request.method)
        assertEquals(screen.getString(R.string.closeaccount_reason_option2), request.requestUrl!!.queryParameter("reason"))
        // the stand-in's answer lacks a status, so the loader closes on the error
        val loader = ShadowDialog.getLatestDialog()
        for (i in 0 until 250) { if (!loader.isShowing) break; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertFalse(loader.isShowing)
        server.shutdown()
    }
}
