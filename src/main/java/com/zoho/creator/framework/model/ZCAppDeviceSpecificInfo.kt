package com.zoho.creator.framework.model

/**
 * The theme an app uses on one kind of device: a preset theme colour, or a theme config of its
 * own colours.
 */
class ZCAppDeviceSpecificInfo(val themeColor: Int, val themeConfig: ZCAppThemeConfig?)
