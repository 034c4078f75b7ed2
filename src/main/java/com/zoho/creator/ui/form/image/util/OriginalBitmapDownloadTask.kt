/*
 * Downloads the full-size image for a file field off the main thread and puts it into an
 * ImageView. The constructor captures the field's file value string, the form's record id and the
 * app identifiers. doInBackground builds a download URL from the last path segment of the value
 * and fetches a bitmap. onPostExecute sets that bitmap on the view if the view still exists, and
 * adds it to the form fragment's bitmap cache under a key built from the same identifiers.
 */
package com.zoho.creator.ui.form.image.util

import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.ImageView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.FormFragment
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL

class OriginalBitmapDownloadTask : AsyncTask<Any, Any, Any> {
    var value: String? = null
    var zcField: ZCField?
    var imageViewReference: WeakReference<ImageView>? = null
    var formFragmentInstance: FormFragment? = null
    /**
     * Stays "-1" when no form fragment is given.
     */
    private var recordId = "-1"
    private var appOwner = ""
    private var appLinkName = ""
    private var viewLinkName = ""
    private var zcApp: ZCApplication? = null

    constructor(
        zcField: ZCField,
        imageView: ImageView?,
        formFragmentInstance: FormFragment?,
        appOwner: String,
        appLinkName: String,
        viewLinkName: String,
        zcApp: ZCApplication?
    ) : super() {
        if (formFragmentInstance != null) {
            this.recordId = formFragmentInstance.recordID
        }
        this.zcField = zcField
        this.formFragmentInstance = formFragmentInstance
        imageViewReference = WeakReference<ImageView>(imageView)
        // The field's recordValueNew must be a FileRecordValue, otherwise this cast throws.
        value = (zcField.recordValueNew as FileRecordValue).fileValueString
        this.appOwner = appOwner
        this.appLinkName = appLinkName
        this.viewLinkName = viewLinkName
        this.zcApp = zcApp
    }

    override fun doInBackground(vararg params: Any?): Any? {

        try {
            var url: URL? = null
            if (value != null && value!!.isNotEmpty()) {
                // Only values that start with "/" or contain no "/" get a URL. For example,
                // "/x/123.jpg" uses "123.jpg", while "x/123.jpg" leaves url null.
                if (value!!.startsWith("/") || !value!!.contains("/")) {
                    val splitValue =
                        value!!.split("/".toRegex()).toTypedArray()
                    url = URL(
                        ZCURL.getURLString(
                            ZOHOCreator.getFileDownloadURLPair(
                                splitValue[splitValue.size - 1],
                                this.appOwner,
                                this.appLinkName,
                                this.viewLinkName,
                                true,
                                this.zcField!!.fieldName,
                                "1310",
                                null,
                                recordId,
                                zcApp
                            )
                        )
                    )
                }
            }
            // A null url, like a caught exception below, makes the task return null, so
            // onPostExecute does nothing.
            if (url != null) {
                return ZCBaseUtil.downloadBitmapFromUrl(
                    url,
                    true,
                    false,
                    true,
                    true
                )
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: Any?) {
        if (result != null) {
            if (imageViewReference != null) {
                // A non-null result here can only be the bitmap returned by downloadBitmapFromUrl.
                val downloadedBitmap = result as Bitmap
                val imageView = imageViewReference!!.get()
                if (imageView != null) {
                    imageView.setImageBitmap(downloadedBitmap)
                }
                // Caching needs a non-empty viewLinkName. For owner "o", app "a", view "v", field
                // "f" and value "/x/123.jpg", the key is "o_a_v_f_123.jpg".
                if (viewLinkName.isNotEmpty() && zcField != null) {
                    val splitValue = value!!.split("/".toRegex()).toTypedArray()
                    val fileId = splitValue[splitValue.size - 1]
                    val cacheKey =
                        appOwner + "_" + appLinkName + "_" + viewLinkName + "_" + zcField!!.fieldName + "_" + fileId
                    formFragmentInstance?.addBitmapToCache(cacheKey, downloadedBitmap)
                }
            }
        }
    }

}
