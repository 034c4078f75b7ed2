/*
 * Records which API call a support message is about and keeps the on-device diagnostic logs that a
 * combined report is built from. A ZCAPI instance holds the identity of one call, travels between
 * Android components as a Parcelable, and renders that identity as support text. The companion
 * object holds the API label constants and the static log helpers. Each network response is turned
 * into a header plus a response-type label, and a few key URLs get their own overwrite-only files.
 * Other helpers append crash, message, login and payment logs.
 * getFilePathOfUserAccessedInformations merges all of these into one Error_Logs.txt, dropping the
 * oldest request logs until the file is under 5 MB. Writing is skipped for code-signed apps or
 * when the build configuration disables logs, but only in the helpers that check those two flags.
 */
package com.zoho.creator.framework.utils

import android.os.Parcel
import android.os.Parcelable

import com.zoho.creator.framework.model.components.ZCComponentType

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.util.Date
import java.util.regex.Pattern

/**
 * Plain holder of six nullable descriptors of one API call. Its only behaviour is formatting them
 * in getZCAPIDetails and carrying them across a Parcel.
 */
class ZCAPI: Parcelable {
    /**
     * Printed without a null check, so an unset apiName shows as the text null in the support
     * details.
     */
    private var apiName:String? = null
    private var appLinkName:String? = null
    private var appOwner:String? = null
    private var componentLinkName:String? = null
    /**
     * Crosses a Parcel by enum name. A null value is written as UNKNOWN, so it comes back as
     * UNKNOWN rather than null after a round trip.
     */
    private var componentType:ZCComponentType? = null
    private var extraInfo:String? = null

    /**
     * The parameter order puts componentType before componentLinkName, which differs from the
     * field and parcel order. Callers passing positional arguments must follow this signature.
     */
    constructor(apiName:String?,appLinkName:String?,appOwner:String?,componentType:ZCComponentType?,componentLinkName:String?,extraInfo:String?){
        this.apiName = apiName
        this.appLinkName = appLinkName
        this.appOwner = appOwner
        this.componentType = componentType

        this.componentLinkName = componentLinkName
        this.extraInfo = extraInfo
    }
    
    /**
     * Reads the six strings in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later field into the wrong property.
     */
    constructor(input: Parcel) {
        apiName = input.readString()
        appLinkName = input.readString()
        appOwner = input.readString()
        // A missing name falls back to UNKNOWN. Enum.valueOf throws IllegalArgumentException for a
        // name that is not a ZCComponentType constant.
        componentType = ZCComponentType.valueOf(input.readString() ?: ZCComponentType.UNKNOWN.name)
        componentLinkName = input.readString()
        extraInfo = input.readString()
    }

