/*
 * Launches the camera, gallery or file chooser through the injected handlers, and each handler
 * reports back through a callback. Only a successful result reaches addFile. addFile appends the
 * path to the view model's selectedFiles, so observers of that value see every new pick.
 */
package com.zoho.creator.a.appcreation.ai.handler

import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.a.appcreation.ai.filehandling.CameraHandler
import com.zoho.creator.a.appcreation.ai.filehandling.FileUploadRequestHandler
import com.zoho.creator.a.appcreation.ai.filehandling.GalleryHandler
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel

/**
 * Starts the camera, gallery and file pickers for the AI app creation input screen and adds each
 * picked file's path to the view model's selected files.
 */
class FileHandler(
    private val activity: AppCompatActivity,
    private val viewModel: AIAppCreationViewModel,
    private val cameraHandler: CameraHandler,
    private val galleryHandler: GalleryHandler,
    private val fileChooseHandler: FileUploadRequestHandler
) {

    fun cameraRequest() {
        // Any status other than SUCCESS is dropped silently, so a cancelled capture adds nothing.
        cameraHandler.cameraRequest { result ->
            if (result.status == CameraHandler.CameraResult.SUCCESS) {
                addFile(result.resultFilePath)
            }
        }
    }

    fun galleryRequest() {
        galleryHandler.imageGalleryRequest { result ->
            if (result.status == GalleryHandler.ImageResult.SUCCESS) {
                addFile(result.resultFilePath)
            }
        }
    }

    fun fileChooser() {
        // The chooser returns a content Uri rather than a path. On success it is turned into a
        // file result, and a null Uri or a null filePath leaves the list unchanged.
        fileChooseHandler.fileUploadRequest(callBack = object : FileUploadRequestHandler.FileUploadResultCallback {
            override fun onFileUploadActivityResult(fileResult: FileUploadRequestHandler.FileUploadActivityResult) {
                val uri = fileResult.resultSelectedFileUri
                if (fileResult.status == FileUploadRequestHandler.FileUploadActivityResult.SUCCESS && uri != null) {
                    val result = fileChooseHandler.getFileUploadResultFromFileUri(uri)
                    result.filePath?.let { addFile(it) }
                }
            }
        })
    }

    /**
     * Empty paths are ignored, but a path is not checked against the list, so picking the same
     * file twice adds it twice.
     */
    private fun addFile(filePath: String) {
        if (filePath.isEmpty()) {
            return
        }
        // A copy is built and then assigned, rather than the held list being mutated, so observers
        // get a new list. A null current value starts the list empty.
        val files = viewModel.selectedFiles.value?.toMutableList() ?: mutableListOf()
        files.add(filePath)
        viewModel.selectedFiles.value = files
    }
}
