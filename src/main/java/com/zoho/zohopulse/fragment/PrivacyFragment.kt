/*
 * Shows the privacy policy in a data-bound WebView with loading and error states, then reports the
 * user's accept or decline to a parent fragment. onViewCreated resolves the URL, applies dark-mode
 * web settings, gets a PrivacyViewModel and copies its isLoading, isError, errorMsg and errorTitle
 * LiveData onto the binding. The binding is created in onCreateView, so everything that touches it
 * must run after that. The OK and cancel buttons pass true or false to setSigninValue on a
 * TourFragment or ClientPortalFragment parent, then pop the parent's back stack when it has
 * entries.
 */
package com.zoho.zohopulse.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.databinding.PrivacyFragmentBinding
import com.zoho.zohopulse.main.login.ClientPortalFragment
import com.zoho.zohopulse.main.login.TourFragment
import java.util.Locale
import java.util.TimeZone

class PrivacyFragment : Fragment() {
    private lateinit var viewModel : PrivacyViewModel
    private lateinit var privacyFragmentBinding: PrivacyFragmentBinding
    /**
     * Starts empty and is set in onViewCreated; the refresh icon reuses it so a retry reloads the
     * same address.
     */
    var url:String = ""
    /**
     * Algorithmic darkening is allowed whenever it is supported. Where force dark is supported, it
     * follows the system night setting: it is on in night mode, limited to the page's own dark
     * theme when that strategy exists, and off in day or undefined mode.
     */
    private fun setDarkWebview() {
        if(WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(privacyFragmentBinding.webView.getSettings(), true)
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {

            // Masking uiMode keeps only the night bits, so a night value combined with other
            // mode-type bits still matches UI_MODE_NIGHT_YES.
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    WebSettingsCompat.setForceDark(
                        privacyFragmentBinding.webView.getSettings(),
                        WebSettingsCompat.FORCE_DARK_ON
                    ) // Dark mode
                   if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        WebSettingsCompat.setForceDarkStrategy(
                            privacyFragmentBinding.webView.getSettings(),
                            WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
                        );
                    }
                }
                Configuration.UI_MODE_NIGHT_NO -> {
                    WebSettingsCompat.setForceDark(privacyFragmentBinding.webView.getSettings(),WebSettingsCompat.FORCE_DARK_OFF)
                }
                Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                    WebSettingsCompat.setForceDark(
                        privacyFragmentBinding.webView.getSettings(),
                        WebSettingsCompat.FORCE_DARK_OFF
                    ) // Light Mode
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        privacyFragmentBinding =  DataBindingUtil.inflate(inflater, R.layout.privacy_fragment, container, false)

        return privacyFragmentBinding.root
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The %s placeholder in this URL is replaced only when the condition below holds;
        // otherwise the URL is used as returned.
        url = PulseConstants.getPrivacyPolicyUrl()
        // The WebView settings come from the binding, which must already be inflated here.
        setDarkWebview()
        privacyFragmentBinding.isLoading = true
        viewModel = ViewModelProvider(this).get(PrivacyViewModel::class.java)
        privacyFragmentBinding.okBtn.setOnClickListener {
            okBtnClick(
                it
            )
        }
        privacyFragmentBinding.cancelBtn.setOnClickListener {
            cancelBtnClick(
                it
            )
        }

        // Compares the literal "SDK" with six app-name string resources, and substitutes a host
        // only if one of them matches.
        if("SDK".equals(getString(R.string.zoho_connect)) || "SDK".equals(getString(R.string.zoho_connect_debug))
            || "SDK".equals(getString(R.string.zoho_connect_client)) || "SDK".equals(getString(R.string.zoho_connect_client_debug))
           || "SDK".equals(getString(R.string.j_connect)) || "SDK".equals(getString(R.string.j_connect_debug))) {
            // Picks the host from the default time zone's English display name. Names containing
            // China or Hong Kong get the .com.cn host and all others get the .com host; for
            // example, "China Standard Time" gives .com.cn.
            url = if(TimeZone.getDefault().getDisplayName(Locale.ENGLISH).contains("China") ){
                url.replace("%s","zoho.com.cn")
            }else{
                if(TimeZone.getDefault().getDisplayName(Locale.ENGLISH).contains("Hong Kong") ){
                    url.replace("%s","zoho.com.cn")
                }else{
                    url.replace("%s","zoho.com")
                }
            }
        }
        privacyFragmentBinding.url = url
        privacyFragmentBinding.viewmodel = viewModel

        // Observing with viewLifecycleOwner stops updates when the view is destroyed and avoids
        // duplicate observers when the view is recreated.
        viewModel.isLoading.observe(viewLifecycleOwner){
            privacyFragmentBinding.isLoading = it
        }

        viewModel.isError.observe(viewLifecycleOwner){
            privacyFragmentBinding.isError = it
        }

        viewModel.errorMsg.observe(viewLifecycleOwner){
            privacyFragmentBinding.setErrorMsg(it)
        }

        viewModel.errorTitle.observe(viewLifecycleOwner){
            privacyFragmentBinding.setErrorTitle(it)

        }

        privacyFragmentBinding.refreshIcon.setOnClickListener{
            // A retry clears the error, shows loading again and reassigns the same url so the
            // binding applies it once more.
            viewModel.isError.value = false
            viewModel.isLoading.value = true
            privacyFragmentBinding.url = url
        }
    }

    /**
     * The click is handled only if its view id matches okBtn. It then sends true to a TourFragment
     * or ClientPortalFragment parent; with any other parent, or none, nothing happens. The back
     * stack is popped only when it has entries.
     */
    private fun okBtnClick(view: View) {
        when (view.id) {
            privacyFragmentBinding.okBtn.id -> {
                if(parentFragment!=null && parentFragment is TourFragment) {
                    (parentFragment as TourFragment).setSigninValue(true)
                    if(parentFragmentManager.backStackEntryCount > 0)
                        parentFragmentManager.popBackStack()
                } else if(parentFragment!=null && parentFragment is ClientPortalFragment) {
                    (parentFragment as ClientPortalFragment).setSigninValue(true)
                    if(parentFragmentManager.backStackEntryCount > 0)
                        parentFragmentManager.popBackStack()
                }
            }
        }
    }

    /**
     * Works the same way as okBtnClick but sends false, for the decline path.
     */
    private fun cancelBtnClick(view: View) {
        when (view.id) {
            privacyFragmentBinding.cancelBtn.id -> {
                if(parentFragment!=null && parentFragment is TourFragment) {
                    (parentFragment as TourFragment).setSigninValue(false)
                    if(parentFragmentManager.backStackEntryCount>0)
                        parentFragmentManager.popBackStack()
                } else if(parentFragment!=null && parentFragment is ClientPortalFragment) {
                    (parentFragment as ClientPortalFragment).setSigninValue(false)
                    if(parentFragmentManager.backStackEntryCount>0)
                        parentFragmentManager.popBackStack()
                }
            }
        }
    }

    companion object {
        /**
         * Factory that takes no arguments and sets no fragment arguments.
         */
        fun newInstance() = PrivacyFragment()
    }
}
