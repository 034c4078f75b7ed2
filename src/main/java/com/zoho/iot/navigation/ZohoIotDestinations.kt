package com.zoho.iot.navigation

/**
 * Defines the screen destinations within the application.
 */
enum class ZohoIotDestinations{
    //Main Graph and Login Graph
    Start,
    /**
     * Start, Main and Login select between the top-level graphs.
     */
    Main,
    Login,

    //Main Menu Items
    Portals,
    More,

    //Custom View Page
    CustomViewPage,
    /**
     * Grouped under the custom view entries; order matters only if ordinal values are stored.
     */
    PushNotification,

    //Overview Layout
    Dashboard,
    Records,
    //Detail View Page
    RecordDetails,
    AiChat
}
