/*
 * Shows one record file inside a host activity. It starts work only when the activity-scoped view
 * model reports this item as current, then either downloads the file or checks the server preview
 * status. Two observers on the item drive the screen: filePath reports the local download, and
 * filePreviewInfo maps a preview status to a preview, a message or a delayed retry. Rendering then
 * branches by file type into text, image, PDF, audio/video or an open-in-sheet screen, and every
 * failure falls back to one shared not-available panel. A host that implements
 * BottomSheetInterface is asked to fill or hide its file info sheet along the way.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.core.view.iterator
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.customviews.filepreview.FilePreviewListener
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.OnMediaStateChangeListener
import com.zoho.creator.customviews.filepreview.media.UIControllerView
import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.viewmodel.FilePreviewActivityViewModel
import com.zoho.creator.ui.base.viewmodel.FilePreviewActivityViewModel.ZCFilePreviewItem

import java.io.File
import java.io.IOException

/**
 * The item comes in through the constructor and stays fixed for the fragment's life; every
 * rendering path reads its LiveData and fields.
 */
class FilePreviewFragment(private val previewItem: ZCFilePreviewItem) : ZCFragment() {

  companion object {
    private const val LOG_TAG = "Preview Fragment"

    /**
     * This sits in the companion so that both the menu action and the panel's download button can
     * call it; a null activity makes it a no-op. When checkAppPermission returns true, the grant
     * branch runs directly here; otherwise this method does nothing more and the callback is left
     * with the permission utility.
     */
    internal fun downloadFile(activity: Activity?, previewItem: ZCFilePreviewItem) {
      activity?.let {
        val appPermissionRequestCallback = object : AppPermissionRequestCallback {
          override fun onPermissionGranted() {
            val downloadManagerDelegate = DownloadManagerDelegate
                    .getInstance(activity)
            // The download is queued under the item's display name, and the toast text is the
            // localized downloading label followed by "...".
            downloadManagerDelegate.downloadFile(previewItem.downloadUrl, previewItem.displayFileName)
            Toast.makeText(activity, "${activity.resources.getString(R.string.photo_preview_message_downloading)}...", Toast.LENGTH_SHORT).show()
          }

          override fun onPermissionRequestDenied() {
          }
        }
        if (AppPermissionsUtil.checkAppPermission(it, null, 103, 211, true, false, null, appPermissionRequestCallback)) {
          appPermissionRequestCallback.onPermissionGranted()
        }
      }
    }
  }

  private lateinit var viewModel: FilePreviewActivityViewModel
  private lateinit var mFragmentView: View

  private lateinit var progressBarView: View
  private lateinit var previewNotAvailableLayout: CustomLinearLayout

  private lateinit var previewNotAvailableTextView: ZCCustomTextView
  private lateinit var previewNotAvailableDownloadButton: ZCCustomButton
  private lateinit var previewNotAvailableIcon: ZCCustomTextView

  private var audioPreviewHelper: AudioPlayerHelper? = null
  /**
   * Guards initiatePreview so it runs once, even if currentItem emits this item again, for example
   * after swiping away and back.
   */
  private var isPreviewInitiated = false

