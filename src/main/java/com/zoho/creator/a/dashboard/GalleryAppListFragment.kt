/*
 * Shows the gallery applications as tabs, one per category, each tab holding a list of that
 * category's apps. onCreate keeps the host activity and a fragment-scoped view model.
 * onViewCreated binds the views, links the tab strip to the pager, registers the observer and then
 * starts the fetch. When the view model's live data reports success, constructLayout groups the
 * fetched apps into a category map and hands one page per category to the pager, or shows the
 * no-apps message. Pages are built with their data passed straight into their constructors.
 */
package com.zoho.creator.a.dashboard

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zoho.creator.a.GalleryAppListArrayAdapter
import com.zoho.creator.a.PageAdapterForTabLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.viewmodel.GalleryAppListViewModel
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus

class GalleryAppListFragment : ZCFragment() {

    private lateinit var mActivity:ZCBaseActivity
    private lateinit var viewModel: GalleryAppListViewModel
    private lateinit var galleryAppCategoryViewPager: ViewPager
    private lateinit var noComponentsAvailableTextview: ZCCustomTextView
    private lateinit var galleryAppCategoryTabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the host is not a ZCBaseActivity; mActivity is later used for screen
        // handling, page construction and the pager's fragment manager.
        mActivity = requireActivity() as ZCBaseActivity

        // Scoped to this fragment, so the fetched list outlives a re-created view as long as the
        // fragment itself survives.
        viewModel = ViewModelProvider(this).get(GalleryAppListViewModel::class.java)

    }

    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gallery_app_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        galleryAppCategoryViewPager = view.findViewById(R.id.gallery_app_category_viewpager)
        galleryAppCategoryTabLayout = view.findViewById(R.id.gallery_app_category_choose_tab_layout)
        noComponentsAvailableTextview = view.findViewById(R.id.noComponentsAvailableTextview)

        noComponentsAvailableTextview.setText(R.string.creatordashboard_message_noapps)

        // Linked before any adapter exists; the tabs are filled once constructLayout assigns the
        // adapter.
        galleryAppCategoryTabLayout.setupWithViewPager(galleryAppCategoryViewPager)

        addObservers(view)

        fragmentContainer?.setTitleText(getString(R.string.creatordashboard_label_choosefromgallery))
        // The network-error and progress-bar layout ids go with the request; its outcome comes
        // back only through requiredInfoUpdatedLiveData.
        viewModel.fetchRequiredInfo(viewModel.asyncProperties {
            setNetworkErrorId(R.id.networkerrorlayout)
            setProgressbarId(R.id.relativelayout_progressbar)
        })
    }

    private fun addObservers(rootView: View){
        // Bound to viewLifecycleOwner so updates stop once the view is destroyed and never reach
        // views that are gone.
        viewModel.requiredInfoUpdatedLiveData.observe(viewLifecycleOwner, Observer {
            // Progress, error and success screens are handled here for every status; the tabs are
            // built only on SUCCESS.
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this,rootView,it)
            if(it.status == ResourceStatus.SUCCESS){
                constructLayout()
            }
        })
    }

    private fun constructLayout(){
        // A null or empty list skips grouping and falls to the final else branch.
        val galleryApplicationList: MutableList<ZCGalleryApplication>? = viewModel.galleryAppList?.toMutableList()
        if(galleryApplicationList != null && galleryApplicationList.isNotEmpty()){
            // Group apps by category; apps without categories go under "Unknown"
            val mappedCategoryAppList = HashMap<String, MutableList<ZCGalleryApplication>>()

            // An app with several categories is added to each of them, so categories ["Sales",
            // "HR"] put it on both tabs; a null list or a null entry goes under "Unknown"; a
            // non-null empty list adds the app to no tab at all.
            galleryApplicationList.forEach { application ->
                if(application.galleryAppCategories!=null){
                    application.galleryAppCategories?.forEach { category ->
                        var categoryKey: String? = category
                        if(categoryKey == null){
                            categoryKey = "Unknown"
                        }
                        mappedCategoryAppList.getOrPut(categoryKey){
                            arrayListOf()
                        }.add(application)
                    }
                }else {
                    mappedCategoryAppList.getOrPut("Unknown") {
                        arrayListOf()
                    }.add(application)
                }
            }

            val fragmentList: MutableList<Fragment> = ArrayList()
            // HashMap iteration order sets the tab order, which is neither alphabetical nor the
            // order categories were first seen.
            val categoryKeySet = mappedCategoryAppList.keys
            // With a non-empty app list, the map is empty only when every app had a non-null but
            // empty category list.
            if(categoryKeySet.isNotEmpty()) {
                categoryKeySet.forEach {
                    // The !! holds because each key is taken from the map's own key set.
                    fragmentList.add(
                        GalleryAppCategoryListFragment(mActivity, it, mappedCategoryAppList.get(it)!!)
                    )
                }
                // Pages are held by the activity's fragment manager rather than this fragment's
                // child manager.
                val pageAdapterForTabLayout = PageAdapterForTabLayout(mActivity.supportFragmentManager, fragmentList)
                galleryAppCategoryViewPager.adapter = pageAdapterForTabLayout

                galleryAppCategoryTabLayout.visibility = View.VISIBLE
                galleryAppCategoryViewPager.visibility = View.VISIBLE
                noComponentsAvailableTextview.visibility = View.GONE
            }else{
                noComponentsAvailableTextview.setText(R.string.creatordashboard_message_noapps)
                noComponentsAvailableTextview.visibility = View.VISIBLE
                galleryAppCategoryTabLayout.visibility = View.GONE
                galleryAppCategoryViewPager.visibility = View.GONE

            }
        }else{
            // Only the message is shown here; its text was already set in onViewCreated, and the
            // tab strip and pager keep their current visibility.
            noComponentsAvailableTextview.visibility = View.VISIBLE
        }
    }

    /**
     * The activity, category name and app list are passed through the constructor rather than
     * arguments, so this fragment depends on being built directly by constructLayout. The defaults
     * give the no-argument constructor the system uses to re-create a page (on rotation); such a
     * page has no app list and takes itself off, as the gallery screen builds its pages anew.
     */
    class GalleryAppCategoryListFragment(private val activity: Activity? = null, val categoryName: String = "",
                                         private val galleryApplicationList: MutableList<ZCGalleryApplication>? = null): Fragment(){
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            if (activity == null || galleryApplicationList == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return null
            }
            // The list view is built in code, not inflated, so styling is applied here.
            val categoryAppListView = ListView(activity)
            categoryAppListView.setSelector(R.drawable.listview_selector)
            categoryAppListView.overScrollMode = View.OVER_SCROLL_ALWAYS
            val divider = GradientDrawable()
            divider.setColor(Color.parseColor("#ababab"))
            categoryAppListView.divider = divider
            // Half a density-independent pixel, truncated to whole pixels: density 3.0 gives 1.5,
            // so 1 px; density 1.0 gives 0.5, so 0 px and no visible divider.
            categoryAppListView.dividerHeight = ((0.5 * activity.resources.displayMetrics.density).toInt())

            // The adapter also gets the category name along with that category's apps.
            val galleryAppListArrayAdapter = GalleryAppListArrayAdapter(activity, categoryName, galleryApplicationList)
            categoryAppListView.adapter = galleryAppListArrayAdapter

            categoryAppListView.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->

            })
            return categoryAppListView
        }
    }
}
