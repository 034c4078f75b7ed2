/*
 * An empty object with no members or behaviour.
 */
package com.zoho.creator.ui.base.analytics.customscreentracker.constants

object CustomScreenAnalyticsScreenNameFormat {
}
