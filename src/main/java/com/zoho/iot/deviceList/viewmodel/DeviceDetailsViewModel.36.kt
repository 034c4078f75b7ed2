package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.contracts.RecordDetailContract.ResponseState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.user.AssignUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import records.RecordsContract

/**
 * Holds record-detail state and runs the assign-user, alarm acknowledge and clear requests, plus
 * the local user search.
 */
@HiltViewModel
class DeviceDetailsViewModel @Inject constructor(
    private val deviceRepository: DevicesRepository,
    private val assignUserRepository: AssignUserRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    companion object {
    }

    private var recordId: String? = null

    /**
     * Loading is set before the request starts, so the UI reflects it while the call runs on the
     * IO dispatcher.
     */
    private fun putAssignUser(userId: String) {
        setState {

            copy(
                assignUserState = assignUserState.copy(
                    assignState = RecordsContract.AssignState.Loading,
                )
            )
        }

        viewModelScope.launch(Dispatchers.IO) {

            // Requires IOTDelegate.appRoute to be set; a null route throws here.
            val path = IOTDelegate.appRoute?.ASSIGN_USER!!
            // Uses the record id held in assignUserState, not the top-level recordId.
            val recordId = uiState.value.assignUserState.recordId
            val response = assignUserRepository.putAssignUser(
                userId = userId,
                endpoint = path,
                assetId = recordId
            )

            // Only a 204 counts as assigned; any other status, including other 2xx codes, takes
            // the error branch.
            if (response.code() == 204 && response.isSuccessful) {

                setState {
                    copy(
                        assignUserState = assignUserState.copy(
                            assignState = RecordsContract.AssignState.UserAssigned(userId)
                        )
                    )
                }
            } else {
                // A missing error body becomes "{}" and an unparseable one is caught, so both fall
                // back to "Assignment failed".
                val message = try {
                    val errorJson = response.errorBody()?.string() ?: "{}"
                    JSONObject(errorJson).optString(
                        "message",
                        "Assignment failed"
                    )
                } catch (_: Exception) {
                    "Assignment failed"
                }

                setState {
                    copy(
                        assignUserState = assignUserState.copy(assignState = RecordsContract.AssignState.Error(response.code(), message))
                    )
                }
            }
        }
    }



    private fun acknowledgeAlarm(endpoint : String){
        viewModelScope.launch(Dispatchers.IO) {

            setState {
                copy(
                    isActionDispatchedInFlight = true,
                )
            }

            val recordId = uiState.value.recordId
            // The path is the base route, then the record id, then "/actions/" and the action; for
            // record "42" and endpoint "ack" it ends in "42/actions/ack".
            val acknowledgeAlarmPath = IOTDelegate.appRoute?.ACKNOWLEDGE_ALARM + recordId+"/actions/"+endpoint

            val response = deviceRepository.acknowledgeAlarm(endpoint = acknowledgeAlarmPath)
            if(response.isSuccessful){
                detailsInitWorks()
                setEffect {
                    RecordDetailContract.Effect.AlarmActionState(ResponseState.Success("Alarm $endpoint"))
                }
            }else if(response.code() == 403 || response.code() == 400){
                val errorJson = response.errorBody()?.string() ?: ""
                if(errorJson.isNotEmpty()){
                    val jsonObject = JSONObject(errorJson)
                    val code = jsonObject.optString("code")
                    val message = jsonObject.optString("message")
                    setEffect {
                        RecordDetailContract.Effect.AlarmActionState(ResponseState.Error(message))
                    }
                }
            }

            setState { copy(isActionDispatchedInFlight = false) }
        }
    }

    private fun clearAlarm() {
        viewModelScope.launch(Dispatchers.IO) {

            setState {
                copy(
                    isActionDispatchedInFlight = true,
                )
            }

            val recordId = uiState.value.recordId
            val requestJsonBody = JsonObject().apply {
                val data = JsonObject().apply{
                    // The escaped dollar sends the literal text "$(username)" rather than a Kotlin
                    // template.
                    addProperty("message", "The alarm is cleared manually by the user \$(username) using Clear Alarm action.")
                }
                add("data",data)
            }
            val clearAlarmPath = IOTDelegate.appRoute?.CLEAR_ALARM!!

            val response = deviceRepository.clearAlarm(endpoint = clearAlarmPath, recordId = recordId, requestJsonBody = requestJsonBody)
            if(response.isSuccessful){
                setEffect { RecordDetailContract.Effect.AlarmActionState(ResponseState.Success("Alarm Cleared")) }
                // After a successful clear, the detail is refreshed through a RefreshDetail event.
                setEvent(RecordDetailContract.Event.RefreshDetail)
            }else if(response.code() == 403 || response.code() == 400){
                val errorJson = response.errorBody()?.string() ?: ""
                if(errorJson.isNotEmpty()){
                    val jsonObject = JSONObject(errorJson)
                    val code = jsonObject.optString("code")
                    val message = jsonObject.optString("message")
                    setEffect {
                        RecordDetailContract.Effect.AlarmActionState(ResponseState.Error(message))
                    }
                }
            }
            setState { copy(isActionDispatchedInFlight = false) }
        }
    }

    private fun fetchRelationAsLazyLoading(aRelation: MeRelatedData) {
    }

    fun callOverviewDashboardApi() {
    }
    private fun searchAssignUsers(query: String) {
        val currentState =
            uiState.value.assignUserState.usersState
        // Search works only once the users have loaded; before that the call does nothing and the
        // results stay unchanged.
        if (currentState !is RecordsContract.ActiveUsersState.Success) return

        // A blank query resets the results to Idle instead of listing every user.
        if (query.isBlank()) {
            setState {
                copy(
                    assignUserState = assignUserState.copy(
                        results = RecordsContract.UserSearchResultState.Idle,
                    )
                )
            }
            return
        }

        val filtered = currentState.users.filter {
            // This is a case-insensitive substring match on the full name, so "an" matches "Anna".
            it.userMeta.full_name.contains(query, ignoreCase = true)
        }

        setState {
            copy(
                assignUserState = assignUserState.copy(
                    results = if (filtered.isEmpty())
                        RecordsContract.UserSearchResultState.NotFound("No users found")
                    else
                        RecordsContract.UserSearchResultState.Found(filtered)
                )
            )
        }
    }
}
