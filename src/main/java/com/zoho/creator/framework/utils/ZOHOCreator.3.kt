package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.dagger.AppComponent
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.AppDashboardRepository
import com.zoho.creator.framework.repository.AppInfoRepository
import com.zoho.creator.framework.repository.AppMenuRepository
import com.zoho.creator.framework.repository.ComponentRepository
import com.zoho.creator.framework.repository.FavouriteRepository
import com.zoho.creator.framework.repository.SectionListRepository
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.components.report.ReportOfflineUtilNew
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.NormalReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringReader
import java.io.StringWriter
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import kotlin.jvm.JvmStatic
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException

// This file is one part of the ZOHOCreator object. It holds the repository accessors,
// the offline record helpers, the dashboard and access calls, and the string and XML utilities.
// Members used here but declared in other parts:
//   fun getResourceString(): ResourceBundle
//   internal fun decodeValue(value: String): String?
// daggerAppComponent is assigned in the object's initializer in another part.
object ZOHOCreator {
    private val daggerAppComponent: AppComponent

    //Metadata Operations
    fun getFormOfflinedRecords(zcForm: ZCForm, isFailedEntries: Boolean): ZCListReport {
        return ReportOfflineUtilNew.getFormOfflinedRecords(zcForm, isFailedEntries)
    }

    fun getFormOfflinedRecordsOnly(zcForm: ZCForm, isFailedEntries: Boolean): ReportDataParsedModel {
        val zcListReport: ZCListReport = getFormOfflinedRecords(zcForm, isFailedEntries)
        // The offline list report is wrapped as ungrouped-flag false data. The grouped link names
        // fall back to null when they are not a MutableList.
        val reportRecordsParsedModel = NormalReportRecordsParsedModel(
            zcListReport.getGroups(),
            zcListReport.getRecords(),
            zcListReport.isGrouped(), false,
            zcListReport.groupedListLinkNames as? MutableList<String>,
            zcListReport.isLastReached(), zcListReport.nextRecordSetCursor
        )
        // There is no report metadata, and the query state is empty. Only the records, groups and
        // cursor are carried over.
        val reportDataParsedModel = CreatorReportDataParsedModel(
            null,
            reportRecordsParsedModel,
            RequestQueryState(null)
        )
        return reportDataParsedModel
    }

    //Auth Operations
    @Throws(ZCException::class, InterruptedException::class)
    fun login(
        authToken: String, isNetworkAvailable: Boolean, dclPfx: String?,
        dclbd: String?, isPfx: String?
    ): ZOHOUser {
        return ZOHOUser.getUserObject(authToken, isNetworkAvailable, dclPfx, dclbd, isPfx)
    }
    val currentUser: ZOHOUser?
        get() = ZOHOUser.getCurrentUser()

    @JvmStatic
    @Throws(ZCException::class)
    fun getZohoUser(isNetworkAvailable: Boolean): ZOHOUser {
        return ZOHOUser.getUserObject(isNetworkAvailable)
    }

    suspend fun logout(isNetworkAvailable: Boolean) {
        var zohoUser: ZOHOUser? = null
        try {
            zohoUser = getZohoUser(isNetworkAvailable)
        } catch (e: ZCException) {
            e.printStackTrace()
        }
        // No user means nothing to revoke, so logout ends quietly without error.
        if (zohoUser == null) {
            return
        }
        // The server-side token delete is attempted only when a user object could be built. A
        // ZCException from the post is logged and swallowed.
        val nvPair = ZCURL.deleteAuthToken(zohoUser.authToken!!)
        try {
            NetworkUtil.postURL(nvPair.url, nvPair.nvPair)
        } catch (e: ZCException) {
            e.printStackTrace()
        }
        // The local sign-out runs even when the server call above failed. This way a network error
        // never leaves the user signed in on the device.
        zohoUser.logout()
    }

    /**
     * This function and getSectionListRepository return the same appMenuRepository from the
     * component.
     */
    fun getAppMenuRepository(): AppMenuRepository {
        return daggerAppComponent.appMenuRepository
    }

    /**
     * This returns the older SectionListRepository type, unlike getSectionListRepository, which
     * returns AppMenuRepository.
     */
    fun getOldSectionListRepository(): SectionListRepository {
        return daggerAppComponent.sectionListRepository
    }
    fun getAppInfoRepository(): AppInfoRepository {
        return daggerAppComponent.appInfoRepository
    }

    fun getAppDashboardRepository(): AppDashboardRepository {
        return daggerAppComponent.appDashboardRepository
    }

    fun getSectionListRepository(): AppMenuRepository {
        return daggerAppComponent.appMenuRepository
    }

    fun getComponentRepository(): ComponentRepository {
        return daggerAppComponent.componentRepository
    }

    fun getAppFavoriteRepository(): FavouriteRepository {
        return daggerAppComponent.favoriteRepository
    }

    suspend fun getApplicationDashboard(
        zcApp: ZCApplication?,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean,
        fetchAppInfoFromCache: Boolean
    ): AppDashboardModel {
        // This overload has no space, so it passes a null spaceId.
        return getApplicationDashboard(
            zcApp,
            null,
            isNetworkAvailable,
            fetchFromCache,
            fetchAppInfoFromCache
        )
    }

