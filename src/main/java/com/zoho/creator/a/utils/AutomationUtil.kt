/*
 * Builds the hidden developer dialogs that switch the app between service domains, customer-portal
 * hosts, on-premise servers and automation mode, and stores the chosen values. A tap counter from
 * getDomainSwitchViewClickListener opens the dialog for the Creator app, while the portal and
 * on-premise dialogs are opened directly by callers. Each dialog inflates its layout, links fields
 * so that picking a domain fills in the accounts host, and on submit writes to ZOHOCreator's
 * static settings and to SharedPreferences. It then sets the default analytics provider and
 * reports the result through Callback. The shared preference writers at the bottom persist domain,
 * on-premise and automation values, and the dialogs reuse them.
 */
package com.zoho.creator.a.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.a.CreatorJAnalyticsUtil
import com.zoho.creator.a.CreatorOAuthUtil
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.R
import com.zoho.creator.a.ZCAppConfiguration
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.ArrayList
import java.util.HashMap

@SuppressLint("InflateParams")
object AutomationUtil {

    /**
     * Receives the result of a switcher dialog. onConfiguredSuccessfully gets a map that may hold
     * IS_AUTOMATION set to "true" or PORTAL_URL with the entered portal address. onCancel fires on
     * the cancel button, and also when the on-premise dialog is submitted with automation
     * unchecked.
     */
    interface Callback {
        fun onConfiguredSuccessfully(valueMap: HashMap<String, String>)
        fun onCancel()
    }

    const val LOCAL_ZOHO_CREATOR_URL = "https://creator.localzoho.com"
    const val LOCAL_ZOHO_ACCOUNTS_URL = "https://accounts.localzoho.com"

    private const val DOMAIN_SWITCHER_DEFAULT_TAP_COUNT = 10
    private const val DOMAIN_SWITCHER_TAP_COUNT_FOR_ROOTED = 2

    const val PORTAL_URL = "Portal_URL"

    /**
     * Used both as a result-map key for Callback and as the boolean key that setAutomationPref
     * writes to the "Login" preferences.
     */
    const val IS_AUTOMATION = "Is_Automation"

    const val IS_AUTH_TOKEN_AVAILABLE = "Is_AuthToken_Available"

    // Rooted devices and emulators need fewer taps to open the domain switcher
    private val domainSwitcherTapCount: Int
        get() {
            return if (DeviceUtil.isDeviceRooted() || EmulatorUtils.isEmulator()) {
                DOMAIN_SWITCHER_TAP_COUNT_FOR_ROOTED
            } else {
                DOMAIN_SWITCHER_DEFAULT_TAP_COUNT
            }
        }

    /**
     * Returns a listener that counts taps and opens the Creator switcher once the threshold is
     * reached. Each returned listener has its own counter, so two views do not share progress.
     */
    fun getDomainSwitchViewClickListener(activity: AppCompatActivity, callback: AutomationUtil.Callback): View.OnClickListener {
        return object : View.OnClickListener {
            /**
             * Counts taps since the dialog was last opened. Resetting it to zero on a match keeps
             * it from passing tapCount, so the check uses equality.
             */
            var count = 0

            /**
             * Read on the first tap and then fixed for this listener's lifetime, so the root and
             * emulator checks run at most once per listener. With the default of 10, the tenth tap
             * opens the dialog and the eleventh tap starts again at 1.
             */
            val tapCount: Int by lazy { domainSwitcherTapCount }

            override fun onClick(v: View?) {
                count++
                if (count == tapCount) {
                    count = 0
                    showSwitcherDialogForCreatorApp(activity, callback)
                }
            }
        }
    }

    /**
     * Shows the domain switcher for the main app. The spinner and the creator URL field fill in
     * the accounts host, the redirect-URI checkbox toggles a stored flag, and the automation
     * checkbox reveals the automation fields. Submit saves everything and reinitializes OAuth
     * before it calls back.
     */
    fun showSwitcherDialogForCreatorApp(activity: AppCompatActivity,callback: AutomationUtil.Callback) {
        val builder: AlertDialog.Builder

        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.layout_alert_startup, null)
        builder = AlertDialog.Builder(activity)
        builder.setView(layout)

