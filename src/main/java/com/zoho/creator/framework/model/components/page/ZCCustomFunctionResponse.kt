/*
 * Mutable result holder with empty-string defaults and a new-window default; openUrlIframeName can
 * only be set within this module.
 */
package com.zoho.creator.framework.model.components.page

import com.zoho.creator.framework.model.components.ZCOpenUrl

class ZCCustomFunctionResponse {

    var successMessage = ""
    var funtionReturnValue = ""
    var openUrlWindowType = ZCOpenUrl.WindowType.NEW_WINDOW
    var openUrlValue = ""
    var openUrlIframeName = ""; internal set
    var infoMsg = ""
    var openUrlList : List<ZCOpenUrl> = arrayListOf()

}
