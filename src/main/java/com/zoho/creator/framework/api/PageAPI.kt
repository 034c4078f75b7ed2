package com.zoho.creator.framework.api

import android.util.Base64
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetRequestTask
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

object PageAPI {

	object V2 {
		/**
		 * @param zcComponent Component
		 * @param queryParams List of query params
		 * @return URLPair for retrieving page content
		 */
		fun getPageURL(
			zcComponent: ZCComponent,
			queryParams: MutableList<BasicNameValuePair>
		): URLPair {
			val owner = zcComponent.appOwner
			val applicationLinkName = zcComponent.appLinkName
			val pageName = zcComponent.componentLinkName
			val headers =
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			val zcapi = ZCAPI(
				"Page content fetch api",
				applicationLinkName,
				owner,
				ZCComponentType.ZML_PAGE,
				pageName,
				null
			)
			val params = ZCURL.getDefaultParams()
			params.add(
				BasicNameValuePair("zc_locale", ZOHOCreator.deviceLocale.language)
			)
			// zcversion=2.0 is added only when the API layer is at the latest version.
			if (ApiLayerUtil.sinceVersion(APILayerVersion.LATEST)) {
				params.add(
					BasicNameValuePair("zcversion", "2.0")
				)
			}
			// The language is keyed by "<appLinkName>_<owner>", e.g. "crm_jane" for app "crm"
			// owned by "jane".
			val userSelectedLanguage = ZOHOCreator.userSelectedLanguageForApplicationHashMap[applicationLinkName + "_" + owner] as String?
			if (userSelectedLanguage != null && !userSelectedLanguage.isBlank() && !userSelectedLanguage.equals("def", ignoreCase = false)) {
				params.add(
					BasicNameValuePair("zc_language", ZOHOCreator.userSelectedLanguageForApplicationHashMap[applicationLinkName + "_" + owner] as String)
				)
			}
			// Caller params are appended after the defaults and locale params, not replacing them.
			params.addAll(queryParams)
			val urlPair = URLPair(
				ZCURL.creatorServerURL + "/mobileapi/" + "v2" + "/" + owner + "/" + applicationLinkName + "/" + pageName + "/getMobilePage",
				params,
				zcapi,
				headers
			)
			return urlPair
		}

		/**
		 * @param zcComponent Component
		 * @param queryParams List of query params for updated XML fetch
		 * @return URLPair for fetching updated XML for page
		 */
		fun getUpdatedZMLFetchURL(
			zcComponent: ZCComponent,
			queryParams: MutableList<BasicNameValuePair>
		): URLPair {
			val owner = zcComponent.appOwner
			val applicationLinkName = zcComponent.appLinkName
			val pageName = zcComponent.componentLinkName
			val headers =
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			val zcapi = ZCAPI(
				"Get updated XML for Page",
				applicationLinkName,
				owner,
				ZCComponentType.ZML_PAGE,
				pageName,
				null
			)

			val params = ZCURL.getDefaultParams()
			params.addAll(queryParams)

			val urlPair = URLPair(
				ZCURL.creatorServerURL + "/mobileapi/" + "v2" + "/" + owner + "/" + applicationLinkName + "/" + pageName + "/updatedzml",
				params,
				zcapi,
				headers
			)
			return urlPair
		}

		/**
		 * @param zcComponent  Component
		 * @param elementId    id of the element which triggered the function
		 * @param args         arguments for the function
		 * @param actionConfig config for the function
		 * @return URLPair for executing ZML function
		 */
		fun getExecuteFunctionURLForZMLPage(
			zcComponent: ZCComponent,
			elementId: String,
			args: String?,
			actionConfig: String?
		): URLPair {
			val owner = zcComponent.appOwner
			val applicationLinkName = zcComponent.appLinkName
			val pageName = zcComponent.componentLinkName
			val headers =
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			val zcapi = ZCAPI(
				"Execute ZML Function",
				applicationLinkName,
				owner,
				ZCComponentType.ZML_PAGE,
				pageName,
				"$elementId ; args = $args"
			)
			val params = ZCURL.getDefaultParams()
			params.add(
				BasicNameValuePair("elementId", elementId)
			)
			// The server always gets an args param; a null or empty value is sent as an empty JSON
			// object "{}".
			if (args == null || args.length == 0) {
				params.add(
					BasicNameValuePair("args", "{}")
				)
			} else {
				params.add(
					BasicNameValuePair("args", args)
				)
			}
			// config is sent only when non-empty, so the server sees no config param at all
			// otherwise.
			if (actionConfig != null && actionConfig.isNotEmpty()) {
				params.add(
					BasicNameValuePair("config", actionConfig)
				)
			}
			val urlPair = URLPair(
				ZCURL.creatorServerURL + "/mobileapi/" + "v2" + "/" + owner + "/" + applicationLinkName + "/page/" + pageName + "/pageNewBtnAction",
				params,
				zcapi,
				headers
			)
			return urlPair
		}