    /**
     * Builds a multi-line support text. For a non-code-signed app it is a header, an API line that
     * is always present, and one line per non-null field. For example, apiName FORM_LOAD_API and
     * appLinkName "a1", with the rest null, gives the header, then "API: Load Form", then "APP
     * LINK NAME: a1", each ending in a newline. For a code-signed app only the component link name
     * line, or an empty string, is returned.
     */
    fun getZCAPIDetails(isCodesignedApp:Boolean): String {
        var details: String
        if (!isCodesignedApp) {
            details = "-----SUPPORT INFORMATION-----\n" + "API: " + apiName + "\n"

            if (appLinkName != null) {
                details = details + "APP LINK NAME: " + appLinkName + "\n"
            }

            if (appOwner != null) {
                details = details + "APP OWNER: " + appOwner + "\n"
            }

            if (componentType != null) {
                // Uses the enum's toString, which is the constant name unless ZCComponentType
                // overrides it.
                details = details + "COMPONENT TYPE: " + componentType + "\n"
            }

            if (componentLinkName != null) {
                details = details + "COMPONENT LINK NAME: " + componentLinkName + "\n"
            }

            if (extraInfo != null) {
                // The extra information goes under its own heading line and is appended last with
                // no trailing newline, so any text added after it runs on directly.
                details = details + "EXTRA INFORMATION:\n" + extraInfo
            }
        } else {
            // The code-signed branch leaves out the API name and the app owner and app link
            // details entirely.
            if (componentLinkName != null) {
                details = "Component Link Name: " + componentLinkName + "\n"
            } else {
                details = ""
            }
        }

        return details
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them.
     */
    override fun writeToParcel(output: Parcel, flags: Int) {
        output.writeString(apiName)
        output.writeString(appLinkName)
        output.writeString(appOwner)
        // Never writes a null type name, so the reading side's valueOf always receives a constant
        // name from this writer.
        output.writeString(componentType?.name ?: ZCComponentType.UNKNOWN.name)
        output.writeString(componentLinkName)
        output.writeString(extraInfo)
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    companion object {
        /**
         * Human-readable API labels. Whichever one is passed as apiName appears verbatim after
         * "API: " in the support details.
         */
        const val APPLICATION_LIST_API = "Application List"
        const val AR_API = "AR field API"
        const val BOOKING_APP_DETAILS_API = "Bookings appdetails api"

        const val CONNECTION_AUTHORIZED_ACCOUNTS_API = "Connection - authorized accounts api"
        const val CONNECTION_AUTH_PARAMS_API = "Connection - authorization params api"
        const val CONNECTION_CHECK_AUTH_STATUS = "Connection - Auth status"
        const val CONNECTION_CHECK_AUTH_CONNECTED_TO_OTHER_CONNECTION = "Connection - Auth connected to any other connection"
        const val CONNECTION_AUTH_NAME_CHECK = "Connection - Auth name check"
        const val CONNECTION_CREATE_AUTHORIZATION_API = "Connection - create authorization api"
        const val CONNECTION_DEPRECATION_STATUS = "Connection - Deprecation status"
        const val CONNECTION_LIST_API = "Connection - list api"
        const val CONNECTION_OPTIONS_API = "Connection - options api"
        const val CONNECTION_REFERENCES_LIST_API = "Connection - component list api"
        const val CONNECTION_REUSE_AUTHORIZATION_API = "Connection - reuse auth api"
        const val CONNECTION_REVOKE_AUTHORIZATION = "Connection - Revoke authorization"
        const val CONNECTION_SINGLE_CONNECTION = "Connection - single api"
        const val CONNECTION_UPDATE_AUTH_NAME_API = "Connection - Update authName api"
        const val CONNECTION_UPGRADE_CONNECTION = "Connection - Upgrade connection"

        const val CUSTOM_ACTION_API = "Custom Action"
        const val CRM_LOOKUP_API = "CRM Lookup"
        const val CRM_LOOKUP_CREATOR_V2_API = "CRM Creator V2 Lookup"
        const val CRM_LOOKUP_V2_API = "CRM V2 Lookup"
        const val CRM_LOOKUP_BY_RECORD_ID_API = "CRM Lookup By Record ID"

        const val DOWNLOAD_ANNOTATE_JSON_API = "Download Annotate Json"
        const val DOWNLOAD_FILE_API = "Download File"

        const val ENABLE_DISABLE_PUSH_NOTIFICATION_API = "Enable/Disable Push Notification"
        const val EXPORT_DATA_API = "Export Data"
        const val FILE_UPLOAD_API = "File Upload"
        const val FORM_BULK_EDIT_API = "Bulk Edit Form"
        const val FORM_BULK_EDIT_UPDATE = "Bulk Edit Update Form"
        const val FORM_EDIT_API = "Edit Form"
        const val FORM_EDIT_UPDATE = "Update Form"
        const val FORM_LOAD_API = "Load Form"
        const val FORM_SUBMIT_API = "Submit Form"

        const val GLOBAL_SEARCH_API = "Global Search"
        const val GLOBAL_SEARCH_LOAD_MORE_API = "Global Search Load More"

        const val LOOKUP_API = "Lookup"
        const val LOOKUP_DISPLAY_FIELDS_API = "Lookup Display Fields"

        const val EXTERNAL_PAGE_DATA_FETCH_API = "External page data fetch api"
        const val GALLERY_APP_INSTALLATION_STATUS_CHECK_API = "Check status of Gallery App Installation"
        const val GALLERY_APP_INSTALL_API = "Gallery App Install"
        const val GET_UPDATED_ZML_API = "Get updated XML for Page"
        const val HTML_PAGE_FETCH_API = "Html Page content fetch api"
        const val JS_WIDGET_REQUEST_API = "Js widget request api"
        const val PAGE_AR_SET_DETAILS_API = "Page - AR set details api"
        const val PAGE_FETCH_API = "Page content fetch api"
        const val EXECUTE_ZML_FUNCTION_API = "Execute ZML Function"

        const val GET_DRAFT_API = "Get Draft API"
        const val SAVE_DRAFT_API = "Save Draft API"
        const val UPDATE_DRAFT_API = "Update Draft API"
        const val DELETE_DRAFT_API = "Delete Draft API"
        const val DELETE_ALL_DRAFTS_API = "Delete All Drafts API"
        const val PREVIEW_DRAFTS_API = "Preview Drafts API"

        const val GET_IMAGE_FILE_API = "Get Image File"
        const val PIVOT_VIEW_API = "Pivot View"
        const val PORTAL_DETAILS_NEW_API = "Portal Details API"
        const val PUSH_NOTIFICATION_API = "Push Notification"
        const val NAVIGATION_LIST_API = "Navigation List"
        const val SERVICE_USER_DETAILS_API = "Service user details api"
        const val SHARE_COMPONENTS_API = "Share Components"
        const val ENABLE_DISABLE_PUSH_NOTIFICATION_FOR_COMPONENTS_API = "Enable/Disable Mobile Push Notification For Components"
        const val REPORT_AGGREGATE_SUMMARY_API = "Report Aggregate Summary Api"
        const val REPORT_AR_SET_DETAILS_API = "Report - AR set details api"
        const val REPORT_LOAD_API = "Load Report"
        const val REPORT_RELATED_VIEW_API = "Related View"
        const val REPORT_SUB_FORM_API = "Subform View"
        const val SECTION_LIST_API = "Section List"
        const val SEND_FEEDBACK_MAIL_API = "Send feedback mail api"
        const val SPRITE_IMAGE_DOWNLOAD_API = "Sprite Image Download"
        const val VIDEO_UPLOAD_API = "Video Upload"
        const val XML_WRITE_API = "Xml Write"
        const val HTML_VIEW_API = "Html View"
        const val ZIA_API = "Zia field API"
        const val ZOHO_MAPS_LOCATIONS_API = "Zoho Maps - Locations API"

        const val CHART_FILTER_OPTIONS_FETCH_API = "Chart filter options api"
        const val CHART_FILTER_OPTIONS_LOAD_MORE_API = "Chart filter options load more api"
        const val CHART_FILTERED_DATA_FETCH_API = "Chart filtered data api"

        const val RECORD_ADD_COMMENT_API = "Record - add comment api"
        const val RECORD_ADD_REPLY_COMMENT_API = "Record - add reply comment api"
        const val RECORD_COMMENTS_FETCH_API = "Record comments fetch api"
        const val RECORD_COMMENT_USERS_API = "Record - comment userlist api"
        const val RECORD_COUNT_API = "Record Count"
        const val RECORD_DELETE_COMMENT_API = "Record - delete comment api"
        const val RECORD_REPLY_COMMENTS_FETCH_API = "Record reply comments fetch api"
        const val RECORD_UPDATE_COMMENT_API = "Record - update comment api"

        const val ZOHO_BOX_APP_ICON_GET_API = "Zohobox App Icon Get"

        /**
         * These three hold the same text as the literal suffixes that
         * getUserAccessedInfoStringToWrite passes to writeImportantURLAccessedInfoInFile.
         */
        private const val USER_DETAILS_FILENAME_SUFFIX = "userInfoLog.txt"
        private const val NOTIFICATION_INS_ID_FILENAME_SUFFIX = "notificationInsIDLog.txt"
        private const val NOTIFICATION_REGISTER_FILENAME_SUFFIX = "notificationRegisterLog.txt"
        /**
         * Base name of the combined report. Used with the extension as the file name, and on its
         * own as a prefix so pruning and merging skip the report itself.
         */
        private const val USER_ACCESSED_INFO_FINAL_FILE_FILENAME = "Error_Logs"
        const val USER_ACCESSED_INFO_FINAL_FILE_FILENAME_WITH_EXTENSION = USER_ACCESSED_INFO_FINAL_FILE_FILENAME +".txt"
        /**
         * Subdirectory of the user private directory that holds the timestamped request logs, the
         * important-URL logs and the combined report.
         */
        private const val USER_ACCESSED_INFO_STORED_DIRECTORY = "zcUserAccessedInfo"
        /**
         * Request log names are this prefix, a millisecond timestamp and ".txt". The timestamp is
         * parsed back out to find and sort the oldest logs.
         */
        private const val USER_ACCESSED_INFO_STORED_FILENAME_PREFIX = "zcuseraccesslog_"
        /**
         * Important-URL log names are this prefix plus a fixed suffix, so each kind has exactly
         * one file that is replaced on every write.
         */
        private const val USER_ACCESSED_IMPORTANT_URL_INFO_STORED_FILENAME_PREFIX = "zcimportanturlaccesslog_"
        /**
         * The five log files from here down sit directly in the user private directory, not in the
         * subdirectory. Most are appended to; the login error trace is rewritten on each write.
         */
        private const val CRASH_LOG_FILE_FILENAME = "ZC_Crash_Log.txt"
        private const val LOG_MESSAGE_FILE_FILENAME = "ZC_Log_Message.txt"
        private const val LOGIN_ERROR_MESSAGE_FILE_FILENAME = "ZC_Login_Error_Message.txt"
        private const val LOGIN_ERROR_TRACE_LOG_FILE_FILENAME = "ZC_Login_Error_Trace.txt"
        private const val PAYMENT_HANDLING_INFO_FILE_NAME = "ZC_Payment_Handling_Log.txt"

        const val SHARED_APPS_LIST_API = "Shared Application List"
        const val WORKSPACE_APPS_LIST_API = "Workspace Application List"
        const val UPLOAD_ERRORS_FOR_PAGE_API = "Upload Errors For Page"

        const val DELUGE_API = "Deluge"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ZCAPI> {
            override fun createFromParcel(inputParcel: Parcel) = ZCAPI(inputParcel)
            override fun newArray(size: Int) = arrayOfNulls<ZCAPI>(size)
        }

        @JvmStatic
        fun getUserAccessedInfoStringToWrite(url: String?, response: StringBuilder, responseObtainedTime: String, responseStatusCode: Int): StringBuilder {
            val responseInfo = StringBuilder()
            // Classifies by the first character only. For example, "{\"a\":1}" gives JSON OBJECT
            // RESPONSE, "[1]" gives JSON ARRAY RESPONSE, "" gives EMPTY RESPONSE, and " {" with
            // leading whitespace gives OTHER RESPONSE.
            if (response.isEmpty()) {
                responseInfo.append("EMPTY RESPONSE")
            } else if (response.startsWith("{")) {
                responseInfo.append("JSON OBJECT RESPONSE")
            } else if (response.startsWith("[")) {
                responseInfo.append("JSON ARRAY RESPONSE")
            } else {
                responseInfo.append("OTHER RESPONSE")
            }

            // For code-signed apps, or when logs are disabled, the method returns just the label
            // with no header and no file write.
            if (!ZOHOCreator.isCodeSignedApp() && !ZOHOCreator.getBuildConfiguration().disableWritingLogs) {
                // && binds tighter than ||, so the "/isinstalled" test applies only to the
                // "/mobileapi/v2/platform/" prefix. The user-XML URL and the push-notification URL
                // are each matched by a server-relative prefix; two other prefixes are fixed
                // absolute URLs.
                if (url != null && (url.contains(ZCURL.creatorServerURL + "/api/xml/user/") || url.startsWith("https://creator.zoho.com/api/charles/json/mobile-users-stats/form/Login_Details/record/add/") || url.startsWith("https://creator.zoho.com/api/mobile/xml/mobile-users-stats/view/Announcement_Report/") || url.startsWith(ZCURL.creatorServerURL + "/pushnotification.do") || url.startsWith(ZCURL.creatorServerURL + "/DownloadSpriteImage.do") || url.startsWith(ZCURL.creatorServerURL + "/mobileapi/v2/platform/") && url.contains("/isinstalled"))) {
                    // Only the user-XML URL and push-notification URLs containing zcaction=install
                    // or zcaction=register are written. Other URLs that pass the outer test are
                    // written nowhere and still return the empty builder below.
                    if (url.contains(ZCURL.creatorServerURL + "/api/xml/user/")) {
                        responseInfo.insert(0, "--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + responseStatusCode + " \n\n -----OBTAINED RESPONSE----- \n")
                        writeImportantURLAccessedInfoInFile(responseInfo.toString(), "userInfoLog.txt")
                    } else if (url.contains(ZCURL.creatorServerURL + "/pushnotification.do") && url.contains("zcaction=install")) {
                        responseInfo.insert(0, "--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + responseStatusCode + " \n\n -----OBTAINED RESPONSE----- \n")
                        writeImportantURLAccessedInfoInFile(responseInfo.toString(), "notificationInsIDLog.txt")
                    } else if (url.contains(ZCURL.creatorServerURL + "/pushnotification.do") && url.contains("zcaction=register")) {
                        responseInfo.insert(0, "--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + responseStatusCode + " \n\n -----OBTAINED RESPONSE----- \n")
                        writeImportantURLAccessedInfoInFile(responseInfo.toString(), "notificationRegisterLog.txt")
                    }
                    // An empty builder is returned instead of the labelled one, so these responses
                    // yield neither header nor label to the caller.
                    return StringBuilder()
                }
                // Removes the server base and "/mobileapi/v2/", then puts the first "?" on a new
                // line. For example, base + "/mobileapi/v2/app/report?x=1" is logged as
                // "app/report" followed by the line "x=1". Other URLs are logged unchanged.
                var replacedUrl: String? = url
                try {
                    if (url != null && url.contains(ZCURL.creatorServerURL + "/mobileapi/v2/")) {
                        val removedUrl = url.replace(ZCURL.creatorServerURL + "/mobileapi/v2/", "")
                        // Assigned before the regex step so that, if replaceFirst throws, the
                        // header still uses the stripped path.
                        replacedUrl = removedUrl
                        // Pattern.quote is needed because "?" is a regex quantifier; unquoted it
                        // would not match a literal question mark.
                        replacedUrl = removedUrl.replaceFirst(Pattern.quote("?").toRegex(), "\n")
                    }
                } catch (exception: Exception) {
                    // A failure here is reported as non-fatal, and the header is still built from
                    // whatever replacedUrl holds.
                    ZOHOCreator.addJAnalyticsNonFatelException("Crash occurred while replacing API url.", exception)
                }
                try {
                    // Inserting at index 0 copies the whole builder. An OutOfMemoryError is
                    // swallowed, and the result then holds only the label.
                    responseInfo.insert(0, "--------------LOG DETAILS---------------\n\n" + replacedUrl + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + responseStatusCode + " \n\n -----OBTAINED RESPONSE----- \n")
                } catch (memoryError: OutOfMemoryError) {
                    memoryError.printStackTrace()
                }
            }

            return responseInfo
        }

        @JvmStatic
        fun writeUserAccessedInfoInFile(messageToWrite: StringBuilder) {
            writeUserAccessedInfoInFile(messageToWrite.toString())
        }

        /**
         * Writes each message to a new file named with the current millisecond timestamp,
         * overwriting any file with that name. Pruning runs first so the directory stays near the
         * 20-entry limit.
         */
        private fun writeUserAccessedInfoInFile(messageToWrite: String) {
            if (!ZOHOCreator.isCodeSignedApp() && !ZOHOCreator.getBuildConfiguration().disableWritingLogs) {
                var writer: PrintWriter? = null
                try {
                    // mkdirs failure is not checked here. If the directory is still missing, the
                    // FileWriter throws and the generic catch below absorbs it.
                    val databaseSubDirectory = File(ZCFileUtil.getUserPrivateDirectory(), USER_ACCESSED_INFO_STORED_DIRECTORY)
                    if (!databaseSubDirectory.exists()) {
                        databaseSubDirectory.mkdirs()
                    }
                    // Runs before the new file exists. With 20 entries present, one old request
                    // log is removed and then one is added.
                    deleteUserAccessedInfoFilesIfLimitCrossed()
                    val destinationFile = File(ZCFileUtil.getUserPrivateDirectory(), USER_ACCESSED_INFO_STORED_DIRECTORY + File.separator + USER_ACCESSED_INFO_STORED_FILENAME_PREFIX + System.currentTimeMillis() + ".txt")
                    writer = PrintWriter(FileWriter(destinationFile, false))
                    writer.write(messageToWrite)
                    writer.close()
                } catch (memoryError: OutOfMemoryError) {
                    // An OutOfMemoryError is reported as an analytics event carrying the place,
                    // message and module. The message to write is dropped.
                    val extraInformationMap = HashMap<String, String>(2)
                    extraInformationMap["Error Occurred Place"] = "Writing Error Logs"
                    extraInformationMap["Error Message"] = memoryError.message ?: ""
                    extraInformationMap["Module"] = "Framework Common - Creator Data"
                    ZOHOCreator.addJAnalyticsEvent(12006, extraInformationMap)
                    memoryError.printStackTrace()
                    writer?.close()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    writer?.close()
                }
            }
        }

        @JvmStatic
        fun writePaymentHandlingInfoInFile(messageToWrite: String) {
            writeMessageToFile(PAYMENT_HANDLING_INFO_FILE_NAME, messageToWrite)
        }

        @JvmStatic
        fun deletePaymentHandlingInfoFile() {
            try {
                val logFile = File(ZCFileUtil.getUserPrivateDirectory(), PAYMENT_HANDLING_INFO_FILE_NAME)
                if (logFile.exists()) {
                    logFile.delete()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        /**
         * Keeps only the latest response for each suffix. An existing file is deleted and the new
         * one is opened with append off, so earlier entries for that URL kind are lost.
         */
        private fun writeImportantURLAccessedInfoInFile(messageToWrite: String, fileSuffix: String) {
            if (!ZOHOCreator.isCodeSignedApp() && !ZOHOCreator.getBuildConfiguration().disableWritingLogs) {
                var writer: PrintWriter? = null
                val creatorDirectory = ZCFileUtil.getUserPrivateDirectory()
                try {
                    val databaseSubDirectory = File(creatorDirectory, USER_ACCESSED_INFO_STORED_DIRECTORY)
                    if (!databaseSubDirectory.exists()) {
                        databaseSubDirectory.mkdirs()
                    }
                    val storedFilename = USER_ACCESSED_IMPORTANT_URL_INFO_STORED_FILENAME_PREFIX + fileSuffix
                    var destinationFile = File(creatorDirectory, USER_ACCESSED_INFO_STORED_DIRECTORY + File.separator + storedFilename)
                    if (destinationFile.exists()) {
                        destinationFile.delete()
                        destinationFile = File(creatorDirectory, USER_ACCESSED_INFO_STORED_DIRECTORY + File.separator + storedFilename)
                    }
                    writer = PrintWriter(FileWriter(destinationFile, false))
                    writer.write(messageToWrite)
                    writer.close()
                } catch (memoryError: OutOfMemoryError) {
                    val extraInformationMap = HashMap<String, String>(2)
                    extraInformationMap["Error Occurred Place"] = "Writing Error Logs"
                    extraInformationMap["Error Message"] = memoryError.message ?: ""
                    extraInformationMap["Module"] = "Framework Common - Creator Data"
                    ZOHOCreator.addJAnalyticsEvent(12006, extraInformationMap)
                    memoryError.printStackTrace()
                    writer?.close()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    writer?.close()
                }
            }
        }

        /**
         * Deletes at most one request log per call: the one whose name holds the smallest
         * timestamp. This happens only when the subdirectory holds 20 or more entries. The count
         * includes the important-URL logs, the combined report and any subdirectories, not just
         * request logs.
         */
        private fun deleteUserAccessedInfoFilesIfLimitCrossed() {
            try {
                val databaseSubDirectory = File(ZCFileUtil.getUserPrivateDirectory(), USER_ACCESSED_INFO_STORED_DIRECTORY)
                if (databaseSubDirectory.exists()) {
                    // If listFiles returns null, reading size throws NullPointerException, which
                    // the outer catch absorbs, and nothing is deleted.
                    val accessedFilesList = databaseSubDirectory.listFiles()
                    val accessedFilesCount = accessedFilesList.size
                    if (accessedFilesCount >= 20) {
                        var deleteFile: File? = null
                        // -1 marks "no candidate yet", so the first matching file is always taken
                        // and later ones replace it only when older.
                        var leastTime: Long = -1
                        for (file in accessedFilesList) {
                            if (file.isFile) {
                                val name = file.name
                                // The prefix test already excludes important-URL logs because
                                // their prefix differs. The explicit test also excludes the
                                // combined report.
                                if (name.startsWith(USER_ACCESSED_INFO_FINAL_FILE_FILENAME).not() && name.startsWith(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX)) {
                                    // Takes the digits between the prefix and ".txt", so
                                    // "zcuseraccesslog_12345.txt" yields 12345. A non-numeric
                                    // middle throws NumberFormatException and ends the whole pass
                                    // with no deletion.
                                    val time = (name.substring(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX.length, name.indexOf(".txt"))).toLong()
                                    if (time < leastTime || leastTime == (-1).toLong()) {
                                        deleteFile = file
                                        leastTime = time
                                    }
                                }
                            }
                        }

                        if (deleteFile != null && deleteFile.exists()) {
                            deleteFile.delete()
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        @JvmStatic
        fun deleteAllUserAccessedInfoFiles() {
            try {
                val databaseSubDirectory = File(ZCFileUtil.getUserPrivateDirectory(), USER_ACCESSED_INFO_STORED_DIRECTORY)
                if (databaseSubDirectory.exists()) {
                    val accessedFilesList = databaseSubDirectory.listFiles()
                    for (file in accessedFilesList) {
                        if (file.isFile) {
                            file.delete()
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        @JvmStatic
        fun getFilePathOfUserAccessedInformations(): String? {
            var filePath: String? = null
            var deleteFile: File?
            var filePrintWriter: PrintWriter

            val creatorDirectory = ZCFileUtil.getUserPrivateDirectory()
            try {
                val databaseSubDirectory = File(creatorDirectory, USER_ACCESSED_INFO_STORED_DIRECTORY)
                if (!databaseSubDirectory.exists()) {
                    databaseSubDirectory.mkdirs()
                }
                // Checked a second time because the mkdirs result is ignored. A directory that
                // still does not exist ends the build with null.
                if (!databaseSubDirectory.exists()) {
                    return null;
                }
                // Rewrites the combined log until it is below 5 MB or no access log is left, dropping the oldest access log each round
                recheckAgain@while (true) {
                    // Reset on every round so that a path or deletion candidate from an earlier,
                    // oversized round is never reused.
                    filePath = null
                    deleteFile = null
                    // The report lives in the same directory it summarises. The loops below skip
                    // it, by prefix in the first loop and by name in the second.
                    val fileWithPath = File(creatorDirectory, USER_ACCESSED_INFO_STORED_DIRECTORY + File.separator + USER_ACCESSED_INFO_FINAL_FILE_FILENAME_WITH_EXTENSION)
                    val accessedFilesList = databaseSubDirectory.listFiles()
                    // Opening with append off truncates the previous round's output, so each round
                    // rewrites the report from scratch.
                    filePrintWriter = PrintWriter(FileWriter(fileWithPath, false))
                    // Sorts the array in place, which is why the returned array is not used.
                    // Request logs are then merged oldest first.
                    sortFilesByCreatedTime(accessedFilesList)
                    filePrintWriter.append("\n\nApp Package Name: ").append(ZOHOCreator.applicationPackageName)
                    for (file in accessedFilesList) {
                        if (file.isFile) {
                            val filename = file.name
                            if (filename.startsWith(USER_ACCESSED_IMPORTANT_URL_INFO_STORED_FILENAME_PREFIX)) {
                                val stringToWrite = ZOHOCreator.readResponseFromFile(file)
                                filePrintWriter.append("\n\n\n").append(stringToWrite)
                            }
                        }
                    }
                    // While merging, remember the oldest request log as the one to drop if this
                    // round's report turns out too large.
                    var leastTime: Long = -1
                    for (file in accessedFilesList) {
                        if (file.isFile) {
                            val filename = file.name
                            if (filename.startsWith(USER_ACCESSED_INFO_FINAL_FILE_FILENAME).not()) {
                                if (filename.startsWith(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX)) {
                                    val stringToWrite = ZOHOCreator.readResponseFromFile(file)
                                    filePrintWriter.append("\n\n\n").append(stringToWrite)
                                    val time = filename.substring(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX.length, filename.indexOf(".txt")).toLong()
                                    if (time < leastTime || leastTime == (-1).toLong()) {
                                        deleteFile = file
                                        leastTime = time
                                    }
                                }
                            }
                        }
                    }

                    // Each offline form table name is "zc_" plus the form name with "_split_"
                    // replaced by "_", so "a_split_b" becomes "zc_a_b". Tables with zero rows are
                    // left out, while offline_action is always listed. A failure writes its
                    // message into the report instead of aborting.
                    filePrintWriter.append("\n\n\n----------OFFLINE FORM DATA ANALYTICS----------\n")
                    val offlineDBHelper = ZOHOCreator.getRecordDBHelper()
                    if (offlineDBHelper != null) {
                        try {
                            val offlinedFormsList = offlineDBHelper.getOfflinedFormsList()
                            filePrintWriter.append("\nOffline Forms Count: ").append(offlinedFormsList.size.toString())
                            filePrintWriter.append("\n\n").append("\nTable Name    ").append("----------- No Of Entries in Table").append("\n")
                            filePrintWriter.append("\noffline_action").append(" --- ").append(offlineDBHelper.getRowsCount("offline_action").toString())
                            for (i in offlinedFormsList.indices) {
                                val formTableName = offlinedFormsList[i]
                                val tableName = "zc_" + formTableName.replace("_split_", "_")
                                val rowsCount = offlineDBHelper.getRowsCount(tableName)
                                if (rowsCount != 0) {
                                    filePrintWriter.append("\n" + tableName).append(" --- ").append(rowsCount.toString())
                                }
                            }
                        } catch (exception: Exception) {
                            filePrintWriter.append("\nException Occurred in Offline Analytics: ").append(exception.message)
                        }
                    }

                    // Sizes are in KB by integer division, so 1500 bytes shows as 1. The parent of
                    // the private directory is walked listing directories only. The private
                    // directory itself is then walked listing every file as well.
                    filePrintWriter.append("\n\n\n----------APP INTERNAL DIRECTORY ANALYTICS (Size in KB)----------\n")
                    if (creatorDirectory.exists()) {
                        try {
                            val creatorAppDirectory = creatorDirectory.parentFile
                            if (creatorAppDirectory.exists()) {
                                val buffer = StringBuffer()
                                calculateSizeOfDirectory(creatorAppDirectory, buffer, false)
                                filePrintWriter.append(buffer)
                            }
                        } catch (exception: Exception) {
                            filePrintWriter.append("\nException Occurred in Internal Storage Analysis: ").append(exception.message)
                        }

                        try {
                            val buffer = StringBuffer()
                            calculateSizeOfDirectory(creatorDirectory, buffer, true)
                            filePrintWriter.append("\n").append(buffer)
                        } catch (exception: Exception) {
                            filePrintWriter.append("\nException Occurred in Internal Storage Files Dir Analysis: ").append(exception.message)
                        }
                    }

                    // Each appended log gets its own try block, so one unreadable log only adds an
                    // error line and the later sections are still written. A missing file gets a
                    // placeholder line.
                    filePrintWriter.append("\n\n\n----------------CRASH LOGS-------------------\n")
                    try {
                        val logFile = File(creatorDirectory, CRASH_LOG_FILE_FILENAME)
                        if (logFile.exists()) {
                            filePrintWriter.append(ZOHOCreator.readResponseFromFile(logFile))
                        } else {
                            filePrintWriter.append("No Crash Logs")
                        }
                    } catch (exception: Exception) {
                        filePrintWriter.append("\nException Occurred while writing Crash Logs: ").append(exception.message)
                    }

                    filePrintWriter.append("\n\n\n----------------LOG MESSAGES-------------------\n")
                    try {
                        val logFile = File(creatorDirectory, LOG_MESSAGE_FILE_FILENAME)
                        if (logFile.exists()) {
                            filePrintWriter.append(ZOHOCreator.readResponseFromFile(logFile))
                        } else {
                            filePrintWriter.append("No Log Messages")
                        }
                    } catch (exception: Exception) {
                        filePrintWriter.append("\nException Occurred while writing Log Message: ").append(exception.message)
                    }

                    filePrintWriter.append("\n\n\n----------------LOGIN ERROR MESSAGES-------------------\n")
                    try {
                        val logFile = File(creatorDirectory, LOGIN_ERROR_MESSAGE_FILE_FILENAME)
                        if (logFile.exists()) {
                            filePrintWriter.append(ZOHOCreator.readResponseFromFile(logFile))
                        } else {
                            filePrintWriter.append("No Login Error Messages")
                        }
                    } catch (exception: Exception) {
                        filePrintWriter.append("\nException Occurred while writing Login Error Message: ").append(exception.message)
                    }

                    filePrintWriter.append("\n\n\n----------------LOGIN ERROR TRACE-------------------\n")
                    try {
                        val logFile = File(creatorDirectory, LOGIN_ERROR_TRACE_LOG_FILE_FILENAME)
                        if (logFile.exists()) {
                            filePrintWriter.append(ZOHOCreator.readResponseFromFile(logFile))
                        } else {
                            filePrintWriter.append("No Login Error Trace")
                        }
                    } catch (exception: Exception) {
                        filePrintWriter.append("\nException Occurred while writing Login Error Trace: ").append(exception.message)
                    }

                    filePrintWriter.append("\n\n\n----------------PAYMENT URL LOGS-------------------\n")
                    try {
                        val logFile = File(creatorDirectory, PAYMENT_HANDLING_INFO_FILE_NAME)
                        if (logFile.exists()) {
                            filePrintWriter.append(ZOHOCreator.readResponseFromFile(logFile))
                        } else {
                            filePrintWriter.append("No Payment URL Logs")
                        }
                    } catch (exception: Exception) {
                        filePrintWriter.append("\nException Occurred while writing Payment URL Logs: ").append(exception.message)
                    }
                    // Must close before reading length() so that buffered output is flushed and
                    // the size check sees the full report.
                    filePrintWriter.close()

                    if (fileWithPath.exists()) {
                        // The limit is decimal megabytes: 6,200,000 bytes gives 6.2, which is not
                        // below 5, so the oldest request log is deleted and the report rebuilt.
                        // The loop stops once the report is under the limit or no request log
                        // remains, and the deleted logs are gone for good.
                        if (fileWithPath.length() / 1000000.0 < 5 || deleteFile == null) {
                            filePath = fileWithPath.absolutePath
                            break
                        } else {
                            if (deleteFile != null && deleteFile.exists()) {
                                deleteFile.delete()
                            }
                            continue@recheckAgain
                        }
                    } else {
                        // A report missing right after writing is reported as an analytics event
                        // and yields null.
                        val extraInformationMap = HashMap<String, String>(2)
                        extraInformationMap["Error Message"] = "\"" + USER_ACCESSED_INFO_FINAL_FILE_FILENAME +"\" File Not Found after writing data"
                        extraInformationMap["Module"] = "Framework Common - Creator Data"
                        ZOHOCreator.addJAnalyticsEvent(12006, extraInformationMap)
                        return null
                    }

                }

            } catch (e: Exception) {
                // Directory setup, listing and file-writer failures anywhere in the loop end the
                // whole build. An analytics event is sent and null is returned.
                e.printStackTrace()
                val extraInformationMap = HashMap<String, String>(2)
                extraInformationMap["Error Occurred Place"] = "Creating \""+USER_ACCESSED_INFO_FINAL_FILE_FILENAME +"\" File"
                extraInformationMap["Error Message"] = e.message ?: ""
                extraInformationMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, extraInformationMap)
                return null
            }

            return filePath
        }

        /**
         * Pairwise exchange sort, quadratic in the number of files, done in place on the given
         * array. Files without the request-log prefix never move, and request logs are ordered by
         * ascending timestamp among the slots they occupy. For example, logs stamped 30, 10, 20
         * become 10, 20, 30 after the swaps at pairs (0,1) and (1,2).
         */
        private fun sortFilesByCreatedTime(inputFilesList: Array<File>): Array<File> {
            val numberOfElements = inputFilesList.size
            for (i in 0 until numberOfElements - 1) {
                for (j in i + 1 until inputFilesList.size) {
                    try {
                        val file1Name = inputFilesList[i].name
                        val file2Name = inputFilesList[j].name

                        if (file1Name.startsWith(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX).not()) {
                            // A non-request file at position i stops all comparisons for that
                            // slot, so it stays where listFiles put it.
                            break
                        }

                        if (file2Name.startsWith(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX)) {
                            val file1Time = (file1Name.substring(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX.length, file1Name.indexOf(".txt"))).toLong()
                            val file2Time = (file2Name.substring(USER_ACCESSED_INFO_STORED_FILENAME_PREFIX.length, file2Name.indexOf(".txt"))).toLong()
                            if (file1Time > file2Time) {
                                //swapping
                                val file = inputFilesList[i]
                                inputFilesList[i] = inputFilesList[j]
                                inputFilesList[j] = file
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            return inputFilesList
        }

        /**
         * Returns the total byte size of a file or directory tree, recursing depth-first. Each
         * directory's line, with its total in KB, is added after its children's lines. File lines
         * are added only when isAppendFileSizeInBuffer is true. A null listFiles result throws,
         * and the caller's try block catches it.
         */
        private fun calculateSizeOfDirectory(parentFile: File, buffer: StringBuffer, isAppendFileSizeInBuffer: Boolean): Long {
            var size: Long = 0
            if (parentFile.isDirectory) {
                for (file: File in parentFile.listFiles()) {
                    size += calculateSizeOfDirectory(file, buffer, isAppendFileSizeInBuffer)
                }

                buffer.append("\n" + parentFile.absolutePath + ", Size:" + size / 1024)
            } else {
                size = parentFile.length()
                if( isAppendFileSizeInBuffer ) {
                    buffer.append("\n" + parentFile.absolutePath + ", Size:" + size / 1024)
                }
            }

            return size
        }


        @JvmStatic
        fun writeCrashLog(logMessage: String) {
            try {
                val logFile = File(ZCFileUtil.getUserPrivateDirectory(), CRASH_LOG_FILE_FILENAME)
                if ((logFile.exists().not()) && (logFile.createNewFile().not())) {
                    return
                }
                val filePrintWriter = PrintWriter(FileWriter(logFile, true))
                filePrintWriter.write(logMessage)
                filePrintWriter.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
                val extraInformationMap = HashMap<String, String>(2)
                extraInformationMap["Error Occurred Place"] = "Writing Crash Log"
                extraInformationMap["Error Message"] = exception.message ?: ""
                extraInformationMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, extraInformationMap)
            }
        }

        @JvmStatic
        fun writeLogMessage(occurredPlace: String, message: String) {
            if (!ZOHOCreator.isCodeSignedApp() && !ZOHOCreator.getBuildConfiguration().disableWritingLogs) {
                writeMessageToFile(LOG_MESSAGE_FILE_FILENAME, getMessageWithTimeStamp(occurredPlace, message))
            }
        }

        /**
         * Shared append helper for the message, login error and payment logs. Failures are
         * reported under the place "Writing Log Message" whichever file was targeted.
         */
        private fun writeMessageToFile(fileName: String, message: String) {
            try {
                val logFile = File(ZCFileUtil.getUserPrivateDirectory(), fileName)
                if ((logFile.exists().not()) && (logFile.createNewFile().not())) {
                    return
                }
                val filePrintWriter = PrintWriter(FileWriter(logFile, true))
                filePrintWriter.write(message)
                filePrintWriter.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
                val extraInformationMap = HashMap<String, String>(2)
                extraInformationMap["Error Occurred Place"] = "Writing Log Message"
                extraInformationMap["Error Message"] = exception.message ?: ""
                extraInformationMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, extraInformationMap)
            }
        }

        @JvmStatic
        fun writeOAuthLogMessage(occurredPlace: String, message: String) {
            writeMessageToFile(LOGIN_ERROR_MESSAGE_FILE_FILENAME, getMessageWithTimeStamp(occurredPlace, message))
        }

        private fun getMessageWithTimeStamp(occurredPlace: String, message: String): String {
            // The time comes from Date.toString, in the default format and device time zone. Three
            // trailing newlines separate entries in the appended file.
            val currentDateTime = Date()
            return "Time: $currentDateTime\tPlace: $occurredPlace\tMessage: $message\n\n\n"
        }

        @JvmStatic
        fun deleteLogMessageFile() {
            val creatorDirectory = ZCFileUtil.getUserPrivateDirectory()

            var file = File(creatorDirectory, LOG_MESSAGE_FILE_FILENAME)
            if (file.exists()) {
                file.delete()
            }

            file = File(creatorDirectory, LOGIN_ERROR_MESSAGE_FILE_FILENAME)
            if (file.exists()) {
                file.delete()
            }

            file = File(creatorDirectory, CRASH_LOG_FILE_FILENAME)
            if (file.exists()) {
                file.delete()
            }

            file = File(creatorDirectory, LOGIN_ERROR_TRACE_LOG_FILE_FILENAME)
            if (file.exists()) {
                file.delete()
            }
        }

        @JvmStatic
        fun writeLoginErrorTrace(errorString: String, throwable: Throwable?) {
            try {
                val file = File(ZCFileUtil.getUserPrivateDirectory(), LOGIN_ERROR_TRACE_LOG_FILE_FILENAME)
                if ((file.exists().not()) && (file.createNewFile().not())) {
                    return
                }
                val filePrintWriter = PrintWriter(FileWriter(file, false))
                filePrintWriter.print("OAuth Sign in Error:- $errorString\n\n")
                throwable?.printStackTrace(filePrintWriter)
                filePrintWriter.close()
            } catch (exception: IOException) {
                // Only IOException is caught. It is reported as an analytics event without
                // printing its stack trace.
                val extraInformationMap = HashMap<String, String>(2)
                extraInformationMap["Error Occurred Place"] = "Writing Login Error Log"
                extraInformationMap["Error Message"] = exception.message ?: ""
                extraInformationMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, extraInformationMap)
            }
        }
    }
}
