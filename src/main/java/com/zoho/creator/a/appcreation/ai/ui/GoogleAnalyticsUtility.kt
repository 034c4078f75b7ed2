package com.zoho.creator.a.appcreation.ai.ui

/**
 * Screen and event names the AI app creation screens report.
 */
object GoogleAnalyticsUtility {
    const val AI_APP_CREATOR_SCREEN = "AI App Creator"
    const val AI_SCREEN_SHOWN_TO_USER = "Screen shown to user"
}
