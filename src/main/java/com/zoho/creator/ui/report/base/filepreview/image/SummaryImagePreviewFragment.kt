/*
 * Shows one image value of a record in a zoomable TouchImageView. It first tries the full-size
 * copy in the common in-memory cache, then a lower-resolution copy in the report cache, and loads
 * the original in the background. onStart and setUserVisibleHint call loadImage once the fragment
 * is both started and visible. loadImage runs loadImageAsync through executeAsync and then redraws
 * with setImageToImageView. imageBitmap and isLowResolutionImage carry the result between these
 * steps, and the share and download menu actions use the same bitmap.
 */
package com.zoho.creator.ui.report.base.filepreview.image

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.ortiz.touch.TouchImageView
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.StorageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.image.CommonImageInMemoryCacheUtil
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.filepreview.file.AbstractPreviewFragment
import com.zoho.creator.ui.report.base.filepreview.file.FileActionHandler
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper
import com.zoho.creator.ui.report.base.image.ReportInMemoryCacheUtil

import kotlinx.coroutines.launch

class SummaryImagePreviewFragment : AbstractPreviewFragment, CoroutineTaskInvoker {

    /**
     * Leaves imageValue and bitmapCacheKey null, so onCreateView skips the low-resolution cache
     * lookup.
     */
    constructor()

    private var fragmentView: View? = null
    private var imageValue: String? = null
    /**
     * Null before anything is found and again after onDestroyView; setImageToImageView shows the
     * "no image" text while it is null.
     */
    var imageBitmap: Bitmap? = null
        private set
    private var isFragmentStarted = false
    /**
     * Built in the constructor from the field name and the value; full-size entries are stored
     * under this key plus "_original".
     */
    var bitmapCacheKey: String? = null
        private set
    /**
     * Stops loadImage from launching a second load while one is still running.
     */
    private var isLoadingImage = false
    /**
     * True while imageBitmap holds a cached smaller copy, which tells loadImage and loadImageAsync
     * that the original must still be fetched.
     */
    private var isLowResolutionImage = false
    private var isOfflineFlow = false

    constructor(
        fieldClientHelper: FileFieldClientHelper,
        baseReport: ZCReport?,
        zcReport: ZCReport,
        record: ZCRecord,
        zcRecordValue: ZCRecordValue,
        viewIdOfRelatedDataBlock: String?,
        value: String,
        intent: Intent
    ) : super(
        fieldClientHelper,
        baseReport,
        zcReport,
        record,
        zcRecordValue,
        viewIdOfRelatedDataBlock,
        value,
        intent
    ) {
        imageValue = value
        val cacheKey = zcRecordValue.field.fieldName
        bitmapCacheKey = StorageUtil.getCacheKey(cacheKey, value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.layout_for_summary_image_preview_fragment, null, false)
        // A full-size copy already in memory is shown at once and not downloaded again.
        imageBitmap = CommonImageInMemoryCacheUtil.getBitmapFromMemCache(("$bitmapCacheKey" + "_original"))
        if (imageBitmap != null) {
            setImageToImageView()
        } else if (recordValue != null && imageValue != null) {
            val imageDownloadURL = imageValue!!
            val cacheKey = StorageUtil.getCacheKey(recordValue!!.field.fieldName, imageDownloadURL)
            // Fall back to a cached lower-resolution copy until the original is loaded
            var bitmap = ReportInMemoryCacheUtil.getBitmapFromMemCache(cacheKey, "1310")
            // The "710" entry is read only when no "1310" entry exists, so the first one wins when
            // both are cached.
            if (bitmap == null) {
                bitmap = ReportInMemoryCacheUtil.getBitmapFromMemCache(cacheKey, "710")
            }
            if (bitmap != null) {
                isLowResolutionImage = true
                imageBitmap = bitmap
                setImageToImageView()
            }
        }
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.setMenuOptions(true, true)
    }

    override fun onStart() {
        super.onStart()
        isFragmentStarted = true
        // A page already visible at start loads here; pages that become visible later load through
        // setUserVisibleHint.
        if (userVisibleHint) loadImage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Needs a started fragment and a created view, because loadImage uses viewLifecycleOwner
        // and setImageToImageView reads fragmentView.
        if (isFragmentStarted && isVisibleToUser && fragmentView != null) {
            loadImage()
        }
    }

