/*
 * Reads user details, HTML page content and API errors out of XML DOM trees. Each walker matches
 * direct children level by level by node name, such as response, result, errorlist or zml, and
 * silently skips tags it does not know. The get*Value helpers read the text of a node's first
 * child and return the caller's default when the node or that child is null; the walkers use them
 * for every leaf. setZohoUserDetails does not read XML: it copies a user object fetched through
 * ZOHOCreator. Errors reach callers as ZCException or are written to the log.
 */
package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import java.io.StringReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.CharacterData
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.xml.sax.InputSource

/**
 * Keeps no state of its own; its effects go into the ZOHOUser passed in, ZOHOUser.userStorage and
 * ZOHOCreator.
 */
object XMLParserKt {

    /**
     * Returns at once for the bookings service. Otherwise it copies the user fetched by
     * ZOHOCreator.getZohoUserObjectRevamped into zohoUser. isOAuthFlow is not read here. A
     * ZCException is logged, and is rethrown only when throwException is true.
     */
    @Throws(ZCException::class)
    suspend fun setZohoUserDetails(zohoUser: ZOHOUser, isNetworkAvailable: Boolean, isOAuthFlow: Boolean, throwException: Boolean) {
        if (ZOHOCreator.isBookingsService) {
            return
        }

        try {
            val zohoUserObject = ZOHOCreator.getZohoUserObjectRevamped(isNetworkAvailable)
            zohoUser.copyValues(zohoUserObject)
        } catch (e: ZCException) {
            Log.e("ZOHO User", e.message ?: "")
            if (throwException) {
                throw e
            }
        }
    }

    /**
     * Walks document, then response, then result, then value nodes, and assigns each known tag to
     * a field of zohoUser. A null document leaves zohoUser unchanged. After the walk, the
     * install-gallery permission is re-checked against loginName.
     */
    fun setZohoUserDetailsFromDocument(zohoUser: ZOHOUser, rootDocument: Document?, isNetworkAvailable: Boolean, isOAuthFlow: Boolean) {
        if (rootDocument != null) {
            val rootNodeList = rootDocument.childNodes
            var i = 0
            val rootNodeListLength = rootNodeList.length
            while (i < rootNodeListLength) {
                val node = rootNodeList.item(i)
                if (node.nodeName == "response") { // No I18N
                    val responseNodeList = node.childNodes
                    var j = 0
                    val responseNodeListLength = responseNodeList.length
                    while (j < responseNodeListLength) {
                        val responseNode = responseNodeList.item(j)
                        if (responseNode.nodeName == "result") { // No I18N
                            val valueNodeList = responseNode.childNodes
                            var k = 0
                            val valueNodeListLength = valueNodeList.length
                            while (k < valueNodeListLength) {
                                val valueNode = valueNodeList.item(k)
                                if (valueNode.nodeName == "DISPLAY_NAME") { // No I18N
                                    // An element with no child yields the "" default, so an empty
                                    // tag sets the field to an empty string.
                                    val value = getStringValue(valueNode, "")!!
                                    zohoUser.displayName = value
                                } else if (valueNode.nodeName == "ZUID") { // No I18N
                                    val value = getStringValue(valueNode, "")!!
                                    zohoUser.zuId = value
                                    // The ZUID is stored only when storage exists, holds no ZUID
                                    // yet and the new value is non-empty, so an already stored
                                    // ZUID is never overwritten here.
                                    if (ZOHOUser.userStorage != null) {
                                        if (ZOHOUser.userStorage!!.zuid == null) {
                                            val zuId = zohoUser.zuId
                                            if (zuId != null && !zuId.isEmpty()) {
                                                ZOHOUser.userStorage!!.storeZUID(zuId)
                                            }
                                        }
                                    }
                                } else if (valueNode.nodeName == "FULL_NAME") { // No I18N
                                    val value = getStringValue(valueNode, "")!!
                                    zohoUser.fullName = value
                                } else if (valueNode.nodeName == "GENDER") { // No I18N
                                    try {
                                        // Non-numeric text makes parseInt throw
                                        // NumberFormatException, which is logged and leaves gender
                                        // unchanged; an empty tag gives 0.
                                        val value = getIntValue(valueNode, 0)
                                        zohoUser.gender = value
                                    } catch (exp: NumberFormatException) {
                                        Log.e("XML Parser", exp.javaClass.name + ":" + exp.message); //No I18N
                                    }
                                } else if (valueNode.nodeName == "EMAIL_ID") { // No I18N
                                    val value = getStringValue(valueNode, "")!!
                                    val emailList = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    var e = 0
                                    while (e < emailList.size) {
                                        if (isOAuthFlow && zohoUser.emailAddresses.contains(emailList[e])) {
                                            //Do nothing
                                        } else {
                                            (zohoUser.emailAddresses as MutableList<String>).add(emailList[e])
                                        }
                                        e++
                                    }
                                } else if (valueNode.nodeName == "LOCALE_INFO") { // No I18N
                                    val value = getStringValue(valueNode, "")!!
                                    // The pipe is escaped because split takes a regex. The fields
                                    // are read as country|language|timeZone, so
                                    // "IN|en|Asia/Kolkata" gives country IN, language en and
                                    // timeZone Asia/Kolkata.
                                    val localInfoArray = value.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    zohoUser.language = localInfoArray[1]
                                    zohoUser.country = localInfoArray[0]
                                    zohoUser.timeZone = localInfoArray[2]
                                } else if (valueNode.nodeName == "LOGIN_USERNAME") { // No I18N
                                    val value = getStringValue(valueNode, "")!!
                                    zohoUser.loginName = value
                                } else if (valueNode.nodeName == "INSTALL_APP") { // No I18N
                                    try {
                                        // parseBoolean gives true only for "true" in any case and
                                        // false for any other text. Other exceptions are sent to
                                        // analytics and leave the flag unchanged.
                                        val value = getBooleanValue(valueNode, false)
                                        zohoUser.isUserHaveInstallGalleryAppPermission = value
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        ZOHOCreator.getMobileInterface()?.addJAnalyticsNonFatelException("", e) // No I18N
                                    }
                                }
                                k++
                            }
                        }
                        j++
                    }
                }
                i++
            }

            if (zohoUser.isUserHaveInstallGalleryAppPermission) {
                val loginName = zohoUser.loginName
                if (loginName != null && loginName.isNotEmpty() && !loginName.contains("@")) { // No I18N
                    // Valid login name, the permission is kept
                } else {
                    val zcMobile = ZOHOCreator.getMobileInterface()
                    if (isNetworkAvailable && zcMobile != null) {
                        zcMobile.addJAnalyticsNonFatelException("Invalid LoginName: ${zohoUser.loginName}, ZUID:${zohoUser.zuId}", null) // No I18N
                    }
                    zohoUser.isUserHaveInstallGalleryAppPermission = false
                }
            }
        }
    }

