package com.zoho.iot.smartview.reports

import androidx.lifecycle.viewModelScope
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ReportsViewModel :
    BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    private fun fetchReportCategoryAndDefaultReportParallel(checkPermission: Boolean) {
        // Loading is shown before the coroutine starts, so the UI reacts before either request
        // returns.
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    isCvLoading = true,
                    customViewData = CustomViewsState.Loading,
                ),
            )
        }
        viewModelScope.launch {
            val reportCategory = async {
                getReportCategoryUseCase.invoke(
                    isFromDashboardModule = if (AppPlatform.isAndroid) false else isFromDashboardModule,
                )
            }
            val defaultReport =
                async { getDirectReportUseCase.invoke() }

            // Both requests already run in parallel, so awaiting the category first costs no time.
            // A failed category response returns before the default report is read, so its result
            // is then never applied.
            val response = reportCategory.await()
            val response1 = defaultReport.await()

            if (!response.isSuccessful || response.code() != 200) return@launch

            val responseBody = response.body()?.string()!!
            // An HTML page instead of JSON leaves the custom views idle
            if (responseBody.startsWith("<!DOCTYPE html>")) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Idle,
                        ),
                    )
                }
                return@launch
            }

            val parentObject = JSONObject(responseBody)
            val reportCategories = parentObject.optJSONArray("report_categories")!!
            // A first category without "items" counts as an empty list and leads to Empty state.
            val itemArray = JSONObject(reportCategories[0].toString()).optJSONArray(
                "items",
            )
                ?: JSONArray()
            val customViews = processCustomViewCategory(parentObject)

            // Only the first category's items decide Empty, even though customViews is built from
            // the whole response.
            if (itemArray.length() == 0) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            isCvLoading = false,
                            customViewData = CustomViewsState.Empty,
                        ),
                    )
                }
            } else {
                // A custom view list already in Data state is kept. This branch sets it only when
                // permission is not being checked.
                if (!checkPermission && uiState.value.customViewTextUiState.customViewData !is CustomViewsState.Data) {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isCvLoading = false,
                                customViewData = CustomViewsState.Data(
                                    customViews,
                                ),
                            ),
                        )
                    }
                }
            }

            // The body is read once here, because an OkHttp response body can be consumed only
            // once.
            if (response1.isSuccessful && response1.code() == 200 && response1.body() != null) {
                val responseBody1 = response1.body()?.string()!!
                // Only the first entry of "reports" is used as the default report.
                val report1 = JSONObject(responseBody1).optJSONArray(
                    "reports",
                )?.get(0).toString()
                val reportObject = JSONObject(report1)
                setState {
                    copy(
                        defaultCustomViewDataUiState = DefaultCustomViewStateData.Data(
                            CustomViewCategoryItemData(
                                reportType = reportObject.optString("report_type"),
                                id = reportObject.optString("id"),
                                name = reportObject.optString("name"),
                                isFavorite = if (reportObject.optBoolean(
                                        "is_favourite",
                                    )
                                ) 1 else 0,
                                isBookmark = reportObject.optBoolean("is_default"),
                                type = if (reportObject.optJSONObject("group") == null) "report" else "group",
                                false,
                            ),
                        ),
                        defaultViewName = reportObject.optString("name"),
                        reportTitle = reportObject.optString("name"),
                        reportId = reportObject.optString("id"),
                        customViewTextUiState = customViewTextUiState.copy(
                            portalTitle = reportObject.optString("name"),
                            customViewId = reportObject.optString("id"),
                            reportID = reportObject.optString("id"),
                            portalName = reportObject.optString("name"),
                        ),
                    )
                }
                // This runs after setState has stored the new reportId and customViewId, so the
                // report data is fetched for the default report.
                fetchReportData()
            } else {
                setState {
                    copy(
                        defaultCustomViewDataUiState = DefaultCustomViewStateData.Error(
                            response1.errorBody().toString(),
                        ),
                    )
                }
            }
        }
    }
}
