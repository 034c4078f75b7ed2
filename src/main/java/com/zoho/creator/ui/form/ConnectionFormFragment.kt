package com.zoho.creator.ui.form

import com.zoho.creator.ui.base.ZCBaseUtil
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionFormDataHolder
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.connection.ConnectionFormClientHelper
import com.zoho.creator.ui.base.connection.ConnectionFormHelper
import com.zoho.creator.ui.base.connection.OAuthAuthorizationResult
import com.zoho.creator.ui.form.model.ConnectionFormViewModel

/**
 * The authorization form of a connection, shown in the connections sheet: the service's auth
 * params laid out as form fields with one submit button. A submit that passes the mandatory check
 * authorizes the connection (or renames its authorization); a service that needs an OAuth sign-in
 * hands its task to the host, whose result comes back to submit the form again with it.
 */
class ConnectionFormFragment : FormFragment(), ConnectionFormHelper {

    private lateinit var zcConnection: ZCConnection
    private lateinit var zcApplication: ZCApplication
    private lateinit var formDataHolder: ZCConnectionFormDataHolder
    private lateinit var clientHelper: ConnectionFormClientHelper
    private lateinit var viewModel: ConnectionFormViewModel

    companion object {
        @JvmStatic
        fun getInstance(connection: ZCConnection, zcApplication: ZCApplication, formDataHolder: ZCConnectionFormDataHolder, clientHelper: ConnectionFormClientHelper): ConnectionFormFragment {
            return ConnectionFormFragment().also {
                it.zcConnection = connection
                it.zcApplication = zcApplication
                it.formDataHolder = formDataHolder
                it.clientHelper = clientHelper
            }
        }
    }

    override fun getConnectionFormFragment(): Fragment {
        return this
    }

    override fun onOAuthConnectionAuthorizationTaskCompleted(result: OAuthAuthorizationResult) {
        submit(result)
    }

    /**
     * The form is the one the connections sheet fetched, not a component's form.
     */
    override fun loadForm() {
        viewModel = ViewModelProvider(this)[ConnectionFormViewModel::class.java]
        if (!viewModel.isInitialized) {
            val form = formDataHolder.zcConnectionForm
            if (form.buttons.isEmpty()) {
                val submitButton = ZCButton(getString(R.string.submit), "submit", ZCButtonType.SUBMIT)
                submitButton.setForm(form)
                form.buttons = listOf(submitButton)
            }
            viewModel.initWithData(form)
        }
        viewModel.authParamSubmitEvent.observe(viewLifecycleOwner) { onSubmitted(it, false) }
        viewModel.updateAuthNameEvent.observe(viewLifecycleOwner) { onSubmitted(it, true) }
        loadedForm = viewModel.connectionForm.value
        buildUI()
    }

    override fun doButtonClick(zcreatorButton: ZCButton, isSubmitButtonClickedManually: Boolean) {
        keyboard()
        val result = MandatoryCheckUtil.checkMandatoryFields(ArrayList(loadedForm.fields), fieldsLinearLayout, requireContext())
        if (!result.isMandatoryCheckSuccessful) {
            result.mandatoryErrorMessage?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
            return
        }
        submit(null)
    }

    private fun submit(oAuthAuthorizationResult: OAuthAuthorizationResult?) {
        viewModel.isButtonClickDone = true
        val properties = viewModel.asyncProperties {
            setLoaderType(ZCBaseUtil.ACTION_LOADER)
            setShowAlertDialogForErrorOccurredCase(true)
        }
        if (formDataHolder.isUpdateAuthNameForm) {
            viewModel.updateAuthNameForConnection(zcConnection, zcApplication, properties, oAuthAuthorizationResult)
        } else {
            viewModel.submitAuthParamFields(zcApplication, zcConnection, properties, oAuthAuthorizationResult)
        }
    }

    /**
     * A failed result shows its message; an OAuth task goes to the host to sign in; otherwise the
     * host is told the authorization (or the rename) is done.
     */
    private fun onSubmitted(result: ZCActionResult?, isUpdateAuthName: Boolean) {
        viewModel.isButtonClickDone = false
        progressBarLayout.visibility = View.GONE
        if (result == null) {
            return
        }
        if (result.isError) {
            Toast.makeText(requireContext(), result.mainErrorMessage, Toast.LENGTH_SHORT).show()
            return
        }
        val oAuthTask = result.connectionsTaskActions.firstOrNull { it is OAuthConnectionAuthorizationTask }
        if (oAuthTask != null) {
            clientHelper.handleOAuthAuthorizationTask(oAuthTask as OAuthConnectionAuthorizationTask)
        } else if (isUpdateAuthName) {
            clientHelper.onUpdateAuthNameSuccess(result.successMessage)
        } else {
            clientHelper.onAuthorizationSuccess()
        }
    }
}
