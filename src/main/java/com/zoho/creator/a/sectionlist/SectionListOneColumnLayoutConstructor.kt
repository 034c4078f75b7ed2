/*
 * Single-column layout that hosts one OneColumnComponentListFragmentKt in R.id.fragment_place and
 * forwards data, component loads, errors, back presses and the environment layout to it. When no
 * such fragment is attached, a component load or an error is stored on the view model as a pending
 * call. The two pending fields exclude each other: storing one clears the other, so only the
 * latest request is kept. The container must be empty or hold this fragment type, because the
 * casts below throw for any other fragment.
 */
package com.zoho.creator.a.sectionlist

import android.os.Bundle
import android.widget.RelativeLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCFragment

class SectionListOneColumnLayoutConstructor(
    activity: ZCBaseActivity,
    viewModel: ApplicationDashboardViewModel,
    val zcApp: ZCApplication,
    containerHelper: LayoutConstructorContainerHelper,
) : SectionListLayoutConstructor(activity, viewModel, containerHelper) {

    override fun constructLayoutUI() {
        // The offline entries layout is configured on every call, even when the fragment already
        // exists.
        val lOfflineEntriesLayout = activity.findViewById<RelativeLayout>(R.id.offline_entries_layout_for_one_col_layout)
        configureOfflineEntriesLayout(lOfflineEntriesLayout)
        val currentFrag = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        // Leaves an already attached list fragment in place, such as one restored by the fragment
        // manager, rather than replacing it.
        if (currentFrag is OneColumnComponentListFragmentKt) {
            return
        }

        val newFrag = OneColumnComponentListFragmentKt().apply {
            arguments = Bundle()
        }
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_place, newFrag)
            .commitAllowingStateLoss()
    }

    override fun setOrRefreshData(
        modelHelper: AppDashboardModelHelper<*>?,
        toLoadComponent: NavigableComponent?,
        isInitialLoad: Boolean,
    ) {
        // When the fragment is absent, the section list is not set, but the component below is
        // still routed through loadComponent.
        val oneColumnComponentListFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as OneColumnComponentListFragmentKt?
        oneColumnComponentListFragment?.setSectionList(modelHelper)
        toLoadComponent?.let { toLoadComponent ->
            loadComponent(toLoadComponent, isInitialLoad)
        }
    }

    /**
     * If the fragment is present, the load goes straight to it and returns. Otherwise it is kept
     * as the pending load and any pending error is dropped.
     */
    override fun loadComponent(component: NavigableComponent, isInitialLoad: Boolean) {
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as OneColumnComponentListFragmentKt?)?.let {
            it.loadComponent(component, isInitialLoad)
            return
        }
        viewModel.run {
            pendingLoadComponentCall = component
            pendingErrorCall = null
        }

    }

    /**
     * Any ZCFragment in the container decides; an empty container or a non-ZCFragment returns
     * false.
     */
    override fun interceptBackPress(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        activity.supportFragmentManager.findFragmentById(R.id.fragment_place).let { fragment ->
            if (fragment is ZCFragment) {
                return fragment.interceptBackPressed(callback)
            }
        }
        return false
    }

    /**
     * This layout has no space UI to handle.
     */
    override fun handleSpaceUI(): Boolean {
        return false
    }

    /**
     * Always returns true, so the default handler never handles errors here. Without the fragment,
     * the error becomes pending and replaces any pending component load.
     */
    override fun internalHandleError(errorData: ErrorData): Boolean {
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as OneColumnComponentListFragmentKt?).let {
            if (it != null) {
                it.handleError(errorData)
            } else {
                viewModel.run {
                    pendingLoadComponentCall = null
                    pendingErrorCall = errorData
                }
            }
        }
        return true
    }

    override fun internalConfigureToolbar(toolbar: CustomSupportToolbar): Boolean {
        return false
    }

    /**
     * Returns null when the list fragment is not attached.
     */
    override fun getEnvironmentConfigureLayout(): EnvironmentConfigureLayout? {
        val oneColumnComponentListFragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as OneColumnComponentListFragmentKt?
        return oneColumnComponentListFragment?.getEnvironmentConfigureLayout()
    }
}
