/*
 * Suspending wrapper that forwards the context, device token, release package name and sharedBy
 * value to ZOHOCreator.registerPushNotification and returns its Boolean.
 */
package com.zoho.creator.framework.utils

import android.content.Context

internal suspend fun registerPushNotificationSync(
    context: Context,
    deviceToken: String,
    releasePackageName: String,
    sharedBy: String
): Boolean {
    return ZOHOCreator.registerPushNotification(context, deviceToken, releasePackageName, sharedBy)
}
