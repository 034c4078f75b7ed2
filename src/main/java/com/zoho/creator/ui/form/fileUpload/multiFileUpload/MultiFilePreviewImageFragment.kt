/*
 * Shows one image in the preview pager. newInstance packs the file's local path, name and URL pair
 * into the fragment arguments, and onCreateView binds the views. onViewCreated then reads the
 * arguments back, loads the bitmap off the main thread, and shows either the image or the
 * no-preview text.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.FormCustomProperties
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.fileUpload.FileUploadUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pager page of the multi-file preview for an image file: the picked file is decoded from its
 * path, a stored one is downloaded from its URL; when neither gives a bitmap, "preview not
 * available" is shown with the file name.
 */
class MultiFilePreviewImageFragment : ZCComponentBaseFragment<FormCustomProperties>() {

    private lateinit var fragmentView: View
    private lateinit var imageView: ImageView
    private lateinit var progressBar: View
    private lateinit var previewNotAvailableTextView: ZCCustomTextView
    private lateinit var fileNameTextView: ZCCustomTextView

    companion object {
        /**
         * The argument keys written here must match the keys read in onViewCreated. A null path or
         * name is stored as null and read back there as an empty string.
         */
        fun newInstance(filePreviewModel: MultiFilePreviewModel): MultiFilePreviewImageFragment {
            val fragment = MultiFilePreviewImageFragment()
            val args = Bundle()
            args.putString("FILE_PATH", filePreviewModel.resultFilePath)
            args.putString("FILE_NAME", filePreviewModel.fileName)
            args.putParcelable("IMAGE_URL_PAIR", filePreviewModel.urlPair)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Left empty because the page's content comes only from its arguments.
     */
    override fun reloadComponent() {
    }

    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.multi_image_preview_fragment, container, false)
        imageView = fragmentView.findViewById(R.id.imageView)
        progressBar = fragmentView.findViewById(R.id.progress_bar)
        previewNotAvailableTextView = fragmentView.findViewById(R.id.previewNotAvailableTextView)
        fileNameTextView = fragmentView.findViewById(R.id.fileNameTextView)
        // The layout's placeholder is hidden for good. The progress bar and the no-preview text
        // are toggled in onViewCreated instead.
        fragmentView.findViewById<View>(R.id.multi_image_place_holder).visibility = View.GONE
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to an empty path and name, and an empty path sends the load
        // to the URL branch.
        val filePath = arguments?.getString("FILE_PATH") ?: ""
        val fileName = arguments?.getString("FILE_NAME") ?: ""
        val urlPair = arguments?.getParcelable<URLPair>("IMAGE_URL_PAIR")
        fileNameTextView.text = fileName
        progressBar.visibility = View.VISIBLE
        // lifecycleScope starts on the main dispatcher, so the view updates after withContext run
        // back on the main thread while the decode or download runs on IO.
        lifecycleScope.launch {
            val bitmap: Bitmap? = withContext(Dispatchers.IO) {
                // A local path wins over the URL, so a file picked on the device is shown even
                // when the model also carries a URL pair.
                if (filePath.isNotEmpty()) {
                    ImageUtil.decodeBitmapFromFilePathWithRotation(filePath, 3840, 3840)
                } else if (urlPair != null) {
                    ZCBaseUtil.downloadBitmapFromUrlForForm(urlPair, FileUploadUtil.getImageClientHelperToDownloadBitmap())
                } else {
                    null
                }
            }
            progressBar.visibility = View.GONE
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            } else {
                // INVISIBLE rather than GONE keeps the image view's space in the layout while the
                // text is shown.
                imageView.visibility = View.INVISIBLE
                previewNotAvailableTextView.visibility = View.VISIBLE
            }
        }
    }
}
