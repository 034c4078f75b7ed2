/*
 * Runs the sign-out work of SignOutUtil.Callback on a background thread while a non-cancellable
 * progress dialog is shown. onPreExecute either inflates its own signing-out dialog or reuses the
 * one passed in, and doInBackground blocks on the suspending doInBack. onPostExecute then either
 * hands the dialog to the callback to keep or dismisses it after the callback runs.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.runBlocking

internal class LogoutAsyncTask(
    private val activity: Activity,
    private val loaderDialog: AlertDialog?,
    private val retainProgressBar: Boolean,
    private val callback: SignOutUtil.Callback
) : AsyncTask<Any, Any?, Any?>() {

    var dialog: AlertDialog? = null

    override fun onPreExecute() {
        super.onPreExecute()
        if (loaderDialog == null) {
            val builder = AlertDialog.Builder(activity)
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            builder.setView(inflater.inflate(R.layout.signing_out_progress_dialog_layout, null))
            dialog = builder.show()
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
        } else {
            dialog = loaderDialog
        }
    }

    override fun doInBackground(vararg params: Any): Any? = runBlocking {
        callback.doInBack()
        null
    }

    override fun onPostExecute(result: Any?) {
        // When the dialog is retained, dismissing it is left to the callback.
        if (retainProgressBar) {
            callback.onPostExecute(dialog)
        } else {
            callback.onPostExecute(null)
            dialog?.dismiss()
        }
    }
}