    /**
     * Parses the response string as XML and returns the first non-blank character data under the
     * dsp child of a zml root. Any exception during parsing becomes a ZCException with code 2. A
     * root other than zml, or no dsp child, falls through to the "tag not found" ZCException.
     */
    @Throws(ZCException::class)
    fun getHTMLContentForPage(response: String): String {
        try {
            val dbf = DocumentBuilderFactory.newInstance()
            try {
                // Rejects documents that contain a DOCTYPE declaration. A parser that lacks this
                // feature throws ParserConfigurationException, which is ignored, and parsing goes
                // on without the feature.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            } catch (e: ParserConfigurationException) {
                // Parser does not support this feature
            }
            val db = dbf.newDocumentBuilder()
            val responseReader = StringReader(response)
            val doc = db.parse(InputSource(responseReader))
            val rootNode = doc.documentElement
            if (rootNode.nodeName == "zml") { // No I18N
                val rootNodeList = rootNode.childNodes
                var i = 0
                val rootNodeListLength = rootNodeList.length
                while (i < rootNodeListLength) {
                    val node = rootNodeList.item(i)
                    if (node.nodeName == "dsp") { // No I18N
                        // The first dsp child ends the search, even when its content is "".
                        return getCDATAFromNode(node)
                    }
                    i++
                }
            }
        } catch (e: Exception) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
                    "Error occured while parsing HTML Page v2 api response") // No I18N
        }
        throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
                "Error occured while parsing HTML Page v2 api response - tag not found") // No I18N
    }

    /**
     * Returns the data of the first CharacterData child (text, CDATA section or comment) whose
     * trimmed content is non-empty. Whitespace-only text between tags is skipped, and "" is
     * returned when no child qualifies.
     */
    private fun getCDATAFromNode(parentNode: Node): String {
        val childs = parentNode.childNodes
        var i = 0
        val childsLength = childs.length
        while (i < childsLength) {
            if (childs.item(i) is CharacterData) {
                val cNode = childs.item(i) as CharacterData
                val result = cNode.data
                // trim with it <= ' ' strips spaces and control characters from both ends, the
                // same as String.trim, only for this emptiness test; the returned data keeps its
                // whitespace.
                if (result != null && result.trim { it <= ' ' }.isNotEmpty()) {
                    return result
                }
            }
            i++
        }
        return "" // No I18N
    }

    /**
     * Falls back to defaultValue only when the node or its first child is null. Otherwise parseInt
     * runs on the raw text, so " 5" or "abc" throws NumberFormatException to the caller.
     */
    fun getIntValue(node: Node?, defaultValue: Int): Int {
        return if (node == null || node.firstChild == null) {
            defaultValue
        } else {
            Integer.parseInt(node.firstChild.nodeValue)
        }
    }

    /**
     * Uses the same null rule as getIntValue, with Long.parseLong throwing on non-numeric text.
     */
    fun getLongValue(node: Node?, defaultValue: Long): Long {
        return if (node == null || node.firstChild == null) {
            defaultValue
        } else {
            java.lang.Long.parseLong(node.getFirstChild().getNodeValue())
        }
    }

    /**
     * Returns the first child's value untrimmed. Only the first child is read, so text split
     * across several children returns only its first part.
     */
    fun getStringValue(node: Node?, defaultValue: String?): String? {
        return if (node == null || node.firstChild == null) {
            defaultValue
        } else {
            node.firstChild.nodeValue
        }
    }

    /**
     * Never throws on text: "TRUE" gives true, and "yes" or "1" give false.
     */
    fun getBooleanValue(node: Node?, defaultValue: Boolean): Boolean {
        return if (node == null || node.firstChild == null) {
            defaultValue
        } else {
            java.lang.Boolean.parseBoolean(node.firstChild.nodeValue)
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale. Unparseable text returns
     * null. DateFormat.parse ignores any text that follows a matching prefix.
     */
    fun getDateValue(dateString: String, dateFormat: String): Date? {
        val simpleDateFormat = SimpleDateFormat(dateFormat)
        return try {
            simpleDateFormat.parse(dateString)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Returns defaultValue when the node or its first child is missing, or when the text does not
     * parse with dateFormat.
     */
    fun getDateValue(node: Node?, defaultValue: Date?, dateFormat: String): Date? {
        if (node != null && node.firstChild != null) {
            val value = node.firstChild.nodeValue as String
            val date = getDateValue(value, dateFormat)
            if (date != null) {
                return date
            }
        }
        return defaultValue
    }

    /**
     * Throws for an error found under response; returns normally when the document is null or
     * holds no matching error.
     */
    @Throws(ZCException::class)
    fun parseCommonAPIErrorResponseAndThrowException(rootDocument: Document?) {
        if (rootDocument != null) {
            val rootNodeList = rootDocument.childNodes
            if (rootNodeList != null) {
                var i = 0
                val rootNodeListLength = rootNodeList.length
                while (i < rootNodeListLength) {
                    val node = rootNodeList.item(i)
                    if (node.nodeName == "response") { // No I18N
                        val responseNodeList = node.childNodes
                        var j = 0
                        val responseNodeListLength = responseNodeList.length
                        while (j < responseNodeListLength) {
                            val responseNode = responseNodeList.item(j)
                            if (responseNode.nodeName == "errorlist") { // No I18N
                                val errorListNodeList = responseNode.childNodes
                                var k = 0
                                val errorListNodeListLength = errorListNodeList.length
                                // The errors are counted before the loop, so each error can check
                                // whether it is the only one.
                                val errorCount = (0 until errorListNodeListLength).count { errorListNodeList.item(it).nodeName == "error" } // No I18N
                                while (k < errorListNodeListLength) {
                                    val errorNodes = errorListNodeList.item(k)
                                    if (errorNodes.nodeName == "error") { // No I18N
                                        val errorNodeList = errorNodes.childNodes
                                        var l = 0
                                        val errorNodeListLength = errorNodeList.length
                                        var errorMessage = ""
                                        var errorCode = -1
                                        while (l < errorNodeListLength) {
                                            val errorNode = errorNodeList.item(l)
                                            if (errorNode.nodeName == "code") { // No I18N
                                                errorCode = getIntValue(errorNode, -1)
                                            } else if (errorNode.nodeName == "message") { // No I18N
                                                errorMessage = getStringValue(errorNode, "") ?: ""
                                            }
                                            l++
                                        }
                                        // With several errors, only one whose code is 3002 is
                                        // thrown; for codes 2945 and 2946 nothing is thrown. A
                                        // lone error always throws, with code -1 if it has no code
                                        // tag.
                                        if (errorCode == 3002 || errorCount == 1) { // If error code is 3002 OR only 1 error present, throw it to higher level
                                            throw ZCException(errorMessage, 5, "Error code: $errorCode") // No I18N
                                        }
                                    }
                                    k++
                                }
                            } else if (responseNode.nodeName == "message" || responseNode.nodeName == "description") { // No I18N
                                val message = getStringValue(responseNode, "") ?: ""
                                if (message == "INVALID_TICKET" || message == "INVALID_OAUTHTOKEN") { // NO I18N
                                    if (ZOHOCreator.getZCOAuthHelper() != null) {
                                        // If checkAndLogout returns false, a generic code-2
                                        // ZCException carries the token message as its detail. If
                                        // logout happened, or there is no helper,
                                        // ZCException(message, 10) is thrown.
                                        val didLogout = ZOHOCreator.getZCOAuthHelper()!!.checkAndLogout()
                                        if (!didLogout) {
                                            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, message)
                                        }
                                    }
                                    throw ZCException(message, 10)
                                }
                            }
                            j++
                        }
                    }
                    i++
                }
            }
        }
    }
}
