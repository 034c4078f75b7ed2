/*
 * Fragment container contract that adds showing or hiding the Done action.
 */
package com.zoho.creator.a.appshortcuts.fragmentcontainer

import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

interface AppShortcutsComponentSelectFragmentContainer : ZCFragmentContainer {
    fun showOrHideDoneButton(isShow: Boolean)
}
