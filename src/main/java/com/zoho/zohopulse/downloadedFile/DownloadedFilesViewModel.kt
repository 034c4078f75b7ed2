/*
 * Lists the files found under one folder of app storage, either the user's downloads for the
 * current scope or the call logs, and lets the user open, share or delete each one. Both load
 * methods scan the folder on an IO thread through getListDownload, which fills the shared inFiles
 * list, then hand the result to updateUI on the main thread. updateUI pushes a copy to the adapter
 * and to LiveData, and LiveData flags report the progress, empty and error states. A per-row popup
 * offers Share and Delete, and Delete asks for confirmation before it removes the file and its
 * row.
 */
package com.zoho.zohopulse.downloadedFile

import android.content.Context
import android.graphics.Point
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RestrictionsManager.RestrictionsManagerUtils
import com.zoho.zohopulse.viewutils.AttachmentHelperUtil
import com.zoho.zohopulse.volley.AppController
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class DownloadedFilesViewModel:ViewModel() {
    var optionAdapter: OptionArrayAdapter? = null
    var popupWindow: PopupWindow? = null
    /**
     * Holds the list last shown, a copy made in updateUI, so it does not change when inFiles is
     * cleared for a later scan.
     */
    var downloadedFileModel : MutableLiveData<MutableList<DownloadedFilesModel>> = MutableLiveData()
    var isProgressShowing: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Built with this ViewModel, so rows can call back into it.
     */
    val adapter = DownloadedFilesListAdapter(this)
    var isNetworkNotAvailable: MutableLiveData<Boolean> = MutableLiveData()
    var somethingWentWrongError: MutableLiveData<Boolean> = MutableLiveData()
    var noFilesFound: MutableLiveData<Boolean> = MutableLiveData()
    var searchNoFilesFound: MutableLiveData<Boolean> = MutableLiveData()
    var onBackButtonClicked: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Shared accumulator for the recursive scan; it is written on the IO thread and must be
     * cleared before each scan, or files from the last scan would stay in it.
     */
    val inFiles = ArrayList<DownloadedFilesModel>()


    fun getDownloadedFileList(context: Context) {
        try {
            isProgressShowing.value = true
            val externalDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            // The folder is app name, user id and scope id nested under the app's external
            // Downloads folder, e.g. Download/AppName/42/7, so each user and scope sees only its
            // own files.
            val path = externalDirectory.toString() + File.separator + AppController.getInstance().applicationContext.resources.getString(R.string.connect_app_name) + File.separator + CommonUtils.getUserId() + File.separator + AppController.getInstance().currentScopeId
            val downloadFileDirectory = File(path)
            if(downloadFileDirectory.exists()) {
                // Clearing and scanning both run inside the callable, so they happen on the IO
                // thread in that order, and the UI is updated only after the whole tree is walked.
                Single.fromCallable { inFiles.clear(); getListDownload(context, downloadFileDirectory) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { t -> updateUI(t) }
            }else{
                // The spinner is switched off on this path as well, as in updateUI.
                isProgressShowing.value = false
                noFilesFound.value = true
            }
        } catch (e : Exception){
            // Only errors raised while building the path or starting the scan reach here; the scan
            // itself runs later on another thread.
            isProgressShowing.value = false
            somethingWentWrongError.value = true
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * Same flow as getDownloadedFileList, but the root is the call-logs folder instead of the
     * per-user downloads folder.
     */
    fun getLogFilesList(context: Context) {
        try {
            isProgressShowing.value = true
            val logDirectory = CommonUtils.getRTCPLogsDirectory()
            val downloadFileDirectory = File(logDirectory)
            if(downloadFileDirectory.exists()) {
                Single.fromCallable { inFiles.clear(); getListDownload(context, downloadFileDirectory) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { t -> updateUI(t) }
            }else{
                isProgressShowing.value = false
                noFilesFound.value = true
            }
        } catch (e : Exception){
            isProgressShowing.value = false
            somethingWentWrongError.value = true
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Runs on the main thread with the scan result; an empty result raises noFilesFound instead of
     * replacing the list, and the spinner is turned off in both cases.
     */
    fun updateUI(fileList:ArrayList<DownloadedFilesModel>){
        if(fileList.size> 0 ){
            // A fresh copy keeps the adapter and the LiveData apart from inFiles, which the next
            // scan clears.
            val shownList = ArrayList(fileList)
            adapter.setData(shownList)
            downloadedFileModel.value = shownList
        }else{
            noFilesFound.value = true
        }
        isProgressShowing.value = false
    }

    fun onMoreOptionClicked(view: View, downloadedFilesModel: DownloadedFilesModel) {
        openPopUp(view, downloadedFilesModel)
    }

    fun onBackButtonClicked() {
        onBackButtonClicked.value = true
    }

    /**
     * Walks the directory tree depth-first and collects every regular file into the shared inFiles
     * list. Results from nested calls are ignored because they all append to and return that same
     * list. Each load clears inFiles before the scan starts, so a second load does not append the
     * files again.
     */
    fun getListDownload(context: Context, path: File): ArrayList<DownloadedFilesModel> {
        try{
            val files = path.listFiles()
            // If listFiles fails and yields null, the loop throws, the catch below logs it, and
            // the files collected so far are still returned.
            for (file in files) {
                 if(file.isDirectory) {
                     getListDownload(context,file)
                 }else {
                     // The first argument is an empty id, which openFile later passes on; the size
                     // is turned into readable text from the file's byte count.
                     val downloadedFilesModel = DownloadedFilesModel(
                        "",file.name,AttachmentHelperUtil.readableFileSize(CommonUtils.getFileSize(file.absolutePath)),file.absolutePath,file
                     )
                    inFiles.add(downloadedFilesModel)
                 }

            }
            } catch (e:Exception){
                 PrintStackTrack.printStackTrack(e)
             }
        return inFiles
    }


    /**
     * Builds a full-screen popup that lists Share and Delete for one file; tapping the backdrop
     * outside the list closes it.
     */
    private fun openPopUp(view: View, downloadedFilesModel: DownloadedFilesModel) {
        val inflater = view.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val layout = inflater!!.inflate(R.layout.feed_more_option_recview, null, false)
        // The popup fills the screen and is focusable, so it takes touches away from the list
        // below until it is dismissed.
        val popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        val optionsListView = layout.findViewById<View>(R.id.options_list) as RecyclerView
        optionsListView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        val mainLayout = layout.findViewById<View>(R.id.main_layout) as RelativeLayout
        val optionsList = arrayOf(view.context.getString(R.string.share),
                view.context.getString(R.string.delete))
        val list: List<String> = listOf(*optionsList)
        if (list.size > 0)  {
            val optionAdapter = OptionArrayAdapter(view.context, list, true)
            optionAdapter.setListItemClickListener(getListItemClickListener(list, popupWindow,downloadedFilesModel))
            // The tapped row view is set as the tag, which the item listener checks before it
            // acts.
            optionAdapter.setTagView(view)
            optionsListView.adapter = optionAdapter
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val anchorLoc = Point()
            anchorLoc.x = location[0]
            anchorLoc.y = location[1]
            popupWindow.setOutsideTouchable(true)
            popupWindow.setFocusable(true)
            // Shown at the window origin; because the popup fills the screen, no anchor offset is
            // needed.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
            val animation = AnimationUtils.loadAnimation(view.context, R.anim.fade_in)
            animation.duration = 200
            mainLayout.animation = animation
        }
        mainLayout.visibility = View.VISIBLE
        mainLayout.setOnClickListener {
            try {
                popupWindow.dismiss()
            } catch (e: java.lang.Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Chooses the action by matching the tapped label against the localized Share and Delete
     * strings, so it relies on the same strings used to build the list.
     */
    private fun getListItemClickListener(list: List<String>, popupWindow: PopupWindow, downloadedFilesModel: DownloadedFilesModel): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { parent, view, position, l ->
            try {
                        // Nothing runs unless the item carries the View tag set in openPopUp, but
                        // the popup is still dismissed.
                        if (view?.tag != null && view.tag is View) {
                                if(list.get(position).equals(view.getContext().getString(R.string.delete))) {
                                    deleteFileClicked(view, downloadedFilesModel)
                                }else if(list.get(position).equals(view.getContext().getString(R.string.share))){
                                    // Sharing is blocked when the restriction key restrict.share
                                    // is active, and a toast explains why.
                                    if(RestrictionsManagerUtils.isActionRestricted(view.getContext(), "restrict.share")){
                                        Toast.makeText(view.getContext(), view.getContext().getString(R.string.restrict_share_toast), Toast.LENGTH_LONG).show()
                                    }else{
                                        CommonUtils.shareFile(downloadedFilesModel.file,view.getContext())
                                    }
                                }
                        }
                // Dismissed after the action starts, so the delete dialog opens while the popup is
                // closing.
                popupWindow.dismiss()
            } catch (e: java.lang.Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Opens the file through the shared helper, passing the model's id along with it.
     */
    fun openFile(view: View, downloadedFilesModel : DownloadedFilesModel) {
            CommonUtils.openFile(downloadedFilesModel.file, view.context, true, downloadedFilesModel.id)
    }

    /**
     * Deletes only after the user confirms; choosing No or cancelling leaves the file and the list
     * unchanged.
     */
    fun deleteFileClicked(view: View , downloadedFilesModel : DownloadedFilesModel){
        CommonUtils.showAlertDialog(
            view.context,
                view.context.getString(R.string.delete_warn_msg),
                view.context.getString(R.string.empty),
                view.context.getString(R.string.yes),
                view.context.getString(R.string.no),
                false,
                object : AlertDialogCallback {
                    override fun negativeCallback() {

                    }

                    override fun positiveCallback() {
                        // The file is deleted from storage first, then its row is removed from the
                        // adapter; the downloadedFileModel LiveData is left as it was.
                        CommonUtils.deleteFileUsingPath(view.context,downloadedFilesModel.file,true)
                        adapter.deleteData(downloadedFilesModel)
                    }

                    override fun onCancelClickedCallback() {

                    }
                })
    }

}