  /**
   * Null when the host activity does not implement the interface. Every use goes through ?. so the
   * fragment still works without a sheet.
   */
  private var bottomSheetInterface: BottomSheetInterface? = null


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  /**
   * Exactly one of the two items shows: download before the file is stored locally, share after.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    for (menuItem in menu) {
      when (menuItem.itemId) {
        R.id.zc_preview_menu_download -> {
          menuItem.isVisible = !previewItem.isFileDownloaded
        }
        R.id.zc_preview_menu_share -> {
          menuItem.isVisible = previewItem.isFileDownloaded
        }
      }
    }
    super.onPrepareOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.zc_preview_menu_download -> {
        downloadFile(activity, previewItem)
        return true
      }

      R.id.zc_preview_menu_share -> {
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    mFragmentView = inflater.inflate(R.layout.zc_file_preview_fragment, container, false)
    // Without this call the framework would not route onPrepareOptionsMenu and
    // onOptionsItemSelected to this fragment.
    setHasOptionsMenu(true)

    progressBarView = mFragmentView.findViewById(R.id.relativelayout_progressbar)
    progressBarView.findViewById<CustomProgressBar>(R.id.pb1).apply {
      setCustomColor(true)
      setProgressColor(Color.BLACK)
    }

    previewNotAvailableLayout = mFragmentView.findViewById(R.id.zc_file_preview_not_supported_layout) as CustomLinearLayout
    previewNotAvailableTextView = mFragmentView.findViewById(R.id.zc_file_preview_error_message_text_view) as ZCCustomTextView
    previewNotAvailableDownloadButton = mFragmentView.findViewById(R.id.zc_file_preview_download_button) as ZCCustomButton
    previewNotAvailableIcon = mFragmentView.findViewById(R.id.icon_for_error_screen) as ZCCustomTextView

    mFragmentView.findViewById<View>(R.id.zc_file_preview_download_button).setOnClickListener {
      downloadFile(activity, previewItem)
    }

    // The listener reports whether the host's sheet is open, and the click listener asks the host
    // to hide it. This pairing lets a tap on the panel dismiss the sheet; the same pairing is
    // repeated on the preview container below.
    previewNotAvailableLayout.setOnInterceptTouchEventListener { bottomSheetInterface?.isBottomSheetShowing() == true }
    previewNotAvailableLayout.setOnClickListener { bottomSheetInterface?.hideFileInfoBottomSheet() }

    val customLayout = mFragmentView.findViewById(R.id.zc_file_preview_container_layout) as CustomLinearLayout
    customLayout.setOnInterceptTouchEventListener { bottomSheetInterface?.isBottomSheetShowing() == true }
    customLayout.setOnClickListener { bottomSheetInterface?.hideFileInfoBottomSheet() }

    return mFragmentView
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The view model is scoped to the activity, so every preview fragment shares the same
    // currentItem and asyncProperties. The !! throws if the fragment is detached at this point.
    viewModel = ViewModelProvider(activity!!)[FilePreviewActivityViewModel::class.java]

    if (activity is BottomSheetInterface) {
      bottomSheetInterface = activity as BottomSheetInterface
    }

    previewItem.init()

    //If file is of type image, already cached then instantly show it
    if (previewItem.fileType == FilePreviewUtil.FileType.IMAGE) {
      // The cache is keyed by the record's display value. On a miss the bitmap is null, so the
      // image view shows nothing until the download finishes.
      val bitmap = ZCBaseUtil.getBitmapFromDetailViewMemCache(previewItem.recordValue.displayValue)
      val imageView = mFragmentView.findViewById(R.id.zc_file_preview_image_view) as ImageView
      imageView.visibility = View.VISIBLE
      imageView.setImageBitmap(bitmap)
    }

    // Observers are registered before currentItem is observed, so the first status that
    // initiatePreview emits already reaches them.
    registerListener()

    //Initiate download/preview only if current item is this item
    viewModel.currentItem.observe(viewLifecycleOwner) {
      // Example: while the host shows item B, fragments holding A and C ignore the emissions. When
      // A becomes current, its fragment starts its preview once, and later emissions of A are
      // skipped by the flag.
      if (it == previewItem && !isPreviewInitiated) {
        isPreviewInitiated = true
        initiatePreview(previewItem.fileType)
      }
    }
  }

  private fun registerListener() {
    // Each emission hides the progress bar first, so only LOADING leaves it visible.
    previewItem.filePath.observe(viewLifecycleOwner) {
      progressBarView.visibility = View.GONE
      when (it.status) {
        ResourceStatus.LOADING -> progressBarView.visibility = View.VISIBLE
        ResourceStatus.SUCCESS -> showPreview()
        ResourceStatus.ERROR -> showPreviewNotAvailable(isError = true)
      }
    }

    // observerEvent is called with the fragment as owner, unlike filePath, which is observed with
    // the view lifecycle as owner.
    previewItem.filePreviewInfo.observerEvent(this) {

      progressBarView.visibility = View.GONE

      when (it.status) {
        ResourceStatus.LOADING -> progressBarView.visibility = View.VISIBLE
        ResourceStatus.SUCCESS -> {
          it.data?.let { info ->
            val previewStatus = info.previewStatus
            // 200 renders the preview. 501, 500 and 404 show the not-available text rather than
            // the error text. 202 schedules a retry. 413 shows the size message. Any other value
            // only hides the progress bar. A success without data also shows not-available.
            when (previewStatus) {
              200 -> showPreview()
              501, 500, 404 -> showPreviewNotAvailable(isError = false)
              // postDelayed takes milliseconds, so 30 * 1000 is a 30 s wait on the main thread. If
              // the retry reports 202 again through this observer, another 30 s wait is scheduled.
              202 -> Handler(Looper.getMainLooper()).postDelayed({
                previewItem.downloadFileIfRequired(it.asyncProperties)
              }, 30 * 1000)
              413 -> {
                showFileSizeLimitExceededError()
              }
            }
          } ?: showPreviewNotAvailable(isError = false)
        }
        ResourceStatus.ERROR -> {
          showPreviewNotAvailable(isError = true)
        }
      }
    }
  }

  /**
   * Five types go through downloadFileIfRequired, and the observers above take over from there.
   * XLS goes straight to the open-in-sheet screen without downloading here, and any other type
   * shows not-available at once.
   */
  internal fun initiatePreview(fileType: FilePreviewUtil.FileType) {
    val asyncProperties = viewModel.asyncProperties { }
    when (fileType) {
      FilePreviewUtil.FileType.IMAGE,
      FilePreviewUtil.FileType.VIDEO,
      FilePreviewUtil.FileType.PDF,
      FilePreviewUtil.FileType.AUDIO,
      FilePreviewUtil.FileType.TEXT -> previewItem.downloadFileIfRequired(asyncProperties)
      FilePreviewUtil.FileType.XLS -> showOpenInSheetScreen()
      else -> showPreviewNotAvailable(isError = false)
    }

  }

