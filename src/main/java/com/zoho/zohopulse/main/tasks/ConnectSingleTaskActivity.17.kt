package com.zoho.zohopulse.main.tasks

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback,
    FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener,
    OnTimeLogAddListener {

    private var currentGalleryRecAdapter: GalleryRecAdapter?=null

    private var taskId: String? = null

    private var createMode = MutableLiveData(true)

    private var galleryAdapterList: ArrayList<GalleryRecAdapter?>? = ArrayList()

    private lateinit var galleryAttachmentView: RecyclerView

    private fun onCustomFileFieldClick(z: Boolean, activity: ConnectSingleTaskActivity, finalCustomFieldsView1: View, clickedView: View) {
        if (!z) {
            // When z is false, the toast explains the refusal. A completed task gets the
            // completed-task message, and any other task gets the no-permission message.
            CommonUtilUI.showToast(if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isCompleted) finalCustomFieldsView1.context.getString(R.string.complete_task_update_message) else finalCustomFieldsView1.context.getString(R.string.no_permission_edit_task_msg))
        }
    }

    private fun onCustomFileUploadClick(z: Boolean, activity: ConnectSingleTaskActivity, finalCustomFieldsView1: View, clickedView: View) {
        if (!z) {
            CommonUtilUI.showToast(if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isCompleted) finalCustomFieldsView1.context.getString(R.string.complete_task_update_message) else finalCustomFieldsView1.context.getString(R.string.no_permission_edit_task_msg))
        }
    }

    private fun onCustomFileAttachClick(z: Boolean, activity: ConnectSingleTaskActivity, finalCustomFieldsView: View?) {
        try {
            // The view must carry its CustomFieldsModel as the default tag and its
            // GalleryRecAdapter under tag1. Otherwise the click only shows a message when z is
            // false and then does nothing.
            if (finalCustomFieldsView == null || finalCustomFieldsView.tag !is CustomFieldsModel || finalCustomFieldsView.getTag(
                    R.id.tag1
                ) !is GalleryRecAdapter
            ) {
                if (!z) {
                    // This branch is reached when the view is null. The !! on it then throws, and
                    // the catch below swallows the error, so no toast is shown.
                    CommonUtilUI.showToast(if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isCompleted) finalCustomFieldsView!!.context.getString(R.string.complete_task_update_message) else finalCustomFieldsView!!.context.getString(R.string.no_permission_edit_task_msg))
                }
                return
            } else if (!z) {
                CommonUtilUI.showToast(if (activity.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.isCompleted) finalCustomFieldsView.context.getString(R.string.complete_task_update_message) else finalCustomFieldsView.context.getString(R.string.no_permission_edit_task_msg))
                return
            } else {
                val finalCustomFieldsModel = finalCustomFieldsView.tag as CustomFieldsModel
                val model = finalCustomFieldsView.getTag(R.id.tag1) as GalleryRecAdapter
                // The tag2 index selects the adapter in galleryAdapterList. If tag2 is missing or
                // out of range, no adapter is swapped in. The attachment panel still opens with
                // whatever adapter it already had.
                var index = -1
                if (finalCustomFieldsView.getTag(R.id.tag2) != null) {
                    // Throws NumberFormatException if tag2 is not an integer. The catch below then
                    // skips opening the panel.
                    index = finalCustomFieldsView.getTag(R.id.tag2).toString().toInt()
                }
                if (activity.galleryAdapterList != null) {
                    if (activity.galleryAdapterList!!.size > index && index >= 0) {
                        if (activity.galleryAdapterList!![index] != null) {
                            if (activity.galleryAdapterList!![index] != null) {
                                activity.setCurrentGalleryRecAdapterObject(
                                    activity.galleryAdapterList!![index]!!
                                )
                            }
                            activity.galleryAttachmentView.adapter=activity.currentGalleryRecAdapter
                        }
                    }
                }
                // The keyboard is hidden before the attachment panel is shown, so the panel is not
                // covered.
                CommonUtilUI.hideKeyboard(activity)
                activity.binding.attachmentOuterLayout.outerLayout.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }


    }
    fun setCurrentGalleryRecAdapterObject(adapter: GalleryRecAdapter) {
        this.currentGalleryRecAdapter=adapter
    }

    private fun getUploadCustomServerUrl(customFieldsModel: CustomFieldsModel?): String {
        val bundle = Bundle()
        bundle.putString("scopeID", AppController.getInstance().currentScopeId)
        // customFieldsModel must be non-null, otherwise this throws.
        bundle.putString("fieldId", customFieldsModel!!.id)
        // taskId may still be null here, and in that case the bundle carries a null taskId.
        bundle.putString("taskId", taskId)
        // A field without an uploaded file gets a new record, otherwise the existing one is updated
        if (TextUtils.isEmpty(customFieldsModel.uploadFileId)) {
            return ConnectAPIHandler.addCustomFieldRecord(bundle)
        }
        return ConnectAPIHandler.updateCustomFieldRecord(bundle)
    }

    /**
     * Stops at the first mandatory field that is empty. It scrolls to that field's stored scrollY
     * plus 40dp and shows one snackbar, so only that field is reported. It returns false only when
     * every mandatory field passes.
     */
    private fun isMandatoryAndFieldsIsEmpty(customFieldsModelArrayList: ArrayList<CustomFieldsModel>): Boolean {
        for (i in 0 until customFieldsModelArrayList.size) {
            // In create mode an empty mandatory field fails right away. In edit mode it fails only
            // if the update-case check also finds no stored data.
            if (createMode.value!!) {
                if (customFieldsModelArrayList[i].isMandatory!!) {
                    if (isCustomFieldsValueEmpty(customFieldsModelArrayList[i])) {
                        // Throws if scrollY was never recorded for a mandatory field that is
                        // empty.
                        binding.scrollview.smoothScrollTo(0, customFieldsModelArrayList[i].scrollY!! + Utils.int2dp(this, 40))
                        Utils.toastMsgSnackBar(getString(R.string.please_fill_mandatory), binding.taskParentView)
                        return true
                    }
                }
            }
            if (!createMode.value!!) {
                if (customFieldsModelArrayList[i].isMandatory!!) {
                    if (isCustomFieldsValueEmpty(customFieldsModelArrayList[i])) {
                        if (!isNotEmptyMandatoryCheckWithUpdateCase(customFieldsModelArrayList[i])) {
                            binding.scrollview.smoothScrollTo(0, customFieldsModelArrayList[i].scrollY!! + Utils.int2dp(this, 40))
                            Utils.toastMsgSnackBar(getString(R.string.please_fill_mandatory), binding.taskParentView)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun isNotEmptyMandatoryCheckWithUpdateCase(customFieldsModel: CustomFieldsModel): Boolean {
        try {
            // Used when editing, as a second check after isCustomFieldsValueEmpty. It returns true
            // when the stored id or value shows the field already holds data. DATE and DATE_TIME
            // types never pass here, so an empty mandatory date always blocks an update.
            if (!customFieldsModel.type.equals("TEXTAREA", true)
                && !customFieldsModel.type.equals("NUMBER", true)
                && !customFieldsModel.type.equals("TEXT", true)) {
                if (customFieldsModel.type.equals("SELECTBOX", true)) {
                    if (!StringUtils.isEmpty(customFieldsModel.optionID)) {
                        return true
                    }
                } else if (customFieldsModel.type.equals("FILE", true)) {
                    if (!StringUtils.isEmpty(customFieldsModel.uploadFileId)) {
                        return true
                    }
                } else if (customFieldsModel.type.equals("MULTI_SELECTBOX", true)) {
                    // Throws if multiSelectedOption is null or is malformed JSON. The catch below
                    // turns that into false, which means the field still counts as missing.
                    if (customFieldsModel.multiSelectedOption!!.startsWith("[")
                        && customFieldsModel.multiSelectedOption!!.endsWith("]")
                        && JSONArray(customFieldsModel.multiSelectedOption).length() > 0) {
                        return true
                    }
                }
            } else if (!StringUtils.isEmpty(customFieldsModel.value)) {
                return true
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return false
    }

    private fun isCustomFieldsValueEmpty(customFieldsModel: CustomFieldsModel): Boolean {
        try {
            // Text-like types (TEXTAREA, NUMBER, TEXT) are judged by value. SELECTBOX is judged by
            // optionID, FILE by uploadFileId, and DATE or DATE_TIME by year. MULTI_SELECTBOX is
            // empty when blank or when it holds a JSON array with no elements. Other types count
            // as filled.
            if (!customFieldsModel.type.equals("TEXTAREA", true)
                && !customFieldsModel.type.equals("NUMBER", true)
                && !customFieldsModel.type.equals("TEXT", true)) {
                if (customFieldsModel.type.equals("SELECTBOX", true)) {
                    if (StringUtils.isEmpty(customFieldsModel.optionID)) {
                        return true
                    }
                } else if (!customFieldsModel.type.equals("DATE_TIME", true)
                    && !customFieldsModel.type.equals("DATE", true)) {
                    if (customFieldsModel.type.equals("FILE", true)) {
                        if (StringUtils.isEmpty(customFieldsModel.uploadFileId)) {
                            return true
                        }
                    } else if (customFieldsModel.type.equals("MULTI_SELECTBOX", true)) {
                        if (StringUtils.isEmpty(customFieldsModel.multiSelectedOption)) {
                            return true
                        }
                        // A value not shaped like "[...]" is not parsed and counts as filled. For
                        // example "[]" is empty but "a,b" is not.
                        if (customFieldsModel.multiSelectedOption != null) {
                            if (customFieldsModel.multiSelectedOption!!.startsWith("[")
                                && customFieldsModel.multiSelectedOption!!.endsWith("]")
                                && JSONArray(customFieldsModel.multiSelectedOption).length() == 0) {
                                return true
                            }
                        }
                    }
                } else if (StringUtils.isEmpty(customFieldsModel.year)) {
                    return true
                }
            } else if (StringUtils.isEmpty(customFieldsModel.value)) {
                return true
            }
        } catch (e: Exception) {
            // A value that cannot be parsed is treated as not empty
        }
        return false
    }

}
