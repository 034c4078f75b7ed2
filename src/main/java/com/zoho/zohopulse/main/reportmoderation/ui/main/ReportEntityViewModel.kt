/*
 * Holds the state of the reported-entity list screen and builds its paging stream.
 * getReportEntities creates a Pager whose source is a new ReportEntityPagingSource for the given
 * type. The setLoadRecView binding adapter attaches the list adapter to a RecyclerView once.
 */
package com.zoho.zohopulse.main.reportmoderation.ui.main

import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration

import kotlinx.coroutines.flow.Flow

class ReportEntityViewModel : ConnectBaseViewModel() {

    /**
     * This must be assigned before it is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ReportEntityRecyclerViewAdapter
    var flowable: Flow<PagingData<ReportEntityModel>>? = null
    var entityType: MutableLiveData<StringConstants.ReportEntityType> =
        MutableLiveData(StringConstants.ReportEntityType.USERS)

    fun getReportEntities(type: String?): Flow<PagingData<ReportEntityModel>> {

        // Pages hold 10 items, the next load starts within 5 items of the end, and there are no
        // null placeholders. type must not be null, because the !! throws when the source is
        // created.
        val pageConfig = PagingConfig(pageSize = 10, prefetchDistance = 5, enablePlaceholders = false)
        return Pager(config = pageConfig,
            pagingSourceFactory = { ReportEntityPagingSource(type!!) }).flow
    }


    companion object {

        @BindingAdapter(value = ["loadRecView", "adapter", "viewModel"], requireAll = true)
        @JvmStatic
        fun setLoadRecView(
            recyclerView: RecyclerView, type: String? = StringConstants.ReportEntityType.POSTS.entityName,
            adapter: ReportEntityRecyclerViewAdapter?,
            viewModel: ReportEntityViewModel?
        ) {
            // Setup runs only while the RecyclerView has no adapter, so a rebind does not add a
            // second divider or replace the layout manager.
            if (recyclerView.adapter == null && adapter != null) {
                recyclerView.addItemDecoration(SimpleDividerItemDecoration(recyclerView.context.resources))
                recyclerView.layoutManager = WrapContentLinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false, null)
                recyclerView.adapter = adapter
            }
        }
    }
}
