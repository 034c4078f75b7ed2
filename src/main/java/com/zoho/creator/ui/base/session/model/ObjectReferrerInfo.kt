/*
 * Identifies an activity or fragment as a session referrer by a type code and the unique id of its
 * state restoration handler.
 */
package com.zoho.creator.ui.base.session.model

import android.app.Activity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.staterestoration.StateRestorationSupportHandler
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationSupportHelper

class ObjectReferrerInfo(
    val type: Int,
    val referrerId: String) {
    companion object {

        const val TYPE_ACTIVITY = 1
        const val TYPE_FRAGMENT = 2
        /**
         * Returns null when the activity does not implement the restoration helper or its handler
         * has no unique id.
         */
        fun create(activity: Activity): ObjectReferrerInfo? {
            if (activity is StateRestorationSupportHelper) {
                return activity.stateRestorationHandler.createInternal(TYPE_ACTIVITY)
            }
            return null
        }

        fun create(fragment: Fragment): ObjectReferrerInfo? {
            if (fragment is StateRestorationSupportHelper) {
                return fragment.stateRestorationHandler.createInternal(TYPE_FRAGMENT)
            }
            return null
        }

        /**
         * Shared by both factories, so only the type code differs between them.
         */
        private fun StateRestorationSupportHandler.createInternal(type: Int): ObjectReferrerInfo? {
            return uniqueId?.let { ObjectReferrerInfo(type, it) }
        }
    }
}
