/*
 * Holds the string keys used to put and read navigation arguments. The sender and the receiver
 * must use the same constant for a value to arrive. Key spelling is mixed, with snake_case,
 * camelCase and some capitalised keys.
 */
package com.zoho.iot.deviceList.views

object NavArguments {
    const val ASSIGN_USER_NAVIGATOR_PAYLOAD = "assign_user_navigator_payload"

    const val StartDestination = "startDestination"
    const val showNavUp = "showNavUp"
    const val CUSTOMIZING_MODULE_ARGS = "customizing_module_args"
    const val TITLE = "title"
    const val NOTIFICATION_INFO = "notificationInfo"
    const val USER_INFO = "userInfo"

    /**
     * The value uses an uppercase "ID", so "moduleID" and "moduleId" would be two different keys.
     */
    const val MODULE_ID = "moduleID"
    /**
     * Constant names here do not always match their values. For example, CV_TITLE reads
     * "selectedCvTitle" and CV_ID reads "selectedCvId".
     */
    const val CV_TITLE = "selectedCvTitle"
    const val CV_ID = "selectedCvId"
    const val MODULE_NAME = "moduleName"
    const val MODULE_API_NAME = "moduleApiName"
    const val CV_FIELDS = "cvFields"
    const val LATITUDE = "latitude"
    const val LONGITUDE = "longitude"
    const val WidgetData = "WidgetData"
    const val LATLONG = "latLong"
    const val NON_MODULE_REQUEST_PARAM = "nonModuleRequestParam"
    /**
     * The value says "Model" while the constant says "MODULE".
     */
    const val CUSTOM_VIEW_MODULE_PARAM = "customViewModelSpecificParam"
    const val CUSTOM_VIEW_REQUEST_PARAM_KEY = "customViewRequestParam"

    const val REPORT_CATEGORY_TYPE = "report_category_type"
    const val REPORT_TYPE = "report_type"

    const val FIELD_ID = "fieldId"
    const val LOCATION_ID = "location_id"
    const val LOCATION_NAME = "location_name"
    const val LOCATION_SELECTION = "location_selection"
    const val MODEL_NAME = "model_name"
    const val MODEL_ID = "model_id"
    /**
     * "api_name" is the same string the destination objects use as apiName, so one key serves
     * both.
     */
    const val ApiName = "api_name"
    const val RECORD_ID = "recordId"
    const val widgetId = "widgetId"
    const val widgetName = "widgetName"

    const val MENU_NAME = "menu_name"

    const val WIDGET_DETAIL_META = "widget_detail_meta"

    const val ENTITY = "entity"

    const val DASHBOARD_TYPE = "dashboardType"

    const val SIGMA_EXTENSION_ID = "sigma_extension_id"

    const val MODULE_TYPE = "moduleType"
}
