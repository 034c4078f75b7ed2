/*
 * Fills a large link preview from a LinkModel when invoked. A null link or a null or empty URL
 * hides the whole view. Otherwise StreamViewModel.shouldVisible decides the view's visibility. The
 * view's data binding then fills the title, description and domain texts, hiding each one whose
 * value is null or empty. A click on the bound root runs LargeLinkClickAction through doSafeCall.
 * A non-empty file id loads the preview image and may show the play button.
 */
package com.zoho.zohopulse.viewmodel

import android.view.View
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil

import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.commonUtils.doSafeCall
import com.zoho.zohopulse.databinding.LinkFeedLargeImgBinding
import com.zoho.zohopulse.main.model.LinkModel
import com.zoho.zohopulse.volley.AppController

internal class SetLargeLinkAction(private val largeLink: LinkModel?, private val view: View) : () -> Unit {

    override operator fun invoke() {
        if (largeLink?.linkurl != null && largeLink.linkurl?.isNotEmpty() == true) {
            // the preview is shown only when its image width allows it
            if (StreamViewModel.shouldVisible(view.context, largeLink.imgWidth, true)) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
            // If the binding is null, only the visibility set above applies: texts, listeners and
            // the image are left as they were.
            val dataBinding = DataBindingUtil.bind<LinkFeedLargeImgBinding>(view)
            if (dataBinding != null) {
                if (largeLink.title != null && largeLink.title!!.isNotEmpty()) {
                    dataBinding.linkTitleLargeText.visibility = View.VISIBLE
                    dataBinding.linkTitleLargeText.text = largeLink.title
                } else {
                    dataBinding.linkTitleLargeText.visibility = View.GONE
                }
                if (largeLink.desc != null && largeLink.desc!!.isNotEmpty()) {
                    dataBinding.linkShortDescLargeText.visibility = View.VISIBLE
                    dataBinding.linkShortDescLargeText.text = largeLink.desc
                } else {
                    dataBinding.linkShortDescLargeText.visibility = View.GONE
                }
                // A null URL is passed on as an empty string. When the domain comes back null or
                // empty, the address text is hidden instead of being shown blank.
                val domainName= CommonUtils.getDomainName(largeLink.linkurl ?: "")
                if(domainName!=null && !domainName.equals("",true)){
                    dataBinding.linkAddressLargeTxt.text=domainName
                    dataBinding.linkAddressLargeTxt.visibility=View.VISIBLE
                }
                else{
                    dataBinding.linkAddressLargeTxt.visibility=View.GONE
                }
                // setOnClickListener replaces any earlier listener on the root, so each invocation
                // points clicks at this link.
                dataBinding.root.setOnClickListener(View.OnClickListener {
                    doSafeCall(
                            LargeLinkClickAction(largeLink, view)
                    )
                })
                // When the file id is null or empty, neither the image nor the play button is
                // touched.
                if (largeLink.fileId != null && largeLink.fileId!!.isNotEmpty()) {
                    // The play button is shown for a non-empty videoType that
                    // CommonUtils.isArrayPresentInType does not find in
                    // StringConstants.NON_VIDEO_TYPE.
                    if (largeLink.videoType != null && largeLink.videoType!!.isNotEmpty() && !CommonUtils.isArrayPresentInType(StringConstants.NON_VIDEO_TYPE, largeLink.videoType))
                    {
                        dataBinding.videoPlayLargeBtn.visibility = View.VISIBLE
                    }
                    // ConnectAPIHandler.linkImage builds the URL from a bundle with the current
                    // scope id and the file id, and the image is then loaded into linkLargeImg.
                    val url = ConnectAPIHandler.linkImage(bundleOf("scopeID" to AppController.getInstance().currentScopeId,"fileId" to largeLink.fileId!!))
                    ApiUtils.setBitmapImage(url, dataBinding.linkLargeImg, -1, -1, false, null)

                    dataBinding.videoPlayLargeBtn.setOnClickListener {
                        largeLink.videoId
                    }
                }
            }
        } else {
            view.visibility = View.GONE
        }
    }
}
