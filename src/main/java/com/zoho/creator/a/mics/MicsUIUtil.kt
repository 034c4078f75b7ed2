/*
 * Shows a MICS notification through the provider that MicsIntegrationHelper returns, and does
 * nothing when there is none. The language passed is "cn" when MobileUtil.isBaihui is true for the
 * activity, otherwise "en".
 */
package com.zoho.creator.a.mics

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.OpenUrlUtil

object MicsUIUtil {

    fun showMicsNotification(activity: AppCompatActivity) {
        val btnCallback = object : MicsIntegrationProvider.ButtonCallback {
            override fun openUrl(url: String) {
                // URL buttons open the link in a new window through OpenUrlUtil, with this
                // activity as the context.
                OpenUrlUtil.openUrl(activity, null, url, ZCOpenUrl.WindowType.NEW_WINDOW, null, null, -1, null, false, false)
            }

            override fun close() {

            }

            override fun openDeepLink(deepLink: String) {

            }
        }

        val language = if (MobileUtil.isBaihui(activity as Context)) "cn" else "en"
        MicsIntegrationHelper.getProvider()?.showMicsNotification(activity, language, null, btnCallback)
    }
}
