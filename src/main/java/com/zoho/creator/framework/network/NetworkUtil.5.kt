package com.zoho.creator.framework.network

import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.XMLParserKt
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.io.StringReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.Charset
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException

// This file shows part of the NetworkUtil object: the routine that posts a form
// body to a URL, optionally adds an OAuth header, reads the reply and parses it as XML.
// Members used here but declared in other parts of the object:
//   internal fun getEntityFromConnection(connection: HttpURLConnection): BasicHttpEntity
//   fun addDefaultHeaders(urlConnection: HttpURLConnection)
object NetworkUtil {

    /**
     * Posts params as a form body to url and returns the reply parsed as XML. Every failure leaves
     * as a ZCException: 502 for a bad gateway, 1 for network, 12 for portal down, 13 for
     * interruption, 2 for other errors.
     */
    suspend fun postURLXML(
            url: String,
            params: MutableList<BasicNameValuePair>?,
            isFeedbackForm: Boolean
    ): Document {

        val startTime = System.currentTimeMillis()
        var statusCode = 0
        var connection: HttpURLConnection? = null
        var strDate = ""
        var stringResponce:String = ""

        try {
            ZOHOCreator.setCustomSocketFactoryIfRequired()
            val requestUrl = URL(url)
            connection = requestUrl.openConnection() as HttpURLConnection
            connection!!.requestMethod = "POST"

            ZOHOCreator.interceptHttpConnectionObject(connection)
            addDefaultHeaders(connection)
            // Feedback form posts never carry an Authorization header, and a null token also sends
            // none.
            if (!isFeedbackForm) {
                val authToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                if (authToken != null) {
                    connection.setRequestProperty("Authorization", "Zoho-oauthtoken $authToken")
                }
            }

            val data = StringBuffer()
            if (params != null) {
                // Builds name=value pairs joined by '&'. For example [a=1, b="x y"] gives
                // "a=1&b=x+y". Null or empty params give an empty body.
                for (i in params.indices) {
                    data.append(URLEncoder.encode(params[i].name, "UTF-8"))
                    data.append("=")
                    if (params[i].value != null) {
                        data.append(URLEncoder.encode(params[i].value, "UTF-8"))
                    } else {
                        data.append(params[i].value)
                    }
                    if (i != params.size - 1) {
                        data.append("&")
                    }
                }
            }

            val myData = data.toString().toByteArray(Charset.forName("UTF-8"))
            var outputStream: DataOutputStream? = null
            // A failed write is only printed, and the request still goes on to read a response.
            try {
                outputStream = DataOutputStream(connection!!.getOutputStream())
                outputStream!!.write(myData)
                outputStream!!.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream!!.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }


            // Once getOutputStream() has opened the connection, connect() has no further effect.
            connection!!.connect()
            statusCode = connection!!.responseCode
            // A 502 is reported before any body is read. The ZCException clause below rethrows it
            // unchanged.
            if (statusCode == 502) {
                throw ZCException(
                        ZOHOCreator!!.getResourceString()!!.getString("service_down_msg"),
                        502)
            }
            // The status line appears under a null key, so it is skipped. The first Date header,
            // matched without regard to case, is used for the access log and error details.
            val headers = connection!!.headerFields
            for (entry in headers.entries) {
                val key = entry.key ?: continue
                val value = entry.value
                if (key.equals("Date", ignoreCase = true)) {
                    strDate = value[0]?:""
                    break
                }
            }

            val builder = StringBuilder()
            var reader: BufferedReader? = null
            try {
                // Lines are appended without separators, so line breaks in the reply are lost
                // before parsing.
                reader = BufferedReader(InputStreamReader(getEntityFromConnection(connection!!)!!.getContent()))

                reader!!.forEachLine { line ->
                    builder.append(line)
                }
            } finally {
                try {
                    reader?.close()
                    connection!!.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            stringResponce = builder.toString()

            // This is logged before parsing, so replies that are not XML are still recorded.
            val   userAccessedInfoStrToWrite = ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator!!.getURLStringForException(url, params), builder, strDate, statusCode)

            ZCAPI.writeUserAccessedInfoInFile(userAccessedInfoStrToWrite)

            val DocFac = DocumentBuilderFactory.newInstance()
            val DocBuild = DocFac.newDocumentBuilder()
            // External entities in the response are never fetched.
            DocBuild.setEntityResolver { _, _ -> InputSource(StringReader("")) }


            val doc = DocBuild.parse(InputSource(StringReader(stringResponce)))

            // A well-formed error reply becomes a ZCException here and passes through the first
            // catch clause as it is.
            XMLParserKt.parseCommonAPIErrorResponseAndThrowException(doc)
            return doc


        } catch (e: ZCException) {
            // This clause comes first so ZCExceptions thrown above are not rewrapped by the
            // IOException or Exception clauses.
            throw e
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("no_network_connection_msg"),
                    1)
        } catch (e: ConnectException) {
            e.printStackTrace()
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("no_network_connection_msg"),
                    1)
        } catch (e: InterruptedIOException) {
            // InterruptedIOException, like the two clauses above, is a subclass of IOException, so
            // it must be caught before it.
            e.printStackTrace()
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("an_error_has_occured"),
                    13, ZOHOCreator!!.getURLStringForException(url, params)
                    + "\n Exception Class:" + e!!.javaClass + "  Occured time " + strDate + " \n Status Code:" + statusCode)
        } catch (e: IOException) {
            e.printStackTrace()

            val endTime = System.currentTimeMillis()
            var strContent = ""
            strContent += "Duration :" + (endTime - startTime) + "\n"
            // The duration and domain flags are used only for the analytics report.
            strContent += "isEUDomain :" + url.contains(".zoho.eu/")+ " \n"
            strContent += "isCustomerPortal :" + (ZOHOCreator.getAppConfig() is PortalAppConfig) + "\n"
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL exception :\n" + strContent, e)
            ZCAPI.writeLogMessage("PostURL", e.message ?: "")
            val exception = ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("network_error"),
                    1)
            // The flag lets callers tell I/O failures apart from other code 1 errors.
            exception.isIOException = true
            throw exception
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("an_error_has_occured"),
                    2, ZOHOCreator!!.getURLStringForException(url, params)
                    + "\n Exception Class:" + e.javaClass + "  Occured time " + strDate + " \n Status Code:" + statusCode
            )

        } catch (e: SAXException) {
            e.printStackTrace()


            // A body that is not XML but contains the portal-down message is reported as code 12,
            // and that message is stored.
            if (stringResponce!!.contains(ZOHOCreator!!.getPortalDownMsg())) {
                ZOHOCreator!!.setMessageString(ZOHOCreator!!.getPortalDownMsg())
                throw ZCException(ZOHOCreator!!.getPortalDownMsg(), 12)
            }
            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("an_error_has_occured"),
                    2, ZOHOCreator!!.getURLStringForException(url, params)
                    + "\n Exception Class:" + e.javaClass + "  Occured time " + strDate + " \n Status Code:" + statusCode
            )


        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            val endTime = System.currentTimeMillis()
            var strContent = ""
            strContent += "Duration :" + (endTime - startTime) + "\n"
            strContent += "isEUDomain :" + url.contains(".zoho.eu/")+ " \n"
            strContent += "isCustomerPortal :" + (ZOHOCreator.getAppConfig() is PortalAppConfig) + "\n"
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL BaseException :\n" + strContent, e)
            ZCAPI.writeLogMessage("PostURL", e.message ?: "")

            throw ZCException(
                    ZOHOCreator!!.getResourceString()!!.getString("an_error_has_occured"),
                    2)

        } finally {
            try {
                // connection stays null when URL parsing or openConnection fails.
                if (connection != null) {
                    connection!!.disconnect()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }
    }

}
