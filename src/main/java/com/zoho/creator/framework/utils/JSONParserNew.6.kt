package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.ComponentDetailsInfo
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.constansts.ComponentConstants
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.components.report.ZCFilePreviewInfo
import com.zoho.creator.framework.utils.parser.ConnectionParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class JSONParserNew {

	companion object {

		@Throws(ZCException::class)
		fun parseStageEnvironmentDetailsResponse(
				mobilePortalUrl: String?,
				response: String
		): ZCPortal? {
			try {
				val responseObject = JSONObject(response)

				var portalUrl = ""
				var sharedBy: String = ""
				var appLinkName: String = ""
				var subDomainName: String = ""
				var applicationId: String = ""
				var appDisplayName: String = ""
				var selfSignup = false
				var iamPortalId: Long = 0
				var clientId: String?
				var clientSecret: String?
				var portalType = -1

				if (responseObject.has("sharedBy")) {
					sharedBy = responseObject.getString("sharedBy")
				}
				if (responseObject.has("portalUrl")) {
					portalUrl = responseObject.getString("portalUrl") ?: ""
					// The portal URL is kept without its scheme
					if (portalUrl.startsWith("https://")) {
						portalUrl = portalUrl.substring("https://".length)
					} else if (portalUrl.startsWith("http://")) {
						portalUrl = portalUrl.substring("http://".length)
					}
				}
				if (responseObject.has("appLinkName")) {
					appLinkName = responseObject.getString("appLinkName")
				}
				if (responseObject.has("appDisplayName")) {
					appDisplayName = responseObject.getString("appDisplayName")
				}
				if (responseObject.has("applicationId")) {
					applicationId = responseObject.getString("applicationId")
				}
				if (responseObject.has("subDomian")) {
					subDomainName = responseObject.getString("subDomian")
				}
				// Both "subDomian" and "subdomain" are read; when both are present, "subdomain"
				// wins because it is read last.
				if (responseObject.has("subdomain")) {
					subDomainName = responseObject.getString("subdomain")
				}
				if (responseObject.has("selfSignup")) {
					selfSignup = responseObject.getBoolean("selfSignup")
				}
				if (responseObject.has("IAMPortalId")) {
					iamPortalId = responseObject.getLong("IAMPortalId")
				}
				if (responseObject.has("client_id")) {
					clientId = responseObject.getString("client_id")
				} else {
					clientId = null
				}
				if (responseObject.has("client_secret")) {
					clientSecret = responseObject.getString("client_secret")
				} else {
					clientSecret = null
				}
				if (responseObject.has("portal_type")) {
					portalType = responseObject.getInt("portal_type")
				}

				// A portal is built only when the IAM portal id is non-zero, both client
				// credentials are present and sharedBy, appLinkName and the stripped portalUrl are
				// non-empty; otherwise an error portal is returned.
				if (iamPortalId != 0L && clientId != null && clientSecret != null && sharedBy.length > 0 && appLinkName.length > 0 && portalUrl.length > 0) {
					val zcPortal = ZCPortal(
							mobilePortalUrl,
							iamPortalId,
							portalUrl,
							sharedBy,
							appLinkName,
							subDomainName,
							applicationId,
							selfSignup,
							appDisplayName,
							portalType
					)
					zcPortal.setStatus("success")
					zcPortal.setClientIDAndClientSecret(clientId, clientSecret)
					return zcPortal
				}

				// Reached for a well-formed response that lacks a required field, so callers get
				// an error-status portal rather than null.
				return ZCPortal("error", "Portal Id or Domain Name is not valid.")
			} catch (e: JSONException) {
				e.printStackTrace()
			}
			// Null is returned only when the response is not valid JSON or a field has the wrong
			// type; JSONException is swallowed here, unlike in the other parsers.
			return null
		}

		@Throws(ZCException::class)
		fun parseDuplicateRecordsResponse(response: String?, zcApp: ZCApplication): ZCActionResult {
			val zcActionResult = ZCActionResult()
			try {
				val responseObject = JSONObject(response)
				val code = responseObject.optInt("code", -1)
				// Code 3001 marks a response whose "error" array holds messages; they are joined
				// with ", " into one message, e.g. ["a","b"] becomes "a, b".
				if(code == 3001) {
					val errors = responseObject.optJSONArray("error")
					zcActionResult.setError(true)
					if(errors != null) {
						val length = errors.length()
						var errorMsg = ""
						for(i in 0 until length) {
							if(i != 0) {
								errorMsg += ", "
							}
							errorMsg += errors.getString(i)
						}
						zcActionResult.setMainErrorMessage(errorMsg)
					}
				} else if(code != 3000 || !responseObject.has("code")) {
					zcActionResult.setError(true)
					zcActionResult.setMainErrorMessage(responseObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")))
					if(ConnectionParser.checkConnectionError(code)) {
						ConnectionParser.parseConnectionErrorResponse(responseObject, zcApp, code, null)
					}
					return zcActionResult
				}
				val successMessage = responseObject.optString("message", "")
				if(successMessage.isNotEmpty()) {
					// For 3001 a non-empty "message" replaces the joined error list, since the
					// result is already flagged as an error.
					if(code == 3001) {
						zcActionResult.setMainErrorMessage(successMessage)
					} else {
						zcActionResult.setSuccessMessage(successMessage)
					}
				}
			} catch(e: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
			}
			return zcActionResult
		}

		@Throws(ZCException::class)
		fun parseCustomActionResponse(response: String?, zcApp: ZCApplication): ZCActionResult {
			val zcActionResult = ZCActionResult()
			try {
				val responseObject = JSONObject(response)
				val code = responseObject.optInt("code", -1)
				// Only 3000 and 3001 count as handled codes; everything else, including a missing
				// code, is treated as a failure.
				if(!responseObject.has("code") || (code != 3000 && code != 3001)) {
					zcActionResult.setError(true)
					zcActionResult.setMainErrorMessage(responseObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")))
					if(ConnectionParser.checkConnectionError(code)) {
						ConnectionParser.parseConnectionErrorResponse(responseObject, zcApp, code, null)
					}
					// An "error" field overrides the "message" text: an array is joined with
					// newlines, a plain string is used as is, and a JSON object leaves the message
					// unchanged.
					if(responseObject.has("error")) {
						val messageObj = responseObject.get("error")
						if(messageObj is JSONArray) {
							zcActionResult.setMainErrorMessage("")
							val len = messageObj.length()
							for(i in 0 until len) {
								if(i != 0) {
									zcActionResult.setMainErrorMessage(zcActionResult.getMainErrorMessage() + "\n")
								}
								zcActionResult.setMainErrorMessage(zcActionResult.getMainErrorMessage() + messageObj[i])
							}
						} else if(messageObj !is JSONObject && messageObj is String) {
							zcActionResult.setMainErrorMessage(messageObj)
						}
					}
				} else {
					// For 3001 the result is flagged as an error and the workflow list comes from
					// "error"; for 3000 it comes from "tasks". Either list may be absent, in which
					// case no record action result is added.
					val workFlowObj = if(code == 3001) {
						zcActionResult.setError(true)
						responseObject.optJSONArray("error")
					} else {
						responseObject.optJSONArray("tasks")
					}
					if(workFlowObj != null) {
						val recordActionResult = RecordActionResult()
						parseWorkFlowTaskListResponse(recordActionResult, workFlowObj)
						zcActionResult.getRecordActionResults().add(recordActionResult)
					}
				}
			} catch(e: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
			}
			return zcActionResult
		}

		/**
		 * Builds an HTML fragment: a bold header line followed by each non-blank info value, each
		 * ended by "</br>". Returns null when nothing was appended.
		 */
		@Throws(JSONException::class)
		private fun parseAndGetInfoValue(jsonObj: JSONObject): String? {
			val builder = StringBuffer()
			val headerMsg = jsonObj.optString("header_message")

			if(headerMsg.isNotBlank()) {
				builder.append("<strong>")
				builder.append(headerMsg)
				builder.append("</strong>")
				builder.append("</br>")
			}

			val infoArray = jsonObj.optJSONArray("info_values")
			if(infoArray != null) {
				val infoArrayLength = infoArray.length()
				for(i in 0 until infoArrayLength) {
					val infoValue = infoArray.getString(i)
					if(infoValue.isNotBlank()) {
						builder.append(infoValue)
						builder.append("</br>")
					}
				}
			}
			if (builder.length > 0) {
				return builder.toString()
			}
			return null
		}

		@Throws(ZCException::class)
		internal fun parseComponentsDetailsResponse(zcApp: ZCApplication, componentLinkNameList: List<String>, response: String): ComponentDetailsInfo {
			val componentDetailsList = ArrayList<NavigableComponent>()
			try {
				val rootObj = JSONObject(response)
				val code = rootObj.optInt("code", -1)
				// Any code but 3000 aborts with the server message, or the default text when none
				// is given.
				if(code != 3000) {
					throw ZCException(rootObj.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured")), 5, "Response code: $code")
				}
				var appDetailsWithoutSections: AppDetailsWithoutSections? = null
				var appDetails: AppInfoInSectionList? = null
				var appFeatures: ZCAppFeatures? = null
				val appInfoObj = rootObj.optJSONObject("app_info")
				if(appInfoObj != null) {
					appDetails = parseAppInfoJsonObj(appInfoObj, zcApp)
				}
				val appFeaturesObj = rootObj.optJSONObject("features")
				if(appFeaturesObj != null) {
					val isOfflineEnabled = appFeaturesObj.optBoolean("offline", false)
					val isAppMenuEnabled = appFeaturesObj.optBoolean("is_app_menu_enabled", true)
					appFeatures = ZCAppFeatures(isOfflineEnabled, isAppMenuEnabled)
				}
				val componentsObj = rootObj.optJSONObject("components")
				if(componentsObj != null) {
					// Iterates the requested link names rather than the response keys, so the
					// output keeps the request order and silently omits names the response lacks.
					for(linkName in componentLinkNameList) {
						val componentObj = componentsObj.optJSONObject(linkName)
						if(componentObj != null) {
							// Missing fields fall back to the link name as display name, -1 for
							// type and report type, and "-1" for the component id.
							val displayName = componentObj.optString("display_name", linkName)
							val addRecordTitle = componentObj.optString("add_record_title", "")
							val editRecordTitle = componentObj.optString("edit_record_title", "")
							val reportType = componentObj.optInt("report_type", -1)
							val zcComponentType = ZCComponentType.getComponentType(componentObj.optInt("type", -1), reportType)
							val componentId = componentObj.optString("component_id", "-1")
							val componentType = ComponentConstants.getTypeForComponentType(zcComponentType)
							val componentDetails = ZCComponent(zcApp, componentId, componentType, null, linkName, displayName, null)
							// Every component built here is marked hidden.
							componentDetails.setComponentHidden(true)
							if(zcComponentType == ZCComponentType.FORM) {
								// Form info is attached only when at least one record title is
								// present; the success message flag is always false here.
								if(addRecordTitle.isNotEmpty() || editRecordTitle.isNotEmpty()) {
									val isSuccessMessagePresent = false
									componentDetails.setComponentInfo(FormComponentInfo(addRecordTitle, editRecordTitle, isSuccessMessagePresent))
								}
							}
							componentDetailsList.add(componentDetails)
						}
					}
				}
				// The wrapper stays null only when the response has neither "app_info" nor
				// "features".
				if(appDetails != null || appFeatures != null) {
					appDetailsWithoutSections = AppDetailsWithoutSections(appDetails, appFeatures)
				}
				return ComponentDetailsInfo(appDetailsWithoutSections, componentDetailsList)
			} catch(jSONException: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, jSONException.message)
			}
		}

		@Throws(ZCException::class)
		internal fun parseFilePreviewInfoResponse(response: String): ZCFilePreviewInfo {
			try {
				val rootObj = JSONObject(response)
				val code = rootObj.optInt("code", -1)
				// Code 4010 is reported with error type 9 so callers can tell it apart from the
				// generic type 5 failure.
				if(code == 4010) {
					throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 9)
				}
				if(code != 3000) {
					throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Response code: $code")
				}
				// A 3000 response without a "result" object is still treated as a failure.
				val resultObj = rootObj.optJSONObject("result") ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Not handled / Not a proper response")
				val previewStatus = resultObj.optInt("preview_status")
				val fileSize = resultObj.optString("file_size")
				// file_id is mandatory: getString throws if it is missing, which surfaces as a
				// ZCException, whereas preview_status and file_size fall back to their defaults.
				val fileId = resultObj.getString("file_id")
				return ZCFilePreviewInfo(previewStatus, fileSize, fileId)
			} catch(jSONException: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, jSONException.message)
			}
		}

		@Throws(ZCException::class)
		fun parseSetDefaultWorkSpaceAPIResponse(response: String): Boolean {
			try {
				val responseObj = JSONObject(response)
				val code = parseCodeInResponse(responseObj)
				// Succeeds only on code 3000; the method never returns false, and every failure
				// throws.
				if(code != 3000) {
					val errorMessage = responseObj.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
					throw ZCException(errorMessage, 5, "Error code: $code")
				}
				return true
			} catch(jSONException: JSONException) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, jSONException.message)
			}
		}
	}
}
