/*
 * Holds URLs to open plus optional info strings; the one-argument constructor delegates with
 * infoValues set to null.
 */
package com.zoho.creator.framework.model.components.page

import com.zoho.creator.framework.model.components.ZCOpenUrl

class ZCClientTask {

    var openUrls: List<ZCOpenUrl>
    var infoValues: List<String>? = null

    constructor(openUrls: List<ZCOpenUrl>) : this(openUrls, null) {
        this.openUrls = openUrls
    }

    constructor(openUrls: List<ZCOpenUrl>, infoValues: List<String>?) {
        this.openUrls = openUrls
        this.infoValues = infoValues
    }

}
