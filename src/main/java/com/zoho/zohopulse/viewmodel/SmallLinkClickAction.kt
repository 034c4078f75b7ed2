/*
 * Click action that opens a small link's URL through the deep-linking helper. The view's context
 * is cast to Activity, so the cast throws for any other context.
 */
package com.zoho.zohopulse.viewmodel

import android.app.Activity
import android.view.View

import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.main.model.LinkModel

internal class SmallLinkClickAction(private val smallLink: LinkModel, private val view: View) : () -> Unit {

    override operator fun invoke() {
        CommonUtilUI.loadDeepLinking(smallLink.linkurl, view.context as Activity)
    }
}
