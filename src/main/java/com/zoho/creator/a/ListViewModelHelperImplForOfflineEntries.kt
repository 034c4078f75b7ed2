/*
 * Supplies list-report records for offline entries from the report held in the attached view
 * model's live data, instead of paging them in. attachToViewModelReport must run first, because
 * every other method reads the lateinit view model. reloadRecords reads the form's stored offline
 * records and posts a new success resource, while getReloadRecords only returns them. Loading more
 * throws, but updateLoadMoreRecords still appends a model it is given.
 */
package com.zoho.creator.a

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

public class ListViewModelHelperImplForOfflineEntries : ListViewModelHelper
{

    private lateinit var baseViewModel : ReportBaseViewModel<ZCListReport>
    
    override fun attachToViewModelReport(baseViewModel: ReportBaseViewModel<*>)
    {
        // Type arguments are erased at runtime, so this cast checks only ReportBaseViewModel
        // itself.
        this.baseViewModel = baseViewModel as ReportBaseViewModel<ZCListReport>
    }

    override fun getReportViewModel(): ReportBaseViewModel<*> {
        return baseViewModel
    }

    override fun clearRecords()
    {
        baseViewModel.getReportFromLiveData()!!.clearRecords()
    }

    override fun getRecords(): List<ZCRecord>
    {
        // Throws if the live data holds no report yet.
        return baseViewModel.getReportFromLiveData()!!.records
    }

    override fun isAllRecordsLoaded(): Boolean
    {
        return baseViewModel.requireReportFromLiveData().isLastReached()
    }

    override fun getTotalRecordsCount(): Int
    {
        // Counts only the records currently held in memory.
        return baseViewModel.requireReportFromLiveData().records.size
    }

    override suspend fun loadMoreRecords(isNetworkAvailable: Boolean, isFromCached : Boolean): ReportDataParsedModel
    {
        throw UnsupportedOperationException("Load more is not supported")
    }

    override suspend fun reloadRecords(isNetworkAvailable: Boolean, isFromCached : Boolean, uptoPosition : Int)
    {
        val componentUIModelHolder = baseViewModel.getComponentUIModelHolder()
        // Offline entries are read from local storage for the form behind this report
        val report = ZOHOCreator.getFormOfflinedRecords(componentUIModelHolder?.getForm()!!,false)
        // Carries the existing async properties over so the reposted resource keeps them; the live
        // data must already hold a value.
        val asyncProperties = baseViewModel.getReportLiveData().value!!.asyncProperties
        // postValue lets this suspend function run off the main thread.
        baseViewModel.getReportLiveData().postValue(
            Resource.success(
                ReportBaseViewModel.ReportObjectHolder(report, false, false),
                asyncProperties
            ))

    }

    override suspend fun getReloadRecords(
        isNetworkAvailable: Boolean,
        isFromCached: Boolean,
        upToPosition: Int
    ): ReportDataParsedModel
    {
        val componentUIModelHolder = baseViewModel.getComponentUIModelHolder()

        val results = ZOHOCreator.getFormOfflinedRecordsOnly(componentUIModelHolder?.getForm()!!,false)

        return results
    }

    override fun updateLoadMoreRecords(dataModel: ReportDataParsedModel?)
    {
      // A null model leaves the records unchanged.
      if(dataModel != null)
      {
          baseViewModel.getReportFromLiveData()!!.addRecords(dataModel)
      }

    }
}