		/**
		 * @param zcComponent  Component
		 * @param fileName      filename of the myLibraryImage
		 * @return URLPair for downloading myLibrary image
		 */
		fun getMyLibraryImageSourceDownloadUrlForPage(zcComponent: ZCComponent, fileName: String): URLPair {
			val params = ZCURL.getDefaultParams()
			params.add(BasicNameValuePair("fileName", fileName))
			// No ZCAPI is attached, unlike the page-content requests.
			val urlPair = URLPair(
				ZCURL.creatorServerURL + "/mobileapi/v2/" + zcComponent.appOwner + "/" + zcComponent.appLinkName + "/" + zcComponent.componentLinkName + "/pageImage",
				params,
				null,
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			)
			return urlPair
		}

		/**
		 * @param zcComponent   Components
		 * @param params        List of query params
		 * @return URLPair for fetching external data
		 */
		fun getExternalDataURLForZMLPage(
			zcComponent: ZCComponent,
			params: MutableList<BasicNameValuePair>
		): URLPair {
			val owner = zcComponent.appOwner
			val applicationLinkName = zcComponent.appLinkName
			val pageName = zcComponent.componentLinkName
			val headers =
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			val zcapi = ZCAPI(
				"External page data fetch api",
				applicationLinkName,
				owner,
				ZCComponentType.ZML_PAGE,
				pageName,
				null
			)
			// Unlike the other builders, this mutates the caller's list by appending the default
			// params to it, and the default params come last.
			params.addAll(ZCURL.getDefaultParams())
			val urlPair = URLPair(
				ZCURL.creatorServerURL + "/mobileapi/" + "v2" + "/" + owner + "/" + applicationLinkName + "/" + pageName + "/externalpagedata",
				params,
				zcapi,
				headers
			)
			return urlPair
		}

		/**
		 * @param zcComponent   Component
		 * @param modelFileKey  file key of the model
		 * @return URLPair for downloading AR model
		 */
		fun getARModelDownloadURL(zcComponent: ZCComponent, modelFileKey: String): URLPair {
			val params = ZCURL.getDefaultParams()
			params.add(BasicNameValuePair("filepath", modelFileKey))
			val urlPair = URLPair(
				ZCURL.creatorServerURL + "/api/v2/" + zcComponent.appOwner + "/" + zcComponent.appLinkName + "/page/" + zcComponent.componentLinkName + "/ARdownload",
				params,
				null,
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			)
			return urlPair
		}

		/**
		 * @param zcComponent Component
		 * @param arSetIds  list of AR Set ids
		 * @return  Markers for the list of AR set ids
		 */
		fun getARMarkersDownloadUrl(zcComponent: ZCComponent, arSetIds: List<String>): URLPair {
			val params = ZCURL.getDefaultParams()
			// AR set ids go as one comma-joined value, e.g. ["a","b"] becomes "a,b"; an empty list
			// sends an empty string.
			params.add(BasicNameValuePair("ar_set_ids", arSetIds.joinToString(",")))
			val urlPair = URLPair(
				ZCURL.creatorServerURL + "/api/v2/" + zcComponent.appOwner + "/" + zcComponent.appLinkName + "/page/" + zcComponent.componentLinkName + "/ARmarkers",
				params,
				null,
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			)
			return urlPair
		}

		/**
		 * @param zcComponent Component
		 * @param arSetIds list of AR Set ids
		 * @return  URLPair for fetching details of AR set with ids provided
		 */
		fun getARSetsDetailUrl(zcComponent: ZCComponent, arSetIds: List<String>): URLPair {
			val params = ZCURL.getDefaultParams()
			params.add(BasicNameValuePair("ar_set_ids", arSetIds.joinToString(",")))
			val urlPair = URLPair(
				ZCURL.creatorServerURL + "/api/v2/" + zcComponent.appOwner + "/" + zcComponent.appLinkName + "/page/" + zcComponent.componentLinkName + "/ARsets",
				params,
				null,
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			)
			return urlPair
		}
	}

