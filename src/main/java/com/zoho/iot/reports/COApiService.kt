package com.zoho.iot.reports

import com.zoho.iot.IOTDelegate
import com.zoho.iot.networkutils.IOTAPIClient
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Report requests of the reports view model, and the pivot tables of the report last loaded.
 */
object COApiService {

    var pivotTableDataList: ArrayList<PivotTable> = ArrayList()
    var pivotFirstTable: List<String> = emptyList()

    /** The report categories of the view model's category type. */
    suspend fun loadReportCategory(viewModel: ReportsViewModel): Response<ResponseBody> =
        viewModel.getReportCategoryResponse()

    /** The default report of the view model's category type. */
    suspend fun loadDefaultReport(viewModel: ReportsViewModel): Response<ResponseBody> =
        viewModel.getDefaultReportResponse()

    /** One report by its id, asked for by the given source (e.g. "android"). */
    suspend fun loadReport(
        reportId: String,
        source: String,
        viewModel: ReportsViewModel
    ): Response<ResponseBody> =
        IOTAPIClient.AppModule.getInstance()
            .getDetailData("${IOTDelegate.appRoute?.GET_REPORT_DATA}$reportId?source=$source")
}
