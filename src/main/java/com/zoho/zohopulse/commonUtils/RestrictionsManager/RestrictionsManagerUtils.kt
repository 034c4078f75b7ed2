package com.zoho.zohopulse.commonUtils.RestrictionsManager

import android.content.Context
import android.content.RestrictionsManager
import android.os.Bundle
import com.zoho.zohopulse.commonUtils.PrintStackTrack

object RestrictionsManagerUtils {

    /**
     * Checks if a specific action is restricted via MDM-controlled app restrictions.
     *
     * This method reads the application restrictions from the `RestrictionsManager`
     * and returns whether the given [actionkey] is restricted.
     *
     * @param context The application or activity context.
     * @param actionkey The restriction key to check. Example: [RestrictConstants.RESTRICT_COPY].
     *
     * @return `true` if the action is restricted, `false` otherwise.
     */
     fun isActionRestricted(context: Context, actionkey:String): Boolean {
         // Defaults to false, so a missing key, a false value or any failure while reading leaves
         // the action allowed.
         var isRestricted = false
        try {
             val restrictionsManager =
                context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager

            val restrictions: Bundle = restrictionsManager.applicationRestrictions



            // Only a key that is present and set to true counts as restricted; absent keys fall
            // through to false.
            if (restrictions.containsKey(actionkey)) {
                val isCopyRestricted =
                    restrictions.getBoolean(actionkey)

                if (isCopyRestricted) {
                    isRestricted=true
                }
            }
        } catch (e:Exception){
            // Exceptions are logged and swallowed, so callers see false rather than an error.
            PrintStackTrack.printStackTrack(e)
        }

        return isRestricted

    }
     /**
      * Unlike isActionRestricted, nothing here is caught, so a failing service lookup propagates
      * to the caller.
      */
     fun getRestrictedValue(context: Context, actionKey:String): Any? {
         var isRestricted : String? = null
        val restrictionsManager =
            context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager

        val restrictions: Bundle = restrictionsManager.applicationRestrictions

        // Returns null when the key is absent; both branches read the value as a String, whatever
        // the key.
        if (restrictions.containsKey(actionKey)) {
            if(actionKey == RestrictConstants.LOGIN_EMAIL) {
                isRestricted = restrictions.getString(actionKey)
            } else {
                isRestricted = restrictions.getString(actionKey)
            }

        }

        return isRestricted

    }

}
