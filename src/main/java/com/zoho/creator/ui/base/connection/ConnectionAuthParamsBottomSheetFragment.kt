/*
 * Shows a bottom sheet where the user enters a connection's authorization parameters, inside a
 * form fragment supplied by a connection form helper. getInstance puts the application,
 * connection, form data holder, view-model class and optional launcher straight into fields.
 * onViewCreated resolves the view model from the parent fragment, fills in the header and
 * environment notice, then commits the helper's form. The helper reports back through the
 * ConnectionFormClientHelper overrides: success makes the view model refetch and closes the sheet.
 * For OAuth, a timer dialog covers the start of an authorization activity, whose result returns
 * via the launcher or via onActivityResult.
 */
package com.zoho.creator.ui.base.connection

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionFormDataHolder
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import kotlinx.coroutines.launch

class ConnectionAuthParamsBottomSheetFragment : BottomSheetDialogFragment(),
    ConnectionFormClientHelper {
    private lateinit var mActivity: AppCompatActivity
    private var zcApplication: ZCApplication? = null
    private var zcConnection: ZCConnection? = null
    private var zcConnectionFormDataHolder: ZCConnectionFormDataHolder? = null
    /**
     * View-model class looked up in the parent fragment's ViewModelProvider, so the sheet shares
     * the parent's instance rather than creating its own.
     */
    private var className: Class<out ConnectionsBaseViewModel>? = null
    /**
     * Found only when the root view is a SoftKeyboardHandledLinearLayout; otherwise it stays null
     * and onStop skips the keyboard handling.
     */
    private var keyboardSpace: Space? = null
    private lateinit var connectionsBaseViewModel: ConnectionsBaseViewModel
    /**
     * When null, handleOAuthAuthorizationTask falls back to startActivityForResult on this
     * fragment, and the result arrives in onActivityResult.
     */
    private var launcher: ActivityResultLauncher<Intent>? = null
    private lateinit var alertDialog: AlertDialog
    private lateinit var rootView: View
    private lateinit var connectionTimerDialogLayout: ConnectionTimerDialogLayout

    /**
     * Set true the first time the sheet reaches the expanded state; nothing here sets it back to
     * false.
     */
    internal var isBottomSheetExpanded = false
    private var helper: ConnectionFormHelper? = null
    /**
     * Assigned only when getConnectionFormHelper returns a helper; onActivityResult reads it, so
     * it must be set before an OAuth result can be handled.
     */
    private lateinit var connectionFormHelper: ConnectionFormHelper
    var listener: ConnectionAuthorizationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        mActivity = activity as AppCompatActivity
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.ConnectionsBottomSheetDialogDefaultTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // These fields live only in memory and are not saved in arguments. A fragment the system
        // recreates starts with them null, so the sheet closes instead of building a view it
        // cannot fill.
        if (zcConnection == null || zcApplication==null || zcConnectionFormDataHolder == null || className ==null) {
            dismiss()
            return null
        }
        return inflater.inflate(R.layout.connection_authparams_bottomsheet_layout,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        var connectionsBaseVM: ConnectionsBaseViewModel?
        parentFragment?.let {
            // With no parent fragment, connectionsBaseViewModel is never assigned and the later
            // success and result callbacks cannot use it. The sheet therefore expects to be shown
            // as a child of a fragment.
            connectionsBaseVM = ViewModelProvider(it).get(className!!)
            if (connectionsBaseVM != null)
                connectionsBaseViewModel = connectionsBaseVM!!
        }
        val titleContainer = view.findViewById<ViewGroup>(R.id.title_container)
        val titleLayout = LayoutInflater.from(context).inflate(R.layout.connection_authparams_bottomsheet_titlelayout,
            titleContainer,false)
        // Clearing first leaves exactly one title layout in the container, even if the view is
        // created again.
        titleContainer.removeAllViews()
        titleContainer.addView(titleLayout)
        view.findViewById<TextView>(R.id.title_textview).text = zcConnection?.serviceDisplayName
        val logoImageView = view.findViewById<ImageView>(R.id.logo_imageview)
        ZCBaseUtilKt.getGlideRequestManager(mActivity).load(zcConnection?.serviceLogoUrl).error(ZCBaseUtilKt.getDefaultPlaceholderCircularDrawable(mActivity)).centerInside().into(logoImageView)
        view.findViewById<View>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
        // INVISIBLE rather than GONE keeps the button's space, so the title row layout stays the
        // same.
        view.findViewById<View>(R.id.done_btn).visibility = View.INVISIBLE
        val infoCard = view.findViewById<View>(R.id.info_card)
        val infoTextView = view.findViewById<ZCCustomTextView>(R.id.info_textview)
        infoCard.background = ContextCompat.getDrawable(mActivity,R.drawable.connections_authparams_infocard_bg)
        infoTextView.setTextSize(15f)
        // The notice appears only when the workspace has environments, the form is not the rename
        // form and the current environment is not production. In every other case the card is
        // removed from layout.
        if (zcConnection!!.isWorkspaceHasEnvironment && !zcConnectionFormDataHolder!!.isUpdateAuthNameForm && zcApplication?.currentEnvironment != ZCEnvironment.PRODUCTION) {
            // An environment-based connection authorizes just the current environment (HTML
            // message). Otherwise the message says the authorization covers all environments.
            if (zcConnection!!.isEnvironmentBased) {
                infoCard.visibility = View.VISIBLE
                infoTextView.text = HtmlCompat.fromHtml(mActivity.getString(R.string.connections_info_authorizingenvironmentinfo,ZCBaseUtilKt.getEnvironmentDisplayName(mActivity,zcApplication!!.currentEnvironment)),HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                infoCard.visibility = View.VISIBLE
                infoTextView.text = mActivity.getString(R.string.connections_info_authorizingforallenv,
                    ZCBaseUtilKt.getEnvironmentDisplayName(mActivity,zcApplication!!.currentEnvironment))
            }
        } else {
            infoCard.visibility = View.GONE
        }
        if (view is SoftKeyboardHandledLinearLayout) {
            keyboardSpace = view.findViewById(R.id.keyboard_space)
        }
        // The fragment passes itself as the client, so the helper's form calls back into the
        // overrides below.
        helper = ZCBaseUtilKt.getConnectionFormHelper(mActivity,zcApplication!!,zcConnection!!,zcConnectionFormDataHolder!!,this)
        if (helper != null) {
            connectionFormHelper = helper!!
            // commitNowAllowingStateLoss puts the form in place synchronously and does not throw
            // if state has already been saved.
            childFragmentManager.beginTransaction().replace(R.id.connection_formfragment_container,helper!!.getConnectionFormFragment()).commitNowAllowingStateLoss()
        } else {
            // Without a helper there is no form to show, so the sheet closes and
            // connectionFormHelper stays unset.
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener {
                // The Material bottom sheet container exists only once the dialog is shown, which
                // is why this setup waits for the show listener.
                val bottomSheetInternal = findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheetInternal != null) {
                    // ADJUST_RESIZE lets the keyboard shrink the window so that form fields remain
                    // reachable.
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    BottomSheetBehavior.from(bottomSheetInternal).apply {
                        // skipCollapsed together with the expanded start means a downward swipe
                        // goes straight from expanded to hidden.
                        skipCollapsed = true
                        state = BottomSheetBehavior.STATE_EXPANDED
                        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                when (newState) {
                                    BottomSheetBehavior.STATE_HIDDEN -> {
                                        // A sheet swiped to hidden would otherwise leave the
                                        // fragment attached with nothing visible, so the fragment
                                        // is dismissed explicitly.
                                        this@ConnectionAuthParamsBottomSheetFragment.dismiss()
                                        return
                                    }
                                    BottomSheetBehavior.STATE_EXPANDED -> {
                                        isBottomSheetExpanded = true
                                    }
                                }
                            }
                            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                            }
                        })
                    }
                }
            }
        }
    }

    private val visibleFrameRect: Rect by lazy { Rect() }


    /**
     * If the keyboard spacer is showing, the keyboard is hidden and the spacer collapsed so that
     * neither lingers. The exit-only animation style is applied to the window before super.onStop.
     */
    override fun onStop() {
        keyboardSpace?.let {
            if (it.visibility != View.GONE) {
                hideKeyboard(rootView)
                it.visibility = View.GONE
            }
        }
        val window = dialog?.window
        window?.setWindowAnimations(R.style.ExitOnlyWindowAnimationStyle)
        super.onStop()
    }

    private fun hideKeyboard(rootView: View) {
        (mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(rootView.windowToken,0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Status is refetched for every result, including cancellation, before resultCode is
        // checked, so the parent reflects whatever the authorization activity changed.
        connectionsBaseViewModel.fetchConnectionStatus(zcApplication!!,zcConnection!!,connectionsBaseViewModel.asyncProperties {
            setProgressbarId(R.id.relativelayout_progressbar)
            setLoaderType(999)
            setShowAlertDialogForErrorOccurredCase(true)
        })
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result for this fragment's request code that carries a non-null result
            // parcel reaches the helper; any other result just gets the status refresh above.
            if (requestCode == REQUEST_CODE_OAUTH_AUTHORIZATION) {
                val taskResult = data?.getParcelableExtra<OAuthAuthorizationResult>("OAUTH_CONNECTION_RESULT_PARAMS")
                if (taskResult != null) {
                    connectionFormHelper.onOAuthConnectionAuthorizationTaskCompleted(
                        taskResult
                    )
                }

            }
        }
    }

    /**
     * Shows the message on the parent fragment's view, which outlives this sheet, then takes the
     * same refresh-and-close path as a normal success.
     */
    override fun onUpdateAuthNameSuccess(message: String) {
        ConnectionUtil.showSnackBar(mActivity,parentFragment?.view,message)
        onAuthorizationSuccess()
    }

    override fun onAuthorizationSuccess() {
        // When isConnectionFetchNeed is false, only the status is refetched, with the progress
        // bar. Otherwise the single connection is fetched again by its link name, without a
        // progress bar id.
        if (!connectionsBaseViewModel.isConnectionFetchNeed) {
            connectionsBaseViewModel.fetchConnectionStatus(zcApplication!!,zcConnection!!,connectionsBaseViewModel.asyncProperties {
                setProgressbarId(R.id.relativelayout_progressbar)
                setLoaderType(999)
                setShowAlertDialogForErrorOccurredCase(true)
            })
        } else {
            val connectionLinkName = zcConnection!!.connectionLinkName
            connectionsBaseViewModel.fetchAConnection(zcApplication!!, connectionLinkName, connectionsBaseViewModel.asyncProperties {
                setLoaderType(999)
                setShowAlertDialogForErrorOccurredCase(true)
            })
        }
        // Dismissal does not wait for the fetch; the view model, owned by the parent, carries the
        // result.
        dismiss()
    }

    override fun handleOAuthAuthorizationTask(authorizationTask: OAuthConnectionAuthorizationTask) {
        // The timer dialog stays up while the intent is built and launched, and is closed at the
        // end of the coroutine whichever branch runs.
        connectionTimerDialogLayout = ConnectionTimerDialogLayout(requireContext(),zcConnection!!)
        alertDialog = AlertDialog.Builder(context).setView(connectionTimerDialogLayout.viewLayout).show()
        lifecycleScope.launch {
            // With a launcher the result goes to whoever registered it, so the sheet can close at
            // once. Without a launcher the call below throws, and the catch block starts the
            // activity for a result from this fragment instead.
            try {
                val intent = Intent(activity,OAuthServiceConnectionAuthorizationActivity::class.java)
                intent.putExtra("ZC_APPLICATION",zcApplication as Parcelable?)
                intent.putExtra("OAUTH_URL_INFO_FOR_CONNECTION",OAuthAuthorizationTaskInfo(authorizationTask,zcConnection!!.serviceDisplayName) as Parcelable)
                launcher!!.launch(intent)
                dismiss()
            } catch (e: Exception) {
                // Fall back to starting the authorization activity for a result from this fragment
                val intent = Intent(mActivity,OAuthServiceConnectionAuthorizationActivity::class.java)
                intent.putExtra("ZC_APPLICATION",zcApplication as Parcelable?)
                intent.putExtra("OAUTH_URL_INFO_FOR_CONNECTION",OAuthAuthorizationTaskInfo(authorizationTask,zcConnection!!.serviceDisplayName) as Parcelable)
                // Only this fallback intent carries the connection itself.
                intent.putExtra("ZC_CONNECTIONS",zcConnection as Parcelable?)
                startActivityForResult(intent, REQUEST_CODE_OAUTH_AUTHORIZATION)
            }
            alertDialog.dismiss()
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to pick out the OAuth authorization result.
         */
        private const val REQUEST_CODE_OAUTH_AUTHORIZATION = 2900

        /**
         * Values go into fields rather than an arguments bundle, so they last only for this
         * instance; see the null check in onCreateView.
         */
        fun getInstance(
            zcApplication: ZCApplication,
            zcConnection: ZCConnection,
            zcConnectionFormDataHolder: ZCConnectionFormDataHolder,
            className: Class<out ConnectionsBaseViewModel>,
            launcher: ActivityResultLauncher<Intent>?
        ): ConnectionAuthParamsBottomSheetFragment {
            return ConnectionAuthParamsBottomSheetFragment().apply {
                this.zcApplication = zcApplication
                this.zcConnection = zcConnection
                this.zcConnectionFormDataHolder = zcConnectionFormDataHolder
                this.className = className
                this.launcher = launcher
            }
        }

        const val TAG = "ConnectionAuthParamsBottomSheetFragment"
    }

}
