/*
 * Supplies the new-theme layout's bottom bar model by delegating to BottomBarUtil with a fixed
 * limit of five components.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout

import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.layouts.bottombarlayout.BottomBarUtil

object NewThemeUtil {

    const val BOTTOM_BAR_COMPONENTS_SIZE = 5
    
    fun getBottomBarModel(
        modelHelper: AppDashboardModelHelper<*>
    ) = BottomBarUtil.getBottomBarModel(modelHelper, BOTTOM_BAR_COMPONENTS_SIZE)
}
