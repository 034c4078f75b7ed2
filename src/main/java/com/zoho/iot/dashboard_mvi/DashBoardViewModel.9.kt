package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.dashboard_mvi.actionmodule.FieldList
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class DashBoardViewModel : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {
    lateinit var customViewRepository: CustomViewRepository


    fun getInstanceDashboardCategories(modelId: String,
                                       instanceId: String,
                                       type: String,
                                       moduleName: String) {
        viewModelScope.launch {
            val response = customViewRepository.getInstanceCategoryCustomViews(
                IOTDelegate.getAppRoute()?.CUSTOMIZATION_URL + "/" + apiName + "-categories",
                modelId, moduleName, type, instanceId)

            when {
                // Only a 200 reaches parsing. Any other 2xx code fails this check and the later
                // ones, so it lands in the generic error branch.
                response.isSuccessful && response.code() == 200 -> {
                    val jsonString = response.body()?.string()
                    jsonString!!
                    // A successful response can still carry an HTML page instead of JSON. That
                    // case resets the widget and custom view data to Idle rather than handing
                    // markup to JSONObject, which would throw.
                    if (jsonString.startsWith("<!DOCTYPE html>")) {
                        setState {

                            copy(
                                widgetState = DashBoardContract.DashBoardWidgetState.Idle,
                                showClockDialog = false,
                                customViewTextUiState =
                                customViewTextUiState.copy(customViewData = CustomViewsState.Idle),
                            )
                        }
                    }
                    else{
                        var modifiedJSONObject = JSONObject(jsonString)
                        val categories = modifiedJSONObject.optJSONArray(apiName + "_categories")
                        categories!!
                        // Only the first category's "items" decides whether the result counts as
                        // Empty. The category map is built from the whole response object.
                        val details = JSONObject(categories.get(0).toString()).optJSONArray("items") ?: JSONArray()
                        val categoryMap = processCustomViewCategory(modifiedJSONObject)

                        when {
                            details.length() == 0 -> {
                                setState {
                                    copy(
                                        apiName = apiName,
                                        customViewTextUiState =
                                        customViewTextUiState.copy(isLoading = false, customViewData = CustomViewsState.Empty)
                                    )
                                }
                            }

                            // Once custom view data has loaded, later successful responses do not
                            // replace it. They only close the clock dialog.
                            uiState.value.customViewTextUiState.customViewData !is CustomViewsState.Data -> {
                                setState {
                                    copy(
                                        isloading = false,
                                        customViewTextUiState =
                                        customViewTextUiState.copy(isLoading = false, customViewData = CustomViewsState.Data(categoryMap)),
                                        showClockDialog = false
                                    )
                                }
                            }

                            else -> {
                                setState { copy(showClockDialog = false) }
                            }
                        }
                    }



                }

                response.code() == 403 -> {
                    val responseError = response.errorBody()?.string()

                    Log.e(
                        "defaultReportResponse",
                        "----error---" + responseError
                    )

                    // A 403 with a null or empty error body only gets logged. The UI state is left
                    // unchanged, so any loading flag stays as it was.
                    if (responseError != null && responseError.isNotEmpty()) {
                        val errorObject = JSONObject(responseError)
                        val errorCode = errorObject.optString("code") ?: ""

                        when (errorCode) {
                            "USER_DEACTIVATED" -> {
                                val message = errorObject.optString("message") ?: ""
                                setState {
                                    copy(
                                        widgetState = DashBoardContract.DashBoardWidgetState.Error(
                                            message,
                                            403,
                                            "user DeActivated"
                                        ),
                                        customViewTextUiState = customViewTextUiState.copy(
                                            isLoading = false,
                                            customViewData = CustomViewsState.Error(
                                                message,
                                                403,
                                                "user DeActivated"
                                            )
                                        ),
                                        showClockDialog = false
                                    )
                                }
                            }
                            else -> {
                                // Each missing level falls back to an empty object. An absent
                                // "error_info" or "popup_info" therefore gives an empty message
                                // and title instead of a null.
                                val error = errorObject.optJSONObject("error_info") ?: JSONObject()
                                val popupInfo = error.optJSONObject("popup_info") ?: JSONObject()
                                val message =
                                    popupInfo.optJSONObject("warnings")?.optJSONObject("primary")
                                        ?.optString("default") ?: ""
                                val title = popupInfo.optString("title") ?: ""

                                setState {
                                    copy(
                                        widgetState = DashBoardContract.DashBoardWidgetState.Error(
                                            message,
                                            403,
                                            title
                                        ),
                                        customViewTextUiState = customViewTextUiState.copy(
                                            isLoading = false,
                                            customViewData = CustomViewsState.Error(
                                                message,
                                                if (errorCode == "MODULE_PERMISSION_ERROR") 403 else 500,
                                                title
                                            )
                                        ),
                                        showClockDialog = false
                                    )
                                }
                            }
                        }
                    }
                }

                response.code() == 504 -> {
                    setState {
                        copy(
                            widgetState =DashBoardContract.DashBoardWidgetState.Error(response.message().toString(), 0, ""),
                            customViewTextUiState = customViewTextUiState.copy(
                                isLoading = false,
                                customViewData =
                                CustomViewsState.Error(
                                    response.message().toString()
                                )
                            ),
                            showClockDialog = false
                        )
                    }
                }

                else -> {
                    setState {
                        copy(
                            widgetState =DashBoardContract.DashBoardWidgetState.Error(response.message().toString(), 0, ""),
                            customViewTextUiState = customViewTextUiState.copy(
                                isLoading = false,
                                customViewData =
                                CustomViewsState.Error(
                                    response.message().toString()
                                )
                            ),
                            showClockDialog = false
                        )
                    }
                }
            }


        }

    }


    /**
     * Splits the message into chunks of at most 4000 characters, one log call each. A
     * 9000-character message logs as 4000, 4000 and 1000.
     */
    fun logLong(tag: String, msg: String) {
        val maxLen = 4000
        if (msg.length > maxLen) {
            var i = 0
            while (i < msg.length) {
                Log.d(
                    tag,
                    msg.substring(i, (i + maxLen).coerceAtMost(msg.length))
                )
                i += maxLen
            }
        } else {
            Log.d(tag, msg)
        }
    }




    /**
     * Updates a list of FieldList items based on selection changes.
     *
     * @param oldList   Current list of FieldList items
     * @param newItem   The item being selected or deselected
     * @param maxSelect Maximum allowed selected items
     * @return Updated list with columnCount assigned where needed
     */
    fun updateFieldList(
        oldList: MutableList<FieldList>,
        newItem: FieldList,
        maxSelect: Int = 3
    ): List<FieldList> {

        // oldList is changed in place. The sorted result is a separate copy, so the caller's list
        // stays in its unsorted order.
        val index = oldList.indexOfFirst { it.id == newItem.id }

        // Count selected items
        val selectedCount = oldList.count { it.isChecked }

        if (newItem.isChecked) {

            // Prevent exceeding maxSelect (but allow re-selecting existing item)
            if (selectedCount >= maxSelect && (index == -1 || !oldList[index].isChecked)) {
                // The cap blocks only a newly checked item. Re-checking an item that is already
                // checked passes. This early return skips renumbering and sorting.
                return oldList
            }

            if (index != -1) {
                oldList[index] = oldList[index].copy(
                    isChecked = true,
                    columnCount = oldList[index].columnCount ?: (selectedCount + 1)
                )
            } else {
                // An unknown item is appended at the end. Renumbering then gives it the highest
                // column number.
                oldList.add(
                    newItem.copy(
                        isChecked = true,
                        columnCount = selectedCount + 1
                    )
                )
            }

        } else {
            // Deselect
            if (index != -1) {
                // Deselecting an id that is not in the list changes nothing, but the list is still
                // renumbered and sorted.
                oldList[index] = oldList[index].copy(
                    isChecked = false,
                    columnCount = null
                )
            }
        }

        // Reassign columnCount sequentially for selected items
        var counter = 1
        // Renumbering follows list position, not the earlier columnCount. Selected items at
        // positions 0, 2 and 5 become 1, 2 and 3, which closes any gap left by a deselection.
        oldList.replaceAll {
            if (it.isChecked) {
                it.copy(columnCount = counter++)
            }
              else {
                it.copy(columnCount = null)
            }
        }

        // Unchecked items sort as Int.MAX_VALUE, so they go last. The sort is stable, so they keep
        // their relative order.
        return oldList
            .sortedWith(compareBy { it.columnCount ?: Int.MAX_VALUE })
            .toMutableList()
    }

}
