/*
 * Refreshes elements related to a component inside the fragment's page and reports the outcome as
 * a Boolean.
 */
package com.zoho.creator.ui.base.interfaces

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.ZCComponentBaseFragment

    interface RelatedElementRefreshHelper {
    fun refreshRelatedElementsIfAvailableInPage(fragment: ZCComponentBaseFragment<*>, zcComponent: ZCComponent):Boolean
}
