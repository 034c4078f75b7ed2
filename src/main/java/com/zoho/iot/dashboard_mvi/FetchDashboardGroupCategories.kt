/*
 * Loads dashboard group categories in a view-model coroutine and publishes the result as a
 * CustomViewsState inside customViewTextUiState. It can show Loading first, then fetches one page
 * through customViewRepository using the app route's URL. A usable JSON body is parsed with
 * parseDashboardGroupToExistingModel, and the state becomes Data, Empty or Error, with isLoading
 * cleared in each of those outcomes.
 */
package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * showLoader decides only whether Loading is shown before the request; page and perPage go to the
 * repository unchanged.
 */
fun DashBoardViewModel.fetchDashboardGroupCategories(showLoader: Boolean, page: Int, perPage: Int) {
    viewModelScope.launch {
        if (showLoader) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewData = CustomViewsState.Loading
                    )
                )
            }
        }

        try {
            val repository = customViewRepository
            // If the route or its group-category URL is null, the coroutine ends here and makes no
            // further state change.
            val appRoute = IOTDelegate.appRoute ?: return@launch
            val url = appRoute.DASHBOARD_GROUP_CATEGORIES_URL ?: return@launch

            val response = repository.getDashboardGroupCategories(url, page, perPage)

            // The response must be successful and have a status of exactly 200, so a 204, for
            // example, goes to the error branch.
            if (response.isSuccessful && response.code() == 200) {
                // A missing body becomes an empty string, which the next check reports as an
                // invalid response.
                val bodyStr = response.body()?.string() ?: ""
                // An HTML page instead of JSON means the server answered with an error page
                if (bodyStr.isNotEmpty() && !bodyStr.startsWith("<!DOCTYPE html>")) {
                    val apiResponse = JSONObject(bodyStr)
                    val hierarchicalCategory =
                        parseDashboardGroupToExistingModel(apiResponse)

                    setState {
                        copy(
                            isLoading = false,
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewData = if (hierarchicalCategory.isEmpty()) {
                                    CustomViewsState.Empty
                                } else {
                                    CustomViewsState.Data(hierarchicalCategory)
                                }
                            )
                        )
                    }
                } else {
                    setState {
                        copy(
                            isLoading = false,
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewData = CustomViewsState.Error("Invalid response")
                            )
                        )
                    }
                }
            } else {
                // The error body text is used first, then the HTTP status message.
                val errorMessage = response.errorBody()?.string()
                    ?: response.message()
                    ?: "Unknown error"
                setState {
                    copy(
                        isLoading = false,
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Error(errorMessage)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception from the request, body reading or JSON parsing lands here and is shown
            // as Error with its message, or "Error" when the message is null.
            Log.e("CvGroup", "fetchDashboardGroupCategories error: ${e.message}")
            setState {
                copy(
                    isLoading = false,
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewData = CustomViewsState.Error(e.message ?: "Error")
                    )
                )
            }
        }
    }
}
