/*
 * Turns dashboard view-config JSON into immutable data classes for custom buttons and Sigma
 * widgets. getCustomButtonMeta walks the custom_buttons array and hands each button_info to
 * getButtonInfoData, which fans out to the navigation-module, record, model, tab-menu, cv and
 * Sigma-extension readers. getSigmaWidgetMeta reuses the Sigma-extension reader for a single
 * widget, and both entry points attach getAdvanceOptionData. Each reader substitutes an empty
 * JSONObject for a missing nested object, so absent keys yield empty strings or false rather than
 * nulls, and no state is shared between calls.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.utils.Log
import org.json.JSONObject

/**
 * A missing custom_buttons gives an empty list while advanced options are still parsed; for
 * example {"custom_buttons":[{},{}]} yields two entries whose string fields are all empty.
 */
fun getCustomButtonMeta(viewConfigJson: JSONObject): ViewConfigDataClass {
    val customButtonArray = viewConfigJson.optJSONArray("custom_buttons")
    val customButtonArrayList = arrayListOf<CustomButtonListData>()
    customButtonArray?.let {
        for (i in 0 until it.length()) {
            val customButtonObject = it.optJSONObject(i)
            val customColor = customButtonObject.optString("custom_color")
            // A missing button_info becomes an empty object, so getButtonInfoData still returns a
            // ButtonInfoData with empty fields.
            val buttonInfoObject = customButtonObject.optJSONObject("button_info") ?: JSONObject()
            // The raw navigation_info object is stored unchanged in the list item, while
            // getButtonInfoData separately reads url and sigma_extension from the same object.
            val navigationInfo = buttonInfoObject.optJSONObject("navigation_info") ?: JSONObject()
            customButtonArrayList.add(
                CustomButtonListData(
                    customColor,
                    getButtonInfoData(buttonInfoObject),
                    navigationInfo
                )
            )
        }
    }

    return ViewConfigDataClass(customButtonArrayList, getAdvanceOptionData(viewConfigJson))
}

/**
 * When advanced_options or color_transition_config is absent, the colour settings come back as
 * empty strings and colorTransitionEnabled as false, the optBoolean default.
 */
fun getAdvanceOptionData(viewConfigJson: JSONObject): AdvancedOptionDataClass {
    val advancedOption = viewConfigJson.optJSONObject("advanced_options") ?: JSONObject()
    val colorTransitionConfig = advancedOption.optJSONObject("color_transition_config") ?: JSONObject()
    val colorTransitionConfigData = ColorTransitionConfigDataClass(
        applyMode = colorTransitionConfig.optString("apply_mode") ?: "",
        transitionType = colorTransitionConfig.optString("transition_type") ?: "",
        paletteMode = colorTransitionConfig.optString("palette_mode") ?: "",
        staticColor = colorTransitionConfig.optString("static_color") ?: ""
    )
    return AdvancedOptionDataClass(
        colorTransitionEnabled = advancedOption.optBoolean("color_transition_enabled"),
        colorConfig = colorTransitionConfigData
    )
}

/**
 * Flattens one button_info object: url and sigma_extension come from its nested navigation_info,
 * the action object contributes only its key, and navigation_module_detail is parsed separately.
 */
fun getButtonInfoData(buttonInfoObject: JSONObject): ButtonInfoData {
    val navigationInfo = buttonInfoObject.optJSONObject("navigation_info") ?: JSONObject()
    val name = buttonInfoObject.optString("name") ?: ""
    val url = navigationInfo.optString("url") ?: ""
    val id = buttonInfoObject.optString("id") ?: ""
    val category = buttonInfoObject.optString("category") ?: ""
    val action = buttonInfoObject.optJSONObject("action") ?: JSONObject()
    val actionKey = action.optString("key") ?: ""
    val navigationString = buttonInfoObject.optString("navigation") ?: ""
    val popupStyle = buttonInfoObject.optString("popup_style") ?: ""

    // Writes the whole button_info JSON to the error log on every call.
    Log.e("buttonInfoObject", buttonInfoObject.toString())
    val navigationModuleDetail =
        buttonInfoObject.optJSONObject("navigation_module_detail") ?: JSONObject()
    val sigmaExtension = navigationInfo.optJSONObject("sigma_extension") ?: JSONObject()
    val navDetails = getNavigationModuleDetails(navigationModuleDetail)
    val sigmaData = getSigmaExtensionData(sigmaExtension)

    return ButtonInfoData(
        navigationString,
        name,
        id,
        category,
        actionKey,
        url,
        navDetails,
        popupStyle,
        sigmaData
    )
}

