/*
 * Mutable portal screen state: loading and success flags, custom views, portal data and an error
 * message.
 */
package com.zoho.iot.portalPageUI

import java.util.ArrayList

data class PortalDataModel(
    var isSuccess: Boolean = false,
    var isLoading: Boolean = false,
    var customViewData: ArrayList<customView> = ArrayList(),
    var SuccessData: PortalModel = PortalModel(),
    var ErrorMessage: String = ""
)
