/*
 * Shows the pre-login product tour as a six-page pager with a matching row of indicator dots, plus
 * the sign-in button and an optional terms checkbox. onCreateView decides whether a privacy policy
 * must be accepted, and onViewCreated builds the pager, sizes the dot array from the adapter and
 * draws the dots, in that order. allowSignIn and showPrivacyPolicy are shared by onResume, the
 * checkbox, the privacy callbacks and the sign-in click, which together gate the move to the login
 * screen. Acceptance is persisted through setSigninValue, so it survives recreation and is read
 * back in onViewCreated.
 */
package com.zoho.zohopulse.main.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.callback.IAMPrivacyCallback
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.databinding.TourMainLayoutBinding
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils
import com.zoho.zohopulse.fragment.PrivacyFragment
import com.zoho.zohopulse.main.PrivacyPolicy
import com.zoho.zohopulse.main.privacy.TermsOfServiceMHC
import com.zoho.zohopulse.producttourpages.TourItemFragment
import com.zoho.zohopulse.volley.AppController

import java.util.ArrayList

import org.json.JSONObject

@SuppressLint("ClickableViewAccessibility")
class TourFragment : Fragment() {

    /**
     * Set only in onCreateView; every later view access goes through it.
     */
    private lateinit var dataBinding: TourMainLayoutBinding
    /**
     * True only when the store flag and the flavour checks both hold and the fragment was not
     * opened with a forLogout argument.
     */
    private var showPrivacyPolicy = false

    private var receivedIntent: Intent? = null

    /**
     * Starts true but is overwritten in onViewCreated from the stored acceptance, then changed by
     * setSigninValue and onResume.
     */
    private var allowSignIn=true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            dataBinding = DataBindingUtil.inflate(inflater, R.layout.tour_main_layout, container, false)
            // The store flag is the starting point; the two checks below can only turn it off,
            // never on.
            showPrivacyPolicy = AppController.isAppForChinaStore

            if(!PulseConstants.isZohoConnect() && !PulseConstants.isZohoConnectClient()) {
                showPrivacyPolicy = false
            }
            // Presence of the key is enough; its value is not read.
            if (arguments!=null && requireArguments().containsKey("forLogout")) {
                showPrivacyPolicy = false
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
        initValues()
        addAllDotImages()
        // Stored acceptance wins; without one, sign-in is allowed only when no policy has to be shown
        allowSignIn = PreferenceUtils.getBooleanValueFromStaticPreference(PulseConstants.PREFS_IS_PRIVACY_POLICY_ACCEPTED,!showPrivacyPolicy) ?: false
    }

    /**
     * Single place that records acceptance: it updates the in-memory flag, persists it, and on
     * true also starts the analytics SDK. The checkbox, the privacy callbacks, guest login, the
     * sign-in click and the logout path in onResume all call it.
     */
    fun setSigninValue(canEnable: Boolean){
        allowSignIn =canEnable
        if(canEnable){
            IAMSDKUtils(requireActivity()).initApptics(AppController.getInstance().app)
        }
        PreferenceUtils.saveToStaticPreference(PulseConstants.PREFS_IS_PRIVACY_POLICY_ACCEPTED, allowSignIn)
    }

     /**
      * Opens the policy in one of two ways depending on flavour. Only the first way reports back,
      * through accept or reject callbacks that persist the choice.
      */
     fun privacyPolicy(){
         if(PulseConstants.isZohoConnect()) {
             // When the host is not an AppCompatActivity nothing is shown and allowSignIn stays
             // unchanged.
             if(requireActivity() is AppCompatActivity){
                 IAMSDKUtils(requireActivity()).showPrivacyPolicy(requireActivity() as AppCompatActivity, object : IAMPrivacyCallback {
                     override fun onAccepted() {
                         setSigninValue(true)
                     }

                     override fun onRejected() {
                         setSigninValue(false)
                     }
                 })
             }
         }
         else {
             // In this branch analytics starts before any acceptance is recorded, and allowSignIn
             // is not changed here.
             IAMSDKUtils(requireActivity()).initApptics(AppController.getInstance().app)
             if (activity is LoginActivity) {

                 // The child fragment is placed in fragmentLayout, so that container is made
                 // visible first; the back-stack entry lets Back remove the policy page again.
                 dataBinding.fragmentLayout.visibility = View.VISIBLE
                 childFragmentManager.beginTransaction()
                     .add(dataBinding.fragmentLayout.id, PrivacyFragment.newInstance())
                     .addToBackStack(null).commit()
             }
         }
    }

