/*
 * Builds the app's server addresses from one base URL, which defaults to the "orgUrl" preference
 * read when each AppRoute is constructed. Every full URL is a val, fixed once at construction in
 * declaration order, so the order of declarations matters. Short fragments such as "markers" or
 * "actions/export" are meant to be appended to one of the full URLs. Changing the base later
 * through setAppUrl or appUrl only changes what appUrl returns; the URLs already built keep the
 * construction-time base.
 */
package com.zoho.iot.networkutils.ktor

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.utils.Log

/**
 * If "orgUrl" was never stored, url is empty and every derived URL starts with "/iot/v1".
 */
class AppRoute(val url: String = Prefs.getString("orgUrl", "")) {
    val APP_URL = url


    /**
     * Must stay declared before every URL val: Kotlin runs initializers top to bottom, and a later
     * declaration would leave it unset when those strings are built.
     */
    private var IDC_BASE_URL =  url

    /**
     * Only called while WMS_DOMAIN_URL is initialized. It logs the stored preference rather than
     * the base it returns, so the two can differ when a url is passed in.
     */
    private fun getDomain() :String {
        Log.e("appurlclass","---*** getdomain "+Prefs.getString("orgUrl", ""))
        return IDC_BASE_URL }

    //    App ID read from Shared Preference
    val APP_ID = Prefs.getString("orgId","")

    val BASE_URL = "$IDC_BASE_URL/iot/v1/"
    val initUrl= "$IDC_BASE_URL/iot/v1/customization/dashboard-categories"
    val dashBoardUrl= "$IDC_BASE_URL/iot/v1/customization/dashboards"
    val locationUrl="$IDC_BASE_URL/iot/v1/locations"
    val locationModuleUrl = "$IDC_BASE_URL/iot/v1/settings/modules"
    val profileUrl = "$IDC_BASE_URL/iot/v1/settings/profiles"
    val contextMetaUrl = "$IDC_BASE_URL/iot/v1/context"
    val locationActionDataUrl = "$IDC_BASE_URL/iot/v1/locations"
    val mapDefaultUrl = "$IDC_BASE_URL/iot/v1/customization/maps?default=true"
    val mapsCategoryUrl = "$IDC_BASE_URL/iot/v1/customization/map-categories"

    // get Widget
    val widgetUrl = "$IDC_BASE_URL/iot/v1/report/data";
    val DRILL_DOWN_URL = "$IDC_BASE_URL/iot/v1/report/drill-down-view"
    val customization_map = "$IDC_BASE_URL/iot/v1/customization/maps"

    // Customization URL

    val CUSTOMIZATION_URL = "$IDC_BASE_URL/iot/v1/customization"
    /**
     * Reuses CUSTOMIZATION_URL, so it ends in "/iot/v1/customization/dashboards/overview".
     */
    val overviewDashBoardUrl = "$CUSTOMIZATION_URL/dashboards/overview"


    /**
     * Relative suffixes like this one carry no base and no leading slash; callers join them to a
     * full URL.
     */
    val mapGetEntitiesEndPoint = "actions/get_entities"
    val mapBusinessCardsCustomizationUrl = "$IDC_BASE_URL/iot/v1/customization/business-cards"
    val mapBusinessCardMetaDataEndPoint = "action/get_data"
    val markersEndPoint = "markers"
    val teleMeteryEndPoint = "telemetry"
    val mapBusinessCardEndPoint = "/iot/v1/business-cards"

    val MODULE_SETTINGS = "$IDC_BASE_URL/iot/v1/settings/modules"
    val CUSTOM_VIEW_URL = "$IDC_BASE_URL/iot/v1/settings/custom-views"
    val MODEL_SETTINGS_URL = "$IDC_BASE_URL/iot/v1/settings/models"

    val BASE_URL_V1 = "$IDC_BASE_URL/iot/v1/"

    val DASHBOARD_GROUP_CATEGORIES_URL = "$IDC_BASE_URL/iot/v1/customization/dashboard-group-categories"
    val BASE_URL_V1_PUSH = "$IDC_BASE_URL/iot/v1/settings/push-notifications/actions"
    val FAVOURITE_ACTION_URL = "$IDC_BASE_URL/iot/v1/settings/custom-views/actions/favourite"

    // get Tree Menu
    val TREES = "$IDC_BASE_URL/iot/v1/settings/trees"
    /**
     * With TREES at base + "/iot/v1/settings/trees", this adds the query
     * "?category=home&default=true".
     */
    val TREE_HOME = "$TREES?category=home&default=true"

    val TREE_MENU_PINNED_RECORDS = "$IDC_BASE_URL/iot/v1/settings/trees"