	/**
	 * @param zcComponent Component
	 * @param request   js widget request body
	 * @return URLPair for a JS widget request
	 */
	fun getURLForJSWidgetRequest(zcComponent: ZCComponent, request: ZCJSWidgetRequestTask): URLPair {
		val urlString = StringBuilder()
		// An empty domain means the request targets the Creator server itself; otherwise the
		// widget-supplied domain is used as is.
		if (request.domain.length == 0) {
			urlString.append(ZCURL.creatorServerURL)
		} else {
			urlString.append(request.domain)
		}
		// Ensures exactly one slash is added between host and path when the path is relative; a
		// path already starting with "/" is appended unchanged.
		if (!request.path.startsWith("/")) {
			urlString.append("/")
		}
		urlString.append(request.path)
		val params = ZCURL.getDefaultParams()
		val requestParams = request.params
		// Blank or null params add nothing; otherwise the query string is parsed into pairs and
		// appended after the default params.
		if (!requestParams.isNullOrBlank()) {
			params.addAll(ZOHOCreator.getQueryStringParams(requestParams, true))
		}
		var headersMap = ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
		// Widget headers are applied after the defaults, so a widget header with the same name
		// overrides the default value.
		if (request.headers != null) {
			// A fresh map is created only when there are no default headers, so widget headers are
			// never lost.
			if (headersMap == null) {
				headersMap = HashMap()
			}
			val entries = request.headers!!.entries
			for (entry in entries) {
				headersMap[entry.key] = entry.value
			}
		}
		return URLPair(urlString.toString(), params, null, headersMap)
	}

	/**
	 * @param chartData chartData
	 * @param zcComponent Component
	 * @return URLPair for getting filter values of chart
	 */
	@Throws(ZCException::class)
	fun getURLForChartFilterValues(
		chartData: String,
		zcComponent: ZCComponent
	): URLPair {
		val params = ZCURL.getDefaultParams()
		try {
			val chartJSONObject = JSONObject(chartData)
			params.add(BasicNameValuePair("appId", chartJSONObject.optString("appId")))
			// The JSON key is lowercase "formid" while the request param is "formId"; the two
			// spellings differ on purpose for the request.
			params.add(BasicNameValuePair("formId", chartJSONObject.optString("formid")))
			params.add(
				BasicNameValuePair(
					"quickFilterIds", chartJSONObject.optString("quickFilterIds")
				)
			)
			// criteriaFileId takes precedence; DelugeCriteria is sent only when no criteriaFileId
			// key exists, and neither is sent if both are absent.
			if (chartJSONObject.has("criteriaFileId")) {
				params.add(
					BasicNameValuePair(
						"criteriaFileId", chartJSONObject.optString("criteriaFileId")
					)
				)
			} else if (chartJSONObject.has("DelugeCriteria")) {
				params.add(
					BasicNameValuePair(
						"DelugeCriteria", chartJSONObject.optString("DelugeCriteria")
					)
				)
			}
			val urlString =
				java.lang.StringBuilder(ZCURL.creatorServerURL).append("/api/v2/")
					.append(zcComponent.appOwner).append("/").append(zcComponent.appLinkName)
					.append("/")
					.append("page").append("/").append(zcComponent.componentLinkName)
					.append("/")
					.append("getChartFilterOptions")
			val headers =
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			return URLPair(urlString.toString(), params, null, headers)
		} catch (e: JSONException) {
			val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
			throw ZCException(errorMessage, 5)
		}
	}

