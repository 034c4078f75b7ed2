/*
 * Fetches page content and page-related data for a component over the network. This covers HTML
 * views, ZML markup (optionally cached to a file), refreshed ZML for chosen elements, custom
 * function calls, external display data, AR sets, chart filters and JS widget proxy requests. Most
 * methods follow one path: get a URL pair from PageAPI, send it through NetworkUtil, then hand the
 * text to a parser. The three page-fetch methods first add a "zc_deviceinfo" parameter when the
 * owner is "medilog". Empty or unusable responses are raised as ZCException with the API details
 * attached.
 */
package com.zoho.creator.framework.utils

import android.util.Base64
import android.util.Base64OutputStream
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.PageAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetRequestTask
import com.zoho.creator.framework.model.components.page.jswidget.ZCJSWidgetResponse
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.PostURLResponse
import com.zoho.creator.framework.network.URLConnectionListener
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import com.zoho.creator.framework.utils.constants.APIHeaderConstants
import com.zoho.creator.framework.utils.parser.components.form.ARParser
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URLConnection
import org.json.JSONArray
import org.json.JSONObject

object ZOHOCreatorPageUtil {

	@Throws(ZCException::class)
	suspend fun getHtmlView(comp: ZCComponent): ZCHtmlView {
		// Only PAGE components can be fetched as HTML; any other type is rejected before a request
		// is made.
		if (comp.getType() !== ZCComponentType.PAGE) {
			throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
			                  2,
			                  ZOHOCreator.resourceString.getString("trying_to_fetch_view_details_but_not_a_view"))
		}
		val nvPairs = ZOHOCreator.getQueryStringParams(comp.queryString)
		// The device info pair is added only when the query string lacks it, so the parameter is
		// never sent twice.
		val allowMedilogPageUrl = comp.getAppOwner() == "medilog" && !isDeviceInfoAddedToPageUrl(nvPairs)
		if (allowMedilogPageUrl) {
			nvPairs.add(BasicNameValuePair("zc_deviceinfo", "Android"))
		}
		val urlPair = PageAPI.V2.getPageURL(comp, nvPairs)
		val result = NetworkUtil.postURLUsingGETMethod(urlPair, "Html Page content fetch api")
		val htmlPage = XMLParserKt.getHTMLContentForPage(result)
		// A deleted page is detected only by this phrase in the parsed HTML content; no status
		// code is checked.
		if (htmlPage.contains("There is no such view in")) {
			// The view/Page is deleted
			throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 7,
			                  ZOHOCreator.resourceString.getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(urlPair.url, nvPairs)).setApiDetails("Fetch html page", urlPair.zcApi)
		} else {
			// getType() was already checked to be PAGE above, so the non-null assertion holds
			// here.
			return ZCHtmlView(comp.getAppOwner(), comp.getAppLinkName(), comp.getType()!!, comp.componentName, comp.getComponentLinkName(), htmlPage)
		}
	}

	@Throws(ZCException::class)
	suspend fun getZMLStringForPage(pageComponent: ZCComponent, cacheResponse: Boolean): String {
		val nvPairs = ZOHOCreator.getQueryStringParams(pageComponent.queryString)
		val allowMedilogPageUrl = pageComponent.getAppOwner() == "medilog" && !isDeviceInfoAddedToPageUrl(nvPairs)
		if (allowMedilogPageUrl) {
			nvPairs.add(BasicNameValuePair("zc_deviceinfo", "Android"))
		}
		val urlPair = PageAPI.V2.getPageURL(pageComponent, nvPairs)
		val result = NetworkUtil.postURLUsingGETMethod(urlPair, "Page content fetch api")
		// An empty body is rejected before caching, so an empty ZML response is never written to
		// the cache file.
		if (result.isEmpty()) {
			throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
			                  2,
			                  "\nEmpty ZML response \n" + ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair)).setApiDetails("Fetch ZML page", urlPair.zcApi)
		}
		if (cacheResponse) {
			val fileToSaveResponse = ZOHOCreator.getFileToCachePage(pageComponent)
			ZOHOCreator.writeResponseToFile(result, fileToSaveResponse)
		}

		return result
	}

	@Throws(ZCException::class)
	suspend fun getUpdatedZMLForElements(pageComponent: ZCComponent?, elementIds: Array<String>?): String {
		// Missing inputs return an empty string without a network call.
		if (pageComponent == null || elementIds == null) {
			return ""
		} else {
			val nvPairs = ZOHOCreator.getQueryStringParams(pageComponent.queryString)
			val allowMedilogPageUrl = pageComponent.getAppOwner() == "medilog" && !isDeviceInfoAddedToPageUrl(nvPairs)
			if (allowMedilogPageUrl) {
				nvPairs.add(BasicNameValuePair("zc_deviceinfo", "Android"))
			}
			// contentToString gives a bracketed, comma-separated list without quotes; for example
			// ["e1","e2"] is sent as "[e1, e2]".
			val paramValue: String = elementIds.contentToString()
			nvPairs.add(BasicNameValuePair("elementIds", paramValue))
			val urlPair = PageAPI.V2.getUpdatedZMLFetchURL(pageComponent, nvPairs)
			val result = NetworkUtil.postURLUsingGETMethod(urlPair, "Get updated XML for Page")
			if (result.isEmpty()) {
				throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
				                  2,
				                  "\nError occurred while fetching updated ZML response for related elements" + "\n" + ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair)).setApiDetails("Fetch updated ZML page", urlPair.zcApi)
			} else {
				return result
			}
		}
	}

	@Throws(ZCException::class)
	suspend fun executePageFunction(zcComponent: ZCComponent, elementId: String, functionArguments: String, actionConfig: String): ZCCustomFunctionResponse {
		// The URL pair holds the POST parameters and headers for the call, and the raw result goes
		// straight to the ZML function parser with no empty check.
		val urlPair = PageAPI.V2.getExecuteFunctionURLForZMLPage(zcComponent, elementId, functionArguments, actionConfig)
		val url = urlPair.url
		val nvPair = urlPair.nvPair
		val headerPairs = urlPair.headers
		val result = NetworkUtil.postURL(url, nvPair, headerPairs);
		return JSONParserKt.parseForZMLFunctionReturnValues(result);
	}

	fun getMyLibraryImageSourceDownloadUrlPairForPage(zcComponent: ZCComponent, fileName: String): URLPair = PageAPI.V2.getMyLibraryImageSourceDownloadUrlForPage(zcComponent, fileName)

	fun getMyLibraryImageSourceDownloadUrlForPage(zcComponent: ZCComponent, fileName: String): String = ZCURL.getURLString(getMyLibraryImageSourceDownloadUrlPairForPage(zcComponent, fileName))

	private fun isDeviceInfoAddedToPageUrl(nvPairs: List<BasicNameValuePair>?): Boolean {
		// Returns on the first matching name; a null list counts as not added.
		nvPairs?.forEach { if (it.name == "zc_deviceinfo") return true }
		return false
	}

	@Throws(IOException::class)
	suspend fun getResponseForJsWidgetRequest(zcComponent: ZCComponent, request: ZCJSWidgetRequestTask): ZCJSWidgetResponse {
		var httpResponse: PostURLResponse? = null
		try {
			val urlString = PageAPI.getURLForJSWidgetRequest(zcComponent, request)
			when (request.requestType) {
				ZCJSWidgetRequestTask.RequestType.DOWNLOAD -> {
					val output = ByteArrayOutputStream()
					// The download body is base64-encoded as it streams into the shared buffer,
					// with NO_WRAP so no line breaks are added.
					val base64Out: OutputStream = Base64OutputStream(output, Base64.NO_WRAP)
					val urlConnectionListener = object : URLConnectionListener {
						override fun onURLConnectionCreated(connection: URLConnection) {
							val contentType = connection.contentType
							val semiColon = contentType?.indexOf(";") ?: -1
							var dataContentType = ""
							if (semiColon > 0 && contentType != null) {
								dataContentType = contentType.substring(0, semiColon)
							} else if (contentType != null) {
								dataContentType = contentType.trim()
							}
							// Produces a data URI prefix such as "data:image/png;base64,". It is
							// written straight to the raw buffer, not through base64Out, so it
							// stays readable text in front of the encoded body. The MIME type is
							// kept without any ";" parameters; a bare "image/png" is used as is.
							val contentHeader = "data:$dataContentType;base64,"
							output.write(contentHeader.toByteArray())
						}
					}
					httpResponse = NetworkUtil.downloadFile(
							urlString, base64Out,
							urlConnectionListener
					                                       )
					// Closing flushes the last base64 bytes and padding into output, so it must
					// happen before output is read.
					base64Out.close()
					// Only a successful download replaces the response with the data URI; other
					// statuses keep what downloadFile returned.
					if (httpResponse.statusCode == 200) {
						httpResponse.response = output.toString()
					}
				}
				ZCJSWidgetRequestTask.RequestType.UPLOAD -> {
					val inputStream = request.fileInputStream
					// With no input stream, no upload is made and httpResponse stays null, so the
					// widget gets status 0 and an empty body.
					if (inputStream != null) {
						httpResponse = NetworkUtil.uploadFile(urlString, inputStream, request.getFileName())
					}
				}
				else -> {
					httpResponse = NetworkUtil.postUrlHttpMethod(
						urlString,
						"Js widget request api",
						request.method,
						request.requestBody,
						false
					                                            )
				}
			}
		} catch (ex: ZCException) {
			// Type 1: no network connection
			if (ex.type == 1) {
				httpResponse = PostURLResponse("", -1, null)
			}
		}

		var statusCode = 0;
		var response: String = "";
		val responseHeaders = httpResponse?.responseHeaders
		if (httpResponse != null) {
			statusCode = httpResponse.statusCode;
			response = httpResponse.response
			// Non-download bodies are base64-encoded only on a 200. The download body is already
			// encoded, and non-200 bodies are returned as they came.
			if (statusCode == 200) {
				if (request.requestType != ZCJSWidgetRequestTask.RequestType.DOWNLOAD) {
					response = ZOHOCreator.getBase64EncodedString(httpResponse.response, Base64.NO_WRAP)
				}
			}
		}
		return ZCJSWidgetResponse(response, statusCode, responseHeaders)
	}

	@Throws(ZCException::class)
	suspend fun getDisplayDataForPage(zcComponent: ZCComponent?, ids: List<String>?): String? {
		// A null component or a null or empty id list returns null without a request.
		if (zcComponent != null && ids != null && !ids.isEmpty()) {
			val nvPairs = ArrayList<BasicNameValuePair>()
			val externalDataIdsJsonArray = JSONArray()
			ids.forEach { externalDataId -> externalDataIdsJsonArray.put(externalDataId) }
			// The ids are sent as one JSON array string; for example ids "a" and "b" give
			// ["a","b"].
			nvPairs.add(BasicNameValuePair("listOfIds", externalDataIdsJsonArray.toString()))
			val urlPair = PageAPI.V2.getExternalDataURLForZMLPage(zcComponent, nvPairs)
			return NetworkUtil.postURLUsingGETMethod(urlPair, "External page data fetch api")
		} else {
			return null
		}
	}

	fun getARModelDownloadUrl(zcComponent: ZCComponent, modelFileKey: String): URLPair = PageAPI.V2.getARModelDownloadURL(zcComponent, modelFileKey)
	fun getARMarkerDownloadUrl(zcComponent: ZCComponent, arSetIds: List<String>): URLPair = PageAPI.V2.getARMarkersDownloadUrl(zcComponent, arSetIds)

	@Throws(ZCException::class)
	suspend fun getARSetDetails(zcComponent: ZCComponent, arSetIds: List<String>?): ArrayList<ARSet>? {
		val urlPair = PageAPI.V2.getARSetsDetailUrl(zcComponent, arSetIds!!)
		// The AR set response is parsed into a list of ARSet objects.
		val arSetsResponse = NetworkUtil.postURLUsingGETMethod(urlPair, "Get updated XML for Page")
		return ARParser.parseARSets(arSetsResponse)
	}

	fun getStratusDownloadUrlForARModel(zcComponent: ZCComponent, stratusUrl: String?): URLPair? {
		// A null or blank Stratus URL yields no URL pair.
		return if (stratusUrl.isNullOrBlank()) null
		else {
			// The payload names the page's owner, app, page link name and current environment, and
			// is passed to the Stratus URL builder as a JSON string.
			val payload = JSONObject()
			payload.put("module", "pages")
			payload.put("sharedBy", zcComponent.getAppOwner())
			payload.put("applinkname", zcComponent.getAppLinkName())
			payload.put("pagelinkname", zcComponent.getComponentLinkName())
			payload.put("environment", APIHeaderConstants.ZCEnvironmentValues.getValue(zcComponent.getZCApp().currentEnvironment))
			ZCURLNew.getStratusDownloadUrlForARModel(stratusUrl, payload.toString())
		}
	}

	/**
	 * True only when the API layer is at least the LATEST version.
	 */
	fun isCustomAPIFeatureSupported() = ApiLayerUtil.sinceVersion(APILayerVersion.LATEST)

	suspend fun getChartFilterOptions(chartData: String, zcComponent: ZCComponent): List<ZCFilter>? {
		val urlPair = PageAPI.getURLForChartFilterValues(chartData, zcComponent)
		val chartAutoFilterOptionsResponse = NetworkUtil.postURLUsingGETMethod(urlPair, "Chart filter options api")
		val filterOptions = JSONParserNew.parseAutoFilterOptions(chartAutoFilterOptionsResponse)
		// A null parse result is treated as an error; an empty list is returned as is.
		if (filterOptions == null) {
			throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5)
		} else {
			return filterOptions
		}
	}

	suspend fun getChartFilteredData(chartId: String, chartData: String, zcComponent: ZCComponent, zcFilters: List<ZCFilter>): String {
		// The selected filters are sent along with the chart data, and the response is reduced to
		// a string by the parser.
		val urlPair = PageAPI.getURLForChartFilteredData(chartId, chartData, zcComponent, zcFilters)
		val chartFilteredDataResponse = NetworkUtil.postURLUsingGETMethod(urlPair, "Chart filtered data api")
		return JSONParserNew.parseChartFilteredDataResponse(chartFilteredDataResponse)
	}

	suspend fun getChartFilterOptionsForField(chartData: String, zcComponent: ZCComponent, optionsDigest: String, filterId: String): ZCFilter? {
		// The digest and filter id select which filter to load more options for.
		val urlPair = PageAPI.getURLForLoadMoreChartFilterValues(chartData, zcComponent, optionsDigest, filterId)
		val filtersOptionsResponse = NetworkUtil.postURLUsingGETMethod(urlPair!!, "Chart filter options load more api")
		val chartFilterOptions = JSONParserNew.parseAutoFilterOptions(filtersOptionsResponse)
		// Only the first parsed filter is returned. A non-null but empty list gives null.
		if (chartFilterOptions != null) {
			return chartFilterOptions.firstOrNull()
		}
		return null
	}

	/**
	 * Media download URLs for pages are built by the shared file download helper rather than
	 * PageAPI.
	 */
	fun getMediaDownloadUrl(zcComponent: ZCComponent, fieldLinkName: String, recordID: String, clientMessage: String, filePath: String): URLPair {
		val fileDownloadApiHelper = ZOHOCreator.fileDownloadApiHelper
		return fileDownloadApiHelper.getPageMediaDownloadUrl(zcComponent, fieldLinkName, recordID, clientMessage, filePath)
	}
}
