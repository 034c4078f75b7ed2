/*
 * Runs the callback's sign-out work in the background with no dialog, then calls onPostExecute
 * with null.
 */
package com.zoho.creator.ui.base

import android.os.AsyncTask
import kotlinx.coroutines.runBlocking

internal class LogoutAsyncTaskAfterAccountDeletion(
    private val callback: SignOutUtil.Callback
) : AsyncTask<Any, Any?, Any?>() {

    override fun doInBackground(vararg params: Any): Any? = runBlocking {
        callback.doInBack()
        null
    }

    override fun onPostExecute(result: Any?) {
        callback.onPostExecute(null)
    }
}
