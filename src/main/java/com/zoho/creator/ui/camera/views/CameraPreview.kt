/*
 * Shows a legacy Camera preview on a SurfaceView and turns touches into tap-to-focus and
 * pinch-to-zoom. Surface callbacks start or restart the preview through refreshCamera. In
 * portrait, refreshCamera sets the display rotation through the companion's
 * setCameraDisplayOrientation, and once the preview starts it marks the hosting CameraActivity
 * safe to take a picture. A one-finger tap requests autofocus on a square around the touch and
 * shows that square on the CameraAutoFocusView supplied by setDrawingView for one second. The
 * context must be a CameraActivity, since init casts it.
 */
package com.zoho.creator.ui.camera.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.hardware.Camera
import android.os.Build
import android.os.Handler
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.zoho.creator.ui.camera.CameraActivity
import java.io.IOException
import java.util.ArrayList
import kotlin.math.sqrt

class CameraPreview(context: Context, camera: Camera?) : SurfaceView(context), SurfaceHolder.Callback {

    /**
     * Set by a tap and cleared by refreshCamera; the isFocused override reports it.
     */
    private var isFocused = false
    private var mCamera : Camera ?= null
    /**
     * Turned on by refreshCamera when the focus mode is infinity and never turned off here.
     */
    var isFocusInfinity : Boolean = false
        private set
    private var mCameraActivity : CameraActivity? = null
    private var mDist=0F
    private var drawingView : CameraAutoFocusView? = null

    private val mHolder : SurfaceHolder = holder

    /**
     * Runs when an autoFocus request from doTouchFocus finishes; only a successful result calls
     * cancelAutoFocus.
     */
    var myAutoFocusCallback: Camera.AutoFocusCallback = Camera.AutoFocusCallback { success, _ ->
        if (success) {
            mCamera!!.cancelAutoFocus()
        }
    }

    init {
        mCamera = camera
        mHolder.addCallback(this)
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        isFocused = false
        isFocusInfinity = false
        mCameraActivity = context as CameraActivity?
    }

