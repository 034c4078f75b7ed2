/*
 * Shows a recorded video before the user accepts it. The fragment reads a Uri from its arguments,
 * shows a thumbnail and wires three buttons. OK returns the Uri to the hosting activity as a
 * RESULT_OK result and finishes it. Cancel deletes the file and swaps back to VideoRecordFragment.
 * Play opens the file in an external viewer through a FileProvider content Uri. The host must be
 * VideoRecordActivity, because initializeUI casts to it and throws ClassCastException otherwise.
 */
package com.zoho.creator.ui.camera.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider

import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.camera.VideoRecordActivity
import com.zoho.creator.ui.camera.databinding.FragmentVideoPreviewBinding
import com.zoho.creator.ui.form.base.FormUtilBase

import java.io.File

class VideoPreviewerFragment() : ZCFragment() {
    private var _viewBinder: FragmentVideoPreviewBinding? = null
    /**
     * Throws if read before onCreateView has set _viewBinder.
     */
    private val viewBinder get() = _viewBinder!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _viewBinder= FragmentVideoPreviewBinding.inflate(inflater, container, false)
        return viewBinder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When arguments exist, the "uri" entry must be present or !! throws. When arguments are
        // null, no button is wired and no thumbnail is set.
        arguments?.let { initializeUI(it.getParcelable<Uri>("uri")!!) }
    }

    private fun initializeUI(uri: Uri){
        val context = requireActivity()

        (context as VideoRecordActivity).let{ recordActivity ->

            viewBinder.okButton.setOnClickListener {
                val resultIntent = Intent()
                resultIntent.data = uri
                recordActivity.setResult(Activity.RESULT_OK, resultIntent)
                recordActivity.finish()
            }

            viewBinder.cancelButton.setOnClickListener {
                try{
                    // Deletion failures are swallowed, so the return to recording still happens.
                    FormUtilBase.deleteFileFromPath(uri.path)
                }catch (exception: Exception){}
                val fm = activity!!.supportFragmentManager
                fm.beginTransaction().apply {
                    // Puts a new recorder into the activity's container in place of this
                    // previewer, without adding a back-stack entry.
                    replace(recordActivity.viewBinder.fragmentPlace.id, VideoRecordFragment())
                    disallowAddToBackStack()
                }.commit()
            }

            val file = File(uri.path)
            // The authority is the package name plus ".provider". The content Uri, together with
            // FLAG_GRANT_READ_URI_PERMISSION, gives the viewing app read access to this file.
            val uriForFile = FileProvider.getUriForFile(activity!!, activity!!.packageName + ".provider", file)
            // The thumbnail is built from the raw file path, not from the content Uri.
            viewBinder.thumbnailImage.setImageBitmap(FormUtilBase.createVideoThumbnail(uri.path!!))

            viewBinder.playButton.setOnClickListener {
                val newIntent = Intent(Intent.ACTION_VIEW)
                if(FormUtilBase.isInternalStorage(uriForFile.path!!)) {
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    newIntent.setDataAndType(uriForFile, "video/*")
                }
                else{
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    newIntent.setDataAndType(uriForFile, "video/*")
                }
                startActivity(newIntent)
            }
        }


    }

    override fun getFragmentView(): View {
        return viewBinder.root
    }

    override fun reloadComponent() {
        // There is no component to be reloaded
    }
}
