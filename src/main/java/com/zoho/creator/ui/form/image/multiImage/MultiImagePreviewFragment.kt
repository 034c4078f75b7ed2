/*
 * Shows one image from a shared file list in a preview screen, picking the entry by a position
 * passed in the fragment arguments. The view model comes from the parent fragment when there is
 * one, otherwise from the activity, so the list must already be in that view model when this view
 * is created. onViewCreated picks a source: a non-empty local path is decoded off the main thread,
 * else a URL pair is read from cache or downloaded, else the file name is shown with a "preview
 * not available" text. Each loader switches the progress bar, image view and placeholder between
 * loading, shown and failed states.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.FormCustomProperties
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.fileUpload.FileUploadUtil
import com.zoho.creator.ui.form.util.getScaledBitmap
import com.zoho.creator.ui.form.view.ExtendedTouchImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultiImagePreviewFragment: ZCComponentBaseFragment<FormCustomProperties>() {

    /**
     * Assigned in onCreateView, so onViewCreated and the loaders can read it only after that call.
     */
    private lateinit var viewModel: MultiImagePreviewViewModel
    private lateinit var fragmentView: View
    private lateinit var previewNotAvailableTextView: ZCCustomTextView
    private lateinit var fileNameTextView: ZCCustomTextView
    lateinit var imageView: ExtendedTouchImageView
    lateinit var progressBar: CustomProgressBar
    lateinit var placeHolder: ZCCustomTextView

    /**
     * Keys for the arguments bundle; FILE_POSITION must be an index into the view model's file
     * list.
     */
    companion object{
        const val PREVIEW_TYPE = "PREVIEW_TYPE"
        const val FILE_POSITION = "FILE_POSITION"
        const val IMAGE_URL_PAIR = "IMAGE_URL_PAIR"
        const val IMAGE_FILE_PATH = "IMAGE_FILE_PATH"

        const val PREVIEW_LOAD = 1
        const val PREVIEW_DOWNLOAD = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A component reload has no effect on this fragment.
     */
    override fun reloadComponent() {
    }

    /**
     * Throws if called before onCreateView has assigned fragmentView.
     */
    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(
            R.layout.multi_image_preview_fragment,
            container, false
        )
        previewNotAvailableTextView = fragmentView.findViewById(R.id.previewNotAvailableTextView)
        fileNameTextView = fragmentView.findViewById(R.id.fileNameTextView)
        imageView = fragmentView.findViewById(R.id.imageView)
        progressBar = fragmentView.findViewById(R.id.progress_bar)
        placeHolder = fragmentView.findViewById(R.id.multi_image_place_holder)
        // Taking the provider from the parent fragment, or else the activity, gives this fragment
        // the instance its host already holds, which is where the file list is read.
        viewModel = if (parentFragment != null) {
            ViewModelProvider(requireParentFragment()).get(MultiImagePreviewViewModel::class.java)
        } else {
            activityViewModels<MultiImagePreviewViewModel>().value
        }
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fileList = viewModel.multiImagePreviewModelLiveData.value?.data
        val previewType = arguments?.getInt(PREVIEW_TYPE)
        // getInt returns 0 when the key is missing, so -1 results only when arguments is null;
        // arguments without FILE_POSITION show the first file.
        val position = arguments?.getInt(FILE_POSITION) ?: -1

        // With 3 files, position 3 returns here and leaves the layout's default visibilities
        // unchanged.
        if (fileList.isNullOrEmpty() || position == -1 || position >= fileList.size) {
            return
        }

        val filePath = fileList[position].resultFilePath
        // A non-empty local path wins over the URL pair even when both are set.
        if (filePath.isNotEmpty()) {
            loadBitmapFromFilePath(filePath)
        } else {
            fileList[position].urlPair?.let { urlPair ->
                loadBitmapFromUrl(urlPair)
            } ?: run {
                placeHolder.visibility = View.VISIBLE
                previewNotAvailableTextView.visibility = View.VISIBLE
                fileNameTextView.visibility = View.VISIBLE
                fileNameTextView.text = fileList[position].fileName
            }
        }
    }

    private fun loadBitmapFromUrl(urlPair: URLPair) {
        progressBar.visibility = View.VISIBLE
        // INVISIBLE keeps the image's layout space while the progress bar shows.
        imageView.visibility = View.INVISIBLE
        placeHolder.visibility = View.GONE

        // lifecycleScope runs on the main thread and cancels the job when the fragment's lifecycle
        // is destroyed, so the view updates below stay on the main thread.
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // Checks the cache first and downloads only on a miss, both through the same
                // client helper.
                ZCBaseUtil.getBitmapFromCacheIfAvailable(
                    urlPair,
                    FileUploadUtil.getImageClientHelperToDownloadBitmap()
                ) ?: ZCBaseUtil.downloadBitmapFromUrlForForm(
                    urlPair,
                    FileUploadUtil.getImageClientHelperToDownloadBitmap()
                )
            }

            // A null result from both the cache and the download ends in the placeholder state.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.GONE
                imageView.visibility = View.GONE
                placeHolder.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Glide.with(this) ties the request to this fragment's lifecycle, and the result arrives
     * through the custom target rather than directly into the view.
     */
    private fun loadBitmap(bitmapData: Any?) {
        progressBar.visibility = View.GONE
        imageView.visibility = View.VISIBLE

        Glide.with(this).asBitmap().load(bitmapData).into(createCustomTarget())
    }

    private fun loadBitmapFromFilePath(filePath: String) {
        progressBar.visibility = View.VISIBLE
        imageView.visibility = View.INVISIBLE

        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val bitmap = withContext(Dispatchers.IO) {
                    // Decoding runs on IO with a 1080 by 1080 target size; requireContext throws
                    // if the fragment is detached, which the catch below turns into the
                    // placeholder state.
                    getScaledBitmap(requireContext(), filePath, 1080, 1080)
                }
                bitmap?.let {
                    // post queues the update on the view's message queue, so it runs after the
                    // current main-thread work.
                    imageView.post {
                        imageView.setImageBitmap(it)
                        imageView.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                    }
                } ?: run {
                    progressBar.visibility = View.GONE
                    imageView.visibility = View.GONE
                    placeHolder.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                progressBar.visibility = View.GONE
                imageView.visibility = View.GONE
                placeHolder.visibility = View.VISIBLE
            }
        }
    }

    private fun createCustomTarget(): CustomTarget<Bitmap> {
        return object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageView.setImageBitmap(resource)
            }

            /**
             * Glide calls this when the request is cleared, so the view stops showing the bitmap
             * Glide may reuse.
             */
            override fun onLoadCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(placeholder)
            }
        }
    }

    /**
     * Unlike loadBitmapFromUrl, this skips the cache and always downloads; a null urlPair goes
     * straight to the placeholder.
     */
    private fun downloadBitmap(urlPair: URLPair?) {
        lifecycleScope.launch {
            progressBar.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            placeHolder.visibility = View.GONE
            // The nested launch moves the download to IO, and withContext returns to Main for the
            // view updates.
            lifecycleScope.launch(Dispatchers.IO) {
                var bitmap: Bitmap? = null
                if (urlPair != null) {
                    bitmap = ZCBaseUtil.downloadBitmapFromUrlForForm(
                        urlPair,
                        FileUploadUtil.getImageClientHelperToDownloadBitmap()
                    )
                }
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    if (bitmap != null) {
                        imageView.visibility = View.VISIBLE
                        imageView.setImageBitmap(bitmap)
                    } else {
                        placeHolder.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