        val spinnerStartUp = layout.findViewById<View>(R.id.spinnerStartUp) as Spinner
        val lables = ArrayList<String>()

        // The spinner entries follow the service type, and the item-selected listener below maps
        // each position to an accounts host by index, so the order of these three entries matters.
        if (MobileUtil.isBookingsService()) {
            lables.add("bookings.zoho.com")
            lables.add("bookings.localzoho.com")
            lables.add("bookings.csez.zohocorpin.com")
        } else {
            lables.add("creator.zoho.com")
            lables.add("creator.localzoho.com")
            lables.add("creator.csez.zohocorpin.com")
        }

        val creatorURLValue = layout.findViewById<View>(R.id.editTextCreatorURL) as EditText
        val accountsURLValue = layout.findViewById<View>(R.id.editTextAccountsURL) as EditText
        val serviceValue = layout.findViewById<View>(R.id.editTextPrefix) as EditText

        val checkBoxToken = layout.findViewById<View>(R.id.checkBoxToken) as CheckBox
        val tokenLayout = layout.findViewById<View>(R.id.tokenLayout) as LinearLayout

        // Shows the token fields only while the box is checked. The box is hidden further down in
        // this method, so the listener only reacts to programmatic changes.
        checkBoxToken.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            if(b){
                tokenLayout.visibility = View.VISIBLE
            }
            else{
                tokenLayout.visibility = View.GONE
            }
        }

        val redirectUriCheckBoxParent: LinearLayout = layout.findViewById(R.id.checkBoxRedirectUriParent)
        val redirectUriCheckBox: CheckBox = layout.findViewById(R.id.checkBoxRedirectUri)

        val automationCheckBox: CheckBox = layout.findViewById(R.id.checkBoxAutomation)
        val creatorAutomationLayout: LinearLayout = layout.findViewById(R.id.creatorAutomationLayout)
        val automationURLValue: EditText = creatorAutomationLayout.findViewById(R.id.editTextAutomationUrl)
        val automationParaValue: EditText = creatorAutomationLayout.findViewById(R.id.editTextAutomationParam)
        // The redirect-URI option is always shown in this dialog, unlike the service-name, scope
        // and token sections that are hidden below.
        redirectUriCheckBoxParent.visibility = View.VISIBLE

        automationCheckBox.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            if(b){
                creatorAutomationLayout.visibility = View.VISIBLE
            }
            else{
                creatorAutomationLayout.visibility = View.GONE
            }
        }

        val dataAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, lables)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerStartUp.adapter = dataAdapter
        // Picking an entry writes the creator host first, which also triggers the text watcher
        // below. It then writes the matching accounts host explicitly. Positions outside 0 to 2
        // leave both fields unchanged.
        spinnerStartUp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        creatorURLValue.setText(dataAdapter.getItem(position))
                        accountsURLValue.setText("accounts.zoho.com")
                    }
                    1 -> {
                        creatorURLValue.setText(dataAdapter.getItem(position))
                        accountsURLValue.setText("accounts.localzoho.com")
                    }
                    2 -> {
                        creatorURLValue.setText(dataAdapter.getItem(position))
                        accountsURLValue.setText("accounts.csez.zohocorpin.com")
                    }
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        // Keeps the accounts host in step with a creator host typed by hand. For example, typing
        // "creator.localzoho.com" matches ".localzoho.com" but not ".zoho.com", because the
        // character before "zoho.com" is "l" and not a dot, so the accounts host becomes
        // "accounts.localzoho.com".
        creatorURLValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each branch writes only when the current value differs, so repeated keystrokes
                // that keep the same suffix do not reset the accounts field. A host matching none
                // of the three suffixes leaves any manual entry in place.
                if (s.toString().endsWith(".zoho.com")) {
                    if (accountsURLValue.text.toString() != "accounts.zoho.com") {
                        accountsURLValue.setText("accounts.zoho.com")
                    }
                } else if (s.toString().endsWith(".localzoho.com")) {
                    if (accountsURLValue.text.toString() != "accounts.localzoho.com") {
                        accountsURLValue.setText("accounts.localzoho.com")
                    }
                } else if (s.toString().endsWith("csez.zohocorpin.com")) {
                    if (accountsURLValue.text.toString() != "accounts.csez.zohocorpin.com") {
                        accountsURLValue.setText("accounts.csez.zohocorpin.com")
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Hides the parts of the shared startup layout that this variant does not use, including
        // the token checkbox itself.
        val serviceName = layout.findViewById<View>(R.id.serviceNameLayout)
        serviceName.visibility = View.GONE
        val creatorScope = layout.findViewById<View>(R.id.creatorScopeLayout)
        creatorScope.visibility = View.GONE
        tokenLayout.visibility = View.GONE
        checkBoxToken.visibility = View.GONE

        // The keyboard is hidden before the dialog closes. The value from the prefix field is
        // passed to setCreatorDomainPref as the URL prefix, so it becomes ZOHOCreator.prefix.
        builder.setPositiveButton(activity.resources.getString(R.string.ui_label_submit)) { dialog, which ->
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(serviceValue.rootView.windowToken, 0)

            val serviceProperty = serviceValue.text.toString()
            val creatorURL = creatorURLValue.text.toString()
            val accountsURL = accountsURLValue.text.toString()
            setCreatorDomainPref(activity, serviceProperty, accountsURL, creatorURL)
            enableOrDisableNewOAuthRedirectUriConfig(activity, redirectUriCheckBox.isChecked)
            // Runs after the domain and redirect-URI preferences have been written, so the
            // provider is initialized once the new values are stored.
            CreatorOAuthUtil.getOAuthProvider().initWithBaseURL(activity, null)
            val valueMap = HashMap<String, String>()

            // With automation on, the automation values are stored and the provider is switched
            // and initialized again. With automation off, any earlier automation preference is
            // cleared, and the map stays empty.
            if (automationCheckBox.isChecked) {
                setAutomationPref(activity, automationURLValue.text.toString(), automationParaValue.text.toString())
                CreatorOAuthUtil.setDefaultOAuthProvider(3)
                CreatorOAuthUtil.getOAuthProvider().init(activity)
                valueMap[IS_AUTOMATION] = "true"
            } else {
                MobileUtilNew.clearAutomationPreference(activity)
            }
            CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(activity.getApplication())

            callback.onConfiguredSuccessfully(valueMap)
            dialog.dismiss()

        }
        builder.setNegativeButton(activity.resources.getString(R.string.ui_label_cancel)){ dialog, which ->
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(serviceValue.rootView.windowToken, 0)
            dialog.dismiss()
            callback.onCancel()
        }
        // Tapping outside the dialog does not close it, so the user must choose submit or cancel
        // and the callback always fires through a button.
        builder.show().setCanceledOnTouchOutside(false)
    }

    /**
     * Variant of the startup layout for the customer-portal app. Its labels are renamed, and the
     * service-name field is reused for the portal URL. Submit stores the prefix, the accounts
     * domain and the portal domain, and whether the portal domain serves as the accounts domain.
     * It then returns the trimmed portal URL under PORTAL_URL.
     */
    fun showSwitcherDialogForCreatorCustomerPortalApp(activity: AppCompatActivity, callback: AutomationUtil.Callback) {

        val builder: AlertDialog.Builder

        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.layout_alert_startup, null)

        builder = AlertDialog.Builder(activity)

        builder.setView(layout)

        val spinnerStartUp = layout.findViewById<View>(R.id.spinnerStartUp) as Spinner
        val lables = ArrayList<String>()

        lables.add("creator.zoho.com")
        lables.add("creator.localzoho.com")
        lables.add("creator.csez.zohocorpin.com")

        val creatorDomainLabel = layout.findViewById<View>(R.id.textView1) as TextView
        (layout.findViewById<View>(R.id.textView4) as TextView).text = "Portal URL"
        creatorDomainLabel.text = "Creator Domain"

        layout.findViewById<View>(R.id.creatorScopeLayout).visibility = View.GONE

        val serviceValue = layout.findViewById<View>(R.id.editTextPrefix) as EditText
        val creatorURLValue = layout.findViewById<View>(R.id.editTextCreatorURL) as EditText
        val accountsURLValue = layout.findViewById<View>(R.id.editTextAccountsURL) as EditText
        val portalURLValue = layout.findViewById<View>(R.id.editTextServiceName) as EditText
        val tokenValue = layout.findViewById<View>(R.id.editTextToken) as EditText

        val checkBoxToken = layout.findViewById<View>(R.id.checkBoxToken) as CheckBox
        val tokenLayout = layout.findViewById<View>(R.id.tokenLayout) as LinearLayout

        val automationCheckBox: CheckBox = layout.findViewById(R.id.checkBoxAutomation)

        checkBoxToken.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            if(b){
                tokenLayout.visibility = View.VISIBLE
            }
            else{
                tokenLayout.visibility = View.GONE
            }
        }

        checkBoxToken.visibility = View.GONE

        val dataAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, lables)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerStartUp.adapter = dataAdapter
        spinnerStartUp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View, position: Int, id: Long) {
                // Stays empty when no case matches, and the isNotEmpty check then skips the
                // accounts update.
                var accountsRoot = ""
                when (position) {
                    0 -> {
                        creatorURLValue.setText(dataAdapter.getItem(position))
                        accountsRoot = "accounts.zoho.com"
                    }
                    1 -> {
                        creatorURLValue.setText(dataAdapter.getItem(position))
                        accountsRoot = "accounts.localzoho.com"
                    }
                    2 -> {
                        creatorURLValue.setText(dataAdapter.getItem(position))
                        accountsRoot = "accounts.csez.zohocorpin.com"
                    }
                }
                if (accountsRoot.isNotEmpty()) {
                    val accountsURL = CustomerPortalUtil.getClientPortalAccountsUrlForAccountsDomain(accountsRoot)
                    val secondColonIndex = accountsURL.indexOf("://", 0, false)
                    val accountsDomain = accountsURL.substring(secondColonIndex + 3)
                    accountsURLValue.setText(accountsDomain)
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        // Unlike the Creator dialog, this one writes the portal settings straight into ZOHOCreator
        // and ZCAppConfiguration instead of calling setCreatorDomainPref, and the creator host
        // goes into portalDomain.
        builder.setPositiveButton(activity.resources.getString(R.string.ui_label_submit)) { dialog, which ->
            val portalPrefix = serviceValue.text.toString()
            val accountsRoot = accountsURLValue.text.toString()
            val creatorRoot = creatorURLValue.text.toString()
            ZOHOCreator.prefix = portalPrefix
            ZOHOCreator.setDefaultAccountsDomain(accountsRoot)
            ZOHOCreator.portalDomain = creatorRoot
            val portalURL = portalURLValue.text.toString().trim { it <= ' ' }
            ZCAppConfiguration.saveURLRequirementsForPortal(activity, portalPrefix, accountsRoot, creatorRoot)

            // Automation mode turns off the use of the portal domain as the accounts domain. The
            // flag is set in memory on CreatorOAuthUtil and also persisted under "Login", so later
            // launches can restore it.
            CreatorOAuthUtil.usePortalDomainAsAccountsDomain = !automationCheckBox.isChecked
            val sharedPreferences = activity.getSharedPreferences("Login", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putBoolean("IS_USING_PORTAL_DOMAIN_AS_ACCOUNTS_DOMAIN_IN_PORTAL", CreatorOAuthUtil.usePortalDomainAsAccountsDomain)
            editor.apply()

            // A manual token is stored only when both the token and the portal URL are non-empty
            // after trimming. It goes into "Login" together with a flag saying it was typed in,
            // and the "CUSTOMERPORTAL" preferences get AUTHGEN set to true.
            if (checkBoxToken.isChecked) {
                val accessToken: String? = tokenValue.text.toString().trim { it <= ' ' }
                if (!accessToken.isNullOrEmpty() && portalURL.isNotEmpty()) {
                    val loginPreferences = activity.getSharedPreferences("Login", Context.MODE_PRIVATE)
                    val loginEditor = loginPreferences.edit()
                    loginEditor.putString("zohoAuthToken", accessToken)
                    loginEditor.putBoolean("isAuthTokenEnteredManually", true)
                    loginEditor.apply()
                    val userPreference: SharedPreferences = activity.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE)
                    val prefEditor: SharedPreferences.Editor = userPreference.edit()
                    prefEditor.putBoolean("AUTHGEN", true)
                    prefEditor.apply()
                }
            }

            val valueMap = HashMap<String, String>()
            valueMap[PORTAL_URL] = portalURL
            CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(activity.getApplication())
            callback.onConfiguredSuccessfully(valueMap)
        }
        builder.setNegativeButton(activity.resources.getString(R.string.ui_label_cancel)){ dialog, which ->
            dialog.dismiss()
            callback.onCancel()
        }

        // The dialog must be shown before getButton can return the positive button, so the watcher
        // that uses the alert is attached after show().
        val alert = builder.show()
        alert.setCanceledOnTouchOutside(false)

        // Submit is enabled only while a portal URL is entered
        portalURLValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The check trims spaces and control characters, so a URL of only spaces keeps submit
            // disabled.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val okButton = alert.getButton(DialogInterface.BUTTON_POSITIVE)
                okButton.isEnabled = s.toString().trim { it <= ' ' }.length > 0
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Setting the text class with the auto-complete flag replaces the input type the layout gave this field.
        portalURLValue.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
        // Setting the text to empty fires onTextChanged with a length of 0, which disables submit
        // until a portal URL is typed.
        portalURLValue.setText("")
        portalURLValue.requestFocus()
    }

    /**
     * Shows the on-premise dialog, which cannot be dismissed with back or an outside tap. Submit
     * acts only when the automation box is checked. It normalizes the server URL, stores the
     * automation and on-premise preferences, and reports success. Otherwise it clears the
     * automation preference and reports a cancel.
     */
    fun showSwitcherDialogForOnPremise(activity: AppCompatActivity,callback: AutomationUtil.Callback) {

        val builder: AlertDialog.Builder
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val layout = inflater.inflate(R.layout.layout_alert_startup_onpremise, null)

        builder = AlertDialog.Builder(activity)
        builder.setView(layout)
        builder.setCancelable(false)
        val checkBox = layout.findViewById<View>(R.id.checkBoxAutomation) as CheckBox
        val creatorAutomationLayout = layout.findViewById<View>(R.id.creatorAutomationLayout) as LinearLayout
        val domainURLValue = creatorAutomationLayout.findViewById<View>(R.id.editTextDomainUrl) as EditText
        val automationURLValue = creatorAutomationLayout.findViewById<View>(R.id.editTextAutomationUrl) as EditText
        val automationParaValue = creatorAutomationLayout.findViewById<View>(R.id.editTextAutomationParam) as EditText

        checkBox.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            if(b){
                creatorAutomationLayout.visibility = View.VISIBLE
            }
            else{
                creatorAutomationLayout.visibility = View.GONE
            }
        }

        builder.setPositiveButton(activity.resources.getString(R.string.ui_label_submit)) { dialog, which ->
            val valueMap = HashMap<String, String>()
            if (checkBox.isChecked) {
                val userName = automationURLValue.text.toString()
                val baseURL = automationParaValue.text.toString()
                // The text is trimmed before the scheme checks, so leading spaces do not cause a
                // second scheme to be added.
                var domainURL = domainURLValue.text.trim().toString()
                if(!domainURL.startsWith("http://") && !domainURL.startsWith("https://") && !domainURL.startsWith("zohocreator_local:")) {
                    domainURL = ZOHOCreator.prefix + "://" + domainURL
                }
                // Removes a single trailing slash only, so "host//" becomes "host/".
                if (domainURL.endsWith("/")) {
                    domainURL = domainURL.substring(0, domainURL.length - 1)
                }

                setAutomationPref(activity, userName, baseURL)
                setCreatorOnPremisePref(activity, domainURL)
                valueMap[IS_AUTOMATION] = "true"
                CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(activity.getApplication())

                callback.onConfiguredSuccessfully(valueMap)
            } else {
                MobileUtilNew.clearAutomationPreference(activity)
                callback.onCancel()
            }
            dialog.dismiss()

        }
        builder.setNegativeButton(activity.resources.getString(R.string.ui_label_cancel)){ dialog, which ->
            dialog.dismiss()
            callback.onCancel()
        }
        builder.show()
    }

    /**
     * Shortcut that uses "https" as the URL prefix.
     */
    fun setCreatorDomainPref(context: Context, accountsDomain : String, creatorDomain : String) {
        setCreatorDomainPref(context, "https", accountsDomain, creatorDomain)
    }

    /**
     * Updates ZOHOCreator's prefix and default creator and accounts domains in memory, then
     * persists them through MobileUtil. The service name and scope are read back from ZOHOCreator
     * at call time, so the values already set there are saved along with the domains.
     */
    fun setCreatorDomainPref(context: Context, urlPrefix : String, accountsDomain : String, creatorDomain : String) {
        ZOHOCreator.prefix = urlPrefix
        ZOHOCreator.setDefaultCreatorDomain(creatorDomain)
        ZOHOCreator.setDefaultAccountsDomain(accountsDomain)

        MobileUtil.saveURLRequirements(context, urlPrefix, creatorDomain, accountsDomain, ZOHOCreator.serviceName,
                ZOHOCreator.scope, null, null, null, null)
    }

    /**
     * Stores the on-premise server URL under "Creator_URL" in its own "CreatorOnPremise"
     * preferences file. apply() updates the in-memory preferences at once and writes to disk in
     * the background.
     */
    fun setCreatorOnPremisePref(context: Context,serverDomainURL: String) {
        val sharedPreferences = context.getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("Creator_URL", serverDomainURL)
        editor.apply()
    }

    private fun setDefaultAppPrefValues(context: Context) {
        CreatorOAuthUtil.setLoginComplete(context)
    }

    /**
     * Turns on the automation flag and stores the two values under "Automation_URL" and
     * "Automation_UserName" in "Login", in argument order. It then marks login as complete through
     * CreatorOAuthUtil.
     */
    fun setAutomationPref(context: Context,serverUrl : String, userName : String) {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean(IS_AUTOMATION, true)
        editor.putString("Automation_URL", serverUrl)
        editor.putString("Automation_UserName", userName)
        editor.apply()
        setDefaultAppPrefValues(context)
    }

    /**
     * Turning the option off removes the key instead of storing false, so readers see it as absent
     * and fall back to whatever default they use.
     */
    private fun enableOrDisableNewOAuthRedirectUriConfig(context: Context, isNewRedirectUriConfig: Boolean) {
        val sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        if (isNewRedirectUriConfig) {
            editor.putBoolean("IS_NEW_OAUTH_REDIRECT_URI", true)
        } else {
            editor.remove("IS_NEW_OAUTH_REDIRECT_URI")
        }
        editor.apply()
    }

}
