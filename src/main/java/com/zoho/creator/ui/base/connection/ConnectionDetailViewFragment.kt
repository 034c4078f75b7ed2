/*
 * Shows one connection's details and lets the user revoke, upgrade or re-authorize it, rename the
 * authorizing account, and copy its link name. doDefaultActions binds the views, fills them from
 * the held zcConnection, attaches listeners and observers, then starts loading references. Each
 * user action calls ConnectionDetailViewViewModel, and its result comes back through a LiveData
 * observer in registerObservers. Most successful actions end by fetching the connection again,
 * which reaches the connection observer and replaces zcConnection. Revoke runs in two requests: a
 * check whose result opens the confirmation dialog, then the revoke itself. On back press the
 * latest connection goes back to the calling activity only if something changed.
 */
package com.zoho.creator.ui.base.connection

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue
import com.zoho.creator.framework.model.connection.ConnectionReference
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.model.connection.ZCConnectionFormDataHolder
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.asyncProperties

class ConnectionDetailViewFragment : ZCFragment(),
    InteractionListener, ConnectionDelegateProvider, ConnectionDelegateCallback {
    /**
     * Shadows the fragment's own context; assigned in onViewCreated, so any use before then
     * throws.
     */
    private lateinit var context: Context
    private lateinit var _mActivity: ZCBaseActivity
    private lateinit var zcApplication: ZCApplication
    private lateinit var zcConnection: ZCConnection
    /**
     * Set when the held connection is replaced or an upgrade succeeds; the back handler returns a
     * result only when this is true.
     */
    private var isStateChanged: Boolean = false
    /**
     * Set only by the upgradeConnectionEvent observer; adds the CONNECTION_UPGRADED extra to the
     * back-press result.
     */
    private var isConnectionUpgraded = false


    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives a configuration
     * change while the views are rebuilt.
     */
    private lateinit var connectionsDetailViewViewModel: ConnectionDetailViewViewModel
    /**
     * Created anew in every doDefaultActions call and shared with the card layouts and
     * getConnectionInterceptor.
     */
    private lateinit var connectionDelegate: ConnectionDelegate

    companion object {
        /**
         * Sets the lateinit fields directly instead of through arguments, so a recreated instance
         * depends on the bundle written in onSaveInstanceState.
         */
        fun getInstance(
            zcConnection: ZCConnection,
            zcApplication: ZCApplication
        ): ConnectionDetailViewFragment {
            val fragment = ConnectionDetailViewFragment()
            fragment.zcConnection = zcConnection
            fragment.zcApplication = zcApplication
            return fragment;
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view is built, so the restart check comes before any field is read.
        ZCBaseUtil.startAppFromSplashIfAppKilled(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.connection_detail_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _mActivity = activity as ZCBaseActivity
        context = requireContext()
        // The restore must come before doDefaultActions, which reads both fields. The keys match
        // onSaveInstanceState, and the !! throws if either one is missing.
        if (savedInstanceState != null) {
            zcApplication = savedInstanceState.getParcelable("ZC_APPLICATION")!!
            zcConnection = savedInstanceState.getParcelable("ZC_CONNECTIONS")!!
        }
        doDefaultActions(view)
        // Registered after the views are set up, so the back handler can rely on zcConnection
        // being set.
        addCallBack()
    }

    private fun addCallBack() {
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and is
        // not stacked if the view is rebuilt.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // handle event on back press
                    if (isStateChanged) {
                        // Carries the current zcConnection, which updateAuthorizationSuccessToUI
                        // may have replaced with a refetched copy.
                        val intent = Intent()
                        intent.putExtra("ZC_CONNECTIONS", zcConnection)
                        if (isConnectionUpgraded) {
                            intent.putExtra("CONNECTION_UPGRADED", true)
                        }
                        requireActivity().setResult(Activity.RESULT_OK, intent)
                    }
                    // The activity finishes either way. Without setResult it returns Android's
                    // default result, RESULT_CANCELED.
                    requireActivity().finish()
                }
            },
        )
    }

    /**
     * Root view from doDefaultActions; used for later lookups and as the snackbar anchor.
     */
    private lateinit var view: View

    private lateinit var authNameLayout: ZCCustomTextView
    private lateinit var permissionLayout: LinearLayout
    private lateinit var permissionInfoText: ZCCustomTextView
    /**
     * Label of the permissions toggle, switched between see_details and show_less by
     * showOrHidePermissionList.
     */
    private var textForShowDetailsPermission = ""
    private lateinit var showPermissionListButton: ZCCustomTextView
    private lateinit var referenceLayout: LinearLayout
    private lateinit var referenceInfoText: ZCCustomTextView
    private lateinit var connectionLinkName: TextView
    private lateinit var connectionLinkNameLayout: View
    private lateinit var showReferenceListButton: ZCCustomTextView
    /**
     * Same as the permissions label, but for the references toggle.
     */
    private var textForShowDetailsReference = ""

    private lateinit var switchImageView: ZCCustomTextView
    private lateinit var switchTextView: ZCCustomTextView
    private lateinit var revokeImageView: ZCCustomTextView
    private lateinit var revokeTextView: ZCCustomTextView
    private lateinit var upgradeButton: TextView
    private lateinit var revokeButton: LinearLayout
    private lateinit var authStatusLayout: View
    /**
     * Holds whichever confirmation dialog was shown last, upgrade or revoke; the matching observer
     * dismisses it on success.
     */
    private lateinit var alertDialog: AlertDialog

    override fun getFragmentView(): View ?{
        return null
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    /**
     * Authorization goes through ConnectionDelegate; when it succeeds, the delegate is expected to
     * call doActionsAfterSuccessFullAuthorization.
     */
    override fun onAuthorizeConnectionClicked(connection: ZCConnection) {
        connectionDelegate.authorizeConnection(connection)
    }

    /**
     * Returns the delegate built in doDefaultActions; calling this earlier throws because the
     * field is lateinit.
     */
    override fun getConnectionInterceptor(): ConnectionDelegate {
        return connectionDelegate
    }

    /**
     * Rather than trusting the passed object, reloads the connection from the server by its link
     * name.
     */
    override fun doActionsAfterSuccessFullAuthorization(zcConnection: ZCConnection) {
        onAuthorizationSuccess(zcConnection)
    }

    /**
     * Builds the screen for the held zcConnection. Because it reads zcApplication and
     * zcConnection, those must already be set through getInstance or the saved bundle.
     */
    private fun doDefaultActions(view: View) {
        connectionsDetailViewViewModel =
            ViewModelProvider(this)[ConnectionDetailViewViewModel::class.java]
        connectionDelegate =
            ConnectionDelegate(this, zcApplication, true, ConnectionDetailViewViewModel::class.java)
        // This card layout sits on the root view; updateAuthorizationSuccessToUI later builds
        // another one on connection_detail_view.
        val connectionCardLayout =
            ConnectionCardLayout(view, zcApplication, context, connectionDelegate, true)

        revokeButton = view.findViewById(R.id.revoke_layout)
        upgradeButton = view.findViewById(R.id.update_connection)
        permissionLayout = view.findViewById(R.id.permission_layout)
        referenceLayout = view.findViewById(R.id.references_layout)
        permissionInfoText = view.findViewById(R.id.permission_info_text)
        referenceInfoText = view.findViewById(R.id.reference_info_text)
        switchTextView = view.findViewById(R.id.switch_textview)
        revokeTextView = view.findViewById(R.id.revoke_textview)
        switchImageView = view.findViewById(R.id.switch_image_view)
        revokeImageView = view.findViewById(R.id.revoke_image_view)
        authNameLayout = view.findViewById(R.id.auth_name_textview)
        connectionLinkName = view.findViewById(R.id.connection_link_name)
        connectionLinkNameLayout = view.findViewById(R.id.connection_link_name_layout)
        this.view = view

        showPermissionListButton = view.findViewById(R.id.permissions_show_details)
        showReferenceListButton = view.findViewById(R.id.references_show_details)
        authStatusLayout = view.findViewById(R.id.auth_status_layout)

        ZCBaseUtilKt.initViewModel(_mActivity, this, connectionsDetailViewViewModel, view)

        // On recreation the ViewModel already holds the application, so it is not set again.
        if (!connectionsDetailViewViewModel.isInitialized) {
            connectionsDetailViewViewModel.setApplication(zcApplication)
        }

        textForShowDetailsPermission =
            resources.getString(R.string.see_details)
        textForShowDetailsReference =
            resources.getString(R.string.see_details)

        showPermissionListButton.background = ZCBaseUtil.getRippleDrawable(null)
        showReferenceListButton.background = ZCBaseUtil.getRippleDrawable(null)
        showPermissionListButton.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        showReferenceListButton.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        switchTextView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        revokeTextView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        switchImageView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        revokeImageView.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        authNameLayout.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        // Index 2 of compoundDrawablesRelative is the end drawable. It is tinted only if one is
        // set.
        authNameLayout.compoundDrawablesRelative[2]?.let {
            DrawableCompat.setTint(
                it,
                ZCBaseUtilKt.getThemeTextColor(context)
            )
        }
        connectionCardLayout.updateUI(zcConnection)

        // Anchors the auth status block to the end. A system connection has no link-name row, so
        // the block is centred vertically; otherwise it sits at the bottom next to that row.
        val params =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        if (zcConnection.type == ZCConnection.ConnectionType.TYPE_SYSTEM) {
            connectionLinkNameLayout.visibility = View.GONE;
            params.addRule(RelativeLayout.CENTER_VERTICAL)
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }

        authStatusLayout.layoutParams = params

        // With no permissions the whole section is hidden, and the info text and list are never
        // filled.
        if (zcConnection.listOfPermissions.isEmpty()) {
            permissionLayout.visibility = View.GONE
        } else {
            permissionLayout.visibility = View.VISIBLE
            permissionInfoText.text = resources.getString(
                R.string.permission_info_text,
                zcConnection.serviceDisplayName
            )
        }
        connectionLinkName.text = zcConnection.connectionLinkName
        // The reference text is always filled, but the section only becomes visible if the
        // listOfReferences observer gets a non-empty list.
        referenceInfoText.text =
            resources.getString(R.string.reference_info_text, zcConnection.serviceDisplayName)
        val permissionListLayout =
            view.findViewById<LinearLayout>(R.id.permission_list)
        // On an empty list this only clears the container.
        setReferenceOrPermissionPoints(permissionListLayout, zcConnection.listOfPermissions)

        addListeners()
        registerObservers(view)
        // Runs last, after the observers are registered.
        fetchReferencesForConnection()
    }

    /**
     * Uses loader type 998, while every other request here uses 999, and shows the shared progress
     * bar.
     */
    private fun fetchReferencesForConnection() {
        connectionsDetailViewViewModel.fetchReferencesForConnection(
            zcConnection,
            connectionsDetailViewViewModel.asyncProperties { setLoaderType(998);setProgressbarId(R.id.relativelayout_progressbar) })
    }

    private fun addListeners() {
        // Revoke does not start at once: the check result reaches connectionState, and the dialog
        // is shown only from there.
        revokeButton.setOnClickListener {
            checkAuthorizationConnectedToOtherConnection()
        }
        upgradeButton.setOnClickListener {
            upgradeConnection()
        }

        showPermissionListButton.setOnClickListener {
            showOrHidePermissionList()
        }
        showReferenceListButton.setOnClickListener {
            showOrHideReferenceList()
        }
        connectionLinkNameLayout.setOnClickListener {
            copyTextToClipboard(zcConnection.connectionLinkName)
        }
        // Builds a form with a single required single-line field. Its previous value is empty, and
        // its current value is the connection's authName. The form is shown in a bottom sheet that
        // is a child of this fragment.
        authNameLayout.setOnClickListener {
            val authNameField = ZCField(
                "auth_name",
                ZCFieldType.SINGLE_LINE,
                getString(R.string.name_of_authorizing_account)
            )
            authNameField.setRequired(true)
            authNameField.previousRecordValueNew =
                TextRecordValue(authNameField, TextFieldValue(""))
            authNameField.recordValueNew =
                TextRecordValue(authNameField, TextFieldValue(zcConnection.authName))
            val authFormSchema = ZCConnectionForm(
                arrayListOf(authNameField)
            );
            val authFormData: ZCConnectionFormDataHolder =
                ZCConnectionFormDataHolder(authFormSchema, true)
            val connectionAuthParamsFragment = ConnectionAuthParamsBottomSheetFragment.getInstance(
                zcApplication, zcConnection,
                authFormData, ConnectionDetailViewViewModel::class.java, null
            )
            connectionAuthParamsFragment.show(
                childFragmentManager,
                "ConnectionAuthParamsBottomSheetFragment"
            )
        }
    }

    /**
     * Confirms, then requests the upgrade. The dialog is not closed here; the
     * upgradeConnectionEvent observer dismisses it after a successful request.
     */
    private fun upgradeConnection() {
        alertDialog =
            ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                requireContext(),
                getString(R.string.update_connection),
                getString(R.string.upgrade_connection_info),
                getString(R.string.update_and_authorize),
                getString(R.string.ui_label_no)
            )

        ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener {
                // Also tells the ViewModel to show an error dialog if the request fails.
                connectionsDetailViewViewModel.upgradeConnection(
                    zcConnection,
                    connectionsDetailViewViewModel.asyncProperties{setLoaderType(999);progressbarId = R.id.relativelayout_progressbar;showAlertDialogForErrorOccurredCase=true}
                )
            }
    }

    /**
     * Copies the link name as plain text and confirms with a snackbar anchored to the root view.
     */
    private fun copyTextToClipboard(connectionLinkName: String) {
        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(
            getString(R.string.connectionlinkname),
            connectionLinkName
        )
        clipboard.setPrimaryClip(clipData)
        ConnectionUtil.showSnackBar(_mActivity, view, getString(R.string.linkname_copied))
    }

    /**
     * Every observer first hands the resource to the shared screen handling for loader and error
     * display. Only a SUCCESS status runs the code that follows.
     */
    private fun registerObservers(view: View) {
        // Receives every refetched connection, whether after authorization, revoke, or an upgrade
        // pushed through updatedConnection.
        connectionsDetailViewViewModel.connection.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(_mActivity, null, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                updateAuthorizationSuccessToUI(resource.data!!)
            }
        }
        connectionsDetailViewViewModel.updatedConnection.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(_mActivity, null, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                connectionsDetailViewViewModel.connection.postValue(
                    Resource.success(
                        resource.data!!,
                        resource.asyncProperties
                    )
                )
                // The upgraded connection is pushed to the connection stream first so the card
                // shows it, and only then is authorization started. This passes the upgraded copy
                // directly, since the posted value reaches the field only later.
                onAuthorizeConnectionClicked(resource.data!!)
            }
        }
        // Dismisses the revoke confirmation dialog, then shows either the error or the success
        // result.
        connectionsDetailViewViewModel.revokeAuthorizationEvent.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(_mActivity, null, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                alertDialog.dismiss()
                resource.data?.let {
                    handleActionAfterExecutingRevoke(it)
                }
            }
        }

        // Writes the flag onto the held zcApplication, the same object passed to the delegate and
        // the card layouts.
        connectionsDetailViewViewModel.connectionDeprecatedState.observe(viewLifecycleOwner){ resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(_mActivity, null, view, resource)
            if (resource.status == ResourceStatus.SUCCESS){
                resource.data?.let {
                    zcApplication.isConnectionDeprecated = it
                }
            }
        }

        // Both flags are set as soon as the request succeeds, before the ZCActionResult is
        // checked. So even an action error makes back press return RESULT_OK with
        // CONNECTION_UPGRADED.
        connectionsDetailViewViewModel.upgradeConnectionEvent.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(_mActivity, null, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                alertDialog.dismiss()
                isStateChanged = true
                isConnectionUpgraded = true
                resource.data?.let {
                    handleActionAfterUpdatingConnection(it)
                }
            }
        }
        // Null or empty data hides the section. Otherwise the rows are rebuilt, and a repeat
        // delivery replaces them because the builder clears the container first.
        connectionsDetailViewViewModel.listOfReferences.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(_mActivity, null, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                if (resource.data != null && resource.data!!.size != 0) {
                    referenceLayout.visibility = View.VISIBLE
                    val referencesListLayout =
                        view.findViewById<LinearLayout>(R.id.references_list)
                    setReferenceOrPermissionPoints(referencesListLayout, resource.data!!)
                } else {
                    referenceLayout.visibility = View.GONE
                }
            }
        }

        // Resetting the value inside the observer makes LiveData call it again with null, and the
        // null check skips that call. The reset also stops a rebuilt view from opening the dialog
        // again.
        connectionsDetailViewViewModel.connectionState.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(_mActivity, null, view, resource)
            if (resource != null) {
                if (resource.status == ResourceStatus.SUCCESS) {
                    resource.data?.let {
                        showRevokeDialog(it)
                    }
                }
                // Consume the state so it is handled only once
                connectionsDetailViewViewModel.connectionState.value = null
            }
        }
    }

    /**
     * Uses the link name of the passed connection. The result arrives in the connection observer
     * and is only applied if that name matches the held connection.
     */
    private fun onAuthorizationSuccess(zcConnection: ZCConnection) {
        connectionsDetailViewViewModel.fetchAConnection(
            zcApplication,
            zcConnection.connectionLinkName,
            connectionsDetailViewViewModel.asyncProperties{ setLoaderType(999)
                this.showAlertDialogForErrorOccurredCase=true}
        )
    }

    /**
     * Chooses one prefix by case. If the connection is linked to another environment and is the
     * primary account, the combined text comes first, then a blank line, then revoke_info. If
     * neither is true, only revoke_info is shown.
     */
    private fun showRevokeDialog(isConnectedToOtherEnvironment: Boolean) {
        var environmentAndPrimaryCase = ""
        if (isConnectedToOtherEnvironment && zcConnection.isPrimaryAccount) {
            environmentAndPrimaryCase =
                resources.getString(R.string.both_environment_and_primary_case_text_in_revoke)
        } else if (isConnectedToOtherEnvironment) {
            environmentAndPrimaryCase =
                resources.getString(R.string.environment_case_text_in_revoke)
        } else if (zcConnection.isPrimaryAccount) {
            environmentAndPrimaryCase =
                resources.getString(R.string.primary_case_text_in_revoke)
        }
        val message = if (environmentAndPrimaryCase.isNotEmpty()) {
            environmentAndPrimaryCase + "\n\n" + resources.getString(R.string.revoke_info)
        } else {
            resources.getString(R.string.revoke_info)
        }

        alertDialog =
            ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                context,
                resources.getString(R.string.revoke),
                message,
                resources.getString(R.string.revoke)
            )

        // The revoke request runs from the positive button. The revokeAuthorizationEvent observer
        // dismisses this dialog after success.
        ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener {
                revokeAuthorization()
            }
    }

    private fun revokeAuthorization() {
        connectionsDetailViewViewModel.revokeAuthorization(
            zcConnection,
            connectionsDetailViewViewModel.asyncProperties{
                setLoaderType(999);this.showAlertDialogForErrorOccurredCase = true;this.progressbarId = R.id.relativelayout_progressbar}
        )
    }

    /**
     * The result is a Boolean delivered through connectionState, which decides the wording of
     * showRevokeDialog.
     */
    private fun checkAuthorizationConnectedToOtherConnection() {
        connectionsDetailViewViewModel.checkAuthorizationConnectedToOtherConnection(
            zcConnection,
            connectionsDetailViewViewModel.asyncProperties{
                setLoaderType(999);this.showAlertDialogForErrorOccurredCase = true;this.progressbarId = R.id.relativelayout_progressbar}
        )
    }

    /**
     * On an action error it only shows the message. On success it checks deprecation, which
     * updates zcApplication through its observer, and fetches the connection again.
     */
    private fun handleActionAfterUpdatingConnection(zcActionResult: ZCActionResult) {
        if (zcActionResult.isError()) {
            // This local dialog shadows the field, so the field still points at the upgrade
            // confirmation dialog.
            val alertDialog = ZCBaseUtil.showAlertDialogWithOneButton(
                context,
                zcActionResult.mainErrorMessage,
                ""
            )
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener {
                    alertDialog.dismiss()
                }
        } else {
            connectionsDetailViewViewModel.checkDeprecationStatus(connectionsDetailViewViewModel.asyncProperties{
                setLoaderType(999);this.showAlertDialogForErrorOccurredCase = true})
            // This fetch takes the connection object, unlike the fetches by application and link
            // name elsewhere.
            connectionsDetailViewViewModel.fetchAConnection(
                zcConnection,
                connectionsDetailViewViewModel.asyncProperties { setLoaderType(999);this.showAlertDialogForErrorOccurredCase = true}
            )
        }
    }

    /**
     * An error shows the server message in a one-button dialog. A success shows a snackbar and
     * reloads the connection so the card shows its revoked state.
     */
    private fun handleActionAfterExecutingRevoke(zcActionResult: ZCActionResult) {
        var resultMessage = ""
        if (zcActionResult.isError()) {
            resultMessage = zcActionResult.mainErrorMessage
        } else {
            resultMessage = getString(R.string.connection_revoked_successfully)
        }
        if (zcActionResult.isError()) {
            val alertDialog = ZCBaseUtil.showAlertDialogWithOneButton(
                context,
                resultMessage,
                ""
            )
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener {
                    alertDialog.dismiss()
                }
        } else {
            ConnectionUtil.showSnackBar(
                _mActivity,
                view,
                getString(R.string.connection_revoked_successfully)
            )
            // The refreshed connection reaches the connection observer and then
            // updateAuthorizationSuccessToUI.
            connectionsDetailViewViewModel.fetchAConnection(
                zcApplication,
                zcConnection.connectionLinkName,
                connectionsDetailViewViewModel.asyncProperties{setLoaderType(999);this.showAlertDialogForErrorOccurredCase = true}
            )
        }
    }

    /**
     * Ignores a connection whose link name differs from the held one. A match replaces
     * zcConnection, marks the state changed for the back-press result, and redraws the card.
     */
    private fun updateAuthorizationSuccessToUI(connection: ZCConnection) {
        if (zcConnection.connectionLinkName == connection.connectionLinkName) {
            zcConnection = connection;
            isStateChanged = true
            val connectionDetailView = view.findViewById<View>(R.id.connection_detail_view)
            val connectionCardLayout =
                ConnectionCardLayout(
                    connectionDetailView,
                    zcApplication,
                    context,
                    connectionDelegate,
                    true
                )
            connectionCardLayout.updateUI(connection)
        }
    }

    /**
     * The list's current visibility is the only toggle state. For example, if it is visible, the
     * list and info text are hidden and the label becomes see_details; if not, both are shown and
     * the label becomes show_less.
     */
    private fun showOrHidePermissionList() {
        val permissionList =
            view.findViewById<LinearLayout>(R.id.permission_list)
        if (permissionList.visibility == View.VISIBLE) {
            permissionList.visibility = View.GONE
            permissionInfoText.visibility = View.GONE
            textForShowDetailsPermission = resources.getString(R.string.see_details)
        } else {
            permissionList.visibility = View.VISIBLE
            permissionInfoText.visibility = View.VISIBLE
            textForShowDetailsPermission = resources.getString(R.string.show_less)
        }
        showPermissionListButton.text = textForShowDetailsPermission
    }

    /**
     * Same toggle as the permissions one, for the references list and its info text.
     */
    private fun showOrHideReferenceList() {
        val referenceList =
            view.findViewById<LinearLayout>(R.id.references_list)
        if (referenceList.visibility == View.VISIBLE) {
            referenceList.visibility = View.GONE
            referenceInfoText.visibility = View.GONE
            textForShowDetailsReference = resources.getString(R.string.see_details)
        } else {
            referenceList.visibility = View.VISIBLE
            referenceInfoText.visibility = View.VISIBLE
            textForShowDetailsReference = resources.getString(R.string.show_less)
        }
        showReferenceListButton.text = textForShowDetailsReference
    }

    /**
     * Clears the container, then adds one horizontal row per item with a 10dp top margin. A
     * ConnectionReference gets a font icon chosen by its type, and a String gets a tinted 10dp
     * bullet. Items of any other type get a row with an empty label.
     */
    private fun setReferenceOrPermissionPoints(
        referenceOrPermissionList: LinearLayout,
        list: ArrayList<*>
    ) {
        // Clearing first makes repeated calls replace the rows instead of adding more.
        referenceOrPermissionList.removeAllViews()
        for (pointData in list) {
            val referenceOrPermissionLayout = LinearLayout(requireContext())
            referenceOrPermissionLayout.gravity = Gravity.CENTER_VERTICAL
            referenceOrPermissionLayout.orientation = LinearLayout.HORIZONTAL
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            params.topMargin = ZCBaseUtil.dpToPx(10, requireContext())
            referenceOrPermissionLayout.layoutParams = params
            val referenceOrPermissionName = ZCCustomTextView(requireContext(), null)
            referenceOrPermissionName.setTextColor(
                ContextCompat.getColor(
                    referenceOrPermissionName.context,
                    R.color.connection_permissions_text
                )
            )
            if (pointData is ConnectionReference) {
                referenceOrPermissionName.text = pointData.referenceDisplayName
                val referenceIconView = ZCCustomTextView(context, null)
                referenceIconView.isFontIcon = true
                referenceIconView.setTextColor(
                    ContextCompat.getColor(
                        referenceIconView.context,
                        R.color.connection_permissions_text
                    )
                )
                referenceIconView.text =
                    when (pointData.referenceType) {
                        ConnectionReference.ConnectionReferenceType.TYPE_FORM -> referenceIconView.context.getString(
                            R.string.icon_form
                        )

                        ConnectionReference.ConnectionReferenceType.TYPE_REPORT -> referenceIconView.context.getString(
                            R.string.icon_report
                        )

                        ConnectionReference.ConnectionReferenceType.TYPE_PAGE -> referenceIconView.context.getString(
                            R.string.icon_page
                        )

                        ConnectionReference.ConnectionReferenceType.TYPE_FUNCTION -> referenceIconView.context.getString(
                            R.string.icon_function
                        )

                        ConnectionReference.ConnectionReferenceType.TYPE_CUSTOM_SCHEDULE -> referenceIconView.context.getString(
                            R.string.icon_schedular
                        )

                        else -> referenceIconView.context.getString(R.string.icon_dedault)
                    }
                val referenceIconLayout = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                referenceIconLayout.marginEnd = ZCBaseUtil.dpToPx(10, context)
                // A fractional 1.5dp offset, which is why the float-based conversion is used here
                // instead of dpToPx.
                referenceIconLayout.topMargin = ZCBaseUtil.dp2px(1.5f, context)
                referenceIconView.layoutParams = referenceIconLayout
                referenceOrPermissionLayout.addView(referenceIconView)
            } else if (pointData is String) {
                referenceOrPermissionName.text = pointData
                val bulletPointImageView = ImageView(context)
                bulletPointImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                bulletPointImageView.setImageResource(R.drawable.bullet_icon)
                // MULTIPLY mixes the colour with the drawable's own pixels instead of replacing
                // them.
                bulletPointImageView.setColorFilter(
                    ContextCompat.getColor(
                        bulletPointImageView.context,
                        R.color.connection_permissions_text
                    ), PorterDuff.Mode.MULTIPLY
                )
                val bulletPointLayout = LinearLayout.LayoutParams(
                    ZCBaseUtil.dpToPx(10, context),
                    ZCBaseUtil.dpToPx(10, context)
                )
                bulletPointLayout.marginEnd = ZCBaseUtil.dpToPx(10, context)
                bulletPointLayout.topMargin = ZCBaseUtil.dp2px(1.5f, context)
                bulletPointImageView.layoutParams = bulletPointLayout
                referenceOrPermissionLayout.addView(bulletPointImageView)
            }
            // Added after the icon or bullet, so the marker always comes before the text.
            referenceOrPermissionLayout.addView(referenceOrPermissionName)
            val referenceOrPermissionNameLayout = referenceOrPermissionName.layoutParams
                    as LinearLayout.LayoutParams
            referenceOrPermissionName.layoutParams = referenceOrPermissionNameLayout;
            referenceOrPermissionList.addView(referenceOrPermissionLayout)
        }
    }


    /**
     * Saves both objects under the keys that onViewCreated reads back; without them a recreated
     * fragment throws on the !!.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("ZC_APPLICATION", zcApplication)
        outState.putParcelable("ZC_CONNECTIONS",zcConnection)
        super.onSaveInstanceState(outState)
    }

}
