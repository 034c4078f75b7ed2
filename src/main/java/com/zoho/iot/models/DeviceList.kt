/*
 * Holds device-list data: an info block plus a mutable list of inspection modules, with every
 * field defaulted.
 */
package com.zoho.iot.models

import com.zoho.iot.models.commonModel.Time

import java.util.ArrayList

data class DeviceList(
    var info: Info=Info(),
    var inspectionModule: ArrayList<CustomModule> = arrayListOf()
) {
    /**
     * Entry type for inspectionModule; every field has a default, so it can be built with no
     * arguments.
     */
    data class CustomModule(
        var id: String = "",
        var modifiedTime: Time=Time(),
        var name: String = ""
    )
}
