package com.zoho.creator.framework.model

/**
 * The features the server turns on for an application.
 */
class ZCAppFeatures(var isOfflineSupported: Boolean, var isAppMenuEnabled: Boolean)