    override fun onResume() {
        super.onResume()
        // While a required policy is still unaccepted, every resume opens the policy again,
        // including the return from the policy screen after a rejection.
        if (!allowSignIn && showPrivacyPolicy) {
            privacyPolicy()
        } else {
            if (AppController.isAppForChinaStore) {
                // When the store flag is set and forLogout is present, the stored acceptance is
                // cleared for later launches. This instance still allows sign-in, because
                // forLogout already forced showPrivacyPolicy to false.
                if (arguments != null && requireArguments().containsKey("forLogout")) {
                    setSigninValue(false)
                }
            }
            IAMSDKUtils(requireActivity()).initApptics(AppController.getInstance().app)
            allowSignIn = true
        }
    }

    /**
     * One slot per tour page, filled by addAllDotImages; index i is the dot for page i.
     */
    private lateinit var tourDotImages:Array<ImageView?>
    var adapter: PagerAdapter? = null
    /**
     * Equals the adapter count once initValues has run, 6 with the screens added in addFragment.
     */
    private var tourScreensCount:Int = 0

    fun initValues() {
        try {
            // A null adapter throws here and is only logged, which leaves tourDotImages
            // uninitialized for the dot methods that follow.
            tourScreensCount = adapter!!.count
            tourDotImages = arrayOfNulls(tourScreensCount)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Resets every dot to the inactive image so that only the dot set next stays highlighted.
     */
    fun inActivateAllDots() {
        try {
            for (i in 0 until tourScreensCount) {
                setInActiveDot(tourDotImages[i])
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun addAllDotImages() {
        try {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            // Margins are raw pixels, not density-scaled; the start and end values set next take
            // the place of left and right under RTL layouts.
            params.setMargins(8, 0, 8, 0)
            params.marginStart = 8
            params.marginEnd = 8
            for (i in 0 until tourScreensCount) {
                tourDotImages[i] = ImageView(this.context)
                setInActiveDot(tourDotImages[i])
                dataBinding.SliderDots.addView(tourDotImages[i], params)
            }
            // The first page is selected by default, so its dot starts highlighted; with zero
            // pages this index throws and is only logged.
            setActiveDot(tourDotImages[0])
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The order matters: the adapter must hold every screen before it is attached and before
     * offscreenPageLimit reads its count. tourScreensCount is still 0 here, because
     * initValues runs afterwards.
     */
    private fun initViewPager() {
        try {
            dataBinding.checkBox.setOnCheckedChangeListener(checkedChangeListener)
            dataBinding.guestSignInBtn.visibility = View.GONE
            dataBinding.guestBtnLayout.visibility = View.GONE
            checkAndSetGuestLoginBtn()
            adapter = PagerAdapter(childFragmentManager)
            addFragment()
            dataBinding.viewPager.adapter = adapter
            dataBinding.viewPager.offscreenPageLimit = adapter!!.count
            dataBinding.viewPager.addOnPageChangeListener(tourScreenChangeLis)
            dataBinding.signInBtn.setOnClickListener(signInLis)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Both branches hide the guest button and give sign-in the same label. They differ in
     * background and in whether the terms checkbox row shows, and signInLis reads that visibility
     * to decide if a tick is required.
     */
    private fun checkAndSetGuestLoginBtn() {
        if (PulseConstants.isMaxHealthcare()){
            dataBinding.signInBtn.text = getString(R.string.sign_in)
            dataBinding.guestSignInBtn.visibility = View.GONE
            dataBinding.guestBtnLayout.visibility = View.GONE
            dataBinding.checkboxButtonLay.visibility = View.VISIBLE
            dataBinding.signInLay.background  = CommonUtils.getDrawable(context, R.drawable.advanced_set_rounded_bg_blue)
            // The listener is attached, but guestBtnLayout was set to GONE a few lines above.
            dataBinding.guestBtnLayout.setOnClickListener(samparkGuestLogin)
            dataBinding.termsServiceText.setOnClickListener(termsOfServiceClick)
        }
        else {
            dataBinding.signInBtn.text = getString(R.string.sign_in)
            dataBinding.guestSignInBtn.visibility = View.GONE
            dataBinding.checkboxButtonLay.visibility = View.GONE
            dataBinding.guestBtnLayout.visibility = View.GONE
            dataBinding.signInLay.background = CommonUtils.getDrawable(context, R.drawable.advanced_set_rounded_bg)
            // Outside the first flavour, the checkbox row appears only when the store flag is off
            // and the first flavour check in PulseConstants holds.
            if(!AppController.isAppForChinaStore && PulseConstants.isZohoConnect()){
                dataBinding.checkboxButtonLay.visibility = View.VISIBLE
                dataBinding.termsServiceText.setOnClickListener(termsOfServiceClick)
            }
            else{
                dataBinding.checkboxButtonLay.visibility = View.GONE
            }
        }
    }

    private fun moveToLoginFragment() {
        try {
            // Marks a regular user before leaving; samparkGuestLogin stores true for the same key
            // instead.
            PreferenceUtils.saveToPreference(PulseConstants.IS_CLIENT_USER, false)
            (context as LoginActivity?)!!.moveToLoginFragment()
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Starts LoginActivity with every extra copied from receivedIntent plus a "from" marker; it
     * does nothing while receivedIntent is null.
     */
    fun openLoginActivity() {
        try {
            if(receivedIntent != null) {
                val homeIntent = Intent(AppController.getInstance().applicationContext, LoginActivity::class.java).apply {
                    putExtras(receivedIntent!!)
                    putExtra("from", "tourActivity")
                }
                startActivity(homeIntent)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun setActiveDot(imageView: ImageView?) {
        try {
            imageView!!.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.active_dot
                )
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setInActiveDot(imageView: ImageView?) {
        try {
            imageView!!.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.nonactive_dot
                )
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Keeps the tour pages and their titles in two parallel lists filled by addFragment; getItem
     * returns the stored instances instead of creating new ones.
     */
    inner class PagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        private var mFragmentList: MutableList<TourItemFragment>? = null
        private var mFragmentTitleList: MutableList<String?>? = null

        init {
            try {
                mFragmentList = ArrayList()
                mFragmentTitleList  = ArrayList()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
        }

        fun addFragment(fragment: Fragment, title: String?) {
            try {
                // A fragment of another type fails the cast before either list changes, so the two
                // lists stay the same length.
                mFragmentList!!.add(fragment as TourItemFragment)
                mFragmentTitleList!!.add(title)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            try {
                return mFragmentTitleList!![position]
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return null
        }

        override fun getItem(position: Int): TourItemFragment {
            // Returns the same stored instance on each call, so onPageSelected refreshes the page
            // that was added. An index past the list size throws here instead of reaching the
            // fallback.
            return if (mFragmentList != null && mFragmentList!![position] != null) {
                mFragmentList!![position]
            } else {
                TourItemFragment()
            }
        }

        override fun getCount(): Int {
            return try {
                // A null list counts as zero pages, which also makes the dot loops run zero times.
                mFragmentList?.size ?: 0
            }catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
                0
            }
        }


    }

    /**
     * Every tour page is the same fragment class; only the bundle passed in as arguments tells the
     * pages apart.
     */
    private fun addTourFragment(bundle:Bundle) {
        try {
            val frag = TourItemFragment()
            frag.arguments = bundle
            val pagerAdapter=adapter
            pagerAdapter!!.addFragment(frag, null)
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun addTourScreen(tourDrawable: Int, tourTitle: String, tourDesc: String) {
        try {
            val bundle = Bundle()
            // Bundle keys come from string resources, not literals, so reading them back needs the
            // same resources.
            bundle.putInt(getString(R.string.tour_drawable), tourDrawable)
            bundle.putString(getString(R.string.tour_title), tourTitle)
            bundle.putString(getString(R.string.tour_desc), tourDesc)
            addTourFragment(bundle)
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Adds six screens in a fixed order. A screen's position here is its page index, its dot index
     * and the tourIndex sent by tourActivityAnalytics.
     */
    private fun addFragment() {
        try {
            var tourDrawable = R.drawable.zc_onboardchannel_feed
            var tourTitle =   getString(R.string.feeds_small)
            var tourDesc = getString(R.string.feeds_desc)
            addTourScreen(tourDrawable,tourTitle,tourDesc)

            tourDrawable = R.drawable.zc_onboardchannel_chatover
            tourTitle =  getString(R.string.channels)
            tourDesc = getString(R.string.channel_desc)
            addTourScreen(tourDrawable,tourTitle,tourDesc)


            tourDrawable = R.drawable.zc_onboardchannel_worktogether
            tourTitle =   getString(R.string.groups_small)
            tourDesc = getString(R.string.groups_desc)
            addTourScreen(tourDrawable,tourTitle,tourDesc)


            tourDrawable = R.drawable.zc_onboardchannel_manual
            tourTitle =  getString(R.string.manuals_small)
            tourDesc = getString(R.string.manual_desc)
            addTourScreen(tourDrawable,tourTitle,tourDesc)


            tourDrawable = R.drawable.zc_onboardchannel_tasks
            tourTitle =  getString(R.string.tasks_small)
            tourDesc = getString(R.string.task_desc)
            addTourScreen(tourDrawable,tourTitle,tourDesc)

            tourDrawable = R.drawable.zc_onboardchannel_events
            tourTitle =   getString(R.string.events)
            tourDesc = getString(R.string.events_desc)
            addTourScreen(tourDrawable,tourTitle,tourDesc)


        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Reports which page was selected. An empty JSON body is posted to a URL built from the
     * tourIndex bundle, and both outcomes are ignored.
     */
    fun tourActivityAnalytics(pos: Int) {
        try {
            val eventBundle = Bundle()
            eventBundle.putInt("tourIndex", pos)
            val mUrl = ConnectAPIHandler.getTourPage(eventBundle)
            val jsonRequest = JsonRequest()
            // The if covers only the request below, so without a connection the event is dropped
            // and no request is made.
            if(NetworkUtil.isInternetavailable(context))
            jsonRequest.requestPost(requireContext(), JSONObject(),1,"tourPage","",mUrl,object :
                RestRequestCallback {
                override fun onSuccess(response: JSONObject) {
                }

                override fun onError(errorLog: String) {
                }

            },hashMapOf())
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Guest path: acceptance is recorded and the client-user flag is stored as true before the
     * same move to the login fragment.
     */
    private var samparkGuestLogin = View.OnClickListener {
        try {
            setSigninValue(true)
            PreferenceUtils.saveToPreference(PulseConstants.IS_CLIENT_USER, true)
            (context as LoginActivity?)!!.moveToLoginFragment()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private var termsOfServiceClick = View.OnClickListener {
        try {
            // The first flavour has its own terms screen; all others reuse PrivacyPolicy, told by
            // the "TOS" extra which content to show.
            if (PulseConstants.isMaxHealthcare()) {
                startActivity(Intent(context, TermsOfServiceMHC::class.java))
            } else {
                startActivity(
                    Intent(context, PrivacyPolicy::class.java).putExtra("content", "TOS")
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Unticking also persists false, so the stored acceptance always follows the current tick
     * state.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        setSigninValue(isChecked)
    }

    private var tourScreenChangeLis: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Runs for every page change. For example, swiping from page 0 to 2 sends tourIndex 2,
            // refreshes the third fragment, resets all six dots and highlights dot 2.
            override fun onPageSelected(position: Int) {
                try {
                    tourActivityAnalytics(position)
                    val fragment: TourItemFragment = adapter!!.getItem(position)
                    fragment.updateValue()
                    inActivateAllDots()
                    setActiveDot(tourDotImages[position])
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    private val signInLis = View.OnClickListener {
        try {
            // While a required policy is unaccepted, sign-in only opens a dialog whose positive
            // button leads into privacyPolicy.
            if (showPrivacyPolicy && !allowSignIn) {
                val content =
                    SpannableString(getString(R.string.privacy_policy))
                content.setSpan(
                    AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    0,
                    content.length,
                    0
                )

                // The placeholder token in the message is replaced with the app name before the
                // dialog is shown.
                CommonUtils.showAlertDialog(activity as Context?, getString(R.string.privacy_policy_ensure_msg).replace("*^\$@_APPNAME_*^\$@",getString(R.string.connect_app_name)), content, getString(R.string.view_policy), getString(R.string.dialog_button_cancel), false, object:AlertDialogCallback{
                    override fun positiveCallback() {
                        privacyPolicy()
                    }

                    override fun negativeCallback() {
                    }

                    override fun onCancelClickedCallback() {
                    }

                })
            } else {
                if (PulseConstants.isZohoConnect() || PulseConstants.isMaxHealthcare()) {
                    // A tick is required only when the checkbox row is visible; with the row
                    // hidden this branch goes straight to login without recording acceptance.
                    if (dataBinding.checkboxButtonLay.visibility != View.GONE && !dataBinding.checkBox.isChecked) {
                        CommonUtilUI.showToast(getString(R.string.agree_terms_warning_msg))
                        return@OnClickListener
                    } else
                        moveToLoginFragment()
                } else {
                    // For other flavours, pressing sign-in itself counts as acceptance and starts
                    // analytics before moving on.
                    setSigninValue(true);
                    moveToLoginFragment()
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
}
