/*
 * Keeps one ZCAppViewModelStoreOwner per application key in a process-wide map, so callers asking
 * for the same app receive providers backed by the same ViewModelStore. Each call to of builds the
 * key, reuses or replaces the stored owner, and wraps that owner in a new ViewModelProvider.
 */
package com.zoho.creator.ui.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zoho.creator.framework.model.ZCApplication
import java.util.HashMap

object ZCAppViewModelStoreOwners {
    private const val KEY_ADMIN = "KEY_ADMIN"
    private const val HASH_KEY_SEPARATOR  = "@zc_sep@"

    private val viewModelStoreMap : HashMap<String,ViewModelStoreOwner> = hashMapOf<String,ViewModelStoreOwner>()

    fun of(context: Context, zcApp: ZCApplication, clearExistingModel: Boolean = false): ViewModelProvider {
        return of(context,zcApp,clearExistingModel,false)
    }

    fun of(context: Context, zcApp: ZCApplication, clearExistingModel: Boolean, isUserSpecific: Boolean): ViewModelProvider {

        val key = getKey(zcApp,isUserSpecific)
        // The cast holds because only this object writes to the private map, and it stores only
        // owners of this type.
        var viewModelStore = viewModelStoreMap[key] as ZCAppViewModelStoreOwner?
        if(clearExistingModel && viewModelStore != null && zcApp != viewModelStore.zcApp) {
            // Replacement happens only when the caller asks for it and the stored ZCApplication is
            // not equal to the given one; clearing the store calls onCleared on its ViewModels.
            viewModelStoreMap.remove(key)?.viewModelStore?.clear()
            viewModelStore = null
        }


        if (viewModelStore == null) {
            viewModelStore = ZCAppViewModelStoreOwner(context.applicationContext as Application,zcApp)
            viewModelStoreMap[key] = viewModelStore

        }

        return ViewModelProvider(viewModelStore)
    }

    private fun getKey(zcApp: ZCApplication, isUserSpecific:Boolean = false): String {
        if(isUserSpecific) {
            val appOwner = zcApp.appOwner
            val appLinkName = zcApp.appLinkName
            val env = zcApp.currentEnvironment.name
            val currentDemoUser = zcApp.currentDemoUser
            //if there is no CurrentDemoUser (or it has no id), the constant string "KEY_ADMIN" is used instead.
            val userEmail = currentDemoUser?.getId() ?: KEY_ADMIN
            // Example: owner "a", link name "b", environment "X" and no demo user give
            // "a@zc_sep@b@zc_sep@X@zc_sep@KEY_ADMIN"; the key that is not user-specific stops
            // after "X".
            return "$appOwner$HASH_KEY_SEPARATOR$appLinkName$HASH_KEY_SEPARATOR$env$HASH_KEY_SEPARATOR$userEmail"
        } else {
            val appOwner = zcApp.appOwner
            val appLinkName = zcApp.appLinkName
            val env = zcApp.currentEnvironment.name
            return "$appOwner$HASH_KEY_SEPARATOR$appLinkName$HASH_KEY_SEPARATOR$env"
        }
    }




}
