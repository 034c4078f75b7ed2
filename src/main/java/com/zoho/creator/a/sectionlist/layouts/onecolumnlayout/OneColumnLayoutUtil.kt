/*
 * Builds and refreshes a RecyclerView adapter that shows the section list in a one-column layout.
 * getAdapterForModel wraps the client helper and layout type in a OneColumnAdapterConfig. It then
 * hands the model helper's menu config, favourites, sections and state to SectionListAdapterUtil.
 * setDataToAdapter later pushes the same model data into an existing adapter. Both methods cast
 * modelHelperState to SectionListAppMenuModelHelperState, so the helper must hold that state type
 * or the cast throws ClassCastException.
 */
package com.zoho.creator.a.sectionlist.layouts.onecolumnlayout

import androidx.recyclerview.widget.RecyclerView.Adapter
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListAdapterUtil
import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.AdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.impl.SectionListOneColumnCardLayoutImpl
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.impl.SectionListOneColumnNormalLayoutImpl
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.interfaces.AdapterUIBuilder
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterConfig
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.builder.state.SectionListAppMenuModelHelperState
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.ui.base.ZCBaseActivity

object OneColumnLayoutUtil {

    fun getAdapterForModel(
        activity: ZCBaseActivity,
        modelHelper: AppDashboardModelHelper<*>,
        layoutType: Int,
        clientHelper: AdapterClientHelper,
    ): Adapter<*> {
        // The layout type is captured here once, so the adapter keeps the same row builder for its
        // whole life.
        val adapterConfig = OneColumnAdapterConfig(clientHelper, layoutType)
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
        expandAllSection: Boolean
    ) {
        // expandAllSection is passed through unchanged and decides whether sections are shown
        // expanded when the data is set.
        SectionListAdapterUtil.setDataToAdapter(
            adapter,
            modelHelper.favouriteSection,
            modelHelper.sectionList,
            modelHelper.modelHelperState as SectionListAppMenuModelHelperState,
            expandAllSection
        )
    }

    /**
     * Chooses the row UI builder only from layoutType; the AppMenuConfig argument is not
     * consulted.
     */
    class OneColumnAdapterConfig(clientHelper: AdapterClientHelper, val layoutType: Int) : SectionListAdapterConfig(clientHelper) {
        override fun getAdapterUIBuilder(config: AppMenuConfig): AdapterUIBuilder {
            // Layout type 1 uses the normal one-column layout, any other the card layout
            return if (layoutType == 1) {
                SectionListOneColumnNormalLayoutImpl()
            } else {
                SectionListOneColumnCardLayoutImpl()
            }
        }
    }

}
