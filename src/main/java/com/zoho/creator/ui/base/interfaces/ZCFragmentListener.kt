/*
 * Lets a fragment push its title text into the host's toolbar.
 */
package com.zoho.creator.ui.base.interfaces

interface ZCFragmentListener {
    fun setTitleInToolbar(titleText: String)
}
