package com.zoho.creator.framework.model.appmenu

/**
 * How the app menu shows icons: for spaces, sections and components, and the icon set to use.
 */
class AppMenuConfig(
    val showSpaceIcons: Boolean,
    val showSectionIcons: Boolean,
    val showComponentIcons: Boolean,
    val iconType: String?
)
