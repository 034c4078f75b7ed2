/*
 * Exposes two methods to JavaScript running in a WebView. Each one moves its work onto the
 * activity's UI thread, because bridge calls arrive on a separate thread. openURL routes the URL
 * through ZCBaseUtil.openUrl as a new window tied to the given fragment. handleClickToOptions
 * hands the URL to any browsable activity through an implicit ACTION_VIEW intent.
 */
package com.zoho.creator.ui.page

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment

class JavaScriptInterface (
        private val mActivity: ZCBaseActivity,
        private val zcFragment: ZCFragment)
{

        @JavascriptInterface
        @Throws(ZCException::class)
        fun openURL(urlString: String) {
                mActivity.runOnUiThread {
                        ZCBaseUtil.openUrl(urlString, mActivity, null,
                                ZCOpenUrl.WindowType.NEW_WINDOW,
                                "",
                                27,
                                false,
                                null,
                                false,
                                zcFragment, null, false)
                }
        }

        @JavascriptInterface
        fun handleClickToOptions(urlString : String) {

                mActivity.runOnUiThread {
                        try {
                                // Clearing the component and selector keeps the intent implicit,
                                // so only activities that accept the BROWSABLE category for the
                                // parsed URI can receive it.
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(urlString)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.component = null
                                intent.selector = null
                                mActivity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                                // No activity can handle the URL - do nothing
                        }
                }


        }


}
