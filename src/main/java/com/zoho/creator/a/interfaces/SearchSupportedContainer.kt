/*
 * Lets a container build a search layout for a fragment, returning a helper or null.
 */
package com.zoho.creator.a.interfaces

import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

interface SearchSupportedContainer {
    fun configureSearchLayout(fragment: ZCFragment, searchUICallback: SearchUICallback, hintText: String?): SearchUIClientHelper?
}