    /**
     * Does nothing without a camera. If setPreviewDisplay throws an IOException, the remaining
     * steps are skipped and isSafeToTakePicture is left unchanged.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            if (mCamera != null) {
                val params = mCamera!!.parameters
                mCamera!!.setPreviewDisplay(holder)
                mCamera!!.enableShutterSound(true)
                mCamera!!.startPreview()
                mCameraActivity!!.isSafeToTakePicture = true
            }
        } catch (_: IOException) {
        }
    }

    /**
     * Stops the preview, swaps in the camera, reconfigures it and starts it again, in that order.
     * Failures of stopPreview are ignored. Any later exception silently skips the remaining steps,
     * including marking the activity safe to shoot.
     */
    fun refreshCamera(camera: Camera?) {
        isFocused = false
        if (mHolder.surface == null) {
            // preview surface does not exist
            return
        }
        // stop preview before making changes
        try {
            mCamera!!.stopPreview()
        } catch (_: Exception) {
        }
        // start preview with new settings
        setCamera(camera)
        try {
            if (mCamera!!.parameters.focusMode == Camera.Parameters.FOCUS_MODE_INFINITY) {
                isFocusInfinity = true
            }
            val currentapiVersion = Build.VERSION.SDK
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val phoneModel: String = Build.MANUFACTURER
                val model: String = Build.MODEL
                // Any facing other than back is treated as front.
                when (CameraActivity.currentCameraFacing) {
                    Camera.CameraInfo.CAMERA_FACING_BACK -> setCameraDisplayOrientation(
                            context as CameraActivity,
                            Camera.CameraInfo.CAMERA_FACING_BACK, mCamera)
                    else -> setCameraDisplayOrientation(
                            context as CameraActivity,
                            Camera.CameraInfo.CAMERA_FACING_FRONT, mCamera)
                }
            }
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) mCamera!!.setDisplayOrientation(0)
            mCamera!!.setPreviewDisplay(mHolder)
            mCamera!!.enableShutterSound(true)
            mCamera!!.startPreview()
            mCameraActivity!!.isSafeToTakePicture = true
        } catch (_: Exception) {
        }
    }

    /**
     * Ignores the new size and format and simply restarts the preview through refreshCamera.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        // If your preview can change or rotate, take care of those events
        // here.
        // Make sure to stop the preview before resizing or reformatting it.
        refreshCamera(mCamera)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
    fun setCamera(camera: Camera?) {
        mCamera = camera
    }

    /**
     * Uses one area with weight 1000 for both focus and metering. Any failure while setting
     * parameters or starting autofocus is swallowed.
     */
    fun doTouchFocus(tfocusRect: Rect?) {
        try {

            val focusList = ArrayList<Camera.Area>()
            val focusArea = Camera.Area(tfocusRect, 1000)
            focusList.add(focusArea)
            val param = mCamera!!.parameters
            param.focusAreas = focusList
            param.meteringAreas = focusList
            mCamera!!.parameters = param
            mCamera!!.autoFocus(myAutoFocusCallback)
        } catch (_: Exception) {
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are consumed but ignored when there is no camera or activity, or while a capture
        // is in progress.
        if (mCamera == null || mCameraActivity == null || mCameraActivity!!.isCapturing) {
            return true
        }
        val params: Camera.Parameters = mCamera!!.parameters
        // With two or more fingers, pointer-down records the baseline spacing, and each move
        // changes the zoom by one step.
        if (event.pointerCount > 1) {
            when (event.actionMasked) {
                MotionEvent.ACTION_POINTER_DOWN -> mDist = getFingerSpacing(event)
                MotionEvent.ACTION_MOVE -> if (params.isZoomSupported) {
                    mCamera!!.cancelAutoFocus()
                    handleZoom(event, params)
                }
            }
        }else {
            // Taps are ignored while focus is fixed at infinity.
            if (mCamera!!.parameters.focusMode == Camera.Parameters.FOCUS_MODE_INFINITY) {
                return true
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val x: Float = event.x
                    val y: Float = event.y
                    // A 200 by 200 pixel square centred on the touch point.
                    val touchRect = Rect(
                        (x - 100).toInt(),
                        (y - 100).toInt(),
                        (x + 100).toInt(),
                        (y + 100).toInt()
                    )
                    // map the touch area to the camera's -1000..1000 focus coordinate space
                    val focusRect = Rect(
                        (touchRect.left * 2000 / this.width - 1000).coerceIn(-1000, 1000),
                        (touchRect.top * 2000 / this.height - 1000).coerceIn(-1000, 1000),
                        (touchRect.right * 2000 / this.width - 1000).coerceIn(-1000, 1000),
                        (touchRect.bottom * 2000 / this.height - 1000).coerceIn(-1000, 1000)
                    )
                    // Example: in a 1000x2000 view, a tap at (500,1000) gives the square
                    // (400,900,600,1100) and the focus rect (-200,-100,200,100).
                    doTouchFocus(focusRect)
                    drawingView!!.setHaveTouch(true, touchRect)
                    drawingView!!.invalidate()
                    // Hides the square after 1000 ms by posting to the thread that handles the
                    // touch.
                    Handler().postDelayed({
                        drawingView!!.setHaveTouch(false, Rect(0, 0, 0, 0))
                        drawingView!!.invalidate()
                    }, 1000)
                    isFocused = true
                }
            }
        }
        return true
    }

    /**
     * Compares the current spacing with the previous one and moves the zoom by one step, kept
     * within 0..maxZoom. Example: at zoom 5 of 10, spreading the fingers gives 6; an unchanged
     * spacing leaves it at 5.
     */
    private fun handleZoom(event: MotionEvent, params: Camera.Parameters) {
        val maxZoom: Int = params.maxZoom
        var zoom: Int = params.zoom
        val newDist: Float = getFingerSpacing(event)
        if (newDist > mDist) {
            if (zoom < maxZoom) zoom++
        } else if (newDist < mDist) {
            if (zoom > 0) zoom--
        }
        // Moving the baseline makes each move event compare with the last one rather than with the
        // first touch.
        mDist = newDist
        params.zoom = zoom
        mCamera!!.parameters = params
    }

    /**
     * Returns the straight-line distance between the first two pointers; callers only invoke it
     * when at least two pointers are down.
     */
    private fun getFingerSpacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = (event.getY(0) - event.getY(1)).toDouble()
        return sqrt(x * x + y * y).toFloat()
    }

    fun setDrawingView(dView: CameraAutoFocusView?) {
        drawingView = dView
    }

    override fun isFocused(): Boolean {
        return isFocused
    }

    companion object {
        /**
         * Combines the sensor mounting angle with the screen rotation, and inverts the angle for
         * the mirrored front camera. Example: a back sensor at 90 with the screen at 90 gives 0; a
         * front sensor at 270 with the screen at 0 gives 90.
         */
        fun setCameraDisplayOrientation(
            activity: Activity,
            cameraId: Int, camera: Camera?) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, info)
            val rotation =
                activity.windowManager.defaultDisplay
                    .rotation
            var degrees = 0
            when (rotation) {
                Surface.ROTATION_0 -> degrees = 0
                Surface.ROTATION_90 -> degrees = 90
                Surface.ROTATION_180 -> degrees = 180
                Surface.ROTATION_270 -> degrees = 270
            }
            var result: Int
            result = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                (360 - (info.orientation + degrees) % 360) % 360
            } else  // back-facing
                (info.orientation - degrees + 360) % 360
            // camera must be non-null here.
            camera!!.setDisplayOrientation(result)
        }
    }
}