    suspend fun getApplicationDashboard(
        zcApp: ZCApplication?,
        spaceId: String?,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean,
        fetchAppInfoFromCache: Boolean
    ): AppDashboardModel {
        val appDashboardRepository = daggerAppComponent.appDashboardRepository
        // A null result from the repository is turned into a ZCException with code 2, so callers
        // always receive a model or an exception.
        return appDashboardRepository.getApplicationDashboard(
            zcApp,
            spaceId,
            isNetworkAvailable,
            fetchFromCache,
            fetchAppInfoFromCache
        ) ?: throw ZCException(
            getResourceString().getString("an_error_has_occured"),
            2,
            "Section List is empty"
        )
    }

    suspend fun getSectionListRevamped(
        zcApp: ZCApplication?,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean
    ): AppDashboardModel {
        // The same flag controls both the dashboard cache and the app info cache.
        return getApplicationDashboard(
            zcApp,
            isNetworkAvailable,
            fetchFromCache,
            fetchFromCache
        )
    }

    @Throws(ZCException::class)
    suspend fun enableEditAccessToTheApplication(appOwner: String?, appLinkName: String?) {
        // Any failure in the edit-access response is left to parseEditAccessAPIResponse and is not
        // caught here.
        val url: URLPair = ZCURLNew.getEditAccessURLV2(appOwner, appLinkName)
        // The request is sent as a POST with an empty body.
        val postResponse = NetworkUtil.postURLUsingPostMethod(url, "", null)
        JSONParserNew.parseEditAccessAPIResponse(postResponse)
    }

    /**
     * The list is changed in place and the same instance is returned. An entry whose decode gives
     * null keeps its original text.
     */
    internal fun decodeValueList(values: MutableList<String>): MutableList<String> {
        for (j in values.indices) {
            val text = values[j]
            val decodedValue = decodeValue(text)
            if (decodedValue != null) {
                values[j] = decodedValue
            }
        }
        return values
    }

    internal fun logLargeString(str: String) {
        // Each log line carries at most 3000 characters, and the rest is logged recursively. For
        // example, 7000 characters are logged as 3000, 3000 and then 1000.
        if (str.length > 3000) {
            val largeLog = str.substring(0, 3000)
            Log.i("largeLog", largeLog)
            logLargeString(str.substring(3000))
        } else {
            Log.i("largeLog", str)
        }
    }

    fun getStringFromInputStream(inputStream: InputStream): String {
        val stringBuilder = StringBuilder()
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader = BufferedReader(InputStreamReader(inputStream))
            // Lines are appended without their terminators, so "a\nb" comes back as "ab". A read
            // error is only logged, and whatever was read before it is still returned.
            bufferedReader.forEachLine { stringBuilder.append(it) }
        } catch (e: IOException) {
            Log.e("Zoho Creator", e.message ?: "")
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                    Log.e("Zoho Creator", e.message ?: "")
                }
            }
        }
        return stringBuilder.toString()
    }

    fun getURLStringForException(url: String, params: MutableList<BasicNameValuePair>?): String? {
        val newParams = arrayListOf<BasicNameValuePair>()
        if (params != null) {
            for (i in 0 until params.size) {
                val pair = params[i]
                // Any parameter named "authtoken", matched case-insensitively, is dropped so the
                // token never appears in exception text or traces.
                if (!pair.name.equals("authtoken", true)) {
                    newParams.add(pair)
                }
            }
        }
        return getURLString(url, newParams)
    }

    fun getURLString(url: String, params: MutableList<BasicNameValuePair>?): String {
        val sb = StringBuffer(url)
        if (!url.endsWith("/")) {
            sb.append("?")
        }
        var pair: BasicNameValuePair?
        if (params != null) {
            val nameValueLength = params.size
            for (i in 0 until nameValueLength) {
                pair = params[i]
                sb.append(pair.name).append("=").append(pair.value)
                // The "&" separator goes between pairs only, so no separator trails the last pair.
                if (i != params.size - 1) {
                    sb.append("&")
                }
            }
        }
        return sb.toString()
    }

    internal fun getTraceWithURL(ex: java.lang.Exception, url: String, params: MutableList<BasicNameValuePair>): String {
        // The url, with authtoken removed, is followed by a blank line and then the stack trace.
        return getURLStringForException(url, params) + "\n\n" + ZCException.getTrace(ex)
    }

    @JvmStatic
    fun convertDocumentToString(doc: Document?): String? {
        // A failed transform is printed and gives null, not an exception. With no output
        // properties set, the transformer's default output settings apply.
        try {
            val domSource = DOMSource(doc)
            val writer = StringWriter()
            val result = StreamResult(writer)
            val tf = TransformerFactory.newInstance()
            val transformer = tf.newTransformer()
            transformer.transform(domSource, result)
            return writer.toString()
        } catch (ex: TransformerException) {
            ex.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun convertXMLStringToDocument(xmlSource: String?): Document? {
        if (xmlSource != null) {
            val factory = DocumentBuilderFactory.newInstance()
            // Keep external entities out of parsing; parsers without these features are left as they are
            runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
            // Entity references are left as nodes instead of being replaced by their content.
            factory.isExpandEntityReferences = false
            // Configuration, parse and IO failures are printed and give null, the same result as a
            // null source.
            try {
                val builder = factory.newDocumentBuilder()
                return builder.parse(InputSource(StringReader(xmlSource)))
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

}
