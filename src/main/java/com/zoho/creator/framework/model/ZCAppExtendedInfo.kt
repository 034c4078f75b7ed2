package com.zoho.creator.framework.model

/**
 * The app's own settings shipped with a single-app build: its theme for phones, and for tablets
 * when those differ.
 */
class ZCAppExtendedInfo(val phoneConfig: ZCAppDeviceSpecificInfo, val tabletConfig: ZCAppDeviceSpecificInfo?)
