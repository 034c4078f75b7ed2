/*
 * Asks the launcher to pin a home-screen shortcut built from the given intent, icon resource and
 * label, or shows a long toast when pinning is unsupported.
 */
package com.zoho.zohopulse.commonUtils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.widget.Toast
import com.zoho.zohopulse.R
import kotlin.jvm.JvmStatic

object ShortCutUtils {
    @JvmStatic
    fun createLauncherShortcut(
        context: Context,
        launchIntent: Intent?,
        icon: Int?,
        id: String?,
        label: String?
    ) {
        val shortcutManager =
            context.getSystemService(ShortcutManager::class.java)!!
        if (shortcutManager.isRequestPinShortcutSupported) {
            // launchIntent, icon and label must be non-null here or the assertions throw; one
            // label serves as both short and long label.
            val pinShortcutInfo = ShortcutInfo.Builder(context, id)
                .setIntent(launchIntent!!)
                .setIcon(Icon.createWithResource(context, icon!!))
                .setShortLabel(label!!)
                .setLongLabel(label)
                .build()
            val pinnedShortcutCallbackIntent =
                shortcutManager.createShortcutResultIntent(pinShortcutInfo)
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse and update one
            // broadcast PendingIntent.
            val successCallback = PendingIntent.getBroadcast(
                /* context = */ context,
                /* requestCode = */ 0,
                /* intent = */ pinnedShortcutCallbackIntent,
                /* flags = */ PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // The system asks the user to confirm; the broadcast is sent only if the shortcut gets
            // pinned.
            shortcutManager.requestPinShortcut(
                pinShortcutInfo,
                successCallback.intentSender
            )
        } else {
            val toast = Toast.makeText(
                context,
                context.getString(R.string.short_cut_unsupported),
                Toast.LENGTH_LONG
            )
            toast.show()
        }
    }
}
