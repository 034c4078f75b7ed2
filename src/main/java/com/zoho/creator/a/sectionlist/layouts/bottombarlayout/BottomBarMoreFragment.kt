/*
 * Shows a vertical list of app menu sections, built through SectionListAdapterUtil with a client
 * helper that has favourite-section support switched off. Tapping an item hands the chosen
 * component to the hosting ApplicationDashboardActivityKt to load. The data arrives only through
 * the four-argument constructor. An instance made with the no-argument constructor keeps all
 * fields null and removes itself in onViewCreated. mActivity is set in onCreate, which the
 * fragment lifecycle runs before onViewCreated reads it.
 */
package com.zoho.creator.a.sectionlist.layouts.bottombarlayout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.ApplicationDashboardActivityKt
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListAdapterUtil
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListItemAnimator
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterClientHelper
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterConfig
import com.zoho.creator.a.sectionlist.builder.state.SectionListAppMenuModelHelperState
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCFragment

class BottomBarMoreFragment : ZCFragment {

    private lateinit var mActivity: ZCBaseActivity
    /**
     * This and the next three fields are null only after the no-argument constructor;
     * favouriteListModel may also be null with the full constructor.
     */
    private val viewModel: ApplicationDashboardViewModel?
    private val appMenuConfig: AppMenuConfig?
    private val favouriteListModel: FavouriteListModel?
    private val sectionList: List<AppMenuSection>?

    constructor() : super() {
        viewModel = null
        appMenuConfig = null
        favouriteListModel = null
        sectionList = null
    }

    /**
     * favouriteListModel may be null; it is passed straight on to the adapter client helper.
     */
    constructor(viewModel: ApplicationDashboardViewModel,
                appMenuConfig: AppMenuConfig,
                favouriteListModel: FavouriteListModel?,
                sectionList: List<AppMenuSection>) : super() {
        this.viewModel = viewModel
        this.appMenuConfig = appMenuConfig
        this.favouriteListModel = favouriteListModel
        this.sectionList = sectionList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host activity to be a ZCBaseActivity; the cast throws otherwise.
        mActivity = requireActivity() as ZCBaseActivity
    }

    override fun reloadComponent() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.more_fragment_layout_bottom_bar_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without data (the system re-created the fragment, on rotation, through the no-argument
        // constructor) there is nothing to list, so the fragment takes itself off and the bottom
        // bar loads its screen again.
        if (appMenuConfig != null && sectionList != null && viewModel != null) {

            val sectionRecyclerView: CustomRecyclerView = view.findViewById(R.id.bottom_bar_more_layout_recyclerview)
            sectionRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            val adapterClientHelper = object:
                SectionListAdapterClientHelper(mActivity, viewModel, this, sectionRecyclerView, favouriteListModel) {
                // Casts the host to ApplicationDashboardActivityKt, so a click only works while
                // the fragment lives in that activity.
                override fun onItemClick(clientRef: ClientReference, component: NavigableComponent) {
                    (this@BottomBarMoreFragment.activity as ApplicationDashboardActivityKt).loadComponent(component)
                }

            }.apply {
                // Turns off the helper's favourite-section support for this list.
                isAdapterFavouriteSectionSupported = false
            }
            // Needs the view model's appDashboardModelHelper to be set, with a state of type
            // SectionListAppMenuModelHelperState; otherwise the !! or the cast throws.
            sectionRecyclerView.adapter = SectionListAdapterUtil
                .getSectionListAdapter(requireContext(), appMenuConfig, null, sectionList,
                    viewModel.appDashboardModelHelper!!.modelHelperState as SectionListAppMenuModelHelperState, SectionListAdapterConfig(adapterClientHelper))
            sectionRecyclerView.itemAnimator = SectionListItemAnimator(sectionRecyclerView)
        } else {
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // has been saved, where a plain commit would throw.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    override fun getFragmentView(): View? {
        return null
    }
}