	/**
	 * @param chartData chart data
	 * @param zcComponent Components
	 * @param optionsDigest criteria digest
	 * @param filterId ids of the quickFilters to load further options
	 * @return URLPair for fetching more options for quick filters
	 */
	fun getURLForLoadMoreChartFilterValues(
		chartData: String,
		zcComponent: ZCComponent,
		optionsDigest: String,
		filterId: String
	): URLPair? {
		val params = ZCURL.getDefaultParams()
		try {
			val chartJSONObject = JSONObject(chartData)
			params.add(BasicNameValuePair("appId", chartJSONObject.optString("appId")))
			params.add(BasicNameValuePair("formId", chartJSONObject.optString("formid")))
			// The quick filter ids come from the caller rather than chartData, so only the
			// requested filters load further options.
			params.add(
				BasicNameValuePair("quickFilterIds", filterId)
			)
			params.add(BasicNameValuePair("digestValue", optionsDigest))
			if (chartJSONObject.has("criteriaFileId")) {
				params.add(
					BasicNameValuePair("criteriaFileId", chartJSONObject.optString("criteriaFileId"))
				)
			} else if (chartJSONObject.has("DelugeCriteria")) {
				params.add(
					BasicNameValuePair("DelugeCriteria", chartJSONObject.optString("DelugeCriteria"))
				)
			}
			val urlString =
				java.lang.StringBuilder(ZCURL.creatorServerURL).append("/api/v2/")
					.append(zcComponent.appOwner).append("/").append(zcComponent.appLinkName)
					.append("/")
					.append("page").append("/").append(zcComponent.componentLinkName)
					.append("/")
					.append("getChartFilterOptions")
			val headers =
				ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
			return URLPair(urlString.toString(), params, null, headers)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return null
	}

	/**
	 * @param chartId Id of the chart
	 * @param chartData filter map details with pageParameters
	 * @param zcComponent Component
	 * @param zcFilters filters whose selected values are sent
	 * @return URLPair for fetching filtered data for chart
	 */
	@Throws(JSONException::class)
	fun getURLForChartFilteredData(
		chartId: String,
		chartData: String,
		zcComponent: ZCComponent,
		zcFilters: List<ZCFilter>?
	): URLPair {
		val params = ZCURL.getDefaultParams()
		// Unlike the filter-value builders, a malformed chartData here is not caught and
		// propagates as JSONException to the caller.
		val filterJson = JSONObject(chartData)
		params.add(BasicNameValuePair("id", chartId))
		// pageParameters falls back to "{}" so the server always receives a JSON object, even when
		// chartData lacks that key.
		params.add(
			BasicNameValuePair("pageParams", filterJson.optString("pageParameters", "{}"))
		)
		val map: MutableMap<String, MutableList<String>> = HashMap()
		// zcFilters is nullable in the signature but dereferenced with !!, so a null list throws
		// instead of sending an empty filter object.
		for (i in zcFilters!!.indices) {
			val filter = zcFilters[i]
			for (j in filter.values.indices) {
				val filterValues = filter.values[j]
				if (filterValues.isSelected) {
					// Selected values whose filter has no id are grouped under the empty-string
					// key, and values with no value are sent as "", so nothing selected is
					// dropped.
					val filterId = filter.filterId ?: ""
					var list = map[filterId]
					if (list == null) {
						list = ArrayList()
						map[filterId] = list
					}
					list.add(filterValues.value ?: "")
				}
			}
		}
		// Only filters with at least one selected value appear here; a filter with nothing
		// selected is absent rather than mapped to an empty array. With no selections at all the
		// "filter" param is "{}".
		val filtersObject = JSONObject()
		for (entry in map.entries) {
			filtersObject.put(entry.key, JSONArray(entry.value))
		}
		params.add(
			BasicNameValuePair("filter", filtersObject.toString())
		)
		val urlString =
			java.lang.StringBuilder(ZCURL.creatorServerURL).append("/api/v2/")
				.append(zcComponent.appOwner).append("/").append(zcComponent.appLinkName)
				.append("/")
				.append("page").append("/").append(zcComponent.componentLinkName)
				.append("/")
				.append("getChartPlotData")
		val headers =
			ZCURLNew.getDefaultHeaders(zcComponent.zcApp)
		return URLPair(urlString.toString(), params, null, headers)
	}


	/**
	 * Download Url to get image url with a client msg
	 *
	 * @param zcComponent Component
	 * @param clientMessage Message the server provides for downloading image.
	 *                       You should base64 encode this for downloading
	 *
	 * @return URLPair for downloading media image
	 */
	fun getPageMediaDownloadUrl(zcComponent: ZCComponent, clientMessage: String): URLPair {
		val param = ZCURL.getDefaultParams()

		// URL-encode the client msg, then base64 encode it
		val urlEncodedClientMsg = URLEncoder.encode(clientMessage, "UTF-8")

		// Using base64 no wrap to avoid creating "\n" in the request
		val base64ClientMsg = Base64.encodeToString(urlEncodedClientMsg.toByteArray(), Base64.NO_WRAP)

		// The server receives the client message URL-encoded first and then Base64-encoded, so it
		// must undo both layers in reverse order; changing either step changes the value sent.
		param.add(BasicNameValuePair("cliMsg", base64ClientMsg))
		val urlString =
			java.lang.StringBuilder(ZCURLNew.getCreatorServerURL()).append("/media/").append(
			zcComponent.appOwner).append("/").append(zcComponent.appLinkName).append("/download")

		return URLPair(urlString.toString(), param, null, ZCURLNew.getDefaultHeaders(zcComponent.zcApp))
	}

}
