/*
 * Drives the loader and the form's CRM error state while an OAuth token fetch widens CRM scope.
 * The dialog is held in a shared Ref, so the dialog created on initiation is the one dismissed
 * later. An already enhanced scope counts as success. Every other failure flags a CRM token error
 * on the loaded form, sets a message chosen by error kind and posts false.
 */
package com.zoho.creator.ui.form.model

import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.interfaces.ZCOauthHelper.OAuthErrorCode
import com.zoho.creator.framework.interfaces.ZCOauthHelper.ZCOAuthTokenHelper
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import kotlin.jvm.internal.Ref

class EnhanceCrmScopeTokenHelper(
    private val progressBar: Ref.ObjectRef<AlertDialog?>,
    private val fragmentContext: FormFragment,
    private val viewModel: FormViewModel,
    private val isActionCompleted: Boolean?
) : ZCOAuthTokenHelper {

    override fun onTokenFetchInitiated() {
        // A loader is created only when the shared ref holds none, so repeated initiation reuses
        // the existing dialog.
        if (progressBar.element == null) {
            ZCBaseUtil.setLoaderType(ZCBaseUtil.ACTION_LOADER)
            ZCBaseUtil.setShowLoading(true)
            ZCBaseUtil.setLoaderText(fragmentContext.getResources().getString(R.string.form_message_enhancecrmscope) + "...")
            ZCBaseUtil.showProgressBar(fragmentContext.requireContext(), null)
            // The dialog is stored so that the completion and failure callbacks can dismiss it.
            progressBar.element = ZCBaseUtil.getAsyncTaskProgressBar()
        }
    }

    override fun onTokenFetchComplete() {
        ZCBaseUtil.dismissProgressDialog(progressBar.element)
        // Posts the flag given at construction, which may be null.
        viewModel.postValueActionEvent(isActionCompleted)
    }

    override fun onTokenFetchFailed(errorCode: OAuthErrorCode) {
        ZCBaseUtil.dismissProgressDialog(progressBar.element)
        // An already enhanced scope is treated like success and posts the same flag as
        // onTokenFetchComplete.
        if (errorCode == OAuthErrorCode.SCOPE_ALREADY_ENHANCED) {
            viewModel.postValueActionEvent(isActionCompleted)
        } else {
            viewModel.loadedForm?.setCrmTokenError(true)
            when (errorCode) {
                OAuthErrorCode.NETWORK_ERROR,
                OAuthErrorCode.NETWORK_ON_MAIN_THREAD -> {
                    viewModel.loadedForm?.setCrmErrorCode(fragmentContext.requireContext().getResources().getString(R.string.commonerror_nonetwork))
                }
                OAuthErrorCode.USER_CANCELLED,
                OAuthErrorCode.ACCESS_DENIED -> {
                    viewModel.loadedForm?.setCrmErrorCode(fragmentContext.requireContext().getResources().getString(R.string.form_message_crmpermissionneeded))
                }
                else -> {
                    viewModel.loadedForm?.setCrmErrorCode(fragmentContext.requireContext().getResources().getString(R.string.form_message_crmaccessdenied))
                    // Only the fallback case also shows the raw IAM error code as a toast.
                    ZCToast.makeText(fragmentContext.requireContext(), errorCode.iamErrorCode, 0).show()
                }
            }
            // Each failure other than an already enhanced scope ends the action with false, after
            // the error message is set.
            viewModel.postValueActionEvent(false)
        }
    }
}
