package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedValue
import com.zoho.iot.deviceList.contracts.AssociationUiState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data.RecordsConfig
import com.zoho.iot.enums.RecordsSubModule
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.models.ConnectionStatus
import com.zoho.iot.models.Status
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.models.records.CurrentState
import com.zoho.iot.models.records.IRecordDetailHeaderUiState
import com.zoho.iot.models.records.RecordDetailsHeaderData
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.screens.maps.Severity
import com.zoho.iot.utils.Log
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Turns a record banner response into header, association and field UI state. The header layout is
 * chosen by apiName, so apiName must be set before a response is decoded.
 */
class DeviceDetailsViewModel : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private var modelId: String = ""
    private var apiName: String = ""

    private val moduleMetaMap: Map<String, Map<String, Any>> = HashMap()

    fun decodeBannerInfo(it: Response<ResponseBody>){
        // Only an exact 200 with a body is parsed. Other 2xx codes, such as 204, fall through to
        // the error path and get the generic message.
        if (it.code() == HttpURLConnection.HTTP_OK && it.isSuccessful && it.body() != null) {
            val data = it.body()!!
            // string() reads the body stream, so the body can be read only this once.
            val json = JSONObject(data.string())
            // Only the first record in the array keyed by apiName is used.
            val data1 = json.optJSONArray(apiName)?.get(0).toString()
            val recordObject = JSONObject(data1)

            // Captured here so fetchBusinessCard below knows whether the record carried a layout.
            val hasLayout = recordObject.has("layout")

            val layoutObject = recordObject.optJSONObject("layout")
            // Stays empty when there is no layout object. This value becomes both modelId and the
            // module label in every state update below.
            modelId = layoutObject?.optString("id") ?: ""
            var associationUiState: AssociationUiState

            // A clientportal object takes precedence. The ownership type is read only when
            // clientportal is absent.
            if(recordObject.has("clientportal")){
                val clientPortalObj = recordObject.optJSONObject("clientportal")

                var associationType: String = clientPortalObj?.optString("name") ?: ""
                var associationName: String = clientPortalObj?.optString("id") ?: ""
                var associationImgUrl: String = clientPortalObj?.optString("record_image") ?: ""
                associationUiState = AssociationUiState.ClientAssociationType(
                    name = associationType,
                    label = associationName,
                    imgApiName = associationImgUrl
                )
            }else {
                // The backslash escapes Kotlin's string template, so the key looked up is the
                // literal "$ownership_type".
                val orgObject = recordObject.optJSONObject("\$ownership_type")

                var associationType: String = orgObject?.optString("api_name") ?: ""
                var associationName: String = orgObject?.optString("label") ?: ""
                var associationImgUrl: String = orgObject?.optString("id") ?: ""

                Log.e("bannerInfo", "-- org info start " + recordObject)
                associationUiState = AssociationUiState.OrgAssociationType(
                    apiName = associationType,
                    label = associationName,
                    profileImgUrl = associationImgUrl
                )
            }
            var recordDetailModuleHeader : RecordDetailsHeaderData? = null
            // Devices, assets and locations share one header with status and connection status,
            // plus three detail fields.
            if (apiName == SupportedModuleApiNameEnum.devices.toString() || apiName == SupportedModuleApiNameEnum.assets.toString() || apiName == SupportedModuleApiNameEnum.locations.toString()) {
                val recordImage = recordObject.optString("record_image")
                val recordName = recordObject.optString("name")
                val connectionObj = recordObject.optJSONObject("connection_status")
                val connectionColorCode = connectionObj?.optString("color_code") ?: ""
                val connectionName = connectionObj?.optString("name") ?: ""
                val connectionStatus = ConnectionStatus(connectionColorCode,connectionName)

                val status = recordObject.optJSONObject("status").optString("color_code")
                val statusName = recordObject.optJSONObject("status").optString("name")
                val statusLevel = recordObject.optJSONObject("status").optInt("level")
                val statusResponse = Status(status, "", level=statusLevel, name=statusName)
                recordDetailModuleHeader = RecordDetailsHeaderData.SimpleRecordDetailHeader(
                    image = recordImage,
                    recordName= recordName,
                    mStatusColorConnectStatus = statusResponse,
                    mConnectionStatus = connectionStatus
                )

                // Assets name their gateway under connected_gateway. Devices and locations use
                // connectivity_type.
                var gatewayObjName = if(apiName == SupportedModuleApiNameEnum.assets.toString()){
                    "connected_gateway"
                }else{
                    "connectivity_type"
                }

                if(associationUiState is AssociationUiState.ClientAssociationType) {
                    Log.e("bannerInfo", "-- client info start " + (associationUiState as AssociationUiState.ClientAssociationType).name)
                }else {
                    Log.e("bannerInfo", "-- org info start " + (associationUiState as AssociationUiState.OrgAssociationType).label)
                }


                // data values
                val mGatewayTextFieldMeta = recordObject.optJSONObject(gatewayObjName)
                val firstFieldData = RecordsConfig.DeviceAndAssetConfigFields().firstField
                // "--" appears only when the whole object is missing. A present object without
                // "name" yields "" from optString.
                val firstFieldDataValue = mGatewayTextFieldMeta?.optString("name") ?: "--"

                val mLocatedTextFieldMeta = recordObject.optJSONObject("located_at")
                val secondFieldData = RecordsConfig.DeviceAndAssetConfigFields().secondField
                val secondFieldDataValue = mLocatedTextFieldMeta?.optString("name") ?: "--"


                val mLastSyncedDate = recordObject.optJSONObject("modified_info")?.optJSONObject("time")
                val dataThirdFields = RecordsConfig.DeviceAndAssetConfigFields().thirdField
                // Falls back to 0 when modified_info.time is absent. optLong also returns 0 when
                // millis_in_gmt itself is missing.
                val dateLong = if(mLastSyncedDate != null){
                    mLastSyncedDate.optLong("millis_in_gmt")
                }else{
                    0L
                }

                val recordData = TimeBasedValue(dateLong,"")
                val recordDataDesc = ""
                // The third field carries only the timestamp, with an empty description.
                val lastSyncedDate =  TimeBasedValue(time = recordData.time, recordDataDesc)
                val lastSyncedData = dataThirdFields.copy(recordsProperty = lastSyncedDate)


                val uiState = RecordsConfig.DeviceAndAssetDetailConfigFields(
                    firstField = firstFieldData.copy(recordsProperty = TextFieldValueMeta(firstFieldDataValue)),
                    secondField = secondFieldData.copy(recordsProperty = TextFieldValueMeta(secondFieldDataValue)),
                    thirdField = lastSyncedData)

                // Hides the shimmer and publishes header, association and fields in one update.
                setState {
                    copy(
                        associationUiState = associationUiState,
                        detailsDataUiState = this.detailsDataUiState.copy(isShimmerVisible = false),
                        recordDetailsHeaderData = IRecordDetailHeaderUiState.Data(recordDetailModuleHeader!!),
                        recordsConfig = uiState,
                        modelId = this.modelId,
                        module = Module(
                            apiName = apiName.toString(),
                            enColor = "",
                            label = this.modelId,
                            zuid = "")
                    )
                }
            }else if(apiName == RecordsSubModule.work_orders.toString()){
                // Work orders show only image and name. No recordsConfig is set, so the state
                // keeps whatever recordsConfig it already held.
                val recordImage = recordObject.optString("record_image")
                val recordName = recordObject.optString("name")
                recordDetailModuleHeader = RecordDetailsHeaderData.CustomModuleHeader(
                    image = recordImage,
                    recordName = recordName
                )

                setState {
                    copy(
                        associationUiState = associationUiState,
                        detailsDataUiState = this.detailsDataUiState.copy(isShimmerVisible = false),
                        recordDetailsHeaderData = IRecordDetailHeaderUiState.Data(recordDetailModuleHeader!!),
                        modelId = this.modelId,
                        module = Module(
                            apiName = apiName.toString(),
                            enColor = "",
                            label = this.modelId,
                            zuid = "")
                    )
                }
            }else if(apiName == SupportedModuleApiNameEnum.alarms.toString()){
                // Alarms need current_state with a nested severity object. The header name comes
                // from entity_name, not name.
                val currentState = recordObject.optJSONObject("current_state")
                val severityObj = recordObject.optJSONObject("current_state")
                    .optJSONObject("severity")
                val recordImage = recordObject.optString("record_image")
                val recordName = recordObject.optString("entity_name")
                val severityColor = severityObj.optString("color_code")
                val severityName = severityObj.optString("name")
                val severityKey = severityObj.optString("key")
                // Severity level is fixed at 0 here and is not read from the response.
                val severity : Severity = Severity(
                    severityColor,
                    "",
                    severityKey,
                    0,
                    severityName
                )
                // The state time is fixed at 0. Only the severity and state_name come from the
                // record.
                val currentStates : CurrentState? = CurrentState(
                    severity,
                    0L,
                    currentState.optString("state_name")
                )
                recordDetailModuleHeader = RecordDetailsHeaderData.AlarmRecordDetailHeader(
                    image = recordImage,
                    currentState = currentStates,
                    mName = recordName,
                )

                // data values
                val sourceTextFieldMeta = recordObject.optJSONObject("source")
                val firstFieldData = RecordsConfig.AlarmConfigField().firstField
                val firstFieldDataValue = sourceTextFieldMeta?.optString("name") ?: ""

                val sensorTextFieldMeta = recordObject.optJSONObject("modified_time")
                val secondFieldData = RecordsConfig.AlarmConfigField().secondField
                // Falls back to 0 when modified_time is absent.
                val secondFieldDataValue = sensorTextFieldMeta?.optLong("millis_in_gmt") ?: 0L

                val uiState = RecordsConfig.AlarmDetailConfigField(
                    firstField = firstFieldData.copy(recordsProperty = TextFieldValueMeta(firstFieldDataValue)),
                    secondField = secondFieldData.copy(recordsProperty = TimeBasedValue(secondFieldDataValue,""))
                )

                setState {
                    copy(
                        associationUiState = associationUiState,
                        detailsDataUiState = this.detailsDataUiState.copy(isShimmerVisible = false),
                        recordDetailsHeaderData = IRecordDetailHeaderUiState.Data(recordDetailModuleHeader!!),
                        recordsConfig = uiState,
                        modelId = this.modelId,
                        module = Module(
                            apiName = apiName.toString(),
                            enColor = "",
                            label = this.modelId,
                            zuid = "")
                    )
                }
            }else{
                // Modules with an entry in moduleMetaMap name their own title and image keys. All
                // other modules use the fixed fallback keys below.
                if (moduleMetaMap.containsKey(apiName)) {
                    val metaMap = moduleMetaMap[apiName].toString()
                    val meta = JSONObject(metaMap)
                    val titleKey = meta.opt("title")
                    val imageKey = meta.opt("image")
                    if (imageKey != null && titleKey != null) {
                        val recordImage = recordObject.optString(imageKey.toString())
                        var recordName = ""
                        // For commandaudit the title key holds an object, and its "id" is shown as
                        // the name.
                        if (apiName == SupportedModuleApiNameEnum.commandaudit.toString()) {
                            val titleKeyObj = recordObject.optJSONObject(titleKey.toString())
                            if (titleKeyObj != null)
                                recordName = titleKeyObj.optString("id")
                        } else
                            recordName = recordObject.optString(titleKey.toString())

                        recordDetailModuleHeader = RecordDetailsHeaderData.CustomModuleHeader(
                            image = recordImage,
                            recordName = recordName
                        )
                    } else if (imageKey == null && titleKey != null) {
                        var recordName = ""
                        if (apiName == SupportedModuleApiNameEnum.commandaudit.toString()) {
                            val titleKeyObj = recordObject.optJSONObject(titleKey.toString())
                            if (titleKeyObj != null)
                                recordName = titleKeyObj.optString("id")
                        } else
                            recordName = recordObject.optString(titleKey.toString())

                        // Without an image key, the fixed image name "profile_2_" is used.
                        recordDetailModuleHeader = RecordDetailsHeaderData.CustomModuleHeader(
                            image = "profile_2_",
                            recordName = recordName
                        )
                    }
                } else {
                    // Capitalised keys are tried first. optString returns "" for an absent key,
                    // which triggers the lowercase fallback. For example, a record with only
                    // "name":"Pump" shows "Pump".
                    var recordImage = recordObject.optString("Record_Image")
                    if (recordImage.isEmpty())
                        recordImage = recordObject.optString("record_image")
                    var recordName = recordObject.optString("Name")
                    if (recordName.isEmpty())
                        recordName = recordObject.optString("name")

                    recordDetailModuleHeader = RecordDetailsHeaderData.CustomModuleHeader(
                        image = recordImage,
                        recordName = recordName
                    )
                }

                setState {
                    copy(
                        associationUiState = associationUiState,
                        detailsDataUiState = this.detailsDataUiState.copy(isShimmerVisible = false),
                        recordDetailsHeaderData = IRecordDetailHeaderUiState.Data(recordDetailModuleHeader!!),
                        modelId = this.modelId,
                        module = Module(
                            apiName = apiName.toString(),
                            enColor = "",
                            label = this.modelId,
                            zuid = "")
                    )
                }
            }



            // Follow-up fetches start only after a successful parse, and after the header state is
            // already set. Any exception here is swallowed, so a failed follow-up leaves the
            // header on screen.
            viewModelScope.launch {
                try {
                    // Action details run first, before the parallel fetches below start.
                    fetchActionDetails(apiName = getApiName(), recordId = getRecordId())
                    // The business card and the tree detail are fetched concurrently. Only the
                    // tree detail result is awaited before its UI state is built.
                    val businessCardDeffered = async { fetchBusinessCard(hasLayout) }
                    val treeDetailDeffered = async { fetchTreeDetail() }
                    getTreeUiState(treeDetailDeffered.await())
                    // The badge count is started after the tree UI state is built, and its result
                    // is not awaited here.
                    val treeBadgeCountDeffered = async { fetchTreeBadgeCount() }
                } catch (e: Exception) {
                    // do nothing
                }
            }

        } else {

            // Only 403 and 400 responses read the error body. With an empty error body, no state
            // change is made.
            if (it.code() == HttpURLConnection.HTTP_FORBIDDEN
            || it.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                val errorMeta = it.errorBody()?.string() ?: ""
                if (errorMeta.isNotEmpty()) {
                    val meta = JSONObject(errorMeta)
                    val errorCode = meta.optString("code")
                    val errorMessage = meta.optString("message")
                    // RESOURCE_NOT_AVAILABLE is reported as 403 even when the response was a 400.
                    if (errorCode == "RESOURCE_NOT_AVAILABLE") {
                        setState {
                            copy(
                                treeDetailResponse = TreeDetailResponse.Error(
                                    errorCode = HttpURLConnection.HTTP_FORBIDDEN,
                                    errorMessage = errorMessage
                                ),
                                recordDetailsHeaderData =IRecordDetailHeaderUiState.Error(errorMessage = errorMessage,
                                    errorCode = HttpURLConnection.HTTP_FORBIDDEN
                                )
                            )
                        }
                    } else {
                        // Other error codes keep the real HTTP code and the server's message.
                        setState {
                            copy(
                                treeDetailResponse = TreeDetailResponse.Error(
                                    errorCode = it.code(),
                                    errorMessage = errorMessage
                                ),
                                recordDetailsHeaderData = IRecordDetailHeaderUiState.Error(errorMessage = errorMessage,
                                    errorCode = it.code()
                                )
                            )
                        }
                    }
                }
            } else {
                // Every other failure, including a 200 with no body, gets the generic message
                // along with the actual response code.
                setState {
                    copy(
                        treeDetailResponse = TreeDetailResponse.Error(
                            errorCode = it.code(),
                            errorMessage = "Something went wrong"
                        ),
                        recordDetailsHeaderData =IRecordDetailHeaderUiState.Error(
                            "Something went wrong",
                            errorCode = it.code()
                        )
                    )
                }
            }
        }
    }
}
