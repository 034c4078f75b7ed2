/*
 * Implements two settings-screen actions: opening the app's notification settings, and logging out
 * the current account. Logout runs through the account SDK's listener, and only on success are
 * stored preferences and AI chat history cleared before the caller's success callback runs.
 */
package com.zoho.iot.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.utils.Log
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Opens the system notification settings for this app (Android 13 and later only).
fun navigateToManageNotificationSettingsScreen(context: Context) {
    // On versions below 33 the call does nothing and gives no signal to the caller.
    if (Build.VERSION.SDK_INT >= 33) {
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        context.startActivity(intent)
    }
}

fun logout(onLogoutSuccess: () -> Unit, onLogoutFailureCallback: () -> Unit) {
    // Wipes the stored AI chat history in the background after a successful logout.
    fun clearAllChatHistory() {
        // Gets the repository through a Hilt entry point on the application instance, because this
        // top-level function has no injected fields.
        val entryPoint = EntryPointAccessors.fromApplication(
            IOTDelegate.instance,
            AiChatLogoutEntryPoint::class.java
        )
        // The clearing runs on a new IO scope, so onLogoutSuccess may run before the history is
        // actually gone.
        CoroutineScope(Dispatchers.IO).launch {
            entryPoint.aiChatRepository().clearAllHistory()
        }
    }

    val currentUser = IAMOAuth2SDK.getInstance(IOTDelegate.instance).currentUser
    // With no signed-in user, neither callback is ever called.
    if (currentUser != null) {
        IAMOAuth2SDK.getInstance(IOTDelegate.instance)
            .logoutAndRemove(false, currentUser, object : IAMOAuth2SDK.OnLogoutListener {
                override fun onLogoutFailed() {
                    Log.e("logout", "-- admin logout failed ")
                    onLogoutFailureCallback()
                }

                override fun onLogoutSuccess() {
                    Log.e("logout", "--admin logout success ")
                    Prefs.clear()
                    clearAllChatHistory()
                    onLogoutSuccess()
                }
            })
    }
}