  /**
   * The container is made visible before the type-specific rendering. The sheet info is filled
   * afterwards on every branch, including the fallback.
   */
  private fun showPreview() {
    val customLayout = mFragmentView.findViewById(R.id.zc_file_preview_container_layout) as CustomLinearLayout
    customLayout.visibility = View.VISIBLE

    when (previewItem.fileType) {
      FilePreviewUtil.FileType.TEXT -> showTextPreview()
      FilePreviewUtil.FileType.IMAGE -> showImagePreview()
      FilePreviewUtil.FileType.PDF -> showPDFPreview()
      FilePreviewUtil.FileType.AUDIO -> showMediaPreview(isVideoPlayer = false)
      FilePreviewUtil.FileType.VIDEO -> showMediaPreview(isVideoPlayer = true)
      FilePreviewUtil.FileType.XLS -> showOpenInSheetScreen()
      else -> showPreviewNotAvailable(isError = false)
    }

    bottomSheetInterface?.fillBottomSheetInfo()
  }

  /**
   * Class.forName checks whether the optional support library is on the classpath. If it is
   * missing, the thrown exception lands in the catch below, which shows the not-available text.
   */
  private fun showOpenInSheetScreen() {
    bottomSheetInterface?.fillBottomSheetInfo()

    try {
      Class.forName("com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil")
      val fileDownloadUrl = ZOHOCreatorReportUtil.getFileDownloadURLPair(previewItem.baseReport,
        previewItem.dataBlock, previewItem.recordId, previewItem.subFormReportProperties, previewItem.recordValue)
      // The file name is the last '/' segment of the stored value: "a/b/report.xlsx" gives
      // "report.xlsx", and a value with no slash is used whole.
      val paths = previewItem.recordValue.value.split("/")
      val fileName = paths[paths.size - 1]

      // Reuses the not-available panel as an open screen: the file name replaces the message, the
      // button is relabelled Open and the icon is shown.
      previewNotAvailableTextView.text = previewItem.displayFileName
      previewNotAvailableLayout.visibility = View.VISIBLE
      previewNotAvailableDownloadButton.text = getString(R.string.ui_label_open)
      previewNotAvailableIcon.visibility = View.VISIBLE
      // This listener replaces the download listener set in onCreateView, so the button now opens
      // the file. activity!! is evaluated at click time.
      previewNotAvailableDownloadButton.setOnClickListener {
        FilePreviewUtil.downloadFileAndShowPreview(activity!!, fileDownloadUrl, fileName, object : FilePreviewUtil.UICallback {
          override fun onError(exception: ZCException) {

          }

          override fun showHideLoader(isShow: Boolean) {

          }
        })
      }
    } catch (e: Exception) {
      showPreviewNotAvailable(isError = false)
    }
  }