    val OTHERSTIMELIME = "settings/timeline"
    /**
     * BASE_URL_V1 already ends in a slash, so the joined result is base +
     * "/iot/v1/settings/timeline".
     */
    val TIMELINE = BASE_URL_V1 + OTHERSTIMELIME
    val TELEMETRY_API_URL = BASE_URL_V1 + "telemetry"
    val SETTINGS = "$IDC_BASE_URL/iot/v1/settings"
    val ACTION_SET_DEFAULT = "actions/set_default"
    val CURRENT_USER = "/current-user"

    val COMMAND_ENDPOINT = "commands"
    val COMMAND_EXECUTE_ACTION = "actions/execute_command"

    val GET_REPORT_DATA = "$IDC_BASE_URL/iot/v1/customization/reports/"
    val GET_REPORT_VALUE_DATA = "$IDC_BASE_URL/iot/v1/reports/view-data"
    val GET_DASHBOARD_GROUPINGS = "$IDC_BASE_URL/iot/v1/customization/dashboards/groupings"
    val EXPORT_REPORT_DATA = "$IDC_BASE_URL/iot/v1/customization/reports/"
    val EXPORT_SUB_MENU = "/actions/export"
    val IMAGECRUM = "$IDC_BASE_URL/iot/v1/files/icon"
    val ACTION_MODE_DETAILS = "$IDC_BASE_URL/iot/v1/settings/action-modes"

    val customModuleLayout = "$IDC_BASE_URL/iot/v1/settings/layouts/"
    val REPORT_DOWNLOAD_URL = "$IDC_BASE_URL/iot/v1/files/file_download/"
    val WMS_DOMAIN_URL: String = getDomain().replace("https://", "")
    val WMS_PUB_SUB_URL: String = "$IDC_BASE_URL/pubsubsrv"
    val WMS_ENDPOINT = "pubsub"

    // User Module URL
    val USERS = "$SETTINGS/users"
    val ASSIGN_USER = "${BASE_URL_V1}alarms/actions/assign_user"
    val CLEAR_ALARM = "${BASE_URL_V1}alarms/actions/clear_alarm"

    val ACKNOWLEDGE_ENDPOINT = "acknowledge"
    val ACKNOWLEDGE_ALARM = "${BASE_URL_V1}alarms/"
    val FIELDS = "/fields"
    val MEASURES = "/measures"
    val SETTINGS_META = SETTINGS + "/meta"
    val VIEW_ALARAM = "actions/view_alarms"
    val GET_STREAM_ID_URL =  "$SETTINGS/comments/actions/get_stream_id"
    val LLM_CHAT_URL = "$SETTINGS/llm-chat"

    val GET_INSTALLATION_ID_URL = BASE_URL_V1_PUSH + "/insid"
    val FCM_REGISTER_UNREGISTER_URL = BASE_URL_V1_PUSH + "/unregister"
    val FCM_REGISTER_REGISTER_URL = BASE_URL_V1_PUSH + "/register"
    val PNS_BADGE_COUNT_URL = BASE_URL_V1_PUSH + "/badge"
    val PNS_BADGE_COUNT_RESET_URL = BASE_URL_V1_PUSH + "/badge_reset"
    val PNS_NOTIFICATION_LIST_URL = BASE_URL_V1_PUSH + "/nflist"
    val PNS_MARK_AS_READ = BASE_URL_V1_PUSH + "/markasread"
    // Sigma Extension Url
    val SIGMA_EXTENSIONS_URL = "$SETTINGS/sigma-extensions"
    val TIMEZONE_ENDPOINT = "/timezones"
    val DATE_FORMATS_ENDPOINT = "dateformats"
    val TIME_FORMAT_ENDPOINT = "timeformats"
    val NUMBER_FORMAT_ENDPOINT = "numberformats"
    val INDUSTRIES = "industries"


    /**
     * Updates only the backing base. WMS_PUB_SUB_URL in the log still shows the construction-time
     * base.
     */
    fun setAppUrl(appUrl: String) {
        IDC_BASE_URL = appUrl
        Log.e("appurlclass","---*** "+ IDC_BASE_URL+ " -- " + WMS_PUB_SUB_URL)
    }

    // The base url as callers assign it (appRoute?.appUrl = url): the same as setAppUrl.
    var appUrl: String
        get() = IDC_BASE_URL
        /**
         * The property's JVM setter would otherwise be setAppUrl(String), which clashes with the
         * function above. Renaming it lets both compile while assignment delegates to setAppUrl.
         */
        @JvmName("assignAppUrl") set(value) = setAppUrl(value)
}
