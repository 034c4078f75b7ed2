/*
 * Builds and refreshes the section-list adapter for the sliding-pane hamburger layout. Unlike the
 * one-column path, it uses the base SectionListAdapterConfig with a HamburgerAdapterStateHelper
 * attached, so rows left selected from before are redrawn. Both methods cast modelHelperState to
 * SectionListAppMenuModelHelperState, which fails if the helper holds another state type.
 */
package com.zoho.creator.a.sectionlist.layouts.slidingpanelayout

import androidx.recyclerview.widget.RecyclerView.Adapter
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListAdapterUtil
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterConfig
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.builder.state.SectionListAppMenuModelHelperState
import com.zoho.creator.ui.base.ZCBaseActivity

object HamburgerUtil {

    fun getAdapterForModel(
        activity: ZCBaseActivity,
        modelHelper: AppDashboardModelHelper<*>,
        clientHelper: SectionListAdapterClientHelper
    ): Adapter<*> {
        // Each call creates its own state helper, so selection tracking is not shared between
        // adapters.
        val adapterStateHelper = HamburgerAdapterStateHelper(clientHelper)
        val adapterConfig = SectionListAdapterConfig(clientHelper, adapterStateHelper)
        return SectionListAdapterUtil.getSectionListAdapter(
            activity,
            modelHelper.appMenuConfig,
            modelHelper.favouriteSection,
            modelHelper.sectionList,
            modelHelper.modelHelperState as SectionListAppMenuModelHelperState,
            adapterConfig,
        )
    }


    fun setDataToAdapter(
        modelHelper: AppDashboardModelHelper<*>,
        adapter: Adapter<*>,
    ) {
        // No expand flag is passed here, unlike the one-column setDataToAdapter.
        SectionListAdapterUtil.setDataToAdapter(
            adapter,
            modelHelper.favouriteSection,
            modelHelper.sectionList,
            modelHelper.modelHelperState as SectionListAppMenuModelHelperState
        )
    }
}
