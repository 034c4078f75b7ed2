/*
 * Defines string codes: one module code plus separate activity and fragment codes.
 */
package com.zoho.creator.a.staterestoration.utils

object StateRestorationConstants {

    const val MODULE_CODE = "root-app"

    const val ACTIVITY_SPLASH = "1"

    const val ACTIVITY_DASHBOARD = "2"

    const val ACTIVITY_APP_DASHBOARD = "3"

    const val ACTIVITY_SETTINGS = "4"

    const val ACTIVITY_APP_DASHBOARD_SPLASH = "5"

    const val ACTIVITY_SPLASH_PORTAL = "6"

    const val ACTIVITY_DASHBOARD_OPTIONS = "7"

    /**
     * Fragment codes.
     */
    const val FRAGMENT_DASHBOARD = "1"

    const val FRAGMENT_RECENTS = "2"

    const val FRAGMENT_FAVOURITES = "3"

    const val FRAGMENT_SETTINGS = "4"
}
