package com.zoho.creator.ui.form.video.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.VideoFieldProperties
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.video.gallery.VideoGalleryHandler

/**
 * Records a video through the video recorder screen or picks one from the gallery, and hands the
 * result to the callback of the latest request. Built from either an activity or a fragment, so
 * the launchers are registered before the host starts.
 */
class VideoOnActivityResultHandler {

    private var mContext: Context
    private var request: VideoRequest? = null
    private var videoResultCallBack: VideoResultCallBack? = null
    private var recorderLauncher: ActivityResultLauncher<Intent>? = null
    private val galleryHandler: VideoGalleryHandler

    constructor(activity: Activity) {
        mContext = activity
        galleryHandler = VideoGalleryHandler(activity)
        recorderLauncher = ZCFormUtil.registerForActivityResult(activity, ActivityResultContracts.StartActivityForResult()) {
            handleRecorderResult(it)
        }
    }

    constructor(fragment: Fragment) {
        mContext = fragment.requireContext()
        galleryHandler = VideoGalleryHandler(fragment)
        recorderLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleRecorderResult(it)
        }
    }

    /**
     * Opens the recorder, limited to the request's duration. A new request replaces a pending one.
     */
    fun cameraRequest(request: VideoRequest, callBack: VideoResultCallBack) {
        this.request = request
        this.videoResultCallBack = callBack
        recorderLauncher?.launch(CameraUtil.getVideoRecorderIntent(mContext, VideoFieldProperties(request.duration)))
    }

    /**
     * Opens the gallery for one video; its thumbnail is made from the picked file.
     */
    fun galleryRequest(request: VideoRequest, callBack: VideoResultCallBack) {
        this.request = request
        this.videoResultCallBack = callBack
        galleryHandler.videoGalleryRequest { videoResult ->
            if (videoResult.status == VideoResult.SUCCESS) {
                videoResult.thumbnail = FormUtilBase.createVideoThumbnail(videoResult.originalFilePath)
            }
            returnResult(videoResult)
        }
    }

    /**
     * The recorder returns the recorded file's uri as its data; anything else is a failure.
     */
    private fun handleRecorderResult(activityResult: ActivityResult) {
        val uri = activityResult.data?.data
        if (activityResult.resultCode != Activity.RESULT_OK || uri == null) {
            returnResult(VideoResult(VideoResult.FAILED))
            return
        }
        val filePath = ZCFormUtil.getPath(mContext, uri)
        if (filePath == null) {
            returnResult(VideoResult(VideoResult.FAILED))
            return
        }
        val result = VideoResult(VideoResult.SUCCESS)
        val recordedName = uri.lastPathSegment?.substringBefore(".") ?: ""
        result.fileName = FormUtilBase.getFileNameForCameraVideo(recordedName) + ".mp4"
        result.originalFilePath = filePath
        result.originalFileName = uri.lastPathSegment ?: ""
        result.thumbnail = FormUtilBase.createVideoThumbnail(filePath)
        returnResult(result)
    }

    /**
     * Each request is answered at most once; a result with no pending callback is dropped.
     */
    private fun returnResult(videoResult: VideoResult) {
        val callBack = videoResultCallBack ?: return
        videoResultCallBack = null
        request = null
        callBack.onVideoActivityResult(videoResult)
    }
}
