/*
 * Runs the screen for creating a group: the user types a title, may pick and upload a group image,
 * and may add members, then the toolbar's create action hands the model to CreateGroupViewModel.
 * setViewModel wires LiveData observers that push the model, loading flag, errors and member
 * results into the data binding, and setListeners wires the title watcher, the create action and
 * the image picker. Image uploads report back through the GalleryMethodCallback overrides, which
 * update isUploadStarted and profileUploadFlag; together these block create and back while an
 * upload runs. A finished upload leaves its id in fileId, and createGroup later receives that id.
 * onActivityResult sends picked files to cropPic, and sends the member picker's JSON result to the
 * view model.
 */
package com.zoho.zohopulse.main.groups.create

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.databinding.CreateGroupLayoutBinding
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.viewutils.AttachmentHelperUtil
import com.zoho.zohopulse.viewutils.AttachmentOptionBottomSheet
import com.zoho.zohopulse.volley.AppController

import java.io.File

import org.json.JSONObject

/**
 * Receives upload progress, completion, errors and camera, gallery and folder requests through
 * GalleryMethodCallback, and routes the open requests to the bottom sheet's adapter.
 */
class CreateGroupActivity : ParentActivity(), GalleryMethodCallback {

    lateinit var binding: CreateGroupLayoutBinding
    lateinit var groupViewModel: CreateGroupViewModel
    /**
     * Stays null until a completed upload returns an id, so createGroup gets null when no image
     * was uploaded.
     */
    private var fileId: String?= null
    /**
     * Set to true by the first upload and not reset anywhere in this class.
     */
    private var isUploadStarted = false
    /**
     * False only between onUploadStarted and a completion or error callback, so "isUploadStarted
     * && !profileUploadFlag" means an upload is in progress.
     */
    private var profileUploadFlag = true
    /**
     * Local path of the last picked image, written by cropPic and read by setCompleteStatus to
     * show a preview.
     */
    private var groupImageurl = ""

    /**
     * Created lazily on the first image-selector click, and the same instance is reused after
     * that; until then, openCamera, openGallery and openFolder do nothing.
     */
    var attachmentBottomSheetDialogFragment: AttachmentOptionBottomSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates into the parent activity's container and attaches the view to it, so the layout
        // sits inside ParentActivity's frame.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.create_group_layout, parentContainer, true)

        setSupportActionBar(binding.toolBar.toolBar)
        binding.toolBar.toolbarTitle.text = getString(R.string.new_group)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        binding.toolBar.createActionText.visibility = View.VISIBLE
        binding.toolBar.createActionText.text = getString(R.string.create)
        binding.progress = 0

        // Must run before setListeners, because the create listener reads groupViewModel.
        setViewModel()