/**
 * The JSON key name is stored as the database name, and mobile_compatible defaults to false when
 * absent.
 */
fun getSigmaExtensionData(sigmaExtension: JSONObject): SigmaExtensionDataClass {
    val appUuid = sigmaExtension.optString("appuuid") ?: ""
    val filename = sigmaExtension.optString("filename") ?: ""
    val databaseName = sigmaExtension.optString("name") ?: ""
    val id = sigmaExtension.optString("id") ?: ""
    val category = sigmaExtension.optString("category") ?: ""
    val mobileCompatible = sigmaExtension.optBoolean("mobile_compatible", false)


    return SigmaExtensionDataClass(
        appUuid,
        filename,
        databaseName,
        id,
        category = category,
        isMobileSupport = mobileCompatible
    )
}

/**
 * Delegates the nested record, model, tab_menu and cv objects to their own readers; the view_model
 * value is passed on as viewMode.
 */
fun getNavigationModuleDetails(navigationModuleDetail: JSONObject): NavigationModuleDetailsData {
    val apiName = navigationModuleDetail.optString("api_name") ?: ""
    val type = navigationModuleDetail.optString("type") ?: ""
    val label = navigationModuleDetail.optString("label") ?: ""
    val viewModel = navigationModuleDetail.optString("view_model") ?: ""
    val record = navigationModuleDetail.optJSONObject("record") ?: JSONObject()
    val model = navigationModuleDetail.optJSONObject("model") ?: JSONObject()
    val tabMenu = navigationModuleDetail.optJSONObject("tab_menu") ?: JSONObject()
    val cv = navigationModuleDetail.optJSONObject("cv") ?: JSONObject()

    return NavigationModuleDetailsData(
        apiName = apiName,
        type = type,
        label = label,
        records = getRecordData(record),
        viewMode = viewModel,
        model = getModelData(model),
        tabMenu = getTabMenu(tabMenu),
        cvData = getCvData(cv)
    )
}

/**
 * This and the next two readers read the same id and label keys but return RecordData, ModelData
 * and CvData respectively.
 */
fun getRecordData(recordObject: JSONObject): RecordData {
    val id = recordObject.optString("id") ?: ""
    val label = recordObject.optString("label") ?: ""
    return RecordData(
        id, label
    )
}

fun getModelData(recordObject: JSONObject): ModelData {
    val id = recordObject.optString("id") ?: ""
    val label = recordObject.optString("label") ?: ""
    return ModelData(
        id, label
    )
}

fun getCvData(recordObject: JSONObject): CvData {
    val id = recordObject.optString("id") ?: ""
    val label = recordObject.optString("label") ?: ""
    return CvData(
        id, label
    )
}


/**
 * A missing tab_menu arrives here as an empty object, giving three empty strings.
 */
fun getTabMenu(tabMenuObject: JSONObject): TabMenu {
    val apiName = tabMenuObject.optString("api_name") ?: ""
    val id = tabMenuObject.optString("id") ?: ""
    val label = tabMenuObject.optString("label") ?: ""

    return TabMenu(
        apiName = apiName,
        id = id,
        label = label
    )
}

/**
 * Unlike button parsing, sigma_extension is read from the top level of the view config rather than
 * from navigation_info, and url falls back to an empty string.
 */
fun getSigmaWidgetMeta(viewConfigJson: JSONObject): SigmaWidgetViewConfig {
    val sigmaExtension = viewConfigJson.optJSONObject("sigma_extension") ?: JSONObject()
    val data = getSigmaExtensionData(sigmaExtension)
    val url = viewConfigJson.optString("url", "")

    return SigmaWidgetViewConfig(data, url, getAdvanceOptionData(viewConfigJson))

}
