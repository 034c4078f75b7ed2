/*
 * Turns JSON, HTML and URL strings returned by the server into framework models such as
 * application lists, gallery apps, approval tasks and history, lookup choices, comments, action
 * results and server versions. Most entry points take a raw response string and build a JSONObject
 * or JSONArray. They read optional keys behind has or opt checks with defaults, and print or log a
 * JSONException instead of passing it on, so callers often get null or a partly filled result. For
 * offline reports, the code trims report actions down to those that work offline and flattens each
 * record JSON into ContentValues for a records table. A second strand rewrites file and image URLs
 * inside rich text: it walks a Jsoup tree and the CSS background urls, and resolves each url
 * through getCreatorFileDownloadUrlPair. The object holds two public mutable lists that none of
 * its own methods read or write.
 */
package com.zoho.creator.framework.utils

import android.annotation.SuppressLint
import android.content.ContentValues
import android.net.Uri
import android.util.Log

import com.zoho.creator.framework.api.ServerVersion
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.PresetThemeColors
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.ZCApprovalTask
import com.zoho.creator.framework.model.components.ZCApprovalTaskList
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ChoiceListResponse
import com.zoho.creator.framework.model.components.form.LookupFilter
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.rules.TaskCriteria
import com.zoho.creator.framework.model.components.form.rules.ZCRule
import com.zoho.creator.framework.model.components.page.ZCClientTask
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentDisplayType
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType
import com.zoho.creator.framework.model.conversation.ZCCommentMention
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.framework.utils.components.report.ReportOfflineDataParser
import com.zoho.creator.framework.utils.parser.ConnectionParser

import java.text.Normalizer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TreeSet
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser

/**
 * A singleton of parsing helpers. Because the two public lists below are plain fields of an
 * object, every caller on every thread shares them, and they are the only mutable state here.
 */
object JSONParserKt {
    /**
     * This shared field list is mutable from outside, and nothing in this object reads or writes
     * it, so whatever it holds comes from other callers.
     */
    var addressFieldsList: MutableList<ZCField> = ArrayList()
    /**
     * A shared list of strings that no method in this object touches; callers may replace it as a
     * whole because it is a var.
     */
    var crmLinkList: List<String> = ArrayList()
    /**
     * This tag is used for the Log.e calls in this object, so parse errors from several methods
     * can be filtered together.
     */
    private val JSON_PARSER_TAG: String = "JSONParser"
    /**
     * This suffix is appended to a currency field name to find its raw value in a record JSON. For
     * example, field Price is looked up as Price-rawdata when an offline record is flattened.
     */
    internal const val CURRENCY_RAWDATA_KEY = "-rawdata"

