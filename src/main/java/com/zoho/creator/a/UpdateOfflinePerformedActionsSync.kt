/*
 * Exposes MobileUtilNew.updateOfflinePerformedActions as a top-level suspend function that passes
 * every argument through unchanged.
 */
package com.zoho.creator.a

import android.content.Context

suspend fun updateOfflinePerformedActionsSync(
    isOfflineFlow: Boolean,
    isNetworkAvailable: Boolean,
    offlineDetailMap: HashMap<Int, HashMap<String, String>>?,
    context: Context
) = MobileUtilNew.updateOfflinePerformedActions(isOfflineFlow, isNetworkAvailable, offlineDetailMap, context)