  private fun showImagePreview() {
    val filePath = previewItem.filePath.value!!.data
    val imagePath = File(filePath!!)
    // decodeFile returns null for a missing file or one that is not a decodable image, which leads
    // to the error panel.
    val bitmap = BitmapFactory.decodeFile(imagePath.absolutePath)
    if (bitmap == null) {
      showPreviewNotAvailable(isError = true)
      return
    }
    val imageView = mFragmentView.findViewById(R.id.zc_file_preview_image_view) as ImageView
    imageView.apply {
      visibility = View.VISIBLE
      setImageBitmap(bitmap)
    }
    // The decoded size is stored on the shared item, where other code holding the item can read
    // it.
    previewItem.imageHeight = bitmap.height
    previewItem.imageWidth = bitmap.width
    TODO()
  }

  /**
   * isError picks between the generic error text and the not-available text. Only the panel is
   * made visible; other views keep their state.
   */
  private fun showPreviewNotAvailable(isError: Boolean) {
    bottomSheetInterface?.fillBottomSheetInfo()
    if (isError) {
      previewNotAvailableTextView.text = activity?.resources?.getString(R.string.commonerror_erroroccured)
    } else {
      previewNotAvailableTextView.text = activity?.resources?.getString(R.string.file_preview_error_not_available)
    }
    previewNotAvailableLayout.visibility = View.VISIBLE
  }

  private fun showFileSizeLimitExceededError() {
    bottomSheetInterface?.fillBottomSheetInfo()
    previewNotAvailableTextView.text = activity?.resources?.getString(R.string.file_preview_error_size_exceeded)
    previewNotAvailableLayout.visibility = View.VISIBLE
  }

  /**
   * findViewById finds the ViewStub only until its first inflate, because inflating replaces the
   * stub in the hierarchy. A second call therefore gets null and skips this block, so at most one
   * player is built per view.
   */
  private fun showMediaPreview(isVideoPlayer: Boolean) {
    activity?.let { activity ->
      progressBarView.visibility = View.VISIBLE

      val mediaPreviewParentStub = mFragmentView.findViewById(R.id.zc_file_preview_media_view) as ViewStub?
      mediaPreviewParentStub?.let {
        it.inflate()

        val mediaPreviewLayout = mFragmentView.findViewById(R.id.zc_media_preview_layout) as LinearLayout
        val playPauseView: ZCCustomTextView = mFragmentView.findViewById(R.id.zc_file_preview_media_controller_play_pause_btn)

        val seekBar: SeekBar = mFragmentView.findViewById(R.id.zc_file_preview_media_controller_seek_bar)
        // Zero padding and thumb offset let the bar span the controller's full width.
        seekBar.setPadding(0, 0, 0, 0)
        seekBar.thumbOffset = 0
        val uiControllerView = UIControllerView.Builder()
            .setSeekBar(seekBar)
            .setIncreasingTextView(mFragmentView.findViewById(R.id.zc_file_preview_media_controller_increase_time_text_view))
            .setDecreasingTextView(mFragmentView.findViewById(R.id.zc_file_preview_media_controller_decrease_time_text_view))
            .setPlayPauseView(playPauseView)
            .build()

        val onMediaStateChangeListener = object : OnMediaStateChangeListener {
          override fun onStateChange(newState: Int) {
            // Player state codes: 2 is playing, 1, 4 and 5 show the play icon
            when (newState) {
              1, 4, 5 -> playPauseView.text = activity.resources.getString(R.string.icon_play)
              2 -> playPauseView.text = activity.resources.getString(R.string.icon_pause)
            }
          }
        }

        val filePreviewListener = object : FilePreviewListener {
          override fun onLoadCompleted() {
            progressBarView.visibility = View.GONE
            // it is the already-inflated stub. ViewStub forwards setVisibility to the layout it
            // inflated, so this reveals the player.
            it.visibility = View.VISIBLE
            if (!isVideoPlayer) {
              mFragmentView.findViewById<View>(R.id.zc_file_preview_audio_view).visibility = View.VISIBLE
            }
          }

          override fun onError() {
            progressBarView.visibility = View.GONE
            showPreviewNotAvailable(isError = true)
          }

          override fun onBuffering() {}
        }

        // The video helper is cast to AudioPlayerHelper so one field can hold either player. It is
        // cast back to VideoPlayerHelper below to reach its view.
        audioPreviewHelper = if (isVideoPlayer)
          FilePreviewImplFactory.createVideoPlayerInstance(activity) as AudioPlayerHelper
        else
          FilePreviewImplFactory.createAudioPlayerInstance(activity)
        audioPreviewHelper?.initialize()

        if (isVideoPlayer) {
          val videoPlayer = audioPreviewHelper as VideoPlayerHelper
          mediaPreviewLayout.addView(videoPlayer.videoView)
        }

        // The controller and both listeners are attached before playback starts below, so the
        // first state and load callbacks are delivered.
        audioPreviewHelper?.setUIControllerView(uiControllerView)
        audioPreviewHelper?.registerStateChangeListener(onMediaStateChangeListener)
        audioPreviewHelper?.registerPlayerListener(filePreviewListener)

        // With preview status 200, the file streams from a DASH manifest URL built from the file
        // id and sent with the item's headers. Otherwise the downloaded local file is played, if a
        // path exists.
        val filePreviewInfo = previewItem.filePreviewInfo.value?.peekContent()?.data
        if (filePreviewInfo?.previewStatus == 200) {
          filePreviewInfo?.let { info ->
            audioPreviewHelper?.playFromUrl(ZOHOCreatorReportUtil.getDashManifestUrlForFilePreview(info.fileId, isVideoPlayer), previewItem.headers, isVideoPlayer)
          }
        } else {
          previewItem.filePath.value?.data?.let {
            audioPreviewHelper?.playFromFile(File(it))
          }
        }


      }
    }
  }

