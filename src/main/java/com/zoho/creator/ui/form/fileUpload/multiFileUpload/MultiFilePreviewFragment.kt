/*
 * Shows one file from a multi-file upload: its type icon, its name, and a preview button that
 * opens the file locally or downloads it first. newInstance stores the model's path, name, type,
 * flag and URL pair in the argument bundle. onCreateView inflates the layout and tints the button,
 * and onViewCreated reads the arguments back and passes them to updateFilePreview, which sets
 * visibility and the click handler. The view fields are lateinit and set only in onCreateView, so
 * getFragmentView and updateFilePreview must run after it. A click on a missing local file goes to
 * downloadFile, which shows a loader, downloads on the IO dispatcher and opens the file when done.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.FileDownloader
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.form.FormCustomProperties
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.fileUpload.FileUploadUtil

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MultiFilePreviewFragment: ZCComponentBaseFragment<FormCustomProperties>() {

    private lateinit var fragmentView : View

    private lateinit var filePreviewLayout: LinearLayout
    private lateinit var fileNameTextView: ZCCustomTextView
    private lateinit var fileTypeIconView: ZCCustomTextView
    private lateinit var filePreviewButton: Button
    private lateinit var previewNotAvailableTextView: ZCCustomTextView

    companion object {
        /**
         * The keys written here must match the ones read in onViewCreated; the URL pair is stored
         * as a Parcelable and may be null.
         */
        fun newInstance(filePreviewModel: MultiFilePreviewModel): MultiFilePreviewFragment {
            val fragment = MultiFilePreviewFragment()
            val args = Bundle()
            args.putString("FILE_PATH", filePreviewModel.resultFilePath)
            args.putString("FILE_NAME", filePreviewModel.fileName)
            args.putString("FILE_TYPE", filePreviewModel.fileType)
            args.putInt("FILE_FLAG", filePreviewModel.flag)
            args.putParcelable("IMAGE_URL_PAIR", filePreviewModel.urlPair)
            fragment.arguments = args
            return fragment
        }
    }

    override fun reloadComponent() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns the view built in onCreateView; calling it earlier throws, because the lateinit
     * field is not yet set.
     */
    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(
            R.layout.multi_file_preview_fragment,
            container,
            false
        )
        filePreviewLayout = fragmentView.findViewById(R.id.filePreviewLayout)
        fileNameTextView = fragmentView.findViewById(R.id.fileNameTextView)
        fileTypeIconView = fragmentView.findViewById(R.id.fileTypeIconView)
        filePreviewButton = fragmentView.findViewById(R.id.filePreviewButton)
        previewNotAvailableTextView = fragmentView.findViewById(R.id.previewNotAvailableTextView)

        // Only a GradientDrawable background is recoloured with the theme colour; any other
        // background keeps its own colour, while the text colour is always set to the colour meant
        // to sit on the theme colour.
        val drawable = filePreviewButton.background
        if (drawable is GradientDrawable) {
            drawable.setColor(ZCBaseUtil.getThemeColor(context))
        }
        filePreviewButton.setTextColor(ZCBaseUtilKt.getColorOnAppThemeColor(requireContext()))

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val filePath = arguments?.getString("FILE_PATH") ?: ""
        val fileName = arguments?.getString("FILE_NAME") ?: ""
        val fileType = arguments?.getString("FILE_TYPE") ?: ""
        // With no arguments the flag falls back to 0, and Bundle.getInt also gives 0 for a missing
        // key, so either case is treated as a normal, non-dimmed file.
        val fileFlag = arguments?.getInt("FILE_FLAG") ?: 0
        val imageUrlPair = arguments?.getParcelable<URLPair>("IMAGE_URL_PAIR")
        updateFilePreview(filePath, imageUrlPair, fileName, fileType, fileFlag)
    }

    /**
     * Each call replaces the click listener and recomputes alpha and visibility from scratch, so
     * nothing from an earlier call carries over.
     */
    fun updateFilePreview(filePath: String, urlPair: URLPair?, fileName: String, fileType: String, flag: Int) {
        filePreviewLayout.visibility = View.VISIBLE
        val fileTypeIcon = FileUploadUtil.getFileTypeIcon(fileType, requireContext())
        fileTypeIconView.text = fileTypeIcon
        fileTypeIconView.setTextColor(ZCBaseUtil.getThemeColor(requireContext()))
        fileNameTextView.text = fileName
        filePreviewButton.setOnClickListener {
            // An empty path makes the click do nothing; a path to an existing file is opened
            // directly, otherwise the file is fetched from the URL pair first.
            if (filePath.isNotEmpty()) {
                if (File(filePath).exists()) {
                    FileUploadUtil.openFile(requireContext(), filePath)
                } else {
                    downloadFile(urlPair!!, filePath, fileName)
                }
            }
        }

        // Flag 2 dims the row and hides the button, and the availability check below keeps it
        // hidden.
        if (flag == 2) {
            filePreviewLayout.alpha = 0.5F
            filePreviewButton.visibility = View.GONE
        } else {
            filePreviewLayout.alpha = 1F
            filePreviewButton.visibility = View.VISIBLE
        }

        // This check runs last, so the button shows whenever a URL or local file exists, except
        // for flag 2.
        if (urlPair != null || File(filePath).exists()) {
            previewNotAvailableTextView.visibility = View.GONE
            filePreviewButton.visibility = if (flag == 2) View.GONE else View.VISIBLE
        } else {
            // For example, flag 0 with no URL pair and a missing file: the not-available text
            // shows and the button ends up hidden, even though the flag branch had made it
            // visible.
            previewNotAvailableTextView.visibility = View.VISIBLE
            filePreviewButton.visibility = View.GONE
        }
    }

    private fun downloadFile(urlPair: URLPair, filePath: String, fileName: String) {
        lifecycleScope.launch {
            // The loader properties are kept in this local value so that both listener callbacks
            // dismiss the same progress bar that was shown.
            val progressBarProperties = asyncProperties {
                this.loaderType = ZCBaseUtil.ACTION_LOADER
                this.loaderText = resources.getString(R.string.multifile_preview_message_downloading)
            }
            ZCBaseUtil.showProgressBar(
                requireContext(),
                null, progressBarProperties
            )

            // The download goes under the app's internal files directory plus the edit-form upload
            // path, saved with the given file name.
            val downloader = FileDownloader(urlPair, "${requireContext().filesDir}${ZCBaseUtil.getInternalStorageFileUploadPathForEditForm(requireContext())}", fileName
            )

            // The listener is attached before the download is started below, so completion or
            // error is reported to it.
            downloader.setFileDownloadStatusListener(object :
                FileDownloader.FileDownloadStatusListener {
                override fun onDownloadComplete() {
                    ZCBaseUtil.dismissProgressBar(null, progressBarProperties)
                    // After the download, the same filePath that the click checked is the one
                    // opened.
                    FileUploadUtil.openFile(requireContext(), filePath)
                }

                override fun onError(type: Int, msg: String) {
                    // On error the progress bar is dismissed, the message is shown and nothing is
                    // opened; the preview stays as it was.
                    ZCBaseUtil.dismissProgressBar(null, progressBarProperties)
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                }

            })

            // A separate coroutine on the IO dispatcher runs the download off the main thread;
            // both coroutines belong to the fragment's lifecycle scope and are cancelled with it.
            lifecycleScope.launch(Dispatchers.IO) {
                downloader.startDownload()
            }
        }
    }
}
