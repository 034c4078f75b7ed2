/*
 * Builds URLPair request descriptions for an application's v2 endpoints: app info, menu, default
 * or named space, favourites, and a single component. Each URL is the Creator server URL followed
 * by "/api/v2/{owner}/{appLinkName}/" and the endpoint, and is paired with the app's default
 * headers. Most builders start from getAppDefaultParams, which adds locale and language, and then
 * append their own parameters. Adding and removing favourites share one helper that puts a JSON
 * body on the pair and uses plain default params. Nothing is sent here; callers get back a URLPair
 * and make the request themselves.
 */
package com.zoho.creator.framework.api

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONException
import org.json.JSONObject

object SectionsAPI {

    object V2 {
        const val CATEGORY_SECTION = "Section"

        const val CATEGORY_PAGE = "Page"
        const val CATEGORY_FORM = "Form"
        const val CATEGORY_REPORT = "Report"
        const val CATEGORY_APPROVALS = "Approvals"

        /**
         * Returns null for any type not listed here. Both page kinds map to "Page" and both
         * approval kinds map to "Approvals".
         */
        fun getCategoryFromComponentType(type: ZCComponentType): String? {
            return when (type) {
                ZCComponentType.FORM -> CATEGORY_FORM
                ZCComponentType.REPORT -> CATEGORY_REPORT
                ZCComponentType.PAGE, ZCComponentType.ZML_PAGE -> CATEGORY_PAGE
                ZCComponentType.APPROVALS_PENDING, ZCComponentType.APPROVALS_COMPLETED -> CATEGORY_APPROVALS
                else-> null
            }
        }

        /**
         * Each call gets a fresh list from ZCURL.getDefaultParams and adds zc_locale from the
         * device language. zc_language is added only when a language is stored for this app under
         * the key "{appLinkName}_{owner}"; for example, app "crm" owned by "acme" is looked up as
         * "crm_acme".
         */
        private fun getAppDefaultParams(zcApp: ZCApplication): MutableList<BasicNameValuePair> {
            val appOwner = zcApp.getAppOwner()
            val appLinkName = zcApp.getAppLinkName()
            val defaultParams = ZCURL.getDefaultParams()
            defaultParams.add(
                BasicNameValuePair("zc_locale", ZOHOCreator.getDeviceLocale().language)
            )
            // The "as String?" cast throws ClassCastException if the stored value is not a String.
            val languageCode =
                ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()["${appLinkName}_$appOwner"] as String?
            if (languageCode != null) {
                defaultParams.add(BasicNameValuePair("zc_language", languageCode))
            }
            return defaultParams
        }

        fun getAppInfoURL(zcApp: ZCApplication): URLPair {
            val appOwner = zcApp.getAppOwner()
            val appLinkName = zcApp.getAppLinkName()
            val defaultParams = getAppDefaultParams(zcApp)
            // Only the info endpoint asks for ids and the complete payload.
            defaultParams.add(BasicNameValuePair("id_required", "true"))
            defaultParams.add(BasicNameValuePair("complete", "true"))
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/info",
                defaultParams,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        fun getAppMenuInfoURL(zcApp: ZCApplication): URLPair {
            val appOwner = zcApp.getAppOwner()
            val appLinkName = zcApp.getAppLinkName()
            val defaultParams = getAppDefaultParams(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/menu",
                defaultParams,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        fun getAppMenuDefaultSpaceInfoURL(zcApp: ZCApplication): URLPair {
            val appOwner = zcApp.getAppOwner()
            val appLinkName = zcApp.getAppLinkName()
            val defaultParams = getAppDefaultParams(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/space/default",
                defaultParams,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * spaceId is concatenated into the path exactly as given.
         */
        fun getAppMenuSpaceInfoURL(zcApp: ZCApplication, spaceId: String): URLPair {
            val appOwner = zcApp.getAppOwner()
            val appLinkName = zcApp.getAppLinkName()
            val defaultParams = getAppDefaultParams(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/space/" + spaceId,
                defaultParams,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        fun getFavouriteComponentListURL(zcApp: ZCApplication): URLPair {
            val appOwner = zcApp.getAppOwner()
            val appLinkName = zcApp.getAppLinkName()
            val defaultParams = getAppDefaultParams(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/favourites",
                defaultParams,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Produces the body {"data":{"component_id":id,"component_type":type}}. Its params come
         * straight from ZCURL.getDefaultParams, so the pair has no zc_locale or zc_language.
         * JSONObject.put can throw JSONException, which is declared here and on both public
         * wrappers.
         */
        @Throws(JSONException::class)
        private fun getFavouriteComponentsOperationUrl(zcApp: ZCApplication, componentId: String, compBaseType: Int): URLPair {
            val appOwner = zcApp.getAppOwner()
            val appLinkName = zcApp.getAppLinkName()
            val requestBodyObj = JSONObject()
            val requestDataObj = JSONObject()
            requestDataObj.put("component_id", componentId)
            requestDataObj.put("component_type", compBaseType)
            requestBodyObj.put("data", requestDataObj)
            val urlPair = URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/favourites",
                ZCURL.getDefaultParams(),
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
            // The JSON is stored in string form on the pair's requestBody.
            urlPair.requestBody = requestBodyObj.toString()
            return urlPair
        }

        @Throws(JSONException::class)
        fun getAddComponentToFavouritesURL(zcApp: ZCApplication, componentId: String, compType: Int): URLPair {
            // Passes its arguments unchanged to the shared helper, as the delete builder also
            // does.
            return getFavouriteComponentsOperationUrl(zcApp, componentId, compType)
        }

        @Throws(JSONException::class)
        fun getDeleteComponentFromFavouritesURL(zcApp: ZCApplication, componentId: String, compBaseType: Int): URLPair {
            return getFavouriteComponentsOperationUrl(zcApp, componentId, compBaseType)
        }

        fun getComponentInfoURL(zcApp: ZCApplication, linkName: String, category: String?): URLPair {
            val appOwner = zcApp.getAppOwner()
            val appLinkName = zcApp.getAppLinkName()
            val defaultParams = getAppDefaultParams(zcApp)
            defaultParams.add(BasicNameValuePair("linkname", linkName))
            // The category param is left out when it is null or empty. A null result from
            // getCategoryFromComponentType therefore just drops the filter.
            if (category != null && category.isNotEmpty()) {
                defaultParams.add(BasicNameValuePair("category", category))
            }
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/component",
                defaultParams,
                null,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }
    }
}