    /**
     * Wraps the JSONObject overload. A response that is not valid JSON is printed and yields null,
     * which is the same result the overload gives when the applications key is missing.
     */
    fun parseAllApplicationList(respnose: String):List<ZCApplication>? {
        try {
            val responseObj = JSONObject(respnose)
            return parseAllApplicationList(responseObj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds ZCApplication objects from the applications array, using defaults for absent keys. It
     * derives initials when no icon name is given, and returns the apps newest first. It returns
     * null when the key is missing. A JSONException partway through the array stops parsing but
     * keeps the apps already added.
     */
    fun parseAllApplicationList(responseObj:JSONObject):List<ZCApplication>? {
        val applicationList:ArrayList<ZCApplication>?
        applicationList = if(responseObj.has("applications")) ArrayList<ZCApplication>() else null
        try {
            if(applicationList != null){
                val appArray = responseObj.getJSONArray("applications")
                for(i in 0 until appArray.length()) {
                    val applicationObject = appArray.getJSONObject(i)
                    var ownerName: String? = null
                    if(applicationObject.has("owner_name")){
                        ownerName = applicationObject.getString("owner_name")
                    }
                    var linkName: String? = null
                    if(applicationObject.has("link_name")){
                        linkName = applicationObject.getString("link_name")
                    }
                    var applicationName = ""
                    if(applicationObject.has("application_name")){
                        applicationName = applicationObject.getString("application_name")
                    }
                    // Each default here applies only when its key is absent: id -1, category 1,
                    // icon type 3, theme 1 and domain 1. A key that is present but has the wrong
                    // type throws and ends the loop.
                    var appID = "-1"
                    if(applicationObject.has("application_id")){
                        appID = applicationObject.getString("application_id")
                    }
                    var appCategory = 1
                    if(applicationObject.has("category")){
                        appCategory = applicationObject.getInt("category")
                    }
                    var appSharedGroupName: String? = null
                    if(applicationObject.has("group_name")){
                        appSharedGroupName = applicationObject.getString("group_name")
                    }
                    var creationDate: Date? = null
                    if(applicationObject.has("creation_date")){
                        val creationDateString = applicationObject.getString("creation_date")
                        // A new formatter is built for each app in the default locale. The pattern
                        // expects fractional seconds after the time. A string that doesn't match
                        // is printed and leaves the date null, and the later sort treats a null
                        // date as equal to anything.
                        @SuppressLint("SimpleDateFormat")
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
                        try {
                            creationDate = sdf.parse(creationDateString)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    } else {
                        creationDate = null
                    }
                    var iconType = 3
                    if(applicationObject.has("app_icon_type")){
                        // A non-numeric icon type keeps the default 3. It also reports an
                        // analytics event carrying the exception message, so one bad value doesn't
                        // fail the whole list.
                        try {
                            iconType = Integer.parseInt(applicationObject.getString("app_icon_type"))
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            val eventMap = HashMap<String, String>(2)
                            eventMap["Error Occurred Place"] = "Invalid App Icon Type"
                            val message = e.message ?: ""
                            eventMap["Error Message"] = message
                            eventMap["Module"] = "Framework Common - Creator Data"
                            ZOHOCreator.addJAnalyticsEvent(12006, eventMap)
                        }

                    }
                    var iconThemeNumber = 1
                    if(applicationObject.has("app_icon_theme")){
                        iconThemeNumber = applicationObject.getInt("app_icon_theme")
                    }
                    var iconName = ""
                    if(applicationObject.has("app_icon_name")){
                        iconName = applicationObject.getString("app_icon_name")
                    }
                    var appDomain = 1
                    // Only the exact string lab switches the domain to 2; any other accessfrom
                    // value keeps domain 1.
                    if(applicationObject.has("accessfrom") && applicationObject.getString("accessfrom") == "lab"){
                        appDomain = 2
                    }
                    // Taken as a whole, this condition holds whenever the trimmed icon name is
                    // blank. Initials are then derived from the application name. If the name is
                    // blank too, the icon name stays empty and the icon type is left as it was.
                    if(iconName.trim { it <= ' ' }.isEmpty() && (applicationName.trim { it <= ' ' }.isEmpty() || applicationName.trim { it <= ' ' }.isNotEmpty()) || iconName.trim { it <= ' ' }.isEmpty()) {
                        if (applicationName.trim { it <= ' ' }.isNotEmpty()) {
                            val appIconTemp = applicationName.trim { it <= ' ' }
                            // Splitting on single spaces keeps the empty pieces between repeated
                            // spaces but drops trailing ones. For example, Sales  Tracker with two
                            // spaces gives Sales, an empty piece, then Tracker.
                            val iconNameArray = appIconTemp.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                            // For a single word, the icon takes its first two characters, or the
                            // whole word if it is shorter. For example, Inventory gives IN after
                            // uppercasing.
                            if (iconNameArray.size == 1) {
                                iconName = if (iconNameArray[0].length >= 2) {
                                    iconNameArray[0].substring(0, 2)
                                } else {
                                    iconNameArray[0]
                                }
                            } else if (iconNameArray.size > 1) {
                                var firstString = iconNameArray[0]
                                var secondString = iconNameArray[1]
                                // When double spaces leave the second piece empty, the loop
                                // replaces it with the next non-empty word. With Sales  Tracker it
                                // picks Tracker.
                                if (secondString.length < 1) {
                                    for (j in 1 until iconNameArray.size) {
                                        if (iconNameArray[j].isNotEmpty()) {
                                            secondString = iconNameArray[j]
                                            break
                                        }
                                    }
                                }
                                // When both words are longer than one character, the icon takes
                                // the first letter of each, so Sales Tracker gives ST. Otherwise
                                // the branches fall back to two letters of a word longer than two,
                                // then to one letter of a two-letter word. Two single-letter
                                // words, such as A B, leave the icon name blank.
                                if (firstString.length > 1 && secondString.length > 1) {
                                    iconName = firstString.substring(0, 1) + secondString.substring(0, 1)
                                } else if (firstString.length > 2) {
                                    iconName = firstString.substring(0, 2)
                                } else if (secondString.length > 2) {
                                    iconName = secondString.substring(0, 2)
                                } else if (firstString.length > 1) {
                                    iconName = firstString.substring(0, 1)
                                } else if (secondString.length > 1) {
                                    iconName = secondString.substring(0, 1)
                                }
                            }
                            // Derived initials are uppercased with the device locale and always
                            // get icon type 3, which overrides any type read from the response.
                            iconName = iconName.uppercase(Locale.getDefault())
                            iconType = 3
                        }
                    }
                    // A theme outside 1..9 falls back to 1. The same number picks the preset
                    // background color, so the color and themeColor always agree.
                    val theme = if(iconThemeNumber in 1..9) iconThemeNumber else 1
                    val app = ZCApplication(ownerName, applicationName, linkName, false, creationDate)
                    app.appCategory = appCategory
                    app.appSharedGroupName = appSharedGroupName
                    app.applicationID = appID
                    app.appIconType = iconType
                    app.appIconValue = iconName
                    app.setApplicationDomain(appDomain)
                    app.appIconBgColor = PresetThemeColors.getColorCodeForTheme(theme, false)
                    app.themeColor = theme
                    applicationList.add(app)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        System.currentTimeMillis()
        try {
            if (applicationList != null) {
                // Sorts by creation date from newest to oldest through a reversed comparator. Apps
                // with no date compare as equal to every other app. Any exception thrown while
                // sorting is swallowed, and the list is returned as it stands.
                Collections.sort(applicationList, Collections.reverseOrder(java.util.Comparator { application1, application2 ->
                    if (application1.createdTime != null && application2.createdTime != null) {
                        application1.createdTime!!.compareTo(application2.createdTime!!)
                    } else {
                        0
                    }
                }))
            }
        }
        catch (e: Exception){

        }
        return applicationList
    }

    /**
     * Copies message and status into a map when they are present. Invalid JSON gives an empty map,
     * never null.
     */
    fun parsePortalSignUp(response: String):HashMap<String, String>{
        val result= HashMap<String, String>()
        try {
            val mainObject=JSONObject(response)
            if(mainObject.has("message")){
                result["message"]=mainObject.getString("message")
            }
            if(mainObject.has("status")){
                result["status"]=mainObject.getString("status")
            }
        }
        catch (e: JSONException){
            e.printStackTrace()
        }
        return result
    }

    /**
     * Returns null only when the response isn't valid JSON. Otherwise it returns a map with
     * Client_ID and Client_Secret entries for whichever of client_id and client_secret are
     * present.
     */
    fun parseOAuthClientIDResponseForPortal(response: String): HashMap<String, String>? {
        var result: HashMap<String, String>? = null
        try {
            val mainObject = JSONObject(response)
            result = HashMap(2)
            if (mainObject.has("client_id")) {
                result.put("Client_ID", mainObject.getString("client_id"))
            }
            if (mainObject.has("client_secret")) {
                result.put("Client_Secret", mainObject.getString("client_secret"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return result
    }



    fun parseFeedbackMailAPIResponse(response: String){
        try {
            val mainObject=JSONObject(response)
            if(mainObject.has("code")){
                val code=mainObject.getString("code")
            }
            if(mainObject.has("message")){
                val message=mainObject.getString("message")
            }
        }
        catch (e: JSONException){
            val message = e.message
            Log.e(JSON_PARSER_TAG,message ?: "")
        }
    }

    /**
     * Maps error to ERROR and taskid to TASK_ID. An empty task id throws a ZCException with the
     * generic localized message. Invalid JSON is printed and the method returns null.
     */
    @Throws(ZCException::class)
    fun parseForGalleryAppInstallation(response: String): HashMap<String, String>? {
        var result: HashMap<String, String>? = null
        try {
            val mainObject = JSONObject(response)
            result = HashMap(2)
            if (mainObject.has("error")) {
                result.put("ERROR", mainObject.getString("error"))
            }
            if (mainObject.has("taskid")) {
                val taskId = mainObject.getString("taskid")
                if (taskId.isEmpty()) {
                    val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(message, 2, "Gallery app installation Task Id is empty")
                }
                result.put("TASK_ID", mainObject.getString("taskid"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return result
    }

    @Throws(ZCException::class)
    fun parseForCheckGalleryAppInstallation(response: String): HashMap<String, String> {
        val result = HashMap<String, String>(2)
        try {
            val mainObject = JSONObject(response)
            if (mainObject.has("error")) {
                result.put("ERROR", mainObject.getString("error"))
            }
            if (mainObject.has("result")) {
                val appAdded = mainObject.getBoolean("result")
                if (appAdded) {
                    if (mainObject.has("callbackUrl")) {
                        result.put("APP_LINK_NAME", mainObject.getString("callbackUrl"))
                    } else {
                        result.put("APP_LINK_NAME", "")
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Builds gallery apps from the applications array. Owner, name and installation link are
     * required: the !! at construction throws a NullPointerException, not caught here, when any of
     * them is missing. A JSONException stops the loop and returns the apps built so far. Invalid
     * JSON returns null.
     */
    fun parseGalleryApplicationListNew(response: String): List<ZCGalleryApplication>? {
        var applicationsList: ArrayList<ZCGalleryApplication>? = null
        try {
            val responseJson = JSONObject(response)
            applicationsList = ArrayList<ZCGalleryApplication>()
            if (responseJson.has("applications")) {
                val applicationsArray = responseJson.getJSONArray("applications")
                for (i in 0 until applicationsArray.length()) {
                    val currentApplication = applicationsArray.getJSONObject(i)
                    var appOwner: String? = null
                    if (currentApplication.has("application_owner")) {
                        appOwner = currentApplication.getString("application_owner")
                    }
                    var appInstallationLink: String? = null
                    if (currentApplication.has("application_installationlink")) {
                        appInstallationLink = currentApplication.getString("application_installationlink")
                    }
                    var appName: String? = null
                    if (currentApplication.has("application_name")) {
                        appName = currentApplication.getString("application_name")
                    }
                    val app = ZCGalleryApplication(appOwner!!, appName!!, appInstallationLink!!)
                    if (currentApplication.has("application_description_short")) {
                        app.shortDescription = currentApplication.getString("application_description_short")
                    }
                    if (currentApplication.has("application_description_long")) {
                        app.longDescription = currentApplication.getString("application_description_long")
                    }
                    if (currentApplication.has("application_tagline")) {
                        app.appTagLine = currentApplication.getString("application_tagline")
                    }
                    // A non-integer theme falls back to 1. The background color, white foreground
                    // and themeColor are set only when the theme key exists.
                    if (currentApplication.has("app_icon_theme")) {
                        var iconThemeNumber: Int
                        iconThemeNumber = try {
                            currentApplication.getInt("app_icon_theme")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            1
                        }

                        val theme = if (iconThemeNumber in 1..9) iconThemeNumber else 1
                        app.appIconBgColor = PresetThemeColors.getColorCodeForTheme(theme, false)
                        app.appIconForegroundColor = "#FFFFFF"
                        app.themeColor = theme
                    }
                    // A non-numeric app_icon_type becomes 3. When the key is absent, the app keeps
                    // whatever icon type its constructor set.
                    if (currentApplication.has("app_icon_type")) {
                        var appIconType: Int
                        appIconType = try {
                            Integer.parseInt(currentApplication.getString("app_icon_type"))
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            3
                        }

                        app.appIconType = appIconType
                    }
                    if (currentApplication.has("app_icon_name")) {
                        app.appIconValue = currentApplication.getString("app_icon_name")
                    }
                    if (currentApplication.has("application_image_name")) {
                        app.appImageName = currentApplication.getString("application_image_name")
                    }
                    if (currentApplication.has("app_category")) {
                        val galleryCategoryArray = currentApplication.getJSONArray("app_category")
                        val catList = ArrayList<String>()
                        for (cNo in 0 until galleryCategoryArray.length()) {
                            catList.add(galleryCategoryArray.getString(cNo))
                        }
                        app.galleryAppCategories = catList
                    }
                    // infoList stays null when application_information is absent. When the key is
                    // present, infoList is a list that can be empty, because entries missing any
                    // of icon name, title or description are skipped.
                    var applicationInfoList: ArrayList<ZCGalleryApplication.AppInfo>? = null
                    if (currentApplication.has("application_information")) {
                        applicationInfoList = ArrayList<ZCGalleryApplication.AppInfo>()
                        val applicationInfoArray = currentApplication.getJSONArray("application_information")
                        for (infoIndex in 0 until applicationInfoArray.length()) {
                            val infoObject = applicationInfoArray.getJSONObject(infoIndex)
                            var iconName: String? = null
                            var infoTitle: String? = null
                            var infoDescription: String? = null
                            if (infoObject.has("info_icon_name")) {
                                iconName = infoObject.getString("info_icon_name")
                            }
                            if (infoObject.has("info_title")) {
                                infoTitle = infoObject.getString("info_title")
                            }
                            if (infoObject.has("info_description")) {
                                infoDescription = infoObject.getString("info_description")
                            }
                            if (iconName != null && infoTitle != null && infoDescription != null) {
                                val appInfo = ZCGalleryApplication.AppInfo(iconName, infoTitle, infoDescription)
                                applicationInfoList.add(appInfo)

                            }
                        }

                    }
                    app.infoList = applicationInfoList
                    applicationsList.add(app)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return applicationsList
    }

    /**
     * Collects openUrl steps and info messages from a JSON array of function results into a
     * ZCActionResult. Null or empty input returns null. A JSON error anywhere in the array also
     * returns null and discards everything read so far.
     */
    fun parseForApprovalFunctionReturnValues(result: String?): ZCActionResult? {
        var actionResultObj: ZCActionResult? = null
        var windowType: ZCOpenUrl.WindowType?
        if (result != null && result.isNotEmpty()) {
            val openUrlList = java.util.ArrayList<ZCOpenUrl>()
            val infoValueList = java.util.ArrayList<String>()
            try {
                val functionReturnValue = JSONArray(result)
                for (i in 0 until functionReturnValue.length()) {
                    // Every element must be a JSON object; any other element makes the cast throw
                    // a ClassCastException, which is not caught here.
                    val mObj = functionReturnValue.get(i) as JSONObject
                    if (mObj.has("FUNCTION_NAME")) {
                        val functionName = mObj.getString("FUNCTION_NAME")
                        // Function names match openUrl ignoring case. Each step starts with window
                        // type NEW_WINDOW and an empty url and argument, so steps don't inherit
                        // values from one another.
                        if (functionName != null && functionName.equals("openUrl", ignoreCase = true)) {
                            windowType = ZCOpenUrl.WindowType.NEW_WINDOW
                            var openUrlValue = ""
                            if (mObj.has("urlString")) {
                                openUrlValue = mObj.getString("urlString")
                            }
                            if (mObj.has("windowType")) {

                                // An unrecognised windowType string yields whatever
                                // parseOpenUrlWindowType returns for it, and that value is passed
                                // to ZCOpenUrl unchanged.
                                windowType = JSONParserNew.parseOpenUrlWindowType(mObj.getString("windowType"))
                            }
                            var openUrlWindowSpecificArgument = ""
                            if (mObj.has("windowSpecificArgument")) {
                                openUrlWindowSpecificArgument = mObj.getString("windowSpecificArgument")
                            }
                            openUrlList.add(ZCOpenUrl(openUrlValue, windowType, openUrlWindowSpecificArgument))
                        }
                    }
                    // infoValue is read from every element, whether or not that element is an
                    // openUrl step, and all messages end up in one flat list.
                    if (mObj.has("infoValue")) {
                        val infoValue = mObj.getJSONArray("infoValue")
                        for (j in 0 until infoValue.length()) {
                            infoValueList.add(infoValue.getString(j))
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

            actionResultObj = ZCActionResult()
            actionResultObj.addOpenUrlList(openUrlList)
            actionResultObj.addInfoValueList(infoValueList)
        }
        return actionResultObj
    }

    /**
     * Strips the actions that can't run offline from every action slot of the report. The slots
     * are the navigation and header menus, the quick-view datablock actions keyed 1 to 4 and 6,
     * and the summary menus with their tap and long-press actions. The same report is changed in
     * place and returned.
     */
    fun setActionsToOfflineView(zcReport: ZCReport): ZCReport {
        var actionsInQuickView = HashMap<Int, ZCRecordAction?>()
        // When the first quick-view datablock exists, its action map is edited in place. Otherwise
        // the writes below go to a fresh local map and do not reach the report.
        if (zcReport.quickViewDatablocksList.isNotEmpty() && zcReport.quickViewDatablocksList[0] != null) actionsInQuickView = zcReport.quickViewDatablocksList[0].datablockActionsMap as HashMap<Int, ZCRecordAction?>
        zcReport.navigationMenuAction = setOfflineRecordAction(zcReport, zcReport.navigationMenuAction)
        zcReport.headerMenuAction = setOfflineRecordAction(zcReport, zcReport.headerMenuAction)
        // Writing back a null for a key that had no action adds that key to the map with a null
        // value.
        actionsInQuickView[6] = setOfflineRecordAction(zcReport, actionsInQuickView[6])
        actionsInQuickView[1] = setOfflineRecordAction(zcReport, actionsInQuickView[1])
        actionsInQuickView[2] = setOfflineRecordAction(zcReport, actionsInQuickView[2])
        actionsInQuickView[3] = setOfflineRecordAction(zcReport, actionsInQuickView[3])
        actionsInQuickView[4] = setOfflineRecordAction(zcReport, actionsInQuickView[4])

        zcReport.setNavigationMenuActionInSummary(setOfflineRecordAction(zcReport, zcReport.navigationMenuActionInSummary))
        zcReport.headerMenuActionInSummary = setOfflineRecordAction(zcReport, zcReport.headerMenuActionInSummary)
        zcReport.footerMenuActionInSummary = setOfflineRecordAction(zcReport, zcReport.footerMenuActionInSummary)
        zcReport.onTapRecordActionInSummary = setOfflineRecordAction(zcReport, zcReport.onTapRecordActionInSummary)
        zcReport.onLongPressRecordActionInSummary = setOfflineRecordAction(zcReport, zcReport.onLongPressRecordActionInSummary)

        return zcReport
    }

    /**
     * Keeps only the actions that ZCActionType.isOfflineAction accepts for this report and
     * replaces the action list with them. When none remain, the record action type becomes
     * DO_NOTHING, so tapping it triggers nothing. A null action passes through unchanged.
     */
    private fun setOfflineRecordAction(zcReport: ZCReport, recordAction: ZCRecordAction?): ZCRecordAction? {
        val actionList = java.util.ArrayList<ZCAction>()
        if (recordAction != null) {
            for (action in recordAction.actions) {
                if (ZCActionType.isOfflineAction(zcReport, action.type)) {
                    actionList.add(action)
                }
            }
            recordAction.setactions(actionList)
            if (actionList.size == 0) {
                recordAction.recordActionType = ZCRecordActionType.DO_NOTHING
            }
        }
        return recordAction
    }

    /**
     * Hands the parsed page of records to ReportOfflineDataParser. A ZCException from insertion is
     * printed and dropped. A JSONException from an invalid response is not caught here and reaches
     * the caller.
     */
    fun parseAndInsertRecordForOffline(response: String, zcReport: ZCReport, tableName: String, startIndex: Int,
                                       pageSize: Int, recordLimit: Int, isRecordCursorFlow: Boolean) {

        try {
            val recordJsonObject = JSONObject(response)
            ReportOfflineDataParser().parseAndInsertRecordForOffline(recordJsonObject, zcReport, tableName, startIndex, pageSize, recordLimit, isRecordCursorFlow)
        } catch (e: ZCException) {
            e.printStackTrace()
        }

    }

    /**
     * Flattens one record JSON into ContentValues for the offline table. ID becomes REC_ID,
     * conditional formatting is kept as JSON under FORMAT_OPTIONS_RECORD, and map coordinates
     * become zc-latitude and zc-longitude. Every other key is kept only if the report has a column
     * of that name. Throws ZCException when the record has no ID key.
     */
    @Throws(ZCException::class, JSONException::class)
    internal fun parseAndInsertRecordForOffline(recordJsonObject: JSONObject, recordsDBHelper: ZCRecordsDBHelper, tableName: String,
                                                zcReport: ZCReport, dateFormat: String?, timezone: String?): ContentValues {
        val recordValues = HashMap<String, String>()
        val formattingValuesToInsert = LinkedHashMap<String, String>()
        var recordID = "-1"
        // recordID is updated only when the ID key is reached in iteration order, so any
        // multi-select rows written before that point use the id read so far.
        val iterator = recordJsonObject.keys()
        while (iterator.hasNext()) {
            val fieldName = iterator.next()

            if (fieldName == "ID") {
                recordID = if (recordJsonObject.getString("ID") != null) {
                    recordJsonObject.getString("ID")
                } else {
                    recordJsonObject.getLong("ID").toString()
                }
            } else if (fieldName == "conditionalFormatings") {
                val conditionalFormattingsJson = recordJsonObject.getString(fieldName)
                formattingValuesToInsert[fieldName] = conditionalFormattingsJson

            } else if (zcReport.type == ZCComponentType.MAP && (fieldName == "lat" || fieldName == "lon")) {
                val value = recordJsonObject.getString(fieldName)
                recordValues[if (fieldName == "lat") "zc-latitude" else "zc-longitude"] = value
            } else if (fieldName == "start-time") {
                val value = recordJsonObject.getString(fieldName)
                recordValues[fieldName] = value
            } else if (fieldName == "end-time") {
                val value = recordJsonObject.getString(fieldName)
                recordValues[fieldName] = value
            } else {
                val column = zcReport.getColumn(fieldName)
                if (column != null) {
                    var value = recordJsonObject.getString(fieldName)

                    // A value wrapped in brackets loses them, so [a, b] becomes a, b. That
                    // unwrapped form is both what gets stored and what the multi-select table
                    // receives.
                    if (value.startsWith("[") && value.endsWith("]")) {
                        value = value.substring(1, value.length - 1)
                    }

                    // Date conversion happens only when a date format is given, and it then
                    // requires a non-null timezone. A blank DATE value becomes 0. A DATE value d
                    // gets d 00:00:00 before it is converted to a long, so it counts as midnight
                    // in that timezone.
                    if (dateFormat != null && dateFormat.isNotEmpty()) {
                        if (column.type == ZCFieldType.DATE) {
                            if (value.trim { it <= ' ' }.isEmpty()) {
                                value = "0"
                            } else {
                                value = "" + ZCOfflineUtil.convertDateTimeStringToLong(value + " 00:00:00", dateFormat, timezone!!)
                            }
                        } else if (column.type == ZCFieldType.DATE_TIME) {
                            value = "" + ZCOfflineUtil.convertDateTimeStringToLong(value, dateFormat, timezone!!)
                        } else if (fieldName == "Modified_Time" || fieldName == "Added_Time") {
                            value = "" + ZCOfflineUtil.convertDateTimeStringToLong(value, dateFormat, timezone!!)
                        } else if (column.type == ZCFieldType.TIME) {
                            // TIME values are converted with the timezone alone, without the date
                            // format.
                            value = ZCOfflineUtil.convertTimeStringToLong(value, timezone!!).toString()
                        }
                    }
                    // For a currency column, a sibling key with the -rawdata suffix replaces the
                    // display value, so the stored value for Price comes from Price-rawdata when
                    // that key is present.
                    if (column.type == ZCFieldType.CURRENCY){
                        val currencyRawDataKey: String = fieldName + CURRENCY_RAWDATA_KEY
                        if (recordJsonObject.has(currencyRawDataKey)){
                            value = recordJsonObject.getString(currencyRawDataKey)
                        }
                    }

                    recordValues[fieldName] = value


                    // Multi-select values also go into a side table named tableName_fieldName,
                    // keyed by the record id read so far.
                    if (ZCFieldType.isMultiChoiceField(column.type)) {
                        recordsDBHelper.insertValuesIntoMultiSelectTable(tableName + "_" + column.fieldName, value, recordID)
                    }

                    //Subfields search text building
                    val isSubformSearchEnabled = column.isSubfieldSearchEnabled()
                    // JSON errors while reading subfields are ignored, so a missing or malformed
                    // subfield object only leaves those keys out while the main value stays
                    // stored.
                    try {
                        if (isSubformSearchEnabled && ZCFieldType.ADDRESS === column.type && recordJsonObject.has(column.fieldName)) {
                            insertSubfieldsValueIntoMapFromJson(recordJsonObject.getJSONObject(column.fieldName), column, recordValues)
                        } else if (ZCFieldType.NAME === column.type && recordJsonObject.has(fieldName + "_ZCSUBFIELDS")) {

                            val namejsonObj = recordJsonObject.getJSONObject(fieldName + "_ZCSUBFIELDS")

                            if (namejsonObj.has("formattedname")) {
                                recordValues[fieldName] = namejsonObj.getString("formattedname")
                            }

                            if (isSubformSearchEnabled) {
                                insertSubfieldsValueIntoMapFromJson(namejsonObj, column, recordValues)
                            }
                        }

                        // With subfield search on, each sub-column is read a second time from the
                        // field's own object into fieldName.subFieldName keys. The first missing
                        // sub-column throws, and the catch skips the rest.
                        if (isSubformSearchEnabled) {
                            val subColumns = column.subColumns
                            val jsonData = recordJsonObject.getJSONObject(column.fieldName)
                            if (subColumns != null && subColumns.isNotEmpty()) {
                                for (subcolumn in subColumns) {
                                    val columnValue = jsonData.getString(subcolumn.fieldName)
                                    recordValues[column.fieldName + "." + subcolumn.fieldName] = columnValue
                                }
                            }
                        }
                    } catch (ignored: JSONException) {
                    }

                }
            }
        }
        // A record without an ID key is rejected with a ZCException instead of being stored under
        // -1.
        if (recordID == "-1") {
            val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            throw ZCException(message, 5, "Record ID is null")
        }

        if (formattingValuesToInsert.size > 0) {
            recordValues["FORMAT_OPTIONS_RECORD"] = getJsonForFormattingOptions(formattingValuesToInsert)
        }
        val values = ContentValues()
        // Keys are added in sorted order through a TreeSet. REC_ID is put last, so it wins over
        // any earlier entry with the same name.
        for (name in TreeSet(recordValues.keys)) {
            values.put(name, recordValues[name])
        }
        values.put("REC_ID", recordID)
        return values
    }

    /**
     * Serializes the formatting map into one JSON object string with sorted keys. A put that fails
     * for one key is printed and that key is skipped.
     */
    private fun getJsonForFormattingOptions(formattingValueToInsert: HashMap<String, String>): String {
        val formattingOptionsJson = JSONObject()
        for (key in TreeSet(formattingValueToInsert.keys)) {
            try {
                formattingOptionsJson.put(key, formattingValueToInsert[key])
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return formattingOptionsJson.toString()
    }

    /**
     * Copies each sub-column value present in the JSON into a key of the form column.subColumn.
     * Null arguments or a column without sub-columns do nothing, and a JSON error stops the copy
     * partway.
     */
    private fun insertSubfieldsValueIntoMapFromJson(subfieldsDataObject: JSONObject?, zcColumn: ZCColumn?, stringHashMap: HashMap<String, String>?) {
        try {
            if (subfieldsDataObject != null && zcColumn != null && stringHashMap != null) {
                if (zcColumn.subColumns != null) {
                    val subcolumns = zcColumn.subColumns!!
                    for (subColumn in subcolumns) {
                        if (subfieldsDataObject.has(subColumn.fieldName)) {
                            stringHashMap[zcColumn.fieldName + "." + subColumn.fieldName] = subfieldsDataObject.getString(subColumn.fieldName)
                        }
                    }
                }
            }
        } catch (ignored: JSONException) {
        }
    }

    /**
     * Builds a ZCRecordApprovalElement from the approval element, its history and the field
     * values. An empty JSON object returns null. Absent keys keep defaults such as record id -1,
     * empty button texts and false flags. Any JSONException returns null.
     */
    fun parseForRecordApprovalElement(response: String): ZCRecordApprovalElement? {
        var recordApprovalElement: ZCRecordApprovalElement? = null
        var recordID = "-1"
        var approveButtonText = ""
        var rejectButtonText = ""
        var requestedBy = ""
        var displayName = ""
        var formLinkName = ""
        var showRecallAction = false
        var isApproveFinished = false
        var showActions = false
        val recordApprovalHistoryList = java.util.ArrayList<ZCRecordApprovalHistory>()
        val dataList = java.util.ArrayList<String>()
        val metaList = java.util.ArrayList<ZCField>()
        try {
            val recordApprovalElementJson = JSONObject(response)
            if(recordApprovalElementJson.length() == 0) {
                return null
            }
            if (recordApprovalElementJson.has("approvalelement")) {
                val mainApprovalElement = recordApprovalElementJson.getJSONObject("approvalelement")
                if (mainApprovalElement.has("recordid")) {
                    // recordid is read as a long and turned back into a string, so a non-numeric
                    // id throws and the whole element is dropped.
                    recordID = java.lang.Long.toString(mainApprovalElement.getLong("recordid"))
                }
                if (mainApprovalElement.has("approvebutton")) {
                    approveButtonText = mainApprovalElement.getString("approvebutton")
                }
                if (mainApprovalElement.has("rejectbutton")) {
                    rejectButtonText = mainApprovalElement.getString("rejectbutton")
                }
                if (mainApprovalElement.has("requestedby")) {
                    requestedBy = mainApprovalElement.getString("requestedby")
                }
                if (mainApprovalElement.has("displayname")) {
                    displayName = mainApprovalElement.getString("displayname")
                }
                if (mainApprovalElement.has("formlinkname")) {
                    formLinkName = mainApprovalElement.getString("formlinkname")
                }
                if (mainApprovalElement.has("isrecallenabled")) {
                    showRecallAction = mainApprovalElement.getBoolean("isrecallenabled")
                }
                if (mainApprovalElement.has("isapprovalfinished")) {
                    isApproveFinished = mainApprovalElement.getBoolean("isapprovalfinished")
                }
                if (mainApprovalElement.has("isactionsenabled")) {
                    showActions = mainApprovalElement.getBoolean("isactionsenabled")
                }
            }
            if (recordApprovalElementJson.has("recordhistory")) {
                val recordHistoryArray = recordApprovalElementJson.getJSONArray("recordhistory")
                // History parsing catches its own errors, so a bad history entry doesn't stop the
                // values and meta below from being read.
                recordApprovalHistoryList.addAll(parseForRecordApprovalHistoryList(recordHistoryArray))
            }
            // Values and meta are paired by key: each value key is looked up in meta by linkname,
            // and a field is added only when a match is found. So dataList can be longer than
            // metaList, and the two lists stop lining up by index once a key has no meta.
            if (recordApprovalElementJson.has("values") && recordApprovalElementJson.has("meta")) {
                val dataArray = recordApprovalElementJson.getJSONArray("values")
                val metaArray = recordApprovalElementJson.getJSONArray("meta")
                for (i in 0 until dataArray.length()) {
                    val dataJson = dataArray.getJSONObject(i)
                    val iterator = dataJson.keys()
                    while (iterator.hasNext()) {
                        val currentKey = iterator.next()
                        dataList.add(dataJson.getString(currentKey))
                        var found = false
                        var metaIndex = 0
                        while (metaIndex < metaArray.length() && !found) {
                            val metaJsonObject = metaArray.getJSONObject(metaIndex)
                            if (metaJsonObject.has("linkname")) {
                                if (metaJsonObject.getString("linkname") == currentKey) {
                                    // Numeric meta type codes map to field types, and any code not
                                    // listed here becomes UNKNOWN instead of failing.
                                    val fieldType: ZCFieldType = when (metaJsonObject.getInt("type")) {
                                        1 -> ZCFieldType.SINGLE_LINE
                                        3 -> ZCFieldType.MULTI_LINE
                                        4 -> ZCFieldType.EMAIL
                                        5 -> ZCFieldType.DECIMAL
                                        6 -> ZCFieldType.CURRENCY
                                        7 -> ZCFieldType.PERCENTAGE
                                        8 -> ZCFieldType.PHONE_NUMBER
                                        9 -> ZCFieldType.DECISION_CHECK_BOX
                                        10 -> ZCFieldType.DATE
                                        13 -> ZCFieldType.MULTISELECT
                                        21 -> ZCFieldType.URL
                                        22 -> ZCFieldType.DATE_TIME
                                        24 -> ZCFieldType.RICH_TEXT
                                        29 -> ZCFieldType.RADIO
                                        30 -> ZCFieldType.USERS
                                        33 -> ZCFieldType.NAME
                                        34 -> ZCFieldType.ADDRESS
                                        else -> ZCFieldType.UNKNOWN
                                    }
                                    val fieldDisplayName = metaJsonObject.getString("displayname")
                                    metaList.add(ZCField(currentKey, fieldType, fieldDisplayName))
                                    found = true
                                }
                            }
                            metaIndex++
                        }
                    }
                }
            }
            recordApprovalElement = ZCRecordApprovalElement(recordID, approveButtonText, rejectButtonText, requestedBy, displayName,
                    formLinkName, showRecallAction, isApproveFinished, showActions, recordApprovalHistoryList, dataList, metaList)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return recordApprovalElement
    }

    /**
     * Parses every history entry. Entries that fail parse to null and are skipped. A non-object
     * element stops the loop and returns the entries gathered so far.
     */
    private fun parseForRecordApprovalHistoryList(recordHistoryArray: JSONArray): List<ZCRecordApprovalHistory> {
        val historyList = java.util.ArrayList<ZCRecordApprovalHistory>()
        try {
            for (historyIndex in 0 until recordHistoryArray.length()) {
                val recordHistoryObject = recordHistoryArray.getJSONObject(historyIndex)
                val recordhistory = parseForRecordApprovalHistory(recordHistoryObject)
                if (recordhistory != null) {
                    historyList.add(recordhistory)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return historyList

    }

    /**
     * Absent keys default to empty strings, with -1 for the approval id and the timestamp. A JSON
     * error, such as a non-numeric approvalid, returns null.
     */
    private fun parseForRecordApprovalHistory(recordHistoryObject: JSONObject): ZCRecordApprovalHistory? {
        var recordApprovalHistory: ZCRecordApprovalHistory? = null
        try {
            var displayTime = ""
            if (recordHistoryObject.has("displaytime")) {
                displayTime = recordHistoryObject.getString("displaytime")
            }
            var approvedBy = ""
            if (recordHistoryObject.has("approvedby")) {
                approvedBy = recordHistoryObject.getString("approvedby")
            }
            var displayPeriod = ""
            if (recordHistoryObject.has("displayperiod")) {
                displayPeriod = recordHistoryObject.getString("displayperiod")
            }
            var comments = ""
            var actionIconType = ""
            var actionSubmitterID = ""
            var action = ""
            var approvalID = -1L
            if (recordHistoryObject.has("approvalelemententity")) {
                val elementEntity = recordHistoryObject.getJSONObject("approvalelemententity")
                if (elementEntity.has("comments")) {
                    comments = elementEntity.getString("comments")
                }
                if (elementEntity.has("actionicon")) {
                    actionIconType = elementEntity.getString("actionicon")
                }
                if (elementEntity.has("submitterid")) {
                    actionSubmitterID = elementEntity.getString("submitterid")
                }
                if (elementEntity.has("action")) {
                    action = elementEntity.getString("action")
                }
                if (elementEntity.has("approvalid")) {
                    approvalID = elementEntity.getLong("approvalid")
                }
            }
            var timeStampLong = -1L
            if (recordHistoryObject.has("timestamp")) {
                timeStampLong = recordHistoryObject.getLong("timestamp")
            }
            recordApprovalHistory = ZCRecordApprovalHistory(displayTime, approvedBy, displayPeriod, comments, actionIconType,
                    actionSubmitterID, action, timeStampLong, approvalID)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return recordApprovalHistory
    }

    /**
     * Parses one page of the approval task list: the loadmore flag (default true), parallel lists
     * of form link and display names, and tasks grouped by timestamp. These go into a map under
     * tasklists, loadmore, formlinknames and formdisplaynames. JSON errors are not caught.
     */
    @Throws(JSONException::class)
    fun parseApprovalListJSON(response: String, appLinkName: String, appOwnerName: String): java.util.HashMap<String, Any?> {

        val resultJson = JSONObject(response)
        val approvalTaskDateList = java.util.ArrayList<ZCApprovalTaskList>()
        var isLoadMore = true
        if (resultJson.has("loadmore")) {
            isLoadMore = resultJson.getBoolean("loadmore")
        }

        // Link names and display names are added in pairs, so index i in both lists refers to the
        // same form.
        val formLinkNamesList = java.util.ArrayList<String>()
        val formDisplayNameList = java.util.ArrayList<String>()
        if (resultJson.has("approvalforms")) {
            val approvalFormsArray = resultJson.getJSONArray("approvalforms")
            for (i in 0 until approvalFormsArray.length()) {
                val currentFormJsonObject = approvalFormsArray.getJSONObject(i)
                formLinkNamesList.add(currentFormJsonObject.getString("key"))
                formDisplayNameList.add(currentFormJsonObject.getString("value"))
            }
        }


        if (resultJson.has("data")) {
            val dataArray = resultJson.getJSONArray("data")
            for (i in 0 until dataArray.length()) {
                val dataJsonObject = dataArray.getJSONObject(i)
                val iterator = dataJsonObject.keys()
                // Each key of a data object must be a millisecond timestamp string, because
                // parseLong throws NumberFormatException for anything else. Each key yields one
                // ZCApprovalTaskList for its date, even when no task is added to that list.
                while (iterator.hasNext()) {
                    val approvalTaskList = java.util.ArrayList<ZCApprovalTask>()
                    val timeStamp = iterator.next()
                    val taskListJsonArray = dataJsonObject.getJSONArray(timeStamp)
                    val timeStampLong = java.lang.Long.parseLong(timeStamp)
                    val ziaDate = java.util.Date(timeStampLong)
                    for (j in 0 until taskListJsonArray.length()) {
                        val taskDateJsonArray = taskListJsonArray.getJSONObject(j)
                        // Only the first key of each task object is read
                        if (taskDateJsonArray.keys().hasNext()) {
                            val taskDate = taskDateJsonArray.keys().next()
                            val approvalTaskJsonArray = taskDateJsonArray.getJSONArray(taskDate)
                            if (approvalTaskJsonArray.length() > 0) {
                                // Only the first approval object under a task key is used; any
                                // further objects in that array are ignored.
                                val approvalJsonObject = approvalTaskJsonArray.getJSONObject(0)
                                if (approvalJsonObject.has("values")) {
                                    val ziaDataJsonArray = approvalJsonObject.getJSONArray("values")
                                    val ziaDataList = java.util.ArrayList<String>()
                                    for (k in 0 until ziaDataJsonArray.length()) {
                                        val ziaDataJsonObject = ziaDataJsonArray.getJSONObject(k)
                                        val ziaDataKeys = ziaDataJsonObject.keys()
                                        while (ziaDataKeys.hasNext()) {
                                            val key = ziaDataKeys.next()
                                            // Each value pair is joined as the key, then the
                                            // separator $$zcsep$$, then the value. For example,
                                            // Name and x become Name$$zcsep$$x, and readers split
                                            // on that separator.
                                            ziaDataList.add(key + "\$\$zcsep\$\$" + ziaDataJsonObject.getString(key))
                                        }
                                    }
                                    // These keys are required. A missing one throws JSONException
                                    // out of the method, because nothing here catches it.
                                    val recordID = approvalJsonObject.getString("recordid")
                                    val submitter = approvalJsonObject.getString("submitter")
                                    val hours = approvalJsonObject.getString("hours")
                                    val displayName = approvalJsonObject.getString("displayname")
                                    val formLinkName = approvalJsonObject.getString("formlinkname")
                                    val status = approvalJsonObject.getInt("status")
                                    val approvalID = approvalJsonObject.getString("approvalid")
                                    approvalTaskList.add(ZCApprovalTask(recordID, submitter, hours, displayName, formLinkName, ziaDataList, ziaDate, appLinkName, appOwnerName, status, approvalID))
                                }
                            }
                        }
                    }
                    approvalTaskDateList.add(ZCApprovalTaskList(ziaDate, approvalTaskList))
                }
            }
        }
        val result = HashMap<String, Any?>()
        result["tasklists"] = approvalTaskDateList
        result["loadmore"] = isLoadMore
        result["formlinknames"] = formLinkNamesList
        result["formdisplaynames"] = formDisplayNameList

        return result
    }

    /**
     * Returns a new pool when one is asked for. Otherwise it returns the pool of the current
     * OnUserInputThread, so work started from that thread shares it. From any other thread it
     * makes a new pool.
     */
    internal fun obtainOnUserInputThreadPool(isNewPool: Boolean): OnUserInputThreadPool? {
        return if (isNewPool) {
            OnUserInputThreadPool()
        } else {
            val currentThread = Thread.currentThread()
            if (currentThread is OnUserInputThread) {
                currentThread.onUserInputThreadPool
            } else {
                OnUserInputThreadPool()
            }
        }
    }

    /**
     * Links each Zia field to the form fields it depends on by exact name, and records the reverse
     * link on each dependent field. A name that matches several fields adds all of them, and names
     * with no match are dropped.
     */
    fun ziaFieldMapping(ziaFieldsList:List<ZCField>, fieldsList:List<ZCField>) {
        for (field in ziaFieldsList) {
            val ziaDependantFieldsNames = field.ziaDependantFieldsName
            val ziaDependantFields = java.util.ArrayList<ZCField>()
            for (fieldName in ziaDependantFieldsNames) {
                for (ft in fieldsList) {
                    if (ft.fieldName == fieldName) {
                        ziaDependantFields.add(ft)
                        // baseZiaFields is appended to, never replaced, so calling this twice on
                        // the same lists adds the back-link twice.
                        ft.baseZiaFields.add(field)
                    }
                }
            }
            field.setZiaDependantFields(ziaDependantFields)

        }

    }

    /**
     * For each source field, resolves every custom OCR model's list of field names into field
     * objects. It marks each matched field as a custom OCR field and stores the resulting model
     * map on the source field. Names with no match are dropped, so a model can map to an empty
     * list.
     */
    fun customOCRZiaFieldMapping(ziaSourceFieldsList:List<ZCField>, fieldsList:List<ZCField>) {
        for (field in ziaSourceFieldsList) {
            val customOCRModelsNameList = field.customOCRModelsNameList
            val customOCRModelsList = HashMap<String, ArrayList<ZCField>>()
            val iterator = customOCRModelsNameList.keys
            for (key in iterator) {
                val ziaDependantFields = java.util.ArrayList<ZCField>()
                val ziaDependantFieldsNames = customOCRModelsNameList[key]!!
                for (fieldName in ziaDependantFieldsNames) {
                    for (ft in fieldsList) {
                        if (ft.fieldName == fieldName) {
                            ft.setCustomOCRField(true)
                            ziaDependantFields.add(ft)
                        }
                    }
                }
                customOCRModelsList[key] = ziaDependantFields
            }

            field.setCustomOCRModelsList(customOCRModelsList)

        }
    }

    /**
     * Builds the lookup filter from the field's criteria string and stores it on the field,
     * replacing any earlier filter.
     */
    internal fun parseAndSetLookupFilterCriteria(field: ZCField){
        val lookupFilterObj=LookupFilter(field.lookupCriteriaString)
        field.lookupFilter = lookupFilterObj
    }

    /**
     * Routes a task criteria to the rule list that matches its task type code; codes not listed
     * are silently ignored.
     */
    internal fun addTaskTypeToRule(taskType: Int, zcRule: ZCRule, fieldTaskCriteria: TaskCriteria){
        when(taskType){
            1 -> zcRule.addHideTaskCriteria(fieldTaskCriteria)
            2 -> zcRule.addDisableTaskCriteria(fieldTaskCriteria)
            3 -> zcRule.addenableTaskCriteria(fieldTaskCriteria)
            4 -> zcRule.addShowTaskCriteria(fieldTaskCriteria)
            9 -> zcRule.addHideSUbformAddTaskList(fieldTaskCriteria)
            12 -> zcRule.addShowSUbformDeleteTaskList(fieldTaskCriteria)
            11 -> zcRule.addHideSUbformDeleteTaskList(fieldTaskCriteria)
            10 -> zcRule.addShowSUbformAddTaskList(fieldTaskCriteria)
            14 -> zcRule.addSetValueCriteria(fieldTaskCriteria)
        }
    }

    /**
     * Parses lookup choices together with paging metadata. A connection error code hands the
     * response to ConnectionParser, which may throw. Choices come from options (text and id) and
     * then from choices (value and key), in that order. meta supplies is_saturated (default true)
     * and options_digest (default empty).
     */
    @Throws(ZCException::class)
    internal fun parseLookUpChoicesWithOptionsDigest(response:String, zcField:ZCField, zcApp:ZCApplication):ChoiceListResponse{
        val choiceListResponse= ChoiceListResponse()
        var choices=ArrayList<ZCChoice>()
        try {
            val choiceJsonObj=JSONObject(response)

            // The response code is checked before any choices are read, so a connection error
            // surfaces even when options are also present.
            val responseCode= JSONParserNew.parseCodeInResponse(choiceJsonObj)
            if(ConnectionParser.checkConnectionError(responseCode)){
                ConnectionParser.parseConnectionErrorResponse(choiceJsonObj,zcApp,responseCode,null)
            }
            var optionsDigest=""
            var isSaturated=true
            var accChecked=false
            val optionsJsonarray=choiceJsonObj.optJSONArray("options")
            if(optionsJsonarray != null){
                for (i in 0 until optionsJsonarray.length()){
                    val choiceJson=optionsJsonarray.getJSONObject(i)
                    val displayValue=choiceJson.optString("text",null)
                    val choiceId=choiceJson.optString("id",null)
                    // accChecked turns true at the first display value that is not in NFD form and
                    // then stays true. Because the field flag is updated on every item, it ends
                    // true if any value in either array is not NFD-normalized.
                    if(!accChecked && !Normalizer.isNormalized(displayValue,java.text.Normalizer.Form.NFD)){
                        accChecked=true
                    }
                    zcField.setChoiceListContainsAccentChar(accChecked)
                    choices.add(ZCChoice(choiceId,displayValue))
                }
            }
            val choicesJsonArray=choiceJsonObj.optJSONArray("choices")
            if(choicesJsonArray != null){
                for (i in 0 until choicesJsonArray.length()){
                    val choiceJson=choicesJsonArray.getJSONObject(i)
                    val displayValue=choiceJson.optString("value",null)
                    val choiceId=choiceJson.optString("key",null)
                    if(!accChecked && !Normalizer.isNormalized(displayValue,java.text.Normalizer.Form.NFD)){
                        accChecked=true
                    }
                    zcField.setChoiceListContainsAccentChar(accChecked)
                    choices.add(ZCChoice(choiceId,displayValue))
                }
            }
            val metaJsonObj=choiceJsonObj.optJSONObject("meta")
            if(metaJsonObj != null){
                isSaturated=metaJsonObj.optBoolean("is_saturated",true)
                optionsDigest=metaJsonObj.optString("options_digest","")
            }

            // These assignments run only after both arrays and meta parse without error; a
            // JSONException skips them and returns the response object without them.
            choiceListResponse.choices=choices
            choiceListResponse.isSaturated=isSaturated
            choiceListResponse.optionsDigest=optionsDigest

        }
        catch (e:JSONException){
            e.printStackTrace()
        }
        return choiceListResponse
    }

    /**
     * Same flow as parseLookUpChoicesWithOptionsDigest but reads only the options array, without
     * metadata. A JSON error returns the choices gathered so far.
     */
    @Throws(ZCException::class)
    internal fun parseLookUpChoicesFromResponse(response: String, zcField: ZCField, zcApp: ZCApplication): List<ZCChoice> {
        val choiceArrList = java.util.ArrayList<ZCChoice>()
        try {
            val choiceJsonObj = JSONObject(response)
            val responseCode = JSONParserNew.parseCodeInResponse(choiceJsonObj)
            if (ConnectionParser.checkConnectionError(responseCode)) {
                ConnectionParser.parseConnectionErrorResponse(choiceJsonObj, zcApp, responseCode, null)
            }
            val optionsJsonarray = choiceJsonObj.optJSONArray("options")
            if (optionsJsonarray != null) {
                var accChecked = false
                for (i in 0 until optionsJsonarray.length()) {
                    val choiceJson = optionsJsonarray.getJSONObject(i)
                    val displayValue = choiceJson.optString("text", null)
                    val choiceId = choiceJson.optString("id", null)
                    // The accent flag works as it does above: once any display value is not
                    // NFD-normalized, the field flag stays true.
                    if (!accChecked && !Normalizer.isNormalized(displayValue, java.text.Normalizer.Form.NFD)) {
                        accChecked = true
                    }
                    zcField.setChoiceListContainsAccentChar(accChecked)
                    choiceArrList.add(ZCChoice(choiceId, displayValue))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return choiceArrList
    }

    /**
     * Returns the ids listed under response.deleted, and a missing key gives an empty list. The
     * casts throw ClassCastException, not caught here, when response or deleted has another type.
     */
    internal fun parseDeletedLookUpChoicesID(response:String):List<String>{
        val deletedlookUpIds= ArrayList<String>()
        try {
            val responseJson=JSONObject(response)
            if(responseJson.has("response")) {
                val deletedLookupChoicesObj=responseJson.get("response")
                deletedLookupChoicesObj as JSONObject
                if(deletedLookupChoicesObj.has("deleted")) {
                    val deletedIDs=deletedLookupChoicesObj.get("deleted") as JSONArray
                    for (i in 0 until deletedIDs.length()){
                        deletedlookUpIds.add(deletedIDs.getString(i))
                    }
                }
            }
        }
        catch (e:JSONException){
            e.printStackTrace()
        }
        return deletedlookUpIds
    }

    /**
     * Parses an HTML fragment into a Jsoup document with pretty printing off, so serialising it
     * keeps the original whitespace. Null input gives null.
     */
    internal  fun parseAndGetJsoupDoc(value: String?): Document? {
        value ?: return null
        val old = value
        val doc = Jsoup.parse(old, "", Parser.htmlParser())
        val setting = Document.OutputSettings()
        setting.prettyPrint(false)
        doc.outputSettings(setting)
        return doc
    }

    /**
     * Returns the quoted value of the first title attribute, taken from group 6 of the pattern.
     * For example, title = "Home" gives Home, and text with no match gives an empty string.
     */
    internal fun getTitleForUrl(value: String): String {
        val pattern = Pattern.compile("title((\\s)*|)=((\\s)*|)('|\")(.*?)('|\")")
        val matcher = pattern.matcher(value)
        var result = ""
        if (matcher.find()){
            result = matcher.group(6)
        }
        return result

    }

    /**
     * Returns the inner text of the first a tag, matched lazily up to the first closing tag. For
     * example, <a href='x'>Docs</a> gives Docs. A tag split across lines doesn't match, because
     * the dot excludes newlines.
     */
    internal fun getLinkName(value: String): String {
        val pattern = Pattern.compile("<a(.*?)>(.*?)</a>")
        val matcher = pattern.matcher(value)
        var result = ""
        if (matcher.find()){
            result = matcher.group(2)
        }
        return result
    }

    /**
     * Returns the first href value. The value ends at the first single or double quote of either
     * kind, so href="it's" gives it.
     */
    internal fun getHrefValue(value: String): String{
        val pattern = Pattern.compile("href((\\s)*|)=((\\s)*|)(\"|')(.*?)(\"|')")
        val matcher = pattern.matcher(value)
        var result = ""
        if (matcher.find()){
            result = matcher.group(6)
        }
        return result

    }

    /**
     * Builds an action result from a payment callback, taking redirectUrl as the open-url value
     * and then going through each step in wfRespArray. Steps with task 280 or FUNCTION_NAME
     * openUrl set the custom-action url and window type, so the last such step wins. infoValue
     * messages are added from every step. Invalid JSON returns null, and a later error returns the
     * partial result.
     */
    internal fun parsePaymentCallbackResponse(response: String): ZCActionResult? {
        var actionResult: ZCActionResult? = null
        try {
            val paymentCallbackResponse = JSONObject(response)
            actionResult = ZCActionResult()
            if (paymentCallbackResponse.has("redirectUrl")) {
                val redirectUrl = paymentCallbackResponse.getString("redirectUrl")
                actionResult.setOpenUrlValue(redirectUrl)
            }
            if (paymentCallbackResponse.has("wfRespArray")) {
                // wfRespArray arrives as a string holding JSON, so it is parsed a second time; a
                // string that isn't a JSON array ends parsing with the partial result.
                val wfRespArray = JSONArray(paymentCallbackResponse.getString("wfRespArray"))
                for (respArrayIndex in 0 until wfRespArray.length()) {
                    val respArrayObject = wfRespArray.getJSONObject(respArrayIndex)
                    var isOpenUrl = respArrayObject.has("task") && respArrayObject.getInt("task") == 280
                    if (respArrayObject.has("FUNCTION_NAME") && "openUrl" == respArrayObject.getString("FUNCTION_NAME")) {
                        isOpenUrl = true
                    }
                    if (respArrayObject.has("urlString") && isOpenUrl) {
                        val openUrlValue = respArrayObject.getString("urlString")
                        actionResult.setOpenUrlValueForCustomAction(openUrlValue)
                    }
                    if (respArrayObject.has("windowType") && isOpenUrl) {
                        val openUrlWindowtype = JSONParserNew.parseOpenUrlWindowType(respArrayObject.getString("windowType"))
                        actionResult.setOpenUrlWindowType(openUrlWindowtype)
                    }
                    if (respArrayObject.has("infoValue")) {
                        val infoValueArray = respArrayObject.getJSONArray("infoValue")
                        for (infoValueIndex in 0 until infoValueArray.length()) {
                            val infoValue = infoValueArray.getString(infoValueIndex)
                            actionResult.addInfoValue(infoValue)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return actionResult
    }

    /**
     * Strings go through toBoolean, so only true in any letter case gives true. Booleans pass
     * through, and anything else is false.
     */
    internal fun getBooleanFromJsonObject(obj: Any): Boolean {
        return if(obj is String) obj.toBoolean() else (obj as? Boolean ?: false)
    }

    /**
     * Numbers that arrive as String, Long or Int become a Long. Other types, such as Double, give
     * -1. A non-numeric string throws NumberFormatException.
     */
    fun getLongFromJsonObject(obj: Any): Long {
        return when (obj) {
            is String -> obj.toLong()
            is Long -> obj
            is Int -> obj.toLong()
            else -> -1
        }
    }

    /**
     * Parses with the given pattern in the default locale. An unparsable string is logged and the
     * current time is returned in its place. A malformed pattern throws IllegalArgumentException,
     * which isn't caught here.
     */
    fun getDateValue(dateString: String,
                     dateFormat: String): java.util.Date {
        try {
            val formatter = java.text.SimpleDateFormat(dateFormat)
            return formatter.parse(dateString)
        } catch (e: ParseException) {
            val message = e.message
            Log.e("ParseException",message ?: "")
            return java.util.Date(System.currentTimeMillis())
        }

    }

    /**
     * Returns the value key, or an empty string if the key is missing or the response isn't JSON.
     */
    internal fun parseDecryptedFieldValue(response: String):String{
        var decryptedValue=""
        try {
            val jobj=JSONObject(response)
            if(jobj.has("value")){
                decryptedValue=jobj.getString("value")
            }
        }
        catch (e:JSONException){
            val message = e.message
            Log.e(JSON_PARSER_TAG,message ?: "")
        }
        return decryptedValue
    }

    /**
     * Reads per-column aggregates from colAggrData, keeping only entries that have COL_NAME and
     * copying AVG, MIN, MAX and SUM as strings when present. Null or empty input, or a missing
     * colAggrData key, gives null. JSON errors are not caught.
     */
    @Throws(JSONException::class)
    fun parseReportAggregateSummary(response: String?): List<ZCColumnAggregateData>? {
        var columnAggrDataList: ArrayList<ZCColumnAggregateData>? = null
        if (response != null && response.isNotEmpty()) {
            val datablocks = JSONObject(response)
            if (datablocks.has("colAggrData")) {
                val columnAggrDataArray = datablocks.getJSONArray("colAggrData")
                columnAggrDataList = ArrayList(columnAggrDataArray.length())

                for (i in 0 until columnAggrDataArray.length()) {
                    val columnAggrData = columnAggrDataArray.getJSONObject(i)
                    if (columnAggrData.has("COL_NAME")) {
                        val colName = columnAggrData.getString("COL_NAME")
                        val zcColumnAggregateData = ZCColumnAggregateData(colName)
                        if (columnAggrData.has("AVG")) {
                            zcColumnAggregateData.average = columnAggrData.getString("AVG")
                        }
                        if (columnAggrData.has("MIN")) {
                            zcColumnAggregateData.minValue = columnAggrData.getString("MIN")
                        }
                        if (columnAggrData.has("MAX")) {
                            zcColumnAggregateData.maxValue = columnAggrData.getString("MAX")
                        }
                        if (columnAggrData.has("SUM")) {
                            zcColumnAggregateData.sum = columnAggrData.getString("SUM")
                        }
                        columnAggrDataList.add(zcColumnAggregateData)
                    }

                }
            }
        }
        return columnAggrDataList
    }

    /**
     * True only for a non-empty value other than the literal text null that parses as a double.
     * For example, 12.97 passes and abc fails.
     */
    fun isValidMapCoordinates(value: String?): Boolean {
        try {
            if (value != null && value.isNotEmpty() && "null" != value) {
                value.toDouble()
                return true
            }
        } catch (ignored: java.lang.NumberFormatException) {
        }
        return false
    }

    /**
     * Parses mention candidates. Each user gets userzuid as its id, userid as its org id, and its
     * email, with -1 and empty defaults. Non-object entries are skipped. A missing users array or
     * invalid JSON gives null.
     */
    internal fun parseAndGetUsersForMentions(response: String): List<ZCUser>? {
        try {
            val json = JSONObject(response)
            val usersArray = json.optJSONArray("users")
            if (usersArray != null) {
                val users = java.util.ArrayList<ZCUser>()
                for (idx in 0 until usersArray.length()) {
                    val userJson = usersArray.optJSONObject(idx)
                    if (userJson != null) {
                        // optLong accepts ids sent either as numbers or as numeric strings.
                        val userID = optLong(userJson, "userzuid", -1)
                        val userOrgID = optLong(userJson, "userid", -1)
                        val userEmail = userJson.optString("email", "")
                        val user = ZCUser(userID, userEmail, userOrgID)
                        users.add(user)
                    }
                }
                return users
            }
        } catch (ignored: JSONException) {
        }
        return null
    }

    /**
     * Parses a page of comments after JSONParserNew.assertResponseCode, which may throw
     * ZCException. When a parent is given, display settings update that comment's reply paging
     * flags; otherwise they update the conversation's view format and paging flags. A missing
     * comments array or invalid JSON gives null.
     */
    @Throws(ZCException::class)
    internal fun parseAndGetComments(zcConversation: ZCConversation, parentComment: ZCComment?, response: String): List<ZCComment>? {
        try {
            val json = JSONObject(response)
            JSONParserNew.assertResponseCode(json, true)
            val commentsArray = json.optJSONArray("comments") ?: return null
            val comments = java.util.ArrayList<ZCComment>()
            for (idx in 0 until commentsArray.length()) {
                val commentJson = commentsArray.optJSONObject(idx)
                val comment = parseAndGetComment(commentJson)
                if (comment != null) {
                    comments.add(comment)
                }
            }
            val commentsDisplaySettingsJson = json.optJSONObject("commentsdisplay")
            if (commentsDisplaySettingsJson != null) {
                if (parentComment != null) {
                    // Each flag falls back to its current value, so an absent key leaves it
                    // unchanged.
                    val isMoreCommentsAvailable = commentsDisplaySettingsJson.optBoolean("hasmorecomments", parentComment.hasMoreReplies)
                    parentComment.hasMoreReplies = isMoreCommentsAvailable
                    val isPreviousCommentsAvailable = commentsDisplaySettingsJson.optBoolean("haspreviouscomments", parentComment.hasPreviousReplies)
                    parentComment.hasPreviousReplies = isPreviousCommentsAvailable
                } else {
                    val zcCommentDisplayType: ZCCommentDisplayType
                    val format = commentsDisplaySettingsJson.optString("format", "")
                    // An unknown or missing format keeps the conversation's existing display type.
                    when (format) {
                        "collapsedview" -> zcCommentDisplayType = ZCCommentDisplayType.COLLAPSED_VIEW
                        "combinedview" -> zcCommentDisplayType = ZCCommentDisplayType.COMBINED_VIEW
                        "threadedview" -> zcCommentDisplayType = ZCCommentDisplayType.THREADED_VIEW
                        else -> zcCommentDisplayType = zcConversation.displayType
                    }
                    zcConversation.displayType = zcCommentDisplayType
                    val isMoreCommentsAvailable = commentsDisplaySettingsJson.optBoolean("hasmorecomments", zcConversation.hasMoreComments)
                    zcConversation.hasMoreComments = isMoreCommentsAvailable
                    val isPreviousCommentsAvailable = commentsDisplaySettingsJson.optBoolean("haspreviouscomments", zcConversation.hasPreviousComments)
                    zcConversation.hasPreviousComments = isPreviousCommentsAvailable
                }
            }
            return comments
        } catch (jsonException: JSONException) {
            val message = jsonException.message
            Log.e(JSON_PARSER_TAG,if (message != null) message else "Error occurred while parsing comments")
        }
        return null
    }

    /**
     * Returns the comment object as soon as one is present, without checking the response code.
     * Only when it is absent does assertResponseCode run; that call may throw, and if it doesn't,
     * null is returned.
     */
    @Throws(ZCException::class)
    internal fun parseAndGetCommentToAdd(response: String): ZCComment? {
        try {
            val json = JSONObject(response)
            val commentObj = json.optJSONObject("comment")
            if (commentObj != null) {
                return parseAndGetComment(commentObj)
            }
            JSONParserNew.assertResponseCode(json, true)
        } catch (jsonException: JSONException) {
            val message = jsonException.message
            Log.e(JSON_PARSER_TAG,if (message != null) message else "Error while parsing post comment response")
        }
        return null
    }

    /**
     * Builds one comment and, recursively, all of its replies. Ids default to -1, the reply count
     * to 0 and delete permission to false. A missing author gives a user with id -1, and missing
     * content gives empty text. Non-object replies are skipped.
     */
    internal fun parseAndGetComment(commentJson: JSONObject?): ZCComment? {
        if (commentJson == null) {
            return null
        }
        val commentID = optLong(commentJson, "commentid", -1)
        val parentCommentID = optLong(commentJson, "parentcommentid", -1)
        val createdDate = commentJson.optString("createddate", "")
        val replyCount = commentJson.optInt("replycount", 0)
        val isDeleteAllowed = commentJson.optBoolean("isdeleteallowed", false)

        var commentAddedBy: ZCUser = ZCUser(-1, "")
        val authorDetailsJson = commentJson.optJSONObject("authordetails")
        if (authorDetailsJson != null) {
            val userZUID = optLong(authorDetailsJson, "userzuid", -1)
            val userEmail = authorDetailsJson.optString("useremail")
            val userOrgID = optLong(authorDetailsJson, "userid", -1)
            commentAddedBy = ZCUser(userZUID, userEmail, userOrgID)
        }

        val contentJson = commentJson.optJSONObject("content")
        var commentContent: ZCCommentContent
        if (contentJson != null) {
            val text = contentJson.optString("text")
            val mentionsJson = contentJson.optJSONArray("mentions")
            // mentions stays null when the content has no mentions array, and becomes an empty
            // list when the array is present but empty.
            var mentions: ArrayList<ZCCommentMention>? = null
            if (mentionsJson != null) {
                mentions = java.util.ArrayList(mentionsJson.length())
                for (idx in 0 until mentionsJson.length()) {
                    val mentionJson = mentionsJson.optJSONObject(idx)
                    if (mentionJson != null) {
                        val user = ZCUser(optLong(mentionJson, "userzuid", -1), mentionJson.optString("useremail", ""),
                                optLong(mentionJson, "userid", -1))
                        // offset and length default to 0, giving a zero-length mention at the
                        // start of the text when either is missing.
                        val offset = mentionJson.optInt("offset", 0)
                        val length = mentionJson.optInt("length", 0)
                        val mention = ZCCommentMention(user, offset, length)
                        mentions.add(mention)
                    }
                }
            }
            commentContent = ZCCommentContent(text)
            commentContent.mentions = mentions
        } else {
            commentContent = ZCCommentContent("")
        }
        val comment = ZCComment(commentID, parentCommentID, commentAddedBy, commentContent, createdDate, replyCount)
        comment.isDelelteAllowed = isDeleteAllowed
        val replies = commentJson.optJSONArray("replies")
        if (replies != null) {
            val replyComments = java.util.ArrayList<ZCComment>(replies.length())
            for (idx in 0 until replies.length()) {
                val replyJson = replies.optJSONObject(idx)
                if (replyJson != null) {
                    val reply = parseAndGetComment(replyJson)
                    if (reply != null) {
                        replyComments.add(reply)
                    }
                }
            }
            // Replies are attached with the DEFAULT fetch type. The paging flags below fall back
            // to the comment's current values when their keys are absent.
            comment.addReplyComments(replyComments, ZCCommentFetchType.DEFAULT)
        }
        comment.hasMoreReplies = commentJson.optBoolean("hasmorereplies", comment.hasMoreReplies)
        comment.hasPreviousReplies = commentJson.optBoolean("haspreviousreplies", comment.hasPreviousReplies)
        return comment
    }

    /**
     *
     * This operation is helper method for api response parsing, like [org.json.JSONObject.optLong].
     *
     * @param json: [JSONObject]
     * @param name: Key [String]
     * @param defaultValue: Default Value to return
     * @return [Long]
     * @see [JSONObject]
     */
    private fun optLong(json: JSONObject, name: String, defaultValue: Long): Long {
        // Reads the value as a string first, so a numeric string such as 123 gives 123. When the
        // key is absent, its string is empty, so getLong runs and throws, and the default is
        // returned. A decimal string such as 12.5, or a JSON null, also gives the default.
        return try {
            val value = json.optString(name)
            if (value.isNotEmpty()) value.toLong() else json.getLong(name)
        } catch (e: NumberFormatException) {
            defaultValue
        } catch (e: JSONException) {
            defaultValue
        }
    }

    /**
     * True when assertResponseCode passes and getCommentActionResult accepts the body. Invalid
     * JSON gives false, while a failed response code throws ZCException.
     */
    @Throws(ZCException::class)
    internal fun parseAndGetCommentActionResult(response: String): Boolean {
        try {
            val json = JSONObject(response)
            JSONParserNew.assertResponseCode(json, true)
            return getCommentActionResult(json)
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
        }
        return false
    }

    /**
     * Success means code 3000, or a status of success in any letter case; a missing code reads as
     * 0.
     */
    private fun getCommentActionResult(jsonObject: JSONObject): Boolean {
        return jsonObject.optInt("code") == 3000 || "success".equals(jsonObject.optString("status"), true)
    }

    /**
     * Copies every top-level key as a string, so nested objects and arrays become their JSON text.
     * An empty object gives null rather than an empty map.
     */
    internal fun getStringsMapFromJson(jsonObject: JSONObject): HashMap<String, String>? {
        if (jsonObject.length() <= 0) {
            return null
        }
        val stringHashMap = HashMap<String, String>()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = jsonObject.optString(key, null)
            stringHashMap[key] = value
        }
        return stringHashMap
    }

    /**
     * Returns the default for text that isn't a valid double, such as an empty string.
     */
    fun parseDoubleValue(value: String, defaultValue: Double): Double {
        return try {
            value.toDouble()
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }

    /**
     * Reads returnValue, the success and info messages, and every openUrl or openScreen step in
     * result into a ZCCustomFunctionResponse. A JSONException leaves the response unfilled,
     * because no field is set until parsing finishes.
     */
    internal fun parseForZMLFunctionReturnValues(response:String):ZCCustomFunctionResponse{
        val customfunctionresp= ZCCustomFunctionResponse()
        // These variables persist across steps: a step without windowType or urlString reuses the
        // previous step's value, and the single open-url fields end with the last step's values.
        var openUrlWindowType: ZCOpenUrl.WindowType? = ZCOpenUrl.WindowType.NEW_WINDOW
        var openUrlIframeName = ""
        var openUrlValue = ""
        val openUrlList= ArrayList<ZCOpenUrl>()

        try {
            val functionReturnValueObj=JSONObject(response)
            val returnValue= if(functionReturnValueObj.has("returnValue")) functionReturnValueObj.getString("returnValue") else ""
            if(functionReturnValueObj.has("result")){
                val resultArray=functionReturnValueObj.getJSONArray("result")
                for (i in 0 until resultArray.length()){
                    val resObj=resultArray.getJSONObject(i)
                    if(resObj.has("FUNCTION_NAME")) {
                        val functionName= resObj.getString("FUNCTION_NAME")
                        if(functionName=="openUrl" || functionName=="openScreen") {
                            if(resObj.has("urlString")){
                                openUrlValue = resObj.getString("urlString")
                            }
                            if(resObj.has("windowType")){
                                openUrlWindowType = JSONParserNew.parseOpenUrlWindowType(resObj.getString("windowType"))
                                if (openUrlWindowType == ZCOpenUrl.WindowType.IFRAME) {
                                    // The iframe name is read only for IFRAME windows, and it
                                    // defaults to empty when windowSpecificArgument is absent.
                                    openUrlIframeName = resObj.optString("windowSpecificArgument", "")
                                }

                            }
                            openUrlList.add(ZCOpenUrl(openUrlValue,openUrlWindowType,openUrlIframeName))

                        }
                    }
                }
            }
            val successMessage = if(functionReturnValueObj.has("successMsg")) functionReturnValueObj.getString("successMsg") else ""
            val infoMessage = if (functionReturnValueObj.has("infoMsg")) functionReturnValueObj.getString("infoMsg") else ""
            customfunctionresp.successMessage = successMessage
            customfunctionresp.funtionReturnValue = returnValue
            customfunctionresp.openUrlValue = openUrlValue
            // A null window type is replaced by NEW_WINDOW for the single open-url field, while
            // list entries keep the value that was parsed.
            customfunctionresp.openUrlWindowType = openUrlWindowType ?: ZCOpenUrl.WindowType.NEW_WINDOW
            customfunctionresp.openUrlIframeName = openUrlIframeName
            customfunctionresp.infoMsg = infoMessage
            customfunctionresp.openUrlList = openUrlList

        }
        catch (e:JSONException){

        }

        return customfunctionresp
    }


    /**
     * Rewrites file and image URLs in rich text: first CSS background urls as plain text, then src
     * and href attributes through the Jsoup tree. Null or empty input gives an empty string. The
     * result is the serialised document, which Jsoup wraps in html and body tags.
     */
    fun replaceURLForCreatorImage(value:String?):String{
        if(value != null && value.isNotEmpty()){
            var oldValue: String? = value
            oldValue = replaceHtmlBgURLForCreatorImage(oldValue)
            val doc = Jsoup.parse(oldValue, "", Parser.htmlParser())
            val setting = Document.OutputSettings()
            setting.prettyPrint(false)
            doc.outputSettings(setting)
            findElementAndReplaceUrlForCreatorImage(doc)

            return doc.toString()
        }
        return ""
    }

    /**
     * Walks the element and all its descendants depth-first. Tags a, image and area have href
     * rewritten, img and iframe have src rewritten, and video and audio rewrite every nested
     * source src. Each rewritten element keeps its old url in an originalurl attribute, and urls
     * the resolver rejects are left as they are.
     */
    fun findElementAndReplaceUrlForCreatorImage(element: Element?){
        if(element != null){
            if(element.tagName() == "a" || element.tagName() == "image" || element.tagName() == "area"){
                val oldHrefUrl = element.attr("href")
                val newReplacedURl = getUrlForCreatorImage(element.attr("href"))
                if(newReplacedURl != null && newReplacedURl.isNotEmpty()) {
                    element.attr("href", newReplacedURl)
                    element.attr("originalurl", oldHrefUrl)
                }
            }else if(element.tagName()=="iframe" || element.tagName()=="img"){
                val oldSrcUrl = element.attr("src")
                val newReplacedURl = getUrlForCreatorImage(element.attr("src"))
                if(newReplacedURl != null && newReplacedURl.isNotEmpty()) {
                    element.attr("src", newReplacedURl)
                    element.attr("originalurl", oldSrcUrl)
                }
            }
            else if("video" == element.tagName() || "audio" == element.tagName()){
                // select matches every descendant source tag, and the recursion below visits those
                // tags again, but source isn't a handled tag name, so none is rewritten twice.
                // originalurl goes on the media element, so with several sources it holds the last
                // url rewritten.
                val sourceElements = element.select("source")
                if (!sourceElements.isNullOrEmpty()){
                    val size = sourceElements.size
                    for (i in 0 until size){
                        val sourceElement = sourceElements[i]
                        val oldSrcUrl = sourceElement.attr("src")
                        val newReplacedURl = getUrlForCreatorImage(sourceElement.attr("src"))
                        if(newReplacedURl != null && newReplacedURl.isNotEmpty()){
                            sourceElement.attr("src",newReplacedURl)
                            element.attr("originalurl", oldSrcUrl)
                        }
                    }
                }
            }
            val childrenElements = element.children()
            for(childElement in childrenElements){
                findElementAndReplaceUrlForCreatorImage(childElement)
            }
        }
    }

    /**
     * Turns a file or image URL into a URLPair with environment headers, or returns null when the
     * URL isn't a downloadable file reference. Four shapes are tried in order: DownloadFile.do
     * links, v2 API download links, absolute links on other hosts, and path-style links read
     * segment by segment. In a portal configuration, links that name a different app return null.
     */
    fun getCreatorFileDownloadUrlPair(imageUrl: String?, zcApp: ZCApplication?): URLPair? {
        if (imageUrl != null && !imageUrl.isBlank()) {
            var rowId = "-1"
            var environmentType: ZCEnvironment = ZCEnvironment.PRODUCTION
            // isCreatorUrl holds when isCreatorLiveUrl accepts the URL, or when it contains the
            // export server host or one of the two local hosts listed.
            val isCreatorUrl = ZOHOCreator.isCreatorLiveUrl(imageUrl) || imageUrl.contains(ZCURL.getCreatorExportServerURLWithoutPrefix()) || imageUrl.contains("creator.localzoho.com") || imageUrl.contains("creatorexport.localzoho.com")
            val fileDownloadUrl: String
            if (isCreatorUrl && (imageUrl.contains("/DownloadFile.do") || imageUrl.contains("/DownloadFileFromMig.do"))) {
                val parsedUri = Uri.parse(imageUrl)
                try {
                    val appConfig = ZOHOCreator.getAppConfig()
                    // The appLinkName query, when present, must equal the portal's app link name
                    // exactly, letter case included. A mismatch, or a ZCException while reading
                    // the app config, returns null.
                    if (appConfig is PortalAppConfig && parsedUri.getQueryParameter("appLinkName") != null && !appConfig.portal.appLinkName.equals(parsedUri.getQueryParameter("appLinkName"), false)) {
                        return null
                    }
                } catch (e: ZCException) {
                    return null
                }
                // The legacy link is rebuilt from its query parameters, and this path keeps
                // production headers because environmentType isn't changed here.
                fileDownloadUrl = getUrlFromUrlWithFilePathOnly(parsedUri)
            } else if (isCreatorUrl && imageUrl.contains("api/v2/") && (imageUrl.contains("/printTemplate?") || imageUrl.contains("/reportTemplate?") || imageUrl.contains("/downloadFile?") || imageUrl.contains("/downloadfile?") || imageUrl.contains("/download"))) {
                environmentType = zcApp?.currentEnvironment ?: ZCEnvironment.PRODUCTION
                return ZCURL.getUrlPairFromString(imageUrl, null, ZCURLNew.getEnvironmentHeaders(environmentType, zcApp?.currentDemoUser))
            } else if (!imageUrl.startsWith("/") && !isCreatorUrl) {
                if (ZOHOCreator.isSameAuthorizedDomainUrl(imageUrl)) {
                    return ZCURL.getURLPairFromString(imageUrl, null, null)
                }
                return null
            } else {
                // The remaining case covers relative paths and any other isCreatorUrl links. The
                // protocol is removed and the rest is split into segments. At least 7 segments are
                // needed, and embed, perma, print and similar links are rejected by
                // isCreatorImageUrl.
                val urlWithoutProtocol = if (imageUrl.startsWith("https://")) imageUrl.substring(8) else if (imageUrl.startsWith("http://")) imageUrl.substring(7) else imageUrl
                val urlParamsArray = ZOHOCreator.splitUrl(urlWithoutProtocol)
                if (urlParamsArray.size < 7 || !isCreatorImageUrl(urlWithoutProtocol)) {
                    return null
                }
                // Paths starting with "file" carry one extra leading segment
                var indexOffset = if ("file" == urlParamsArray[1]) 1 else 0
                // The segment at offset+2 is checked for the word environment, with the
                // environment name at offset+3. stage and development switch the environment, and
                // any other name keeps production. The minimum segment count then rises from 7 to
                // 9.
                val environmentParamIndex = indexOffset + 2
                var minParamsCount = 7
                val isEnvironmentParamPresent = "environment" == urlParamsArray[environmentParamIndex]
                if (isEnvironmentParamPresent) {
                    if (urlParamsArray.size < 9) {
                        return null
                    }
                    val environmentName = urlParamsArray.getOrNull(indexOffset + 3)
                    if (environmentName == "stage") {
                        environmentType = ZCEnvironment.STAGE
                    } else if (environmentName == "development") {
                        environmentType = ZCEnvironment.DEVELOPMENT
                    }
                    minParamsCount = 9
                }

                // The request segment is counted from the end, at the second to last position plus
                // the offset. It must start with image-download, download or image, and it may
                // carry a query string.
                val requestType = urlParamsArray[urlParamsArray.size - 2 + indexOffset]
                if (!requestType.startsWith("image-download") && !requestType.startsWith("download") && !requestType.startsWith("image")) {
                    return null
                }
                val userName = urlParamsArray[indexOffset + 1]
                // When an environment segment is present, later indexes shift by two, so app,
                // component, record id and field are read past the environment pair.
                if (isEnvironmentParamPresent) {
                    indexOffset = environmentParamIndex
                }
                val qsIndex = requestType.indexOf("?")
                var subformLinkedViewId: String? = null
                val filePath: String?
                if (qsIndex != -1) {
                    val filepathParams = requestType.substring(qsIndex + 1)
                    var path: String? = null
                    for (params in ZOHOCreator.getQueryStringParams(filepathParams, false)) {
                        val paramValue = params.value
                        if (paramValue != null) {
                            if (params.name == "filepath") {
                                path = if (paramValue.startsWith("/")) paramValue.substring(1) else paramValue
                            } else if (params.name == "subFormLinkedViewId") {
                                subformLinkedViewId = paramValue
                            }
                        }
                    }
                    filePath = path
                } else {
                    filePath = urlParamsArray[urlParamsArray.size - 1]
                }

                if (filePath == null) {
                    return null
                }
                // A field name is read only when there are more segments than the minimum. The
                // record id segment must be numeric; otherwise that segment is taken as the field
                // name and rowId stays -1.
                var fieldName = if (urlParamsArray.size > minParamsCount) urlParamsArray[indexOffset + 5] else ""
                val rowIdIndex = indexOffset + 4
                try {
                    val rowIdParam = urlParamsArray.getOrNull(rowIdIndex)
                    if (rowIdParam != null) {
                        rowId = rowIdParam.toLong().toString()
                    }
                } catch (e: NumberFormatException) {
                    fieldName = urlParamsArray[rowIdIndex]
                }

                val appConfig = ZOHOCreator.getAppConfig()
                // In a portal configuration, the app segment must equal the portal's app link name
                // exactly, otherwise the method returns null.
                if (appConfig is PortalAppConfig && !appConfig.portal.appLinkName.equals(urlParamsArray[indexOffset + 2], false)) {
                    return null
                }
                fileDownloadUrl = ZOHOCreator.getTempFileDownloadUrl(filePath, userName, urlParamsArray[indexOffset + 2], urlParamsArray[indexOffset + 3], true, fieldName, null, subformLinkedViewId, rowId)
            }
            // Both the DownloadFile branch and the path-style branch end here, each with headers
            // for the environment chosen above.
            return ZCURL.getUrlPairFromString(fileDownloadUrl, null, ZCURLNew.getEnvironmentHeaders(environmentType, zcApp?.currentDemoUser))
        } else {
            return null
        }
    }

    /**
     * Rebuilds a download URL from the query parameters of a legacy link: sharedBy, appLinkName,
     * filepath with any leading slash removed, reportLinkName or viewLinkName, recLinkID,
     * fieldLinkName and subFormLinkedViewId. Missing parameters stay empty and the record id stays
     * -1. A repeated name keeps its last value.
     */
    internal fun getUrlFromUrlWithFilePathOnly(uri: Uri): String {
        var filePath = ""
        var userName = ""
        var appLinkName = ""
        var componentName = ""
        var fieldName = ""
        var subFormName = ""
        var recordID = "-1"
        for (params in ZOHOCreator.getQueryStringParams(uri.query, false)) {
            val paramValue = params.value ?: ""
            when (params.name) {
                "sharedBy" -> userName = paramValue
                "appLinkName" -> appLinkName = paramValue
                "filepath" -> filePath = if (paramValue.startsWith("/")) paramValue.substring(1) else paramValue
                "reportLinkName", "viewLinkName" -> componentName = paramValue
                "recLinkID" -> recordID = paramValue
                "fieldLinkName" -> fieldName = paramValue
                "subFormLinkedViewId" -> subFormName = paramValue
            }
        }
        return ZOHOCreator.getTempFileDownloadUrl(filePath, userName, appLinkName, componentName, true, fieldName, null, subFormName, recordID)
    }

    /**
     * Returns the resolved URL as a string with no app context, so v2 links get production
     * headers. Returns null when the link can't be resolved.
     */
    @Deprecated(message = "Use getCreatorFileDownloadUrlPair()")
    fun getUrlForCreatorImage(imageUrl: String?): String? {
        val urlPair = getCreatorFileDownloadUrlPair(imageUrl, null)
        return if (urlPair != null) ZCURL.getURLString(urlPair) else null
    }

    /**
     * Rewrites url(...) values after background or background-image declarations in raw HTML text,
     * matched ignoring case (flag 2 is CASE_INSENSITIVE). Null or empty input gives an empty
     * string, and any exception returns the input unchanged.
     */
    fun replaceHtmlBgURLForCreatorImage(htmlValue: String?): String {
        if (htmlValue != null && htmlValue.isNotEmpty()) {
            var htmlStringBuilder = StringBuilder(htmlValue)
            try {
                val startIndexList = java.util.ArrayList<Int>()
                val matcher = Pattern.compile("(background\\s*:\\s*url)|(background-image\\s*:\\s*url)", 2).matcher(htmlValue)
                while (matcher.find()) {
                    startIndexList.add(matcher.start())
                }
                // Matches are handled in ascending order. Each slice runs from one match to the
                // start of the next, so each url is searched for only within its own declaration.
                Collections.sort(startIndexList)
                val startIndexListSize = startIndexList.size
                for (loopIndex in 0 until startIndexListSize) {
                    val startIndex = startIndexList[loopIndex]
                    val urlEndIndex = if (loopIndex < startIndexList.size - 1) startIndexList[loopIndex + 1] else htmlStringBuilder.length
                    val backgroundUrlStr = htmlStringBuilder.substring(startIndex, urlEndIndex)
                    var bgImageExtStartIndex = backgroundUrlStr.indexOf("(")
                    if (bgImageExtStartIndex != -1) {
                        val bgImageExtEndIndex = bgImageExtStartIndex + 1
                        var endIndex = bgImageExtEndIndex
                        var length = 0
                        // Scans up to the closing parenthesis. For background:url( 'a.png' ),
                        // length counts the 9 characters between the parentheses.
                        while (endIndex < backgroundUrlStr.length && backgroundUrlStr[endIndex] != ')') {
                            length++
                            endIndex++
                        }
                        var bgImageUrlFormat = backgroundUrlStr.substring(bgImageExtEndIndex, bgImageExtStartIndex + length + 1)
                        // Strip spaces and quotes around the url
                        var startSpaceCount = 0
                        var trimmedLength = length
                        // Trims spaces and quotes from both ends together. In the example, two
                        // passes each remove one leading and one trailing character, giving a.png
                        // with startSpaceCount 2 and trimmedLength 5.
                        for (i in 0 until length) {
                            var isUrlCharFound = true
                            val currentChar = bgImageUrlFormat[i]
                            if (currentChar == ' ' || currentChar == '\"' || currentChar == '\'') {
                                startSpaceCount++
                                trimmedLength--
                                isUrlCharFound = false
                            }
                            val endingChar = bgImageUrlFormat[length - 1 - i]
                            if (endingChar == ' ' || endingChar == '\"' || endingChar == '\'') {
                                trimmedLength--
                                isUrlCharFound = false
                            }
                            if (isUrlCharFound) {
                                break
                            }
                        }
                        if (startSpaceCount != 0 || length != trimmedLength) {
                            bgImageExtStartIndex += startSpaceCount
                            bgImageUrlFormat = bgImageUrlFormat.substring(startSpaceCount, startSpaceCount + trimmedLength)
                            length = trimmedLength
                        }
                        if (bgImageUrlFormat.isNotEmpty()) {
                            val replacedUrl = getUrlForCreatorImage(bgImageUrlFormat)
                            if (replacedUrl != null && replacedUrl.isNotEmpty()) {
                                // Later match positions shift by the change in url length, so they
                                // still point at their declarations in the edited builder.
                                for (i in loopIndex + 1 until startIndexListSize) {
                                    startIndexList[i] = startIndexList[i] + (replacedUrl.length - bgImageUrlFormat.length)
                                }
                                // The match start plus the parenthesis offset, moved past the
                                // trimmed characters, locates the url in the builder. The replace
                                // covers exactly the trimmed url, so the surrounding quotes and
                                // spaces stay.
                                endIndex = bgImageExtStartIndex + startIndex
                                htmlStringBuilder = htmlStringBuilder.replace(endIndex + 1, endIndex + length + 1, replacedUrl)
                            }
                        }
                    }
                }
                return htmlStringBuilder.toString()
            } catch (e: Exception) {
                val message = e.message
                Log.e(JSON_PARSER_TAG,if (message != null) message else "")
                return htmlValue
            }

        } else {
            return ""
        }
    }

    /**
     * Rejects links whose lowercase form contains a form, view or report hash route, or a perma,
     * embed, record-edit, record-summary, record-pdf, record-print, print or pdf path. Null is
     * rejected and anything else is accepted.
     */
    internal fun isCreatorImageUrl(value: String?): Boolean {
        if (value == null) {
            return false
        }
        val lower = value.lowercase(Locale.getDefault())
        return !(lower.contains("#form:") || lower.contains("#view:") || lower.contains("#report:") || lower.contains("/form-perma") || lower.contains("/view-perma") || lower.contains("/report-perma") ||
                lower.contains("/page-perma") || lower.contains("/form-embed") || lower.contains("/view-embed") || lower.contains("/report-embed") ||
                lower.contains("/page-embed") || lower.contains("/record-edit") || lower.contains("/record-summary") || lower.contains("/record-pdf") ||
                lower.contains("/record-print") || lower.contains("/print/") || lower.contains("/pdf/"))
    }

    private fun getIntFromJsonObject(obj: Any): Int {
        return when (obj) {
            is String -> Integer.parseInt(obj)
            is Int -> obj
            else -> -1
        }
    }

    /**
     * Collects openUrl client tasks from a JSON array, matching names ignoring case, with the
     * window type defaulting to NEW_WINDOW. A JSON error is logged and the tasks read before it
     * are kept. Null or empty input gives null.
     */
    fun parseZMLPageClientTasks(clientTaskString:String?):ZCClientTask?{
        var clientTask:ZCClientTask?=null
        if(clientTaskString != null && clientTaskString.isNotEmpty()){
            val openUrlList= ArrayList<ZCOpenUrl>()
            try {
                val functionReturnValue= JSONArray(clientTaskString)
                for (i in 0 until functionReturnValue.length()){
                    val mObj=functionReturnValue.get(i) as JSONObject
                    if(mObj.has("FUNCTION_NAME")) {
                        val functionName= if(mObj.has("FUNCTION_NAME")) mObj.getString("FUNCTION_NAME") else null
                        if(functionName != null && functionName.equals("openUrl", ignoreCase = true)) {
                            var windowType: ZCOpenUrl.WindowType? = ZCOpenUrl.WindowType.NEW_WINDOW
                            val openUrlValue = if(mObj.has("urlString")) mObj.getString("urlString") else ""
                            if(mObj.has("windowType")){
                                windowType = JSONParserNew.parseOpenUrlWindowType(mObj.getString("windowType"))
                            }
                            val openUrlIframeName = if(mObj.has("windowSpecificArgument")) mObj.getString("windowSpecificArgument") else ""
                            openUrlList.add(ZCOpenUrl(openUrlValue, windowType, openUrlIframeName))

                        }
                    }
                }
            }
            catch (e:JSONException){
                val message = e.message
                Log.e(JSON_PARSER_TAG,message ?: "")
            }
            clientTask = ZCClientTask(openUrlList)
        }
        return clientTask
    }

    /**
     * Builds an app from appDetail and the top-level ownerName. Owner and link name must both be
     * non-empty. The link name stands in as the display name when none is given, and the app is
     * marked admin when isAppOwner reads as true. Otherwise, or on invalid JSON, it returns null.
     */
    internal fun parseAppDetailsForAppService(response: String?): ZCApplication? {
        if (response == null) {
            return null
        }
        try {
            val rootJson = JSONObject(response)
            var linkName: String? = null
            var displayName: String? = null
            var adminStatus = false
            if (rootJson.has("appDetail")) {
                val appInfoJson = rootJson.get("appDetail") as JSONObject
                if (appInfoJson.has("linkName")) {
                    linkName = appInfoJson.getString("linkName")
                }
                if (appInfoJson.has("displayName")) {
                    displayName = appInfoJson.getString("displayName")
                }
                if (appInfoJson.has("isAppOwner")) {
                    adminStatus = appInfoJson.getString("isAppOwner").toBoolean()
                }
            }
            var ownerName: String? = null
            if (rootJson.has("ownerName")) {
                ownerName = rootJson.getString("ownerName")
            }
            if (ownerName != null && !ownerName.isEmpty() && linkName != null && !linkName.isEmpty()) {
                var appDisplayName = linkName
                if (displayName != null && !displayName.isEmpty()) {
                    appDisplayName = displayName
                }
                val app = ZCApplication(ownerName, appDisplayName, linkName, true, null)
                app.isAdmin = adminStatus
                return app
            }
        } catch (jsonException: JSONException) {
            val message = jsonException.message
            Log.e(JSON_PARSER_TAG, message ?: "")
        }

        return null
    }

    /**
     * Throws a ZCException for error bodies it recognises and returns quietly otherwise. Only text
     * starting with a brace is examined, and message wins over description. Code 1080 throws type
     * 5, and 9230 throws type 17. Code 1030 or either token message goes through the OAuth helper
     * before throwing. Bodies with neither message nor description are checked for errorlist
     * instead.
     */
    @Throws(ZCException::class)
    internal fun parseCommonAPIErrorResponseAndThrowException(response: String) {
        try {
            if (!response.isEmpty() && response.startsWith("{")) {
                val respJsonObject = JSONObject(response)
                if (respJsonObject.has("message") || respJsonObject.has("description")) {
                    var errorMsg = ""
                    errorMsg = if (respJsonObject.has("message")) {
                        respJsonObject.getString("message")
                    } else {
                        respJsonObject.getString("description")
                    }
                    val responseCode = JSONParserNew.parseCodeInResponse(respJsonObject)
                    if (responseCode == 1080) {
                        throw ZCException(errorMsg, 5)
                    }

                    if (!(responseCode == 1030 || errorMsg == "INVALID_TICKET" || errorMsg == "INVALID_OAUTHTOKEN")) {
                        if (responseCode == 9230) {
                            throw ZCException(errorMsg, 17)
                        }
                    } else {
                        // When checkAndLogout returns false, a generic localized error is thrown.
                        // With no helper, or when it returns true, type 10 is thrown with the
                        // server's message.
                        if (ZOHOCreator.getZCOAuthHelper() != null) {
                            val zcoAuthHelper = ZOHOCreator.getZCOAuthHelper()
                            if (!zcoAuthHelper!!.checkAndLogout()) {
                                val message = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                                throw ZCException(message, 2, errorMsg)
                            }
                        }
                        throw ZCException(errorMsg, 10)
                    }
                } else if (respJsonObject.has("errorlist")) {
                    val errorJSONArray = respJsonObject.getJSONArray("errorlist")
                    if (errorJSONArray.length() > 0) {
                        val errorJSONObj = errorJSONArray.getJSONObject(0)
                        if (errorJSONObj.has("error")) {
                            val errorArray = errorJSONObj.optJSONArray("error")
                            if (errorArray != null && errorArray.length() >= 2) {
                                val errorCode = errorArray.getInt(0)
                                // Only the first errorlist entry is read, and its error array
                                // needs at least a code and a message. It throws when the code is
                                // 3002 or when it is the only entry.
                                if (errorCode == 3002 || errorJSONArray.length() == 1) {
                                    val errorMessage = errorArray.getString(1)
                                    throw ZCException(errorMessage, 5, "Error code: $errorCode")
                                }
                            }
                        }
                    }
                }
            }
        } catch (zce: ZCException) {
            throw zce
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the portal URL from result. When portal_url contains either of the two hosted-domain
     * fragments checked here, /portal/ and the app link name are appended, so url P and app a give
     * P/portal/a; any other URL is returned as is. Empty values, a missing result or invalid JSON
     * all throw ZCException.
     */
    @Throws(ZCException::class)
    fun parsePortalURLForAutomation(response: String): String {
        try {
            val jsonRoot = JSONObject(response)
            if (jsonRoot.has("result")) {
                val resultObj: JSONObject = jsonRoot.optJSONObject("result")
                val portalUrl: String = resultObj.optString("portal_url", "")
                val appLinkName: String = resultObj.optString("app_link_name", "")
                if (portalUrl.isNotEmpty() && appLinkName.isNotEmpty()) {
                    return if (portalUrl.contains(".zohocreator.") || portalUrl.contains(
                            ".localzohocreator."
                        )
                    ) {
                        portalUrl + "/portal/" + appLinkName
                    } else {
                        portalUrl
                    }
                } else {
                    val message: String =
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    throw ZCException(
                        message,
                        2,
                        "Error in parser ::: Empty values found for Required parameters"
                    )
                }
            }
        } catch (je: JSONException) {
            je.printStackTrace()
            val message: String =
                ZOHOCreator.getResourceString().getString("an_error_has_occured")
            throw ZCException(
                message,
                2,
                "Error in parser: " + je.message
            )
        }
        val errorMessage: String = ZOHOCreator.getResourceString().getString("an_error_has_occured")
        throw ZCException(errorMessage, 2, "Error in parser")
    }

    /**
     * model_name is required, and without it the JSONException returns null. The other keys have
     * defaults. The render-details flag defaults to the value the model already reports.
     */
    internal fun parseARModelValueJson(arModelJson: JSONObject): ARModel? {
        try {
            val arModelName: String = arModelJson.getString("model_name")
            val modelId = arModelJson.optString("model_id", "-1")
            val modelFileKey = arModelJson.optString("model_file_key", "")
            val modelFileUrl = arModelJson.optString("model_file_url", "")
            val modelThumbnailFileKey = arModelJson.optString("thumbnail_file_key")
            val hasAnnotation = arModelJson.optBoolean("has_annotation", false)

            val arModel = ARModel(
                arModelName,
                modelId,
                modelFileKey,
                modelFileUrl,
                modelThumbnailFileKey,
                hasAnnotation
            )
            var hasRenderDetails: Boolean = arModelJson.optBoolean(
                "has_render_details",
                arModel.isRenderDetailsFetchRequired()
            )
            arModel.setRenderDetailsFetchRequired(hasRenderDetails)

            var relatedRecId: String = arModelJson.optString("related_rec_id", "")
            arModel.setRelatedRecordId(relatedRecId)

            return arModel
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Any response code other than 3000 throws with the server's message, or the generic one when
     * there is none. Otherwise the version string is mapped. JSON errors also surface as
     * ZCException.
     */
    @Throws(ZCException::class)
    fun parseOnPremiseWebBuildVersion(response: String): ServerVersion {
        try {
            val jsonObj = JSONObject(response)
            val responseCode = JSONParserNew.parseCodeInResponse(jsonObj)
            if (responseCode != 3000) {
                val errorMsg: String = jsonObj.optString(
                    "message",
                    ZOHOCreator.getResourceString().getString("an_error_has_occured")
                )
                throw ZCException(
                    errorMsg,
                    5,
                    "Error code: $responseCode"
                )
            }
            val version = jsonObj.getString("version")
            return parseOnPremiseWebBuildVersionString(version)
        } catch (je: JSONException) {
            val message: String =
                ZOHOCreator.getResourceString().getString("an_error_has_occured")
            throw ZCException(message, 5, je.message)
        }
    }

    /**
     * Maps known version strings to enum constants: 1.0.0 through 1.0.2 all map to
     * DEPRECATED_VERSION, and any unknown string maps to POST_ON_PREMISE_RELEASE. The raw string
     * is then written onto the constant itself, so every reference to that constant sees the last
     * string written.
     */
    fun parseOnPremiseWebBuildVersionString(versionString: String): ServerVersion {
        val serverVersion: ServerVersion
        when (versionString) {
            "1.0.0", "1.0.1", "1.0.2" -> {
                serverVersion = ServerVersion.DEPRECATED_VERSION
            }
            "1.0.3" -> {
                serverVersion = ServerVersion.V1_0_3
            }
            "1.0.4" -> {
                serverVersion = ServerVersion.V1_0_4
            }
            "1.0.5" -> {
                serverVersion = ServerVersion.V1_0_5
            }
            "1.1.0" -> {
                serverVersion = ServerVersion.V1_1_0
            }
            "2.0.0" -> {
                serverVersion = ServerVersion.V2_0_0
            }
            "2.1.0" -> {
                serverVersion = ServerVersion.V2_1_0
            }
            "2.2.0" -> {
                serverVersion = ServerVersion.V2_2_0
            }
            "2.4.0" -> {
                serverVersion = ServerVersion.V2_4_0
            }
            "2.3.0" -> {
                serverVersion = ServerVersion.V2_3_0
            }
            "2.3.1" -> {
                serverVersion = ServerVersion.V2_3_1
            }
            "2.3.2" -> {
                serverVersion = ServerVersion.V2_3_2
            }
            "2.3.3" -> {
                serverVersion = ServerVersion.V2_3_3
            }
            "2.3.4" -> {
                serverVersion = ServerVersion.V2_3_4
            }
            else -> {
                serverVersion = ServerVersion.POST_ON_PREMISE_RELEASE
            }
        }
        serverVersion.version = versionString
        return serverVersion
    }

    /**
     * Returns the addresses in result that have a label or display_name with non-empty text. A
     * JSON error returns those parsed so far.
     */
    fun parseZohoMapsLocationSearchResponse(response: String): List<CompactAddress> {
        val parsedAddressses: MutableList<CompactAddress> = ArrayList<CompactAddress>()
        try {
            val resultJsonObject: JSONObject = JSONObject(response)
            if (resultJsonObject.has("result")) {
                val resultArray: JSONArray = resultJsonObject.getJSONArray("result")
                val length: Int = resultArray.length()
                for (i in 0 until length) {
                    val compactAddressJson: JSONObject = resultArray.getJSONObject(i)
                    val compactAddress: CompactAddress? = parseCompactAddressJson(compactAddressJson)
                    if (compactAddress != null && compactAddress.displayAddress.length > 0) {
                        parsedAddressses.add(compactAddress)
                    }
                }
            }
            return parsedAddressses
        } catch (e: JSONException) {
            val message: String? = e.message
            Log.e(JSON_PARSER_TAG, if (message == null) "" else message)
        }
        return parsedAddressses
    }

    /**
     * label wins over display_name, and an entry with neither gives null. Missing or non-numeric
     * coordinates become NaN through optDouble.
     */
    @Throws(JSONException::class)
    fun parseCompactAddressJson(json: JSONObject): CompactAddress? {

        val displayAddress: String
        if (json.has("label")) {
            displayAddress = json.getString("label")
        } else if (json.has("display_name")) {
            displayAddress = json.getString("display_name")
        } else {
            return null
        }
        val latitude: Double = json.optDouble("lat")
        val longitude: Double = json.optDouble("lon")
        return CompactAddress(displayAddress, latitude, longitude)
    }

    /**
     * Always reports zero, because this getter does no thread counting.
     */
    @JvmStatic
    val onUserInputThreadCount: Int
        get() = 0

}
