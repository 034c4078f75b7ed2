/*
 * Supplies an overridable hook taking a view holder and its component; the base implementation
 * does nothing, so subclasses add behaviour.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers

import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.StateHelper
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent

open class AdapterStateHelper: StateHelper {
    open fun onComponentBuild(holder: CustomBaseViewHolder, component: AppMenuComponent) {

    }

}
