package com.zoho.creator.ui.base.interfaces

/**
 * Implemented by components that host embedded children.
 */
interface ZCEmbedParent {

    /**
     * Returns the total embed form count required by the embed child.
     * When isFromRoot is true, the count covers all the composite embed components
     * from the root parent.
     */
    fun getEmbedFormCount(isFromRoot: Boolean): Int
}
