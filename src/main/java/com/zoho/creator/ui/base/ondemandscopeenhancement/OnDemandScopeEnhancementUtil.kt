/*
 * Asks the platform OAuth helper to add on-demand scope to the current token and reports the
 * result through OnDemandScopeEnhancementCallBack. The public entry point either goes straight to
 * the private overload or first shows a confirmation dialog and goes there only when the positive
 * button is pressed. The private overload shows a shared progress loader when the token fetch
 * starts and dismisses it before calling back. A SCOPE_ALREADY_ENHANCED failure is reported as
 * success.
 */
package com.zoho.creator.ui.base.ondemandscopeenhancement

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtil

object OnDemandScopeEnhancementUtil {

	/**
	 * Performs on-demand OAuth scope enhancement. When [showInfo] is true, a dialog first asks
	 * the user to re-authenticate before the token is enhanced.
	 *
	 * @param context the context used for showing the dialog and progress
	 * @param onDemandScopeEnhancementCallBack callback for scope enhancement success/failure
	 * @param showInfo whether the re-authentication dialog is shown first
	 */
	fun performOnDemandScopeEnhancement(context : Context, onDemandScopeEnhancementCallBack: OnDemandScopeEnhancementCallBack, showInfo : Boolean) {
		// When the user closes the dialog instead of re-authenticating, failure is reported with
		// showError false. The caller can then skip showing an error for a choice the user made.
		if (showInfo) {
			val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
				context,
				"",
				context.getString(R.string.on_demand_re_authenticate_message),
				context.getString(R.string.re_authenticate),
				context.getString(R.string.ui_label_close)
			)

			// These listeners replace the buttons' default click handling, so each one dismisses
			// the dialog itself before acting.
			ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener {
					alertDialog.dismiss()
					performOnDemandScopeEnhancement(context, onDemandScopeEnhancementCallBack)
				}

			ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE)
				.setOnClickListener {
					alertDialog.dismiss()
					val scopeEnhancementFailedMessage = context.getString(R.string.scope_enhancement_failed)
					onDemandScopeEnhancementCallBack.onFailureScopeEnhancement(false, scopeEnhancementFailedMessage)
				}
		} else {
			performOnDemandScopeEnhancement(context, onDemandScopeEnhancementCallBack)
		}
	}

	/**
	 * If getZCOAuthHelper returns null, the safe call skips the request and neither callback
	 * method is ever invoked.
	 */
	private fun performOnDemandScopeEnhancement(context : Context, onDemandScopeEnhancementCallBack: OnDemandScopeEnhancementCallBack) {
		// The listener below captures this variable. Checking it for null means a repeated
		// onTokenFetchInitiated does not show a second loader.
		var progressDialog : AlertDialog? = null
		val zcoAuthHelper = ZOHOCreator.getZCOAuthHelper()

		zcoAuthHelper?.enhanceTokenWithOnDemandScope(object : ZCOauthHelper.ZCOAuthTokenHelper {
			override fun onTokenFetchInitiated() {
				if (progressDialog == null) {
					// The loader type, visibility and text are set on ZCBaseUtil before
					// showProgressBar runs. The dialog it shows is then read back through
					// getAsyncTaskProgressBar.
					ZCBaseUtil.setLoaderType(999)
					ZCBaseUtil.setShowLoading(true)
					ZCBaseUtil.setLoaderText(context.getString(R.string.enhancing)+"...")
					ZCBaseUtil.showProgressBar(context, null)
					progressDialog = ZCBaseUtil.getAsyncTaskProgressBar()
				}
			}

			override fun onTokenFetchComplete() {
				// If onTokenFetchInitiated never ran, progressDialog is still null when it is
				// passed here.
				ZCBaseUtil.dismissProgressDialog(progressDialog)
				onDemandScopeEnhancementCallBack.onSuccessScopeEnhancement()
			}

			override fun onTokenFetchFailed(errorCode: ZCOauthHelper.OAuthErrorCode) {
				ZCBaseUtil.dismissProgressDialog(progressDialog)

				// A token that already has the scope counts as success, so the caller proceeds as
				// if enhancement had just finished.
				if (errorCode == ZCOauthHelper.OAuthErrorCode.SCOPE_ALREADY_ENHANCED) {
					onDemandScopeEnhancementCallBack.onSuccessScopeEnhancement()
				} else {
					val scopeEnhancementFailedMessage = context.getString(R.string.scope_enhancement_failed)
					// Unlike the dialog's close path, this failure passes showError true.
					onDemandScopeEnhancementCallBack.onFailureScopeEnhancement(true, scopeEnhancementFailedMessage)
				}
			}
		})
	}

}
