package com.zoho.creator.a.sectionlist.layouts.slidingpanelayout

/**
 * Gets and sets the link name of the selected component, which may be null.
 */
interface HamburgerListAdapterHelper {
    fun getSelectedComponentLinkName(): String?
    fun setSelectedComponentLinkName (value: String?)
}
