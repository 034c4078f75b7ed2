/*
 * Records a video with CameraX inside a fragment and hands the finished file to a previewer
 * fragment. When the fragment is created, a coroutine lists the back and front cameras and the
 * video qualities each supports. Once that list is ready, the preview and recorder are bound to
 * the selected camera, and the pinch-zoom, tap-to-focus and orientation listeners are set up.
 * Button taps start, pause, resume and stop a recording. Recorder events come back on the main
 * thread and drive the icons, the timer, the duration limit and the final handoff; several failure
 * paths show a toast and finish the activity.
 */
package com.zoho.creator.ui.camera.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.hardware.camera2.params.MeteringRectangle
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.concurrent.futures.await
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated

import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.camera.R
import com.zoho.creator.ui.camera.VideoRecordActivity
import com.zoho.creator.ui.camera.databinding.FragmentVideoRecordBinding
import com.zoho.creator.ui.camera.extensions.getAspectRatio
import com.zoho.creator.ui.camera.extensions.getAspectRatioString
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.VideoFieldProperties

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class VideoRecordFragment : ZCFragment() {
    private var _viewBinder: FragmentVideoRecordBinding? = null
    /**
     * Throws if read before onCreateView has inflated the binding, so every view access must
     * happen after that point.
     */
    private val viewBinder get() = _viewBinder!!

    /**
     * Assigned on every bindPreviewWithCamera call. startRecording reads it, so a recording can
     * only start after the first bind.
     */
    private lateinit var videoCapture: VideoCapture<Recorder>
    private var currentRecording: Recording? = null
    /**
     * Holds the last non-Status recorder event. The capture button checks isInitialized first,
     * because before the first recording there is no event yet.
     */
    private lateinit var recordingState: VideoRecordEvent
    private var videoFieldProperties: VideoFieldProperties? = null
    private var camera: Camera? = null

    /**
     * Index into cameraCapabilities. It is 0 at start, which is the back camera when one was
     * found, because the back camera is checked first.
     */
    private var cameraIndex: Int = 0
    internal val cameraCapabilities = mutableListOf<CameraCapability>()
    private var isFlashOn = false

    private var resultFile: File? = null
    /**
     * Once true, the Finalize handler neither opens the previewer nor reports an error for this
     * recording.
     */
    private var isDiscardRecording = false
    private var orientationListener: CameraUtil.OrientationListener? = null

    /** Threading */
    private val mainThreadExecutor by lazy { ContextCompat.getMainExecutor(requireContext()) }

    /** Collect the available cameras and their supported qualities */
    private var cameraCapabilityDeferred: Deferred<Unit>? = lifecycleScope.async {
        // The async block starts when the fragment object is built, but whenCreated suspends it
        // until the fragment's lifecycle reaches CREATED, so requireContext and requireActivity
        // are usable inside.
        whenCreated {
            /** Step 1: Create CameraProvider instance */
            val cameraProvider = ProcessCameraProvider.getInstance(requireContext()).await()

            /** Step 2: Unbind all use cases */
            cameraProvider.unbindAll()

            /** Step 3: Fill the camera details */
            for (camSelector in arrayOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)) {
                // A camera that throws while being probed is skipped, leaving it out of
                // cameraCapabilities rather than failing the whole scan.
                try {
                    if (cameraProvider.hasCamera(camSelector)) {
                        // The camera is bound to the activity only to read its cameraInfo. The
                        // later unbindAll in bindPreviewWithCamera releases that binding before
                        // the real use cases are bound.
                        val qualities = QualitySelector.getSupportedQualities(cameraProvider.bindToLifecycle(requireActivity(), camSelector).cameraInfo)
                            .filter { quality -> listOf(Quality.UHD, Quality.FHD, Quality.HD, Quality.SD).contains(quality) }
                        // Only UHD, FHD, HD and SD survive the filter, in the order CameraX
                        // reports them. A camera with none of them is still added, with an empty
                        // list.
                        cameraCapabilities.add(CameraCapability(camSelector, qualities))
                    }
                } catch (exc: Exception) {
                    /** Camera not found */
                }
            }
        }
    }

    /**
     * Wires the buttons first, with switch, capture and stop disabled, and then does the camera
     * work in a coroutine tied to the view lifecycle, so the work is cancelled if the view is
     * destroyed.
     */
    private fun initCameraFragment() {
        initializeUI()
        viewLifecycleOwner.lifecycleScope.launch {
            /** Run this only once at the start of the fragment launch
             * cameraCapabilityDeferred is assigned to null which lets
             * us aware that async job is completed */
            if (cameraCapabilityDeferred != null) {
                // The first view creation waits for the camera scan to finish. Clearing the field
                // afterwards means a recreated view goes straight to binding with the list already
                // filled.
                cameraCapabilityDeferred!!.await()
                cameraCapabilityDeferred = null
            }
            // Binding comes before the gesture listener, because the zoom and focus handlers
            // dereference camera with !!.
            bindPreviewWithCamera()
            pinchZoomAndTouchFocusListener()
            registerOrientationListener()
        }
    }

    private fun initializeUI() {
        with(viewBinder) {
            cameraSwitchButton.let {
                it.setOnClickListener {
                    // Cycles through the found cameras; with two cameras the index goes 0, 1, 0.
                    // The button is hidden by enableUI when there is at most one camera.
                    cameraIndex = (cameraIndex + 1) % cameraCapabilities.size
                    /** Call UnbindAll before assigning a new CameraSelector */
                    enableUI(false)
                    viewLifecycleOwner.lifecycleScope.launch {
                        bindPreviewWithCamera()
                    }
                    // The flag is reset so that the next flash tap after a switch sends
                    // enableTorch(true).
                    isFlashOn = false
                }
                it.isEnabled = false
            }
            captureButton.let {
                it.setOnClickListener {
                    // The tap toggles between pause and resume while a recording is active. Only
                    // with no event yet, or after Finalize, does it fall through and start a new
                    // recording.
                    if (this@VideoRecordFragment::recordingState.isInitialized) {
                        when (recordingState) {
                            is VideoRecordEvent.Finalize -> {
                                // now it's time to capture new video and avoid nullPointerException.
                            }

                            is VideoRecordEvent.Start -> {
                                currentRecording?.pause()
                                // The stop button is shown again when pausing from the Start
                                // state.
                                stopButton.visibility = View.VISIBLE
                                return@setOnClickListener
                            }
                            is VideoRecordEvent.Pause -> {
                                currentRecording?.resume()
                                return@setOnClickListener
                            }
                            is VideoRecordEvent.Resume -> {
                                currentRecording?.pause()
                                return@setOnClickListener
                            }
                            else -> {
                                // Any other event type stored in recordingState is treated as
                                // impossible and crashes here.
                                throw IllegalStateException("recordingState in unknown state")
                            }
                        }
                    }
                    // The controls stay disabled until the Start event arrives and
                    // updateUI(RECORDING) enables capture and stop.
                    enableUI(false) /** Our eventListener will turn on the Recording UI */
                    startRecording()
                    enableKeepScreenOn()
                }
                it.isEnabled = false
            }
            stopButton.let {
                it.setOnClickListener {
                    stopButton.visibility = View.GONE
                    // A stop tap with no active recording, or after Finalize, only hides the
                    // button. discardRecording and the duration limit call this same handler.
                    if (currentRecording == null || recordingState is VideoRecordEvent.Finalize) return@setOnClickListener
                    val recording = currentRecording
                    if (recording != null) {
                        // stop() makes the recorder emit Finalize, and that event opens the
                        // previewer or reports an error.
                        recording.stop()
                        disableKeepScreenOn()
                        // Closing Recording Mode
                        currentRecording = null
                    }
                    setVideoRecordIcon()
                }
                it.visibility = View.GONE
                it.isEnabled = false
            }
            flashButton.setOnClickListener {
                isFlashOn = if (isFlashOn) {
                    camera?.cameraControl?.enableTorch(false)
                    false
                } else {
                    camera?.cameraControl?.enableTorch(true)
                    true
                }
            }
            // If the activity intent has no such extra, the field stays null and no duration limit
            // is applied.
            videoFieldProperties = activity!!.intent.getParcelableExtra("VideoFieldProperty")
        }
    }

    /** Re-initialize camera with the new CameraSelector instance */
    internal suspend fun bindPreviewWithCamera() {
        // getInstance returns a future; await suspends the coroutine without blocking the main
        // thread.
        val cameraProvider = ProcessCameraProvider.getInstance(requireContext()).await()

        // With no usable camera, the fragment shows the failure toast, finishes the activity and
        // binds nothing.
        if (cameraCapabilities.isEmpty()) {
            finishWithErrorToast()
            return
        }

        val cameraSelector = getCameraSelector(cameraIndex)

        // Setting up the High Quality display size.
        val quality = qualitySelectorHigherOrLowerThanRequired(
            cameraCapabilities[cameraIndex].qualities
        )

        // Setting up VideoQualitySelector to set the video resolution.
        val qualitySelector = QualitySelector.from(quality)

        // The preview's ConstraintLayout ratio is taken from the chosen quality and the current
        // orientation, so the on-screen preview matches the recorded frame shape.
        viewBinder.previewView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Method to set the correct Preview size of High Resolution Quality.
            dimensionRatio = quality.getAspectRatioString(quality, resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        }

        val newPreview = Preview.Builder()
            .setTargetAspectRatio(quality.getAspectRatio(quality))
            .build().apply {
                setSurfaceProvider(viewBinder.previewView.surfaceProvider)
            }

        // Each bind builds a new Recorder and VideoCapture, so any recording from the previous
        // camera is not tied to the new use case.
        val recorder = Recorder.Builder().setQualitySelector(qualitySelector).build()
        videoCapture = VideoCapture.withOutput(recorder)

        try {
            // Unbinding first releases the camera bound during the scan or by the previous
            // selection, so the new selector can take over.
            cameraProvider.unbindAll()
            // A variable number of use-cases can be passed here - camera provides access to CameraControl & CameraInfo
            camera = cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, videoCapture, newPreview)
            updateFlashButton()
        } catch (exc: Exception) {
            finishWithErrorToast()
        }
        /** Enable camera button - Binding complete */
        enableUI(true)
    }

    /**
     * The recording is written to a fresh file from CameraUtil. If no file is returned, the
     * failure toast is shown and nothing is recorded.
     */
    private fun startRecording() {
        resultFile = CameraUtil.getOutputVideoFile(requireContext())

        if (resultFile == null) {
            finishWithErrorToast()
        }

        resultFile?.let {
            // The video rotation is set from the device orientation at the moment recording
            // starts; without an orientation listener it stays as it was.
            orientationListener?.let { listener -> videoCapture.targetRotation = listener.getRotation() }
            val outputOptions = FileOutputOptions.Builder(it).build()
            // Events are delivered on the main thread executor, so captureEventListener can touch
            // views directly.
            currentRecording = videoCapture.output
                .prepareRecording(requireActivity(), outputOptions)
                .withAudioEnabled()
                .start(mainThreadExecutor, captureEventListener)
        }
    }

    /**
     * Maps each recorder event to UI changes and then refreshes the timer and checks the duration
     * limit for every event, including periodic Status events.
     */
    private fun eventListenerCallBackUI(event: VideoRecordEvent) {
        if (event is VideoRecordEvent.Start) {
            updateUI(UiState.RECORDING)
        } else if (event is VideoRecordEvent.Finalize) {
            try {
                // The Finalize event restores the idle controls, then opens the previewer with the
                // recorded file's uri unless the clip was discarded or failed.
                updateUI(UiState.FINALIZED)
                // When the clip was discarded, both branches are skipped, because discardRecording
                // finishes the activity itself.
                if (!isDiscardRecording && event.hasError()) {
                    finishWithErrorToast()
                } else if (!isDiscardRecording) {
                    val videoPreviewerFragment = VideoPreviewerFragment()
                    // The previewer receives the output file's URI under the "uri" key.
                    val bundle = Bundle().apply { putParcelable("uri", event.outputResults.outputUri) }
                    videoPreviewerFragment.arguments = bundle
                    val parentActivity = requireActivity() as VideoRecordActivity
                    activity!!.supportFragmentManager.beginTransaction().apply {
                        replace(parentActivity.viewBinder.fragmentPlace.id, videoPreviewerFragment)
                        // The recorder fragment is replaced without a back stack entry, so Back
                        // from the previewer does not return here.
                        disallowAddToBackStack()
                        commit()
                    }
                }
            } catch (e: IllegalStateException) {
                // Any step throwing IllegalStateException here, such as requireActivity when the
                // fragment is no longer attached, closes the activity instead.
                activity?.finish()
            }
        } else if (event is VideoRecordEvent.Pause) {
            setVideoRecordIcon()
        } else if (event is VideoRecordEvent.Resume) {
            setVideoPauseIcon()
        } else if (event is VideoRecordEvent.Status) {
            // Audio state 1: the recording cannot capture audio
            if (event.recordingStats.audioStats.audioState == 1) {
                // A Status event reporting this audio state drops the clip, deletes its file and
                // closes the activity.
                discardRecording()
            }
        }

        val recordingStats = event.getRecordingStats()

        val recordingDurationNanos = recordingStats.recordedDurationNanos
        // The duration is cut down to whole seconds. For example, 125,400,000,000 ns becomes 125
        // s, shown as "02 : 05" (125 / 60 = 2, 125 % 60 = 5).
        val videoRecordingDuration: Long = TimeUnit.NANOSECONDS.toSeconds(recordingDurationNanos)

        viewBinder.recordDurationTimer.text = "${String.format("%02d", (videoRecordingDuration / 60))} : ${String.format("%02d", (videoRecordingDuration % 60))}"

        videoFieldProperties?.let {
            /** Setting maximum video duration limit for MediaField */
            val fieldDuration = it.recordDuration
            // A value of -1 means no limit. The check uses equality on whole seconds, so it fires
            // on the first event whose rounded-down duration reaches the field's limit, and then
            // stops the recording through the stop button's handler.
            if (fieldDuration != -1 && videoRecordingDuration.toInt() == fieldDuration) {
                ZCToast.makeText(
                    activity!!.applicationContext,
                    resources.getString(R.string.form_mediafield_message_maximumdurationlimitexceeded),
                    Toast.LENGTH_SHORT
                ).show()
                viewBinder.stopButton.performClick()
            }
        }
    }

    /**
     * Keeps the latest non-status recording event and
     * updates the UI while the fragment is attached
     */
    private val captureEventListener = Consumer<VideoRecordEvent> { event ->
        if (event !is VideoRecordEvent.Status)
            recordingState = event

        // Events that arrive after the fragment is detached update the state but touch no views.
        if (isAdded)
            eventListenerCallBackUI(event = event)
    }

    private fun setVideoRecordIcon() {
        viewBinder.captureIcon.apply {
            text = resources.getString(R.string.icon_recording)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, videoIconSize)
            setTextColor(ContextCompat.getColor(context, R.color.red))
        }
    }

    private fun setVideoPauseIcon() {
        viewBinder.captureIcon.apply {
            text = resources.getString(R.string.icon_pause)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, pauseIconSize)
            setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    /**
     * Back finishes the whole activity instead of popping fragments. The callback is registered in
     * onAttach with this fragment as its lifecycle owner.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    /**
     * Marking the discard before the stop click lets the Finalize handler skip the previewer. The
     * partly written file is then removed and the microphone error is shown before the activity
     * closes.
     */
    private fun discardRecording() {
        isDiscardRecording = true
        viewBinder.stopButton.performClick()
        resultFile?.let {
            try {
                if (it.exists()) it.delete()
            } catch (e: Exception) {
                /** A file that cannot be deleted is left as it is */
            }
        }
        ZCToast.makeText(
            requireContext(),
            "   ${resources.getString(R.string.form_error_microphone)}   ",
            Toast.LENGTH_SHORT
        ).show()
        requireActivity().finish()
    }

    /**
     * RECORDING shows pause, stop and the timer and hides the camera switch. FINALIZED restores
     * the record icon and hides stop and the timer. IDLE does the same as FINALIZED and also shows
     * the camera switch again.
     */
    private fun updateUI(state: UiState) {
        when (state) {
            UiState.RECORDING -> {
                setVideoPauseIcon()
                viewBinder.captureButton.isEnabled = true
                with(viewBinder.stopButton) {
                    visibility = View.VISIBLE
                    isEnabled = true
                }
                viewBinder.cameraSwitchButton.visibility = View.GONE
                viewBinder.recordIndicatorContainer.visibility = View.VISIBLE
            }

            UiState.FINALIZED -> {
                setVideoRecordIcon()
                viewBinder.stopButton.visibility = View.GONE
                viewBinder.recordIndicatorContainer.visibility = View.GONE
            }

            UiState.IDLE -> {
                setVideoRecordIcon()
                viewBinder.stopButton.visibility = View.GONE
                viewBinder.cameraSwitchButton.visibility = View.VISIBLE
                viewBinder.recordIndicatorContainer.visibility = View.GONE
            }
        }
    }

    /** This method helps us to get required quality unless it is not there
     *  then get fallback quality in a particular order
     */
    private fun qualitySelectorHigherOrLowerThanRequired(qualities: List<Quality>): Quality {
        // HD is preferred, then FHD, UHD and SD; if none is present the first supported quality is
        // used, or HD when the list is empty.
        return if (qualities.contains(DEFAULT_VIDEO_QUALITY))
            qualities[qualities.indexOf(DEFAULT_VIDEO_QUALITY)]
        else if (qualities.contains(Quality.FHD))
            qualities[qualities.indexOf(Quality.FHD)]
        else if (qualities.contains(Quality.UHD))
            qualities[qualities.indexOf(Quality.UHD)]
        else if (qualities.contains(Quality.SD))
            qualities[qualities.indexOf(Quality.SD)]
        else
            qualities.getOrElse(DEFAULT_QUALITY_IDX) { DEFAULT_VIDEO_QUALITY }
    }

    /** Fetch camera selector according to index */
    private fun getCameraSelector(idx: Int): CameraSelector {
        // bindPreviewWithCamera returns before calling this when the list is empty. The modulo
        // keeps any index within the list size; for example, index 3 with two cameras selects
        // index 1.
        if (cameraCapabilities.size == 0) finishWithErrorToast()
        return cameraCapabilities[idx % cameraCapabilities.size].camSelector
    }

    /**
     * A new listener is created each time the view is initialised. onPause disables it and
     * onResume enables it again.
     */
    private fun registerOrientationListener() {
        /** Keep track of video orientation */
        orientationListener = CameraUtil.OrientationListener(requireContext())
        orientationListener!!.enable()
    }

    private fun releaseOrientationListener() {
        orientationListener?.disable()
    }

    /**
     * Stop is included in the set, so a disabled UI also blocks stopping until the next bind or
     * the Start event.
     */
    private fun enableUI(enable: Boolean) {
        arrayOf(viewBinder.cameraSwitchButton, viewBinder.captureButton, viewBinder.stopButton).forEach {
            it.isEnabled = enable
        }
        // With at most one camera, the switch button is hidden.
        if (cameraCapabilities.size <= 1) viewBinder.cameraSwitchButton.visibility = View.GONE
    }

    /**
     * The flash button is shown only when the bound camera reports a flash unit; before any bind,
     * camera is null and the button is hidden.
     */
    private fun updateFlashButton() {
        if (camera?.cameraInfo?.hasFlashUnit() == true) {
            viewBinder.flashButton.visibility = View.VISIBLE
        } else viewBinder.flashButton.visibility = View.GONE
    }

    private fun finishWithErrorToast() {
        ZCToast.makeText(
            requireActivity().applicationContext,
            resources.getString(R.string.form_error_failedtorecordvideo),
            Toast.LENGTH_SHORT
        ).show()
        requireActivity().finish()
    }

    /** Keep records of all cameras and their supported resolutions */
    data class CameraCapability(val camSelector: CameraSelector, val qualities:List<Quality>)

    /**
     * Screen states applied by updateUI.
     */
    enum class UiState {
        IDLE,       // Not recording, all UI controls are active.
        RECORDING,  // Camera is recording, only display Pause/Resume & Stop button.
        FINALIZED,  // Recording just completes, disable all RECORDING UI controls.
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinder = FragmentVideoRecordBinding.inflate(inflater, container, false)
        return viewBinder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCameraFragment()
    }

    /**
     * Turning off orientation tracking while paused means the rotation used for the next recording
     * comes from readings taken after resume.
     */
    override fun onPause() {
        super.onPause()
        // The orientation listener is turned off when paused; it is enabled again in onResume.
        releaseOrientationListener()
    }

    override fun onResume() {
        super.onResume()
        orientationListener?.enable()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // addCallback with this fragment as owner ties the Back handling to the fragment's
        // lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun reloadComponent() {
    }

    override fun getFragmentView(): View {
        return viewBinder.root
    }

    /**
     * Two-finger events drive zoom; a single-finger release that was not part of a pinch triggers
     * tap-to-focus with an animated ring.
     */
    private fun pinchZoomAndTouchFocusListener() {

        val detector =
            ScaleGestureDetector(
                viewBinder.previewView.context,
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        val cameraInfo = camera!!.cameraInfo
                        val currentZoomRatio = cameraInfo.zoomState.value?.zoomRatio ?: 1f
                        val scaleFactor = detector.scaleFactor
                        // Each scale step multiplies the current zoom ratio; for example, a ratio
                        // of 1.5 and a scale factor of 1.2 ask for 1.8. A missing zoom state
                        // counts as 1.
                        camera!!.cameraControl.setZoomRatio(currentZoomRatio * scaleFactor)
                        return true
                    }
                }
            )

        val density = requireContext().resources.displayMetrics.density

        with (viewBinder) {
            val previewView = this.previewView
            val mAutoFocusView = this.mAutoFocusView
            // Pointer ids of the last pinch gesture, kept across touch events
            var pid1 = -1
            var pid2 = -1
            val onTouchListener = View.OnTouchListener(fun(_: View?, event: MotionEvent): Boolean {
                // Two-pointer events, including the first finger lifting, go to the zoom detector
                // and remember both pointer ids.
                if (event.getPointerCount() == 2) {
                    pid1 = event.getPointerId(0)
                    pid2 = event.getPointerId(1)
                    detector.onTouchEvent(event)
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        val tappedId = event.getPointerId(event.actionIndex)
                        // The last finger of a pinch lifts as a single-pointer ACTION_UP with one
                        // of the stored ids; that release only clears the ids and does not trigger
                        // focus.
                        if (tappedId == pid1 || tappedId == pid2) {
                            pid1 = -1
                            pid2 = -1
                        } else {
                            // Converts 57 dp to pixels, rounded by adding 0.5 before truncating;
                            // at density 2.0 that is 114.5, giving 114.
                            val focusSize = (57 * density + 0.5f).toInt()
                            val pX = (event.x / previewView.getWidth() * previewView.getHeight()).toInt()
                            val pY = (event.y / previewView.getHeight() * previewView.getWidth()).toInt()
                            val left = Math.max(pX - focusSize, 0)
                            val top = Math.max(pY - focusSize, 0)
                            val touchViewWidth = focusSize * 2
                            val touchViewHeight = focusSize * 2
                            val weight = MeteringRectangle.METERING_WEIGHT_MAX - 1
                            val touch = MeteringRectangle(left, top, touchViewWidth, touchViewHeight, weight)

                            // ** Added to get accurate focus view image **
                            var x = event.rawX
                            var y = event.rawY
                            // Keep the focus circle inside the preview bounds
                            val finalX = event.x
                            val finalY = event.y
                            // The ring position uses raw screen coordinates. Horizontally, the
                            // position is set to the ring radius from an edge; vertically, it is
                            // shifted by how far the tap is inside that margin. For example, with
                            // radius 40 and a tap at view y 10, y moves down by 30.
                            if (finalX < mAutoFocusView.initialRadiusOuterCircle) {
                                x = mAutoFocusView.initialRadiusOuterCircle
                            }
                            if (finalX > previewView.getWidth() - mAutoFocusView.initialRadiusOuterCircle) {
                                x = previewView.getWidth() - mAutoFocusView.initialRadiusOuterCircle
                            }
                            if (finalY < mAutoFocusView.initialRadiusOuterCircle) {
                                y += mAutoFocusView.initialRadiusOuterCircle - finalY
                            }
                            if (finalY > previewView.getHeight() - mAutoFocusView.initialRadiusOuterCircle) {
                                y -= finalY - (previewView.getHeight() - mAutoFocusView.initialRadiusOuterCircle)
                            }
                            mAutoFocusView.setHaveTouch(true, x, y, mAutoFocusView.initialRadiusOuterCircle)
                            mAutoFocusView.invalidate()
                            // Animation of the focus view
                            val valueAnimator = ValueAnimator.ofFloat(mAutoFocusView.initialRadiusOuterCircle, mAutoFocusView.finalRadiusOuterCircle)
                            valueAnimator.duration = 300
                            valueAnimator.addUpdateListener { animator ->
                                mAutoFocusView.setOutterCircleRadius(
                                    animator.animatedValue as Float
                                )
                                mAutoFocusView.invalidate()
                            }
                            valueAnimator.start()
                            val handler = Handler()
                            // The ring is hidden one second after the tap.
                            handler.postDelayed({
                                mAutoFocusView.setHaveTouch(false, 0f, 0f, 0f)
                                mAutoFocusView.invalidate()
                            }, 1000)

                            // The metering point is built from view coordinates by the
                            // PreviewView's factory. The action asks for autofocus only and is
                            // cancelled after 5 seconds.
                            val point = previewView.getMeteringPointFactory().createPoint(event.x, event.y)
                            val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                                .setAutoCancelDuration(5, TimeUnit.SECONDS)
                                .build()
                            camera!!.cameraControl.startFocusAndMetering(action)
                        }
                    }
                }
                // Every touch is consumed, so the preview never passes touches on to other
                // handlers.
                return true
            }
            )

            previewView.setOnTouchListener(onTouchListener)
        }
    }

    /**
     * Set when a recording starts and cleared by the stop handler, so the screen stays awake while
     * recording.
     */
    fun enableKeepScreenOn() {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun disableKeepScreenOn() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    companion object {
        /**
         * HD is the first choice for recording quality and also the fallback when a camera lists
         * no qualities.
         */
        val DEFAULT_VIDEO_QUALITY: Quality = Quality.HD
        const val DEFAULT_QUALITY_IDX = 0
        /**
         * Text sizes in dp for the record icon (30) and the pause icon (17).
         */
        const val videoIconSize = 30f
        const val pauseIconSize = 17f
    }
}