  /**
   * The PDF helper's view is added to the container before startPreview renders the file into it.
   */
  private fun showPDFPreview() {
    activity?.let { activity ->
      val fileToRun = File(previewItem.filePath.value!!.data!!)
      val pdfPreviewHelper = FilePreviewImplFactory.createPdfPreviewImplInstance(activity)

      val parentLayout = mFragmentView.findViewById(R.id.zc_file_preview_container_layout) as LinearLayout
      val view: View = pdfPreviewHelper.view
      parentLayout.addView(view)

      try {
        pdfPreviewHelper.startPreview(view, fileToRun)
      } catch (e: IOException) {
        Log.e(LOG_TAG, e.message ?: "")
        previewItem.clearCacheFile()
        showPreviewNotAvailable(isError = true)
      }
    }
  }

  private fun showTextPreview() {
    val fileToRun = File(previewItem.filePath.value!!.data!!)
    val textView = mFragmentView.findViewById(R.id.zc_file_preview_text_file_view) as ZCCustomTextView
    // The whole file is read into the text view at once. ScrollingMovementMethod lets the text
    // view scroll its own content.
    textView.text = ZOHOCreator.readResponseFromFile(fileToRun)
    textView.visibility = View.VISIBLE
    textView.movementMethod = ScrollingMovementMethod()
  }

  override fun getFragmentView(): View {
    return mFragmentView
  }

  override fun reloadComponent() {

  }

  override fun onDestroy() {
    super.onDestroy()
    // The player is released in onDestroy rather than onDestroyView, so it outlives the view until
    // the fragment itself is destroyed.
    audioPreviewHelper?.releaseMediaPlayer()
  }

  /**
   * Implemented by the host activity. This class ignores the Boolean returned by
   * hideFileInfoBottomSheet and never calls toggleFileInfoBottomSheet.
   */
  interface BottomSheetInterface {
    fun hideFileInfoBottomSheet(): Boolean
    fun fillBottomSheetInfo()
    fun toggleFileInfoBottomSheet()
    fun isBottomSheetShowing(): Boolean
  }
}
