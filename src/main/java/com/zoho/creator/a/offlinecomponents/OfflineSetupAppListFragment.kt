/*
 * Lets the user pick an application during offline setup, built on the generic app-selection list.
 * It uses an activity-scoped OfflineSetupViewModel, observing the application list there and
 * keeping the search text there. Picking an app opens a session for it and replaces this screen
 * with the component list fragment, keeping this screen on the back stack.
 */
package com.zoho.creator.a.offlinecomponents

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.generic.GenericAppListSelectFragment
import com.zoho.creator.a.viewmodel.OfflineSetupViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

class OfflineSetupAppListFragment : GenericAppListSelectFragment() {

    private lateinit var viewModel: OfflineSetupViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope lets the list and search text outlive this fragment's view. It is
        // assigned here, before registerObservers reads it in onViewCreated.
        viewModel = ViewModelProviders.of(mActivity as FragmentActivity).get(OfflineSetupViewModel::class.java)
        // With no container, the title is simply not set.
        val fragmentContainer = fragmentContainer ?: return
        val title = mActivity.getString(R.string.offlinesetup_addcomponent_selectapp_screentitle)
        fragmentContainer.setTitleText(title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerObservers()
    }

    private fun registerObservers() {
        // Bound to viewLifecycleOwner, so the observer goes away with the view and isn't
        // duplicated when the view is recreated.
        viewModel.applicationList.observe(viewLifecycleOwner) {
            updateApplicationList(it)
        }
    }

    override fun storeSearchString(searchString: String?) {
        viewModel.appListSearchString = searchString
    }

    override fun getSearchString(): String? {
        return viewModel.appListSearchString
    }

    override fun onApplicationSelected(zcApp: ZCApplication) {
        val args = Bundle()
        // The next screen receives only the session id, not the application.
        val appSession = ZCAppSessionManagement.NO_REFERRER.createZCAppSession(zcApp)
        args.putString("ZC_APP_SESSION_ID", appSession.objSessionId)

        val offlineSetupComponentListFragmentNew = OfflineSetupComponentListFragmentNew()
        offlineSetupComponentListFragmentNew.arguments = args

        val fragmentTransaction = mActivity.supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.fragment_slide_in_from_right, R.anim.fragment_slide_out_to_left,
            R.anim.fragment_slide_in_from_left, R.anim.fragment_slide_out_to_right
        )

        // id is this fragment's container id, so the component list takes its place in the same
        // container, and Back returns here.
        fragmentTransaction.replace(id, offlineSetupComponentListFragmentNew)
        fragmentTransaction.addToBackStack("Offline_Setup_App_List")
        fragmentTransaction.commit()
    }
}
