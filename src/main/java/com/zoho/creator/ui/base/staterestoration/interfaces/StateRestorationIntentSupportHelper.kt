/*
 * Marks activities that take part in state restoration and names the intent and saved-bundle keys
 * they use.
 */
package com.zoho.creator.ui.base.staterestoration.interfaces

import com.zoho.creator.ui.base.staterestoration.ActivityStateRestorationSupportHandler

interface StateRestorationIntentSupportHelper : StateRestorationSupportHelper {


    companion object {

        const val INTENT_KEY__IS_RESTORING_SESSION = "IS_RESTORING_SESSION"

        const val SAVED_BUNDLE_UNIQUE_ID = "UNIQUE_ID"
        const val SAVED_BUNDLE_FRAGMENT = "FRAGMENTS"
    }

    override val stateRestorationHandler: ActivityStateRestorationSupportHandler

    /**
     * Defaults to false; implementers opt in by overriding the getter.
     */
    val supportStateRestorationByDefault : Boolean
        get() {
            return false
        }


}