    fun loadImageAsync() {
        // A bitmap already held means nothing is fetched; a low-resolution copy set in
        // onCreateView does not count, so the original is still downloaded.
        if (fileCreatorModel?.downloadURL != null && (imageBitmap == null || isLowResolutionImage)) {
            try {
                // The offline path decodes bytes kept in the record database and returns early
                // when that gives a full-size bitmap. If the bytes are null or empty, it falls
                // through to the network download.
                if (isOfflineFlow) {
                    try {
                        val dbHelper = ZOHOCreator.getRecordDBHelper()
                        val storedImageBytes = dbHelper!!.getImageBitmap(
                            fileCreatorModel!!.fileDownloadRequest.creatorModel.singleMediaValue
                        )
                        if (storedImageBytes != null && storedImageBytes.size != 0) {
                            imageBitmap = BitmapFactory.decodeByteArray(storedImageBytes, 0, storedImageBytes.size)
                            isLowResolutionImage = false
                        }
                        // A failed decode leaves imageBitmap null with the flag false, so the code
                        // goes on to download. A low-resolution copy that was kept also goes on to
                        // download.
                        if (imageBitmap != null && !isLowResolutionImage) {
                            return
                        }
                    } catch (ex: Exception) {
                        // Database errors are logged only, and the download below is still tried.
                        Log.e(LOG_TAG, ex.message ?: "")
                    }
                }
                val downloadedBitmap = ZCBaseUtil.downloadBitmapFromUrl(
                    fileCreatorModel!!.downloadURL,
                    true,
                    true,
                    true,
                    !isMediaDownloadable
                )
                // A failed download keeps the low-resolution copy already on screen.
                if (downloadedBitmap != null || !isLowResolutionImage) {
                    // With no low-resolution copy present, a failed download sets imageBitmap to
                    // null, so the "no image" text is shown.
                    imageBitmap = downloadedBitmap
                    isLowResolutionImage = false
                }
                CommonImageInMemoryCacheUtil.addBitmapToMemoryCache(bitmapCacheKey + "_original", downloadedBitmap)
            } catch (ex: OutOfMemoryError) {
                Log.e(LOG_TAG, ex.message ?: "")
                imageBitmap = CommonImageInMemoryCacheUtil.getBitmapFromMemCache(bitmapCacheKey)
            }
        }
    }

    fun loadImage() {
        val asyncProperties = AsyncProperties(this)
        asyncProperties.setProgressbarId(R.id.summary_Image_Preview_Fragment_PreviewActivityProgressBar)
        if (imageBitmap != null) {
            // Hides the progress bar when a low-resolution copy is already on screen, so it is not
            // covered while the original loads.
            asyncProperties.setShowLoading(false)
        }
        // Does nothing once the full original is held.
        if (imageBitmap == null || isLowResolutionImage) {
            if (!isLoadingImage) {
                isLoadingImage = true
                // The coroutine belongs to the view lifecycle and is cancelled with it. The
                // finally block clears the flag even then, so a later call can start a new load.
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        executeAsync(mActivity!!, asyncProperties) {
                            loadImageAsync()
                        }
                    } finally {
                        isLoadingImage = false
                    }
                    // Runs whatever the load result is, showing either the image or the not-found
                    // text.
                    setImageToImageView()
                }
            }
        }
    }

    private fun setImageToImageView() {
        // Requires fragmentView, so it is called only while the view exists.
        val previewImageView = fragmentView!!.findViewById<View>(R.id.summary_Image_Preview_Fragment_PreviewImageview) as TouchImageView
        if (imageBitmap != null) {
            fragmentView!!.findViewById<View>(R.id.summary_Image_Preview_Fragment_No_Image_Found_TextView).visibility = View.GONE
            previewImageView.visibility = View.VISIBLE
            // Signature images get a white background behind the bitmap.
            if (recordValue!!.field.type == ZCFieldType.SIGNATURE) {
                previewImageView.setBackgroundColor(this.resources.getColor(R.color.white))
            }
            previewImageView.setImageBitmap(imageBitmap)
        } else {
            previewImageView.visibility = View.GONE
            fragmentView!!.findViewById<View>(R.id.summary_Image_Preview_Fragment_No_Image_Found_TextView).visibility = View.VISIBLE
        }
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            // Share and download need a loaded bitmap and model; a tap before loading finishes
            // does nothing.
            val model = fileCreatorModel
            val bitmap = imageBitmap
            if (model != null && bitmap != null) {
                fileActionHandler?.shareImageFile(model, bitmap, REQUEST_CODE_SHARE_IMAGE)
            }
            return true
        }
        if (item.itemId == R.id.action_download) {
            val model = fileCreatorModel
            val bitmap = imageBitmap
            if (model != null && bitmap != null) {
                fileActionHandler?.saveImageFileToDevice(model, bitmap)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun reloadComponent() {

    }

    override fun onDestroyView() {
        // Both are rebuilt in the next onCreateView from the caches.
        fragmentView = null
        imageBitmap = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive after the fragment is detached are ignored.
        if (activity == null) {
            return
        }
        if (requestCode == REQUEST_CODE_SHARE_IMAGE) {
            fileActionHandler?.handleShareImageActionResult(fileCreatorModel!!)
        }
    }

    /**
     * Must be set before loadImage runs for the database read to be tried.
     */
    fun setOfflineFlow(isOfflineFlow: Boolean) {
        this.isOfflineFlow = isOfflineFlow
    }

    companion object {
        private const val LOG_TAG = "Summary Image Preview"
        /**
         * The same code is passed to shareImageFile and matched in onActivityResult.
         */
        private const val REQUEST_CODE_SHARE_IMAGE = 1000
    }
}
