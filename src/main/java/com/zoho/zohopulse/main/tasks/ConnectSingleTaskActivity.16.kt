package com.zoho.zohopulse.main.tasks

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel
import com.zoho.zohopulse.customFieldsTask.CustomFileUploadCallBack
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.viewutils.CustomTextView

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress,FileUploadAdapter.onDeleteFileButtonClickListener,
    OnTimeLogAddListener {

    private var currentGalleryRecAdapter: GalleryRecAdapter? = null
    private lateinit var galleryAttachmentView: RecyclerView
    private var taskId: String? = null
    private var streamId: String = ""

    private  var galleryAdapterList: ArrayList<GalleryRecAdapter>? = ArrayList<GalleryRecAdapter>()

    fun addUploadFileForCustomFields(
        view: View?,
        canEdit: Boolean,
        customFieldsModel: CustomFieldsModel?
    ) {
        view?.let { holderView ->
            val recyclerView: RecyclerView = holderView.findViewById(R.id.photo_view_recycler_view)

            if (galleryAdapterList == null) {
                galleryAdapterList = ArrayList<GalleryRecAdapter>()
            }
            val textView: CustomTextView = holderView.findViewById(R.id.value_txt)
            val imageView: ImageView = holderView.findViewById(R.id.upload_icon)
            val viewarrow = holderView.findViewById<ImageView>(R.id.arrow_icon)

            val valueView = holderView.findViewById<View>(R.id.value_view)
            valueView.setOnClickListener { onCustomUploadValueViewClick(canEdit,this,holderView, it) }
            textView.setOnClickListener { onCustomUploadValueTextClick(canEdit,this,holderView, it) }

            // Throws if customFieldsModel is null. The flag is stored on the model so the adapter,
            // which gets the same model, knows whether to allow edits.
            customFieldsModel!!.isEditable = canEdit
            textView.isClickable = true
            textView.isEnabled = true

            // A non-empty fileName means a file is already attached: the list shows it and the
            // upload prompt is hidden. The arrow is shown only when the field can be edited, so
            // the file can be changed.
            if (!StringUtils.isEmpty(customFieldsModel.fileName)) {
                val mGallery = CustomGallery()
                mGallery.fileId = customFieldsModel.value
                mGallery.name = customFieldsModel.fileName
                mGallery.contentType = customFieldsModel.contentType
                if (canEdit) {
                    recyclerView.isClickable = true
                    viewarrow.visibility = View.VISIBLE
                } else {
                    recyclerView.isClickable = false
                    viewarrow.visibility = View.GONE
                }
                textView.visibility = View.GONE
                imageView.visibility = View.GONE
            } else {
                if (canEdit) {
                    recyclerView.isClickable = true
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_arrow_right,
                        0
                    )
                } else {
                    recyclerView.isClickable = false
                    textView.setTextColor(CommonUtils.getColor(this, R.color.feed_username_disable))
                }
                viewarrow.visibility = View.GONE
                textView.visibility = View.VISIBLE
                imageView.visibility = View.VISIBLE
            }


            // The grey "disabled" colours are used only when the field is read-only and empty; a
            // read-only field that has a file still uses the normal colours.
            if (!canEdit && StringUtils.isEmpty(customFieldsModel.fileName)) {
                textView.setTextColor(CommonUtils.getColor(this, R.color.feed_username_disable))
                textView.setHintTextColor(
                    CommonUtils.getColor(
                        this,
                        R.color.feed_time_50
                    )
                )
            } else {
                textView.setTextColor(CommonUtils.getColor(this, R.color.feed_username))
                textView.setHintTextColor(CommonUtils.getColor(this, R.color.feed_time))
            }
            // This runs after the branch above and overrides its drawable, so the right arrow
            // follows only canEdit and not whether a file exists.
            if (canEdit) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_right,
                    0
                )
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
            // The handlers read the model back from the tapped view's tag, not from the closure,
            // so each row keeps the model it was bound with.
            recyclerView.tag = customFieldsModel
            textView.tag = customFieldsModel
            viewarrow.tag = customFieldsModel
            viewarrow.setOnClickListener {
                try {
                    if (it != null && it.tag is CustomFieldsModel
                            && it.getTag(R.id.tag1) is GalleryRecAdapter
                    ) {
                        val galPos: Int = if (it.getTag(R.id.tag2) != null)
                            it.getTag(R.id.tag2).toString().toInt()
                        else
                            -1

                        // Only galPos >= 0 and galPos <= size are checked, so a galPos equal to
                        // size throws IndexOutOfBounds; the catch below logs it and the attachment
                        // panel stays hidden.
                        if (galleryAdapterList != null && (galleryAdapterList!!.size >= galPos) && galPos >= 0) {
                            if (galleryAdapterList!![galPos] != null) {
                                if (galleryAdapterList!![galPos] != null) {
                                    setCurrentGalleryRecAdapterObject(galleryAdapterList!![galPos] as GalleryRecAdapter)
                                }
                                // If the index check fails, currentGalleryRecAdapter keeps its
                                // earlier value, and if that is still null this throws and is
                                // caught below. If it is not null, the panel opens with the
                                // adapter of the last picked row.
                                currentGalleryRecAdapter!!.setSelectSingle(true)
                                if (customFieldsModel != null) {
                                    currentGalleryRecAdapter!!.isCustomUploadMandatory =
                                        customFieldsModel.isMandatory!!
                                }
                                if (!TextUtils.isEmpty(taskId) && customFieldsModel != null ) {
                                    currentGalleryRecAdapter!!.taskId = (taskId)
                                    currentGalleryRecAdapter!!.fileUploadCustomFieldsUrl =
                                        getUploadCustomServerUrl(customFieldsModel)

                                }
                            }
                        }
                        // The shared attachment picker list is pointed at this row's adapter
                        // before the panel is shown, so picked files go to the field whose row was
                        // tapped.
                        galleryAttachmentView.adapter = currentGalleryRecAdapter
                        CommonUtilUI.hideKeyboard(this)
                        binding.attachmentOuterLayout.outerLayout.visibility = View.VISIBLE

                    }
                } catch (ex: Exception) {
                    PrintStackTrack.printStackTrack(ex)
                }
            }

            recyclerView.setOnClickListener {
                try {
                    if (it != null && it.tag is CustomFieldsModel
                            && it.getTag(R.id.tag1) is GalleryRecAdapter
                    ) {
                        val holderField = it.tag as CustomFieldsModel
                        val holderGallery = it.getTag(R.id.tag1) as GalleryRecAdapter
                        val galPos: Int = if (it.getTag(R.id.tag2) != null)
                            it.getTag(R.id.tag2).toString().toInt()
                        else
                            -1

                        // Same index check and adapter selection as the arrow handler, so tapping
                        // the file list and tapping the arrow open the same adapter for this
                        // field.
                        if (galleryAdapterList != null && (galleryAdapterList!!.size >= galPos) && galPos >= 0) {
                            if (galleryAdapterList!![galPos] != null) {
                                if (galleryAdapterList!![galPos] != null) {
                                    setCurrentGalleryRecAdapterObject(galleryAdapterList!![galPos] as GalleryRecAdapter)
                                }
                                currentGalleryRecAdapter!!.setSelectSingle(true)
                                if (customFieldsModel != null) {
                                    currentGalleryRecAdapter!!.isCustomUploadMandatory =
                                        customFieldsModel.isMandatory!!
                                }
                                if (!TextUtils.isEmpty(taskId) && customFieldsModel != null ) {
                                    currentGalleryRecAdapter!!.taskId = (taskId)
                                    currentGalleryRecAdapter!!.fileUploadCustomFieldsUrl =
                                        getUploadCustomServerUrl(customFieldsModel)

                                }
                            }
                        }
                        galleryAttachmentView.adapter = currentGalleryRecAdapter
                        CommonUtilUI.hideKeyboard(this)
                        binding.attachmentOuterLayout.outerLayout.visibility = View.VISIBLE

                    }
                } catch (ex: Exception) {
                    PrintStackTrack.printStackTrack(ex)
                }
            }


            // This replaces the listener set on textView earlier, so a tap on the text calls
            // onCustomUploadTextClick and not onCustomUploadValueTextClick.
            textView.setOnClickListener {
                onCustomUploadTextClick(canEdit,this, it)
            }

           val mGalleryRecAdapter =
                GalleryRecAdapter(
                    this,
                    recyclerView,
                    ArrayList<String>(),
                    false,
                    this,
                    customFieldsModel,
                    object : CustomFileUploadCallBack {
                        override fun uploadedFileId(
                            fileId: String?,
                            customFieldsModel: CustomFieldsModel?,  fileUploadView: View?) {

                            // The file list's parent row is assumed to be the ConstraintLayout
                            // holding value_txt, upload_icon and arrow_icon. After an upload, the
                            // prompt is hidden and the list and arrow are shown.
                            if((fileUploadView is  RecyclerView) && ((fileUploadView as RecyclerView).parent) is ConstraintLayout)
                            {
                                val textView: CustomTextView = (((fileUploadView as RecyclerView).parent) as ConstraintLayout).findViewById(R.id.value_txt)
                                val imageView: ImageView = (((fileUploadView as RecyclerView).parent) as ConstraintLayout).findViewById(R.id.upload_icon)
                                val viewarrow = (((fileUploadView as RecyclerView).parent) as ConstraintLayout).findViewById<ImageView>(R.id.arrow_icon)
                                textView.visibility = View.GONE
                                imageView.visibility = View.GONE
                                viewarrow.visibility = View.VISIBLE
                                ((fileUploadView as RecyclerView).visibility) = View.VISIBLE
                            }
                            if (singleTaskViewModel != null && singleTaskViewModel.customFieldsBuilder != null && customFieldsModel != null) {
                                customFieldsModel.uploadFileId = (fileId)
                                customFieldsModel.value = (fileId)
                                // isLocal is set from createMode, which counts as false when its
                                // value is null, so a field filled in while the task is being
                                // created is marked local.
                                customFieldsModel.isLocal = (this@ConnectSingleTaskActivity.createMode.value ?: false)
                                // The field is queued for update only when the view model and its
                                // builder exist; otherwise the new file id is never stored on the
                                // model.
                                singleTaskViewModel.customFieldsBuilder!!.checkAndAddInUpdateList(
                                    customFieldsModel
                                )
                            }

                            // The upload URL is worked out again from the changed model, so the
                            // next upload uses the field's current state.
                            if((fileUploadView is  RecyclerView) && (fileUploadView.getTag(R.id.tag1) as? GalleryRecAdapter) != null) {
                                (fileUploadView.getTag(R.id.tag1) as GalleryRecAdapter).fileUploadCustomFieldsUrl = getUploadCustomServerUrl(customFieldsModel)
                            }

                        }

                        override fun visibleUploadFile() {}
                        override fun uploadedFileDetails(fileName: String?, customFields: CustomFieldsModel?) {
                         if (singleTaskViewModel != null && singleTaskViewModel.customFieldsBuilder != null && customFields != null)
                                singleTaskViewModel.customFieldsBuilder!!.checkAndAddInUpdateList(
                                    customFields
                                )
                        }

                        // Undoes an upload: the upload prompt is shown again and the list and
                        // arrow are hidden. Any exception is logged and swallowed, so a failed
                        // view lookup never stops the delete flow.
                        override fun onDeleted(fileId:String?,customFields: CustomFieldsModel?, fileView: View?) {
                            try{
                                if((fileView is  RecyclerView) && ((fileView as RecyclerView).parent) is ConstraintLayout)
                                {
                                    val textView: CustomTextView = (((fileView as RecyclerView).parent) as ConstraintLayout).findViewById(R.id.value_txt)
                                    val imageView: ImageView = (((fileView as RecyclerView).parent) as ConstraintLayout).findViewById(R.id.upload_icon)
                                    val viewarrow = (((fileView as RecyclerView).parent) as ConstraintLayout).findViewById<ImageView>(R.id.arrow_icon)
                                    textView.visibility = View.VISIBLE
                                    imageView.visibility = View.VISIBLE
                                    viewarrow.visibility = View.GONE
                                    ((fileView as RecyclerView).visibility) = View.GONE
                                }
                                if (singleTaskViewModel != null && singleTaskViewModel.customFieldsBuilder != null) {
                                    if (singleTaskViewModel.customFieldsBuilder!!.customFieldsAddOrUpdateArrayList != null && customFields != null) {
                                        // All four file fields are cleared, so the
                                        // isEmpty(fileName) checks treat the field as empty the
                                        // next time it is bound. This happens only when
                                        // customFieldsAddOrUpdateArrayList exists.
                                        customFields.uploadFileId = (null)
                                        customFields.value = ( null)

                                        customFields.fileName = null
                                        customFields.uploadFileName = null
                                        singleTaskViewModel.customFieldsBuilder!!
                                            .checkAndAddInUpdateList(customFields)
                                        if((fileView is  RecyclerView) && (fileView.getTag(R.id.tag1) as? GalleryRecAdapter) != null) {
                                            (fileView.getTag(R.id.tag1) as GalleryRecAdapter).fileUploadCustomFieldsUrl = getUploadCustomServerUrl(customFields)
                                        }

                                    }
                                }
                            }catch(e:Exception){
                                PrintStackTrack.printStackTrack(e)
                            }

                        }

                    },
                    getUploadCustomServerUrl(customFieldsModel), taskId, streamId)

            // The file list is shown only when a file name exists; the upload callbacks switch
            // this at runtime.
            if (!StringUtils.isEmpty(customFieldsModel.fileName)) {
                recyclerView.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.GONE
            }

            mGalleryRecAdapter.setSelectSingle(true)
            // Throws if isMandatory is null.
            mGalleryRecAdapter.isCustomUploadMandatory = customFieldsModel.isMandatory!!
            // taskId and the custom URL are set only for a task that already exists; an empty
            // taskId leaves the values passed to the constructor.
            if (!TextUtils.isEmpty(taskId)) {
                mGalleryRecAdapter.taskId = (taskId)
                mGalleryRecAdapter.fileUploadCustomFieldsUrl =
                    getUploadCustomServerUrl(customFieldsModel)
            }
            // The first adapter is added twice when the list is empty, so index 0 and index 1 both
            // hold it and every later adapter's index equals its row's position after the first.
            // The tagged index is always size - 1, which always points at the adapter just added.
            if (galleryAdapterList!!.size == 0)
                galleryAdapterList!!.add(mGalleryRecAdapter)

            //set latest position adapter in the tagged view.
            galleryAdapterList!!.add(mGalleryRecAdapter)
            textView.setTag(R.id.tag1, mGalleryRecAdapter)
            // tag2 holds the index into galleryAdapterList that the click handlers read back with
            // toString().toInt(); tag1 holds the adapter itself, and both handlers do nothing
            // unless tag1 is a GalleryRecAdapter.
            textView.setTag(R.id.tag2, galleryAdapterList!!.size - 1)
            viewarrow.setTag(R.id.tag1, mGalleryRecAdapter)
            viewarrow.setTag(R.id.tag2, galleryAdapterList!!.size - 1)
            recyclerView.setTag(R.id.tag1, mGalleryRecAdapter)
            recyclerView.setTag(R.id.tag2, galleryAdapterList!!.size - 1)
        }
    }

}
