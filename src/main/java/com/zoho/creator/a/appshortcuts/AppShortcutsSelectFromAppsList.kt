/*
 * Lets the user choose an application for an app shortcut. It loads the app list through a view
 * model scoped to this fragment and hands the list to the inherited list UI once loading succeeds.
 * Choosing an app opens a component picker for that app in the same container. The picker receives
 * the new app session's id as an argument.
 */
package com.zoho.creator.a.appshortcuts

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.R
import com.zoho.creator.a.appshortcuts.fragmentcontainer.AppShortcutsComponentSelectFragmentContainer
import com.zoho.creator.a.appshortcuts.viewmodels.AppShortcutsAppSelectViewModel
import com.zoho.creator.a.dashboard.generic.GenericAppListSelectFragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

class AppShortcutsSelectFromAppsList : GenericAppListSelectFragment() {
    /**
     * The search overrides keep the text only in this field, so it is not saved to the state
     * bundle and is lost if the fragment is recreated.
     */
    private var searchString: String? = null
    private lateinit var viewModel: AppShortcutsAppSelectViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so it survives configuration changes but is not shared with the
        // component picker opened later.
        viewModel = ViewModelProvider(this)[AppShortcutsAppSelectViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (fragmentContainer as AppShortcutsComponentSelectFragmentContainer?)?.showOrHideDoneButton(false)
        // Observers are attached before the fetch below is requested.
        registerObservers(view)
        // The ids name this layout's progress and network-error views for the request's screen
        // handling.
        viewModel.fetchRequiredInfo(asyncProperties {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        })
    }

    private fun registerObservers(rootView: View) {
        viewModel.requiredInfoLiveData.observe(viewLifecycleOwner, Observer { listResource: Resource<Boolean> ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity,
                    this, rootView, listResource)
            if (listResource.status == ResourceStatus.SUCCESS) {
                // The live data carries only a Boolean, so the list itself is read from the view
                // model and must be set before SUCCESS is posted, or the assertion throws.
                updateApplicationList(Resource.success(viewModel.zcAppList!!, listResource.asyncProperties)
                )
            }
        })
    }

    override fun storeSearchString(searchString: String?) {
        this.searchString = searchString
    }

    override fun getSearchString(): String? {
        return searchString
    }

    override fun onApplicationSelected(zcApp: ZCApplication) {
        val args = Bundle()
        args.putString(
                "ZC_APP_SESSION_ID",
                ZCAppSessionManagement.NO_REFERRER.createZCAppSession(zcApp).objSessionId)
        val componentsFragment: Fragment = AppShortcutsSelectFromAppComponents()
        componentsFragment.arguments = args
        val fragmentManager = mActivity.supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(
                R.anim.fragment_slide_in_from_right,
                R.anim.fragment_slide_out_to_left,
                R.anim.fragment_slide_in_from_left,
                R.anim.fragment_slide_out_to_right)
        // A fragment's id is the container view it sits in, so the picker replaces this list in
        // place.
        val id = id
        ft.replace(id, componentsFragment)
        // Adding to the back stack makes Back return to the app list, using the last two (pop)
        // animations.
        ft.addToBackStack("Comp_Fragment")
        ft.commit()
    }
}
