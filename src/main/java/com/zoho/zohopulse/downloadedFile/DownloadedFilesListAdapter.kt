/*
 * Feeds a RecyclerView with downloaded file rows bound through data binding, and lets a text query
 * narrow the rows. Two lists back the adapter: the shown list, read by the count and bind calls,
 * and a copy kept as the full set that filtering and the empty-state checks read. setData fills
 * both, filter results replace only the shown list through updateData, and deleteData removes an
 * entry from both by matching its path. Empty states are reported through the shared view model's
 * noFilesFound and searchNoFilesFound values.
 */
package com.zoho.zohopulse.downloadedFile

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.databinding.library.baseAdapters.BR
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.DownloadedFilesListRecyclerBinding
import java.util.Locale

class DownloadedFilesListAdapter(val viewModel: DownloadedFilesViewModel) : RecyclerView.Adapter<DownloadedFilesListAdapter.DownloadedFilesViewHolder>(), Filterable {

    /**
     * Rows currently shown; after a search this holds the filtered subset rather than every file.
     */
    var downloadFilesModelList: MutableList<DownloadedFilesModel>? = ArrayList()
    /**
     * Full set that searches filter from; a deletion must reach it too, or the removed file would
     * come back on the next query.
     */
    private var downloadFilesModelListCopy: MutableList<DownloadedFilesModel>? = ArrayList()

    override fun getItemCount(): Int {
        return downloadFilesModelList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadedFilesViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val downloadedFilesListRecyclerBinding: DownloadedFilesListRecyclerBinding = DataBindingUtil.inflate(layoutInflater, R.layout.downloaded_files_list_recycler, parent, false)
        return DownloadedFilesViewHolder(downloadedFilesListRecyclerBinding)
    }

    fun setData(modelList: MutableList<DownloadedFilesModel>?) {
        // Both fields end up referring to the same list object, so until a search replaces the
        // shown list, a change through one is seen through the other.
        downloadFilesModelListCopy = modelList
        downloadFilesModelList = modelList
        notifyDataSetChanged()
    }

    /**
     * Replaces only the shown rows and leaves the full copy as it was, so a later empty query can
     * bring every file back.
     */
    fun updateData(modelList: MutableList<DownloadedFilesModel>?) {
        downloadFilesModelList = modelList
        notifyDataSetChanged()
    }

    fun deleteData(downloadedFilesModel: DownloadedFilesModel) {
        try {
            // Rows are located by path, not position, because the shown list may be a filtered
            // subset whose indices differ from the copy's.
            val indexInDownloadFilesModelList: Int = findIndex(downloadFilesModelList!!, downloadedFilesModel)
            if (indexInDownloadFilesModelList != -1) {
                downloadFilesModelList!!.removeAt(indexInDownloadFilesModelList)
                notifyItemRemoved(indexInDownloadFilesModelList)
                // When the last shown item goes, a full refresh follows the single-item removal.
                if (downloadFilesModelList?.size == 0) {
                    notifyDataSetChanged()
                }
            }
            // When both fields hold one list, as right after setData, the removal above has
            // already dropped the item, so this lookup gives -1; after a search the lists differ
            // and the item is removed here.
            val indexInDownloadFilesModelListCopy: Int = findIndex(downloadFilesModelListCopy!!, downloadedFilesModel)
            if (indexInDownloadFilesModelListCopy != -1) {
                downloadFilesModelListCopy!!.removeAt(indexInDownloadFilesModelListCopy)
            }
            // The empty state is raised only when no file remains in the full list; a search left
            // without matches shows the search empty state instead.
            if (downloadFilesModelListCopy?.size == 0) {
                viewModel.noFilesFound.value = true
            } else if (downloadFilesModelList?.size == 0) {
                viewModel.searchNoFilesFound.value = true
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onBindViewHolder(holder: DownloadedFilesViewHolder, position: Int) {
        holder.bind(downloadFilesModelList?.get(position), viewModel)
    }

    override fun getFilter(): Filter? {
        try {
            return object : Filter() {
                /**
                 * Android's Filter runs this off the main thread, so it only reads the copy and
                 * builds a fresh list instead of touching the shown one.
                 */
                override fun performFiltering(charSequence: CharSequence): FilterResults {
                    val filteredList: MutableList<DownloadedFilesModel> = ArrayList<DownloadedFilesModel>()
                    // An empty query returns every file from the copy.
                    if (charSequence.isEmpty()) {
                        filteredList.addAll(downloadFilesModelListCopy!!)
                    } else {
                        val indices = downloadFilesModelListCopy?.indices
                        for (i in indices!!) {
                            try {
                                // Keep files whose name starts with or contains the query
                                if (downloadFilesModelListCopy?.get(i)?.name?.lowercase(Locale.getDefault())?.startsWith(charSequence.toString().lowercase(Locale.ROOT)) == true) {
                                } else if (downloadFilesModelListCopy?.get(i)?.name?.lowercase(Locale.ROOT)?.contains(charSequence.toString().lowercase(Locale.ROOT)) == true) {
                                } else {
                                    continue
                                }
                                // Reached only when one of the checks above matched, so each file
                                // is added at most once; for example, the query "Rep" keeps
                                // "report.pdf" through startsWith and "Q1 report.pdf" through
                                // contains.
                                filteredList.add(downloadFilesModelListCopy!![i])
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                    val filterResults = FilterResults()
                    // The list travels as values and is cast back to a list in notifyResults.
                    filterResults.values = filteredList
                    filterResults.count = filteredList.size
                    return filterResults
                }

                override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                    // Runs on the main thread, where the shown list and the view model values may
                    // be changed.
                    notifyResults(filterResults)
                }

                fun notifyResults(filterResults: FilterResults?) {
                    try {
                        // A null result or zero matches sets the search empty state and clears the
                        // shown rows; any match clears that flag and shows the matches.
                        if (filterResults != null && filterResults.count > 0) {
                            viewModel.searchNoFilesFound.value = false
                            updateData(filterResults.values as ArrayList<DownloadedFilesModel>)
                            return
                        }
                        viewModel.searchNoFilesFound.value = true
                        updateData(ArrayList())
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null
    }

    /**
     * Keeps its binding so that each bind sets new variables on the same inflated views.
     */
    inner class DownloadedFilesViewHolder(downloadedFilesListRecyclerBinding: DownloadedFilesListRecyclerBinding) : RecyclerView.ViewHolder(downloadedFilesListRecyclerBinding.root) {
        val downloadedFilesListRecyclerBinding: DownloadedFilesListRecyclerBinding

        init {
            this.downloadedFilesListRecyclerBinding = downloadedFilesListRecyclerBinding
        }

        fun bind(downloadFilesModel: DownloadedFilesModel?, viewModel: ViewModel) {
            downloadedFilesListRecyclerBinding.setVariable(BR.downloadedFilesViewModel, viewModel)
            downloadedFilesListRecyclerBinding.setVariable(BR.downloadedFilesListModel, downloadFilesModel)
            // Applies the bindings immediately rather than on the next frame, so a reused row does
            // not briefly show the previous file.
            downloadedFilesListRecyclerBinding.executePendingBindings()
        }
    }

    /**
     * Linear scan returning the first index whose path equals the item's path, or -1; two entries
     * with null paths match, since Kotlin's == treats null as equal to null.
     */
    fun findIndex(arr: List<DownloadedFilesModel>, item: DownloadedFilesModel): Int {
        for (i in 0 until arr.size) if (arr[i].path == item.path) return i
        return -1
    }

}
