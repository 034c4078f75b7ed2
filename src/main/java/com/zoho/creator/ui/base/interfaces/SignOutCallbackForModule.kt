/*
 * On sign-out, handleAppSignOut receives a user that may be null, while afterAllModulesCleared
 * takes only a context.
 */
package com.zoho.creator.ui.base.interfaces

import android.content.Context

import com.zoho.creator.framework.user.ZOHOUser

interface SignOutCallbackForModule {
    fun handleAppSignOut(context: Context,zohoUser: ZOHOUser?)
    fun afterAllModulesCleared(context: Context)
}
