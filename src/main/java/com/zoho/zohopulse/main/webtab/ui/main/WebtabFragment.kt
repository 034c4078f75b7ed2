/*
 * Shows a web tab in a fragment: onCreate hands the tab's WebtabModel to WebtabViewModel, and
 * onViewCreated binds both to the inflated layout. For custom-auth tabs, onViewCreated asks the
 * view model for auth details and collects its customAuthConfDetails flow. A returned url becomes
 * the model's iframeUrl; a failure or missing url shows a toast and leaves after one second.
 * onResume marks the web tab as the selected navigation option, and onBackPressed either finishes
 * the hosting activity or removes this fragment.
 */
package com.zoho.zohopulse.main.webtab.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.WebtabFragmentBinding
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.model.WebtabModel
import com.zoho.zohopulse.volley.AppController

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WebtabFragment constructor(private val webtabModel: WebtabModel) : Fragment() {

    companion object {
        fun newInstance(model : WebtabModel) = WebtabFragment(model)
    }

    lateinit var webtabFragmentBinding : WebtabFragmentBinding

    private val webtabViewModel by viewModels<WebtabViewModel>()

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        webtabFragmentBinding = DataBindingUtil.inflate(inflater,
            R.layout.webtab_fragment,container,false)

        return webtabFragmentBinding.root
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so the view model already holds this model when the
        // layout binds webtabviewmodel.
        webtabViewModel.webtabModel.value = webtabModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)

        // collectLatest cancels an unfinished block when a newer value arrives, so a later auth
        // result can cut short the one-second delay before leaving.
        lifecycleScope.launch {
            webtabViewModel.customAuthConfDetails.collectLatest {
                it?.let {
                    // A failure result, a null url or an empty url all take this branch; for
                    // example, a non-failure result with url "" still shows the toast and exits.
                    if (it.result.equals("failure")
                        || it.url==null
                        || it.url!!.isEmpty()){
                        var toast = it.reason
                        if (toast == null)
                            toast = this@WebtabFragment.getString(R.string.something_went_wrong)
                        CommonUtilUI.showToast(toast)
                        // Loading stays shown during the one-second pause, so the toast appears
                        // while the screen waits before going back.
                        webtabFragmentBinding.loading = true
                        delay(1000)
                        onBackPressed()
                    }else {
                        webtabModel.iframeUrl = it.url
                        webtabFragmentBinding.webtabmodel = webtabModel
                    }

                }
            }
        }

        var model = webtabModel
        if (model !=null){
            if (model.isCustomAuth == true){
                // configurationId is preferred, and configId is tried only when configurationId is
                // null; with neither set, no auth call is made.
                webtabModel.configurationId?.let {
                    webtabViewModel.callCustomAuthDetailsApi(it)
                } ?: run {
                    webtabModel.configId?.let {
                        webtabViewModel.callCustomAuthDetailsApi(it)
                    }
                }
            }

            // Seeds the binding with the current loading value, then the observer keeps it in
            // step, using the activity as lifecycle owner rather than the fragment's view.
            webtabFragmentBinding.loading = webtabViewModel.loadingView.value
            webtabFragmentBinding.webtabviewmodel = webtabViewModel
            webtabViewModel.loadingView.observe(requireActivity()) {
                webtabFragmentBinding.loading = it
            }

            webtabFragmentBinding.webtabmodel = model
        }
    }


    @Override
    override fun onResume(){
        super.onResume()

        AppController.getInstance().navigationClickedOption = AppController.clickMenu.WEB_TAB

        if(this.context is BaseActivity) {
            var activity = this.context as BaseActivity
            activity.singleFragmentSetup(arguments)
        }
    }

    fun onBackPressed() {
        try {
            // When opened with "from" set to "tabGroups", the whole activity finishes; otherwise
            // currentScopeId is reset to scopeID and only this fragment is removed.
            if (arguments != null && requireArguments().containsKey("from") && requireArguments().getString("from") == "tabGroups") {
                (context as BaseActivity).finish()
            } else {
                AppController.getInstance().currentScopeId = AppController.getInstance().scopeID
                if (context != null && context is BaseActivity) {
                    (context as BaseActivity).removeFragment()
                }
            }
        } catch (e: Exception) {
            // Any exception here, such as a failed cast of context, is only logged, and no
            // navigation happens.
            PrintStackTrack.printStackTrack(e)
        }
    }

}
