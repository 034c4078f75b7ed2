/*
 * Shows the list of apps to pick favourites from: a view model fetches the data it needs, and on
 * success its app list is handed to the base list fragment. Picking an app opens a session for it
 * and slides in the component picker in place of this fragment, keeping the app list on the back
 * stack. The search text is kept only in this fragment's own field.
 */
package com.zoho.creator.a.dashboard.favourites

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.favourites.viewmodel.FavouritesAppSelectViewModel
import com.zoho.creator.a.dashboard.generic.GenericAppListSelectFragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

class FavouriteAppListSelectFragment : GenericAppListSelectFragment() {
    private var searchString: String? = null
    private lateinit var viewModel: FavouritesAppSelectViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(FavouritesAppSelectViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerObservers()
        // The two ids name the layouts used for the loading spinner and the network error view
        // while the fetch runs.
        viewModel.fetchRequiredInfo(asyncProperties {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        })
    }

    private fun registerObservers() {
        viewModel.requiredInfoLiveData.observe(viewLifecycleOwner) {
            // Only SUCCESS updates the list; other statuses are ignored here. The apps are read
            // from the view model rather than from the emitted value, and !! throws if that list
            // is still null.
            if (it.status == ResourceStatus.SUCCESS) {
                val zcAppList = viewModel.zcAppList
                val resource = Resource.success(zcAppList!!, it.asyncProperties)
                updateApplicationList(resource)
            }
        }
    }

    override fun storeSearchString(searchString: String?) {
        this.searchString = searchString
    }

    override fun getSearchString(): String? {
        return this.searchString
    }

    override fun onApplicationSelected(zcApp: ZCApplication) {
        val bundle = Bundle()
        // The app is passed on as a session id string in the arguments rather than as the object
        // itself.
        val zcAppSession = ZCAppSessionManagement.NO_REFERRER.createZCAppSession(zcApp)
        bundle.putString("ZC_APP_SESSION_ID", zcAppSession.objSessionId)

        val favouriteComponentSelectFragment = FavouriteComponentSelectFragment()
        favouriteComponentSelectFragment.arguments = bundle
        val fragmentTransaction = mActivity.supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_to_left,
            R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_to_right
        )
        // Swaps out whatever fills this fragment's own container id, and the back stack entry lets
        // back navigation return to the app list with the reverse slide animations.
        fragmentTransaction.replace(id, favouriteComponentSelectFragment)
        fragmentTransaction.addToBackStack("App_List_Fragment")
        fragmentTransaction.commit()
    }
}
