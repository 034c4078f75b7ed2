/*
 * Opens the system content picker for any MIME type with multiple selection allowed, through a
 * result launcher registered at construction. Each returned URI is turned into a MultiFileResult,
 * and the batch is delivered as a MultiFileUploadResult to a callback that fires once per request.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.form.ZCFormUtil
import java.util.UUID

class MultiFileUploadHandler
{
    private var multiFileUploadLauncher : ActivityResultLauncher<Intent>? =null
    private var request : FileUploadRequest?=null
    private lateinit var mContext : Context
    private var callBack : ((MultiFileUploadResult)->Unit)? = null

    constructor(activity : Activity)
    {
        mContext = activity
        multiFileUploadLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.StartActivityForResult())
        {
            handleMultiFileUploadResult(it)
        }
    }

    constructor(fragment : Fragment)
    {
        mContext= fragment.requireContext()
        // Registration happens in the constructor, so this object has to be built before the
        // fragment is started.
        multiFileUploadLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        {
            handleMultiFileUploadResult(it)
        }
    }

    fun multiFileUploadRequest(request: FileUploadRequest, callBack: (MultiFileUploadResult) -> Unit)
    {
        // A second request made before the picker returns replaces the earlier callback, so only
        // the latest caller receives the result.
        this.callBack = callBack
        this.request = request
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type ="*/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true)
        multiFileUploadLauncher?.launch(intent)
    }

    private fun handleMultiFileUploadResult(activityResult: ActivityResult)
    {
        if (activityResult.resultCode == Activity.RESULT_OK)
        {
            val data = activityResult.data
            if(data != null)
            {
                // Multiple selections arrive in clipData, while a single pick may arrive only in
                // data.data, which is why that case is handled next. Each item gets a fresh random
                // UUID, so picking the same URI twice yields two distinct IDs.
                val clipData = data.clipData
                if(clipData != null)
                {
                    val fileUploadResult = MultiFileUploadResult(MultiFileUploadResult.SUCCESS)
                    val filePathList =ArrayList<MultiFileResult>()

                    for(index in 0 until clipData.itemCount)
                    {
                        val multiFileResult = MultiFileResult(generateUniqueID(), clipData.getItemAt(index).uri.toString())
                        filePathList.add(multiFileResult)
                    }

                    fileUploadResult.multiFilePathList = filePathList
                    return returnResult(fileUploadResult)
                }
                else
                {
                    val uri = data.data
                    if(uri != null)
                    {
                        val fileUploadResult = MultiFileUploadResult(MultiFileUploadResult.SUCCESS)
                        val filePathList =ArrayList<MultiFileResult>()
                        filePathList.add(MultiFileResult(generateUniqueID(),uri.toString()))

                        fileUploadResult.multiFilePathList = filePathList
                        return returnResult(fileUploadResult)
                    }
                    else
                    {
                        return returnResult(MultiFileUploadResult(MultiFileUploadResult.FAILED))
                    }
                }

            }
            else
            {
                return returnResult(MultiFileUploadResult(MultiFileUploadResult.FAILED))
            }
        }
        // Any result code other than OK, such as a cancel, reports FAILED; the earlier returns
        // keep a result from being sent twice.
        returnResult(MultiFileUploadResult(MultiFileUploadResult.FAILED))
    }

    private fun returnResult(fileResult:MultiFileUploadResult)
    {
        callBack?.let {
            // The field is cleared before the call, so each request is answered at most once, and
            // a new request started inside the callback keeps its own callback.
            callBack=null
            it.invoke(fileResult)

        }
    }

    private fun generateUniqueID() : String
    {
        return UUID.randomUUID().toString()
    }



}