        binding.accessRadioGroup.clearCheck()
        val sharedPreferences = getSharedPreferences(PreferenceConstants.PREFS_FILE_NAME, android.content.Context.MODE_PRIVATE)
        // Admin scope from preferences, defaulting to false when the key is missing.
        binding.canShowAllHands= sharedPreferences.getBoolean(PreferenceConstants.IS_SCOPE_ADMIN_PREFS, false)
        // The selector starts hidden, so the picker listener below only fires if something else
        // shows it.
        binding.imgSelector.visibility=View.GONE
        setListeners()
    }

    private fun setViewModel(){
        groupViewModel = ViewModelProvider(this)[CreateGroupViewModel::class.java]
        // Seeds a private group before observing, so the first observer call binds a non-null
        // model.
        groupViewModel.groupModel.value = PartitionMainModel().apply { isPrivate=true }
        groupViewModel.groupModel.observe(this, androidx.lifecycle.Observer {

            binding.item = it
            // Only switches the create action to its enabled colour; the title watcher handles
            // both directions.
            if(!StringUtils.isEmpty(it?.name)){
                binding.toolBar.createActionText.apply {
                    setTextColor(ContextCompat.getColor(this@CreateGroupActivity, R.color.create_action_enable_text_color))
                }
            }

        })

        groupViewModel.isLoading.observe(this, androidx.lifecycle.Observer {
            binding?.isLoading = it
        })


        groupViewModel.isError.observe(this, androidx.lifecycle.Observer {
            if(it==true){
                // Falls back to a generic message when the view model sets isError without any
                // errorMsg text.
                if(!StringUtils.isEmpty(groupViewModel.errorMsg.value)){
                    CommonUtilUI.showToast("" + groupViewModel.errorMsg.value)
                }else{
                    CommonUtilUI.showToast(getString(R.string.something_went_wrong))
                }
            }
        })

        groupViewModel.countObject.observe(this, androidx.lifecycle.Observer {
            // A non-empty userDetails array replaces the members list; otherwise members keeps its
            // old value, yet addGroupMembers still redraws the layout.
            if (it!!.has("userDetails") && it.getJSONArray("userDetails").length() > 0) {
                val storyListType = object : TypeToken<ArrayList<UserDetailsMainModel?>?>() {}.type
                groupViewModel.members.value = Gson().fromJson(it.getJSONArray("userDetails").toString(), storyListType)
            }

            groupViewModel.addGroupMembers(binding.membersCustomLayout)
        })

        binding.viewmodel = groupViewModel
    }

    private fun setListeners(){

        binding.titleEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Colours the create action by whether the title is empty; the watcher only
                // changes colour and never blocks clicks.
                if(s!=null && s.isNotEmpty()){
                    binding.toolBar.createActionText.apply {
                        setTextColor(ContextCompat.getColor(this@CreateGroupActivity, R.color.create_action_enable_text_color))
                    }
                }else{
                    binding.toolBar.createActionText.apply {
                        setTextColor(ContextCompat.getColor(this@CreateGroupActivity, R.color.create_action_text_color))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        binding.toolBar.createActionText.setOnClickListener {
            CommonUtilUI.hideKeyboard(this@CreateGroupActivity)

            // An image upload is in progress, so create is refused and the user is shown a wait
            // message.
            if (isUploadStarted && !profileUploadFlag) {
                CommonUtilUI.showToast(this@CreateGroupActivity.getString(R.string.image_upload_progress_msg))
                return@setOnClickListener
            }

            // The title is read from the view model's model, not from the edit text, and null
            // counts as empty.
            val name: String?=groupViewModel.groupModel.value?.name ?:""
            if((name?.length?:0)==0){
                CommonUtilUI.showToast(this@CreateGroupActivity.getString(R.string.title_needed))
                return@setOnClickListener
            }

            // Create runs only when isLoading is exactly false, so a null value or an active
            // request skips it; isLoading is set before the call to prevent double submission.
            if(groupViewModel.isLoading.value==false){
                if(isUploadStarted && !profileUploadFlag){

                }else {
                    groupViewModel.isLoading.value = true
                    groupViewModel.createGroup(this@CreateGroupActivity,fileId)
                }
            }

        }

        binding.imgSelector.setOnClickListener {
            // Passes groupImg so the sheet can target the group image view and restricts it to
            // images; each click toggles the sheet between shown and dismissed.
            if (attachmentBottomSheetDialogFragment== null ) {
                attachmentBottomSheetDialogFragment =
                    AttachmentOptionBottomSheet.newInstance(
                        binding.groupImg,
                        this,
                        AttachmentOptionBottomSheet.FileType.IMAGE
                    )
            }
            if (attachmentBottomSheetDialogFragment != null && attachmentBottomSheetDialogFragment!!.isVisible) {
                attachmentBottomSheetDialogFragment?.dismiss()
            } else {
                attachmentBottomSheetDialogFragment?.show(
                    this.supportFragmentManager,
                    CreateGroupActivity::class.java.name
                )
            }
        }
    }

    /**
     * Asks for confirmation only when a title has been typed; Yes returns RESULT_CANCELED with an
     * exit animation, while cancelling the dialog leaves the screen open.
     */
    private fun backPressAction(){
        if((binding.titleEditText.text?.length?:0) >0){
            val msg = resources.getString(R.string.alert_msg)
            CommonUtils.showAlertDialog(this@CreateGroupActivity, msg, null, getString(R.string.yes),getString(R.string.dialog_button_cancel), false, object : AlertDialogCallback {
                override fun positiveCallback() {
                    try {
                        setResult(RESULT_CANCELED)
                        overridePendingTransition(R.anim.activity_exit_to_right, R.anim.no_anim)
                        finish()
                    } catch (exception: Exception) {
                        PrintStackTrack.printStackTrack(exception)
                    }
                }
                override fun negativeCallback() {
                }
                override fun onCancelClickedCallback() {
                }
            })
        }else{
            setResult(RESULT_CANCELED)
            overridePendingTransition(R.anim.activity_exit_to_right, R.anim.no_anim)
            finish()
        }
    }

    /**
     * Dismisses the sheet first, then refuses to leave while an upload runs; after an upload has
     * finished it resets currentScopeId to scopeID, and goes home when nothing is below this
     * screen in the stack.
     */
    override fun onBackPressed() {
        try {
            collapseBottomSheet()
            if (isUploadStarted) {
                if (profileUploadFlag) {
                    AppController.getInstance().currentScopeId=AppController.getInstance().scopeID
                    if (!CommonUtils.hasAnyEntryInStack(this@CreateGroupActivity)) {
                        CommonUtils.redirectToHome(this@CreateGroupActivity)
                        finish()
                    }else{
                        backPressAction()
                    }
                } else {
                    CommonUtilUI.showToast(resources.getString(R.string.image_upload_progress_msg))
                }
            }else{
                backPressAction()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun collapseBottomSheet() {
        try {
            attachmentBottomSheetDialogFragment?.dismiss()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Loads a URL or local path into groupImg with no_grp as both placeholder and error image; an
     * empty value shows no_grp straight away.
     */
    private fun setGroupLogo(url: String?) {
        try {
            if (!StringUtils.isEmpty(url)) {
                ApiUtils.setBitmapImage(url, binding.groupImg, R.drawable.no_grp, R.drawable.no_grp, false, object : EmptyCallback {
                    override fun onSuccess() {
                    }

                    override fun onError() {
                        binding.groupImg.setImageResource(R.drawable.no_grp)
                    }
                }, true)

            } else {
                binding.groupImg.setImageResource(R.drawable.no_grp)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Resolves the picked URI to a file path and stores it for the later preview in
     * setCompleteStatus; the size check is made with a 10 MB limit.
     */
    fun cropPic(uri: String,reqCode:Int) {
        val realPath = AttachmentHelperUtil.getPath(this@CreateGroupActivity, Uri.parse(uri))
        groupImageurl = realPath
        CommonUtils.checkSizeGreaterThan10Mb(realPath, 10)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            attachmentBottomSheetDialogFragment?.dismiss()

            if (resultCode == RESULT_OK)
                // The request codes match the permission request codes in
                // onRequestPermissionsResult: 1 is folder, 2 camera, 3 gallery.
                when (requestCode) {
                    // 1 and 3 return a picked file, 2 a camera capture
                    1, 3 -> {
                        if (data != null && data.data != null) {
                            cropPic(data!!.data.toString(),requestCode)
                        }
                    }
                    // For the camera, the adapter's captured URI is preferred, and the intent data
                    // is used only when no captured URI exists.
                    2 -> if ((attachmentBottomSheetDialogFragment?.adapter?.getCurrentCapturedImageUri()!= null)) {
                        cropPic(attachmentBottomSheetDialogFragment?.adapter?.getCurrentCapturedImageUri().toString(),requestCode)
                    } else if (data != null && data.data != null) {
                        cropPic(data!!.data.toString(),requestCode)
                    }
                }
            // Checked whatever the resultCode; setting countObject fires the observer in
            // setViewModel, which parses userDetails and redraws the members.
            if(requestCode == groupViewModel.addMemberToGroup) {
                if (data != null && data.hasExtra("countObject")) {
                    try {
                        groupViewModel.countObject.value = JSONObject(data.getStringExtra("countObject"))
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Only the progress value is used, and it is posted to the UI thread because upload callbacks
     * may arrive off the main thread.
     */
    override fun setProgress(id: String, progress: Int, reqType: Int) {
        runOnUiThread {
            binding.progress = progress
        }
    }

    private fun setIsProfileImageUploaded(isCompleted: Boolean){
        profileUploadFlag = isCompleted
    }


    /**
     * The flags are set at once on the calling thread, while the progress view is shown later on
     * the UI thread.
     */
    override fun onUploadStarted() {
        runOnUiThread {
            binding.groupImgProgress.visibility = View.VISIBLE
        }
        isUploadStarted = true
        setIsProfileImageUploaded(false)
    }


    override fun openCamera() {
        attachmentBottomSheetDialogFragment?.adapter?.openCamera()
    }

    override fun openGallery() {
        attachmentBottomSheetDialogFragment?.adapter?.openGallery(false)
    }

    override fun openFolder() {
        attachmentBottomSheetDialogFragment?.adapter?.openFolder(false)
    }

    /**
     * Marks the upload as finished so create and back work again; fileId keeps its earlier value,
     * null if no upload has succeeded.
     */
    override fun onErrorUploadFile(uploadId: String, exception: Exception, reqType: Int) {
        runOnUiThread {
            attachmentBottomSheetDialogFragment?.dismiss()
            binding.groupImgProgress.visibility = View.GONE
            CommonUtilUI.showToast(resources.getString(R.string.error_upload))
            setIsProfileImageUploaded(true)
        }
    }

    /**
     * An empty response shows the adapter's first local image, when present, and returns early.
     * Any other response must look like {"uploadFiles":{"uploadedFiles":["id"]}}, and its first
     * entry becomes fileId. With ["a1","b2"], for example, fileId becomes "a1".
     */
    override fun setCompleteStatus(uploadId: String?, serverResponseCode: Int, serverResponseMessage: String?, reqType: Int) {
        runOnUiThread {
            try {
                if (StringUtils.isEmpty(serverResponseMessage)) {
                    if((attachmentBottomSheetDialogFragment?.adapter?.imageUploadModelArray?.get(0)?.sdcardPath)!=null){
                        setGroupLogo(attachmentBottomSheetDialogFragment?.adapter?.imageUploadModelArray?.get(0)?.sdcardPath)
                        collapseBottomSheet()
                        return@runOnUiThread
                    }
                }
                attachmentBottomSheetDialogFragment?.dismiss()

                // A non-JSON or malformed response throws here and is caught below, which hides
                // the progress view and sets profileUploadFlag to true, so create and back are not
                // blocked.
                val serverResponse = JSONObject(serverResponseMessage)

                binding.groupImgProgress.visibility = View.GONE
                val jsonObject = serverResponse.getJSONObject("uploadFiles")
                if(jsonObject.getJSONArray("uploadedFiles").length()>0) {
                    fileId = jsonObject.getJSONArray("uploadedFiles").get(0).toString()
                    CommonUtilUI.showToast(resources.getString(R.string.group_image_upload_compete))
                    // The preview comes from the cropPic path; if that file is gone, the
                    // placeholder and an error toast appear even though fileId is already set.
                    val file = File(groupImageurl)
                    if (file.exists()) {
                        binding.groupImg.setImageURI(Uri.parse(file.absolutePath))
                    } else {
                        setGroupLogo("")
                        CommonUtilUI.showToast(resources.getString(R.string.error_upload))
                    }
                }else{
                    setGroupLogo("")
                    CommonUtilUI.showToast(resources.getString(R.string.error_upload))
                }

                // Reached for both a successful and an empty uploadedFiles array, so create and
                // back are unblocked either way.
                setIsProfileImageUploaded(true)

                collapseBottomSheet()

            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
                binding.groupImgProgress.visibility = View.GONE
                setIsProfileImageUploaded(true)
            }
        }
    }

    /**
     * Folder and gallery need two grants and the camera needs three; a shorter grantResults array
     * throws an index error, which is caught below, so nothing opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        try {
            when (requestCode) {
                1 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    attachmentBottomSheetDialogFragment?.adapter?.openFolder(false)
                } else {
                    CommonUtilUI.showToast(resources.getString(R.string.permission_not_granted))
                }
                2 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    attachmentBottomSheetDialogFragment?.adapter?.openCamera()
                } else {
                    CommonUtilUI.showToast(resources.getString(R.string.permission_not_granted))
                }
                3 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    attachmentBottomSheetDialogFragment?.adapter?.openGallery(false)
                } else {
                    CommonUtilUI.showToast(resources.getString(R.string.permission_not_granted))
                }
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The toolbar Up button goes through onBackPressed, so it gets the same upload guard and
     * confirmation dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


}
