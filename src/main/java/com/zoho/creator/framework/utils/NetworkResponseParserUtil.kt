/*
 * Turns raw response bodies from network calls into model objects, with one stateless method per
 * endpoint. Most methods pass the string to JSONParserNew, while report metadata and records go to
 * ReportMetaDataParser and ReportDataParser. Only user details branch on apiVersion; the other
 * methods that take it never read it. Many results are asserted with !!, so a null from a delegate
 * parser surfaces as a NullPointerException rather than a ZCException.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.parser.components.report.ReportDataParser
import com.zoho.creator.framework.utils.parser.components.report.ReportMetaDataParser
import com.zoho.creator.framework.utils.parser.components.report.model.DataState
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel

import java.util.HashMap

import org.w3c.dom.Document

object NetworkResponseParserUtil {

        @Throws(ZCException::class)
        fun parseUserDetailsResponse(apiVersion: APIVersion, response: Any, isFromNetwork:Boolean): ZOHOUser {
            // V1 takes the XML path; every other version falls through to the JSON V2 parser
            // below.
            if (apiVersion == APIVersion.V1) {
                // V1 responses are XML, either already parsed or as a raw string
                val document = if (response is Document) response else ZOHOCreator.convertXMLStringToDocument(response as String)
                // A fresh user is filled in place by the XML helper, with isFromNetwork passed
                // through unchanged.
                val user = ZOHOUser()
                XMLParserKt.setZohoUserDetailsFromDocument(user, document, isFromNetwork, true)
                return user
            }
            // Here the response must be a String; passing a Document with a non-V1 version fails
            // at the cast.
            return JSONParserNew.parseForUserDetailsV2(response as String)!!
        }

        @Throws(ZCException::class)
        fun parseApplicationListResponse(workspace: ZCWorkSpace?, response: String): AppListInfo {
            return (JSONParserNew.parseForApplicationListV2(workspace, response))!!
        }
        @Throws(ZCException::class)
        fun parseNotificationListResponse(apiVersion: APIVersion, response: String):ZCNotificationListInfo{
            return JSONParserNew.parseForNotificationsListV2(response)!!
        }

        @Throws(ZCException::class)
        fun parseNotificationFiltersResponse(apiVersion: APIVersion, response: String):List<NotificationAppFilter>{
            return JSONParserNew.parseNotificationApplicationFilters(response)
        }

        @Throws(ZCException::class)
        fun parseNotificationCountResponse(apiVersion: APIVersion, response:String):Int{
            return JSONParserNew.parseNotificationCountResponse(response)
        }

        @Throws(ZCException::class)
        fun parseUpdateNotificationCountResponse(apiVersion: APIVersion, response: String):Boolean{
            return JSONParserNew.parseUpdateNotificationCountResponse(response)
        }

        @Throws(ZCException::class)
        fun parseNotificationDetailsResponse(apiVersion:APIVersion, response:String, notificationType: ZCNotificationCategory): ZCAbstractNotificationDetail? {
            // This method alone declares a nullable return and adds no assertion, so callers must
            // handle null.
            return JSONParserNew.parseNotificationDetailsNew(response,notificationType)
        }
        fun parseFontStylesDownloadUrls(apiVersion:APIVersion, response:String):HashMap<String,String>{
            return JSONParserNew.parseFontDownloadUrls(response)!!
        }
        /**
         * The suspend modifier means this can only be called from a coroutine or another suspend
         * function.
         */
        @Throws(ZCException::class)
        suspend fun parseSectionListResponse(apiVersion: APIVersion, zcApp:ZCApplication?, response: String): SectionListInfo {
            // A null zcApp throws before any parsing starts.
            val sectionListInfo:SectionListInfo = (JSONParserNew.parseForSectionListV2(response,zcApp!!))!!
            // A parse that succeeds but yields no dashboardModel is still treated as a failure.
            if(sectionListInfo.dashboardModel==null){
                val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                // The user sees the localized generic error text, while the API detail records the
                // cause; the exception is built with code 2.
                val zcException = ZCException(errorMessage,2,"").setApiDetails("Section List is Null",null)
                throw zcException
            }else{
                return sectionListInfo
            }
        }
        @Throws(ZCException::class, CloneNotSupportedException::class)
        fun parseZCReportNetworkResponseWithData(apiVersion: APIVersion,comp:ZCComponent, response:String, dataState: DataState):ZCBaseReport{
            // Both report parsers get the component's app and HTML tag and the same pair of -1
            // arguments; this variant also passes dataState.
            return ReportMetaDataParser.parseNetworkResponseWithData(response,comp.getZCApp(),comp,-1,-1,comp.zcHtmlTag,dataState)!!
        }
        @Throws(ZCException::class, CloneNotSupportedException::class)
        fun parseZCReportNetworkResponseWithoutData(apiVersion: APIVersion,comp:ZCComponent,response: String,fetchType: Int):ZCBaseReport{
            // The metadata-only variant passes fetchType, then true and null, in place of a
            // DataState.
            return ReportMetaDataParser.parseForView(response,comp.getZCApp(), comp,-1,-1,comp.zcHtmlTag,fetchType,true,null)!!
        }

        @Throws(ZCException::class)
        fun parseReportRecordsResponse(apiVersion: APIVersion,report:ZCReport, response: String,dataState: DataState):ReportDataParsedModel{
            // Parses records only, into a report whose metadata already exists.
            return ReportDataParser.parseAndGetRecords(response,report,dataState)!!
        }

        fun parseCloseAccountResponse(response: String):Boolean{
            return JSONParserNew.parseCloseAccountResponse(response)
        }

}
