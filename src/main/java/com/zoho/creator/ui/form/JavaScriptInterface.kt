/*
 * Exposes two methods to JavaScript running in a WebView for a form field. Such calls arrive off
 * the UI thread, so both methods post their work to the activity's UI thread. loadUrl marks the
 * field for rebuild and opens the URL in a new window through the shared opener.
 * handleClickToOptions hands the URL to any app that can view it.
 */
package com.zoho.creator.ui.form

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.ui.base.ZCBaseUtil
import kotlin.Throws

class JavaScriptInterface(
    val fragment: FormFragment,
    val zcField: ZCField,
    var mContext: Context?,
    private var mActivity: AppCompatActivity?
) {
    @Throws(ZCException::class)
    @JavascriptInterface
    fun loadUrl(urlString: String) {
        mActivity!!.runOnUiThread {
            // The rebuild flag is set before the URL opens, so it stays set even if opening fails.
            zcField.rebuildRequired = true
            // Takes the activity and its ZOHOUSER extra from the fragment, not from mActivity.
            ZCBaseUtil.openUrl(
                urlString, fragment.requireActivity() as AppCompatActivity,
                fragment.requireActivity().intent.getParcelableExtra("ZOHOUSER"),
                ZCOpenUrl.WindowType.NEW_WINDOW,
                "",
                38,
                false,
                null,
                false,
                fragment,
                null,
                false
            )
        }
    }

    @JavascriptInterface
    fun handleClickToOptions(urlString: String) {
        mActivity!!.runOnUiThread {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(urlString)
                mActivity!!.startActivity(intent)

            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
