package com.zoho.iot.reports

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.ReportsContract.Effect
import com.zoho.iot.reports.ReportsContract.Event
import com.zoho.iot.reports.ReportsContract.ReportMetaDataState
import com.zoho.iot.reports.ReportsContract.ReportUiState
import com.zoho.messenger.api.handler.MessageHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

class ReportsViewModel(
    val pexMessage: MessageHandler,
    private val reportRepository: ReportRepository
) : BaseViewModel<Event, Effect, ReportUiState>() {
    var viewConfigData: JSONObject = JSONObject()
    var exportReportJson: String = ""
    private var categoryId: String? = null
    var individualParamString: String? = null
    var pageCount: Int = 0
    var perPageCount: Int = 0


    /**
     * Runs the repository call on the IO dispatcher and suspends the caller until the response is
     * back, so it can be called from the main thread.
     */
    suspend fun makeMeDefault(cvId: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            reportRepository.makeMeDefault(cvId)
        }
    }

    /**
     * When checkPermission is true, a non-empty category list does not replace the custom view
     * data; only the empty case and the report fetch still happen.
     */
    private fun fetchReportCategoryCustomView(checkPermission: Boolean = false) {
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    isCategoriesLoading = true,
                    customViewData = CustomViewsState.Loading
                )
            )
        }
        // The state is already set to loading on the caller's thread before the request starts, so
        // the UI shows a spinner even if the request fails at once.
        viewModelScope.launch(Dispatchers.IO) { // EXECUTING ON IO
            val url =
                IOTDelegate.appRoute?.CUSTOMIZATION_URL + "/report-categories"
            val result = reportRepository.getReportsCategories(url, categoryId)

            var customViewJsonObject: JSONObject
            if ((result.code() == 200) && result.isSuccessful && result.body() != null) {
                val response = result.body()?.string()!!
                // A success code with an HTML page as the body is not JSON; it resets the view to
                // Idle and returns before JSONObject would throw on it.
                if (response.startsWith("<!DOCTYPE html>")) { // case of unwanted response
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewData = CustomViewsState.Idle
                            ),
                            reportMetaDataState = ReportMetaDataState.Empty
                        )
                    }
                    return@launch
                }
                customViewJsonObject = JSONObject(
                    response
                )

                // The "report_categories" array must be present and have at least one entry, or
                // this line and the next throw.
                val reportCategoriesArray = customViewJsonObject.optJSONArray("report_categories")!!
                val reportCategoriesJSONObject = JSONObject(reportCategoriesArray.get(0).toString())

                val reportCategories =
                    reportCategoriesJSONObject.optJSONArray("items") ?: JSONArray()


                val processedResult = processCustomViewCategory(customViewJsonObject)
                // Emptiness is judged only on the "items" of the first category, not on the whole
                // processed result.
                if (reportCategories.length() == 0) {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isCategoriesLoading = false,
                                customViewData = CustomViewsState.Empty
                            )
                        )
                    }
                } else if (!checkPermission) {
                    val customViewDataRef =
                        uiState.value.customViewTextUiState.customViewData
                    // Data already loaded is kept, so a repeat fetch does not overwrite a view the
                    // user may have changed.
                    if (customViewDataRef !is CustomViewsState.Data) {
                        setState {
                            copy(
                                customViewTextUiState = customViewTextUiState.copy(
                                    isCategoriesLoading = false,
                                    customViewData = CustomViewsState.Data(
                                        customViewJsonObject = processedResult.first
                                    ),
                                ),
                                reportMetaDataState = ReportMetaDataState.Empty
                            )
                        }
                    }

                }

                // Report data is fetched for every non-HTML success, including the empty and
                // permission-check cases.
                fetchReportData()
            } else {
                val errorBody = result.errorBody()?.string()
                // An empty or missing error body leaves the state unchanged, so
                // isCategoriesLoading stays true.
                if (!errorBody.isNullOrEmpty()) {
                    // Only a 403 sends the error code to the force-dialog controller and puts the
                    // custom view into an Error state; other codes fall back to Idle.
                    if (result.code() == 403) {
                        // The error body is parsed as JSON, so a non-JSON error body throws here.
                        val errorMessage = JSONObject(errorBody)
                        // optString returns an empty string, never null, when "code" is absent, so
                        // the support message is then empty.
                        val errorCode = errorMessage.optString("code")
                        val message = errorMessage.optString("message") ?: ""
                        ForceDialogTriggerEventController.sendEvent(errorCode)
                        setState {
                            copy(
                                reportMetaDataState = ReportMetaDataState.Error(
                                    content = message,
                                    code = 403,
                                    supportMessage = errorCode!!
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    isCategoriesLoading = false,
                                    customViewData = CustomViewsState.Error(
                                        message = message,
                                        statusCode = result.code(),
                                        code = errorCode,
                                    )
                                )
                            )
                        }
                    } else {
                        val errorMessage = JSONObject(errorBody)
                        val errorCode = errorMessage.optString("code")
                        val message = errorMessage.optString("message")
                        setState {
                            copy(
                                reportMetaDataState = ReportMetaDataState.Error(
                                    code = result.code(),
                                    content = message ?: "",
                                    supportMessage = errorCode!!
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    isCategoriesLoading = false,
                                    customViewData = CustomViewsState.Idle
                                )
                            )
                        }
                    }
                }
            }
        }
    }

}
