/*
 * Suspending wrapper returning ZOHOCreator.isGalleryAppInstalled for a user name and task ID.
 */
package com.zoho.creator.framework.utils

internal suspend fun isGalleryAppInstalledSync(loginUserName: String, taskID: String): Boolean {
    return ZOHOCreator.isGalleryAppInstalled(loginUserName, taskID)
}
