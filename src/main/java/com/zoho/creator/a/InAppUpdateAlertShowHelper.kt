/*
 * Lets a caller decide whether an app-update alert may be shown.
 */
package com.zoho.creator.a

interface InAppUpdateAlertShowHelper {
    fun canShowAppUpdateAlert(): Boolean
}
