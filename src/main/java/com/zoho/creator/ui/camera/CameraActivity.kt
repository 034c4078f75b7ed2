/*
 * Runs a full-screen camera for an image field with the legacy android.hardware.Camera API and
 * returns either a captured JPEG path or a gallery pick to the caller through setResult. onCreate
 * calls initialize, which reads the ImageFieldProperties extra and wires the views. onResume opens
 * a camera and hands it to CameraPreview, and onPause releases it. A shutter tap goes through an
 * optional autofocus, then an optional countdown, then setcameraRotation and takePicture, and the
 * picture callback writes the file and finishes. The isCapturing and isSafeToTakePicture flags
 * gate every path to takePicture, while the orientation listener and the orientation sensor supply
 * rotation and cameraOrientation.
 */
package com.zoho.creator.ui.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.hardware.Camera
import android.hardware.Camera.PictureCallback
import android.hardware.Camera.ShutterCallback
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.MediaStore
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.ImageFieldProperties
import com.zoho.creator.ui.camera.views.CameraAutoFocusView
import com.zoho.creator.ui.camera.views.CameraPreview
import com.zoho.creator.ui.form.base.common.FormPermissionUtil

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Also acts as the SensorEventListener for the orientation sensor, which it registers in onResume
 * and unregisters in onPause.
 */
class CameraActivity : Activity(), SensorEventListener {
    /**
     * Holds one of the ORIENTATION_* constants once the first sensor event arrives, and -1 before
     * that; it is sent back as CAMERA_ORIENTATION.
     */
    var cameraOrientation = -1
    var isCameraFacingFront = false
        private set
    /**
     * Set on a shutter tap and cleared when a capture cannot start, when a countdown is cancelled,
     * or on resume, so repeated taps during a capture are ignored.
     */
    var isCapturing = false
        private set
    private var myContext: Context? = null
    private var sensorManager: SensorManager? = null
    private var mySensor: Sensor? = null
    private var cameraPreview: LinearLayout? = null
    private var isFlashOn = false
    private var mainLayout: FrameLayout? = null
    private var mCamera: Camera? = null
    private var mPreview: CameraPreview? = null
    private var mPicture: PictureCallback? = null
    private var footerlLayout: RelativeLayout? = null
    private var titleLayout: RelativeLayout? = null
    private var titleTextView: ZCCustomTextView? = null
    private var timerTextView: ZCCustomTextView? = null
    private var timerView: View? = null
    private var capture: View? = null
    private var blinkanimation: AlphaAnimation? = null
    private var mShutterCallBack: ShutterCallback? = null
    private var countDownTimer: CountDownTimer? = null

    private var cameraFieldProperties: ImageFieldProperties? = null
    private var switchCamera: RelativeLayout? = null
    private var drawingView: CameraAutoFocusView? = null
    private var borderView: View? = null
    private var flashIconLayout: RelativeLayout? = null
    private var gallery: RelativeLayout? = null

    /**
     * Every capture path calls takePicture only while this is true and clears it right after, so
     * there is at most one takePicture per arming. Here it is re-armed after the flash toggles
     * restart the preview and when the picture callback gives up.
     */
    var isSafeToTakePicture = false
    var myOrientationEventListener: OrientationEventListener? = null
    /**
     * JPEG rotation in degrees (0, 90, 180 or 270), computed by the orientation listener and
     * applied in setcameraRotation.
     */
    var rotation = 0

    /**
     * The countdown is cancelled first so it cannot fire on a camera that is about to be released.
     * The old camera is freed before chooseCamera opens the opposite one.
     */
    var switchCameraListener = View.OnClickListener {
        cancelTimerIfRunning()
        if (Camera.getNumberOfCameras() > 1) {
            releaseCamera()
            chooseCamera()
        }
    }

    /**
     * The isCapturing guard makes a second tap a no-op until the current attempt ends.
     */
    var captureListener = View.OnClickListener {
        if (!isCapturing) {
            isCapturing = true
            // When the preview is already focused, or uses infinity focus, the autofocus pass is
            // skipped and the shot goes straight to the timer or capture step.
            if (mPreview != null && (mPreview!!.isFocused || mPreview!!.isFocusInfinity)) {
                // A positive timerDuration hands the shot to countDownTimer, which fires it on its
                // last tick; isCapturing stays true meanwhile.
                if (cameraFieldProperties!!.timerDuration > 0) {
                    timerTextView!!.visibility = View.VISIBLE
                    timerView!!.visibility = View.VISIBLE
                    countDownTimer!!.start()
                    return@OnClickListener
                }
                // Rotation and picture size have to be written into the camera parameters before
                // takePicture reads them.
                setcameraRotation()
                try {
                    if (isSafeToTakePicture) {
                        mCamera!!.takePicture(mShutterCallBack, null, mPicture)
                        isSafeToTakePicture = false
                    } else {
                        // The camera is not armed, so isCapturing is reset to let the user tap
                        // again.
                        isCapturing = false
                    }
                } catch (e: Exception) {
                    // Any failure while shooting ends the screen with RESULT_CANCELED and logs a
                    // non-fatal analytics event.
                    ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                    ZOHOCreator.addJAnalyticsNonFatelException("Failed to take picture After focused", e)
                    return@OnClickListener
                }
                return@OnClickListener
            }
            // When focus is needed, a 200×200 square is drawn around the screen centre. For
            // example, a 1080×1920 display gives Rect(440, 860, 640, 1060).
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val halfScreenWidth = display.width / 2
            val halfScreenHeight = display.height / 2
            val touchedRect = Rect(halfScreenWidth - 100, halfScreenHeight - 100, halfScreenWidth + 100, halfScreenHeight + 100)
            drawingView!!.setHaveTouch(true, touchedRect)
            drawingView!!.invalidate()
            // Remove the square after some time
            Handler().postDelayed({
                // An empty rect together with haveTouch false clears the focus square one second
                // later.
                drawingView!!.setHaveTouch(false, Rect(0, 0, 0, 0))
                drawingView!!.invalidate()
            }, 1000)
            if (mCamera != null) {
                // The callback ignores the success flag, so the timer or shot proceeds even when
                // focusing failed.
                mCamera!!.autoFocus { success, camera ->
                    if (cameraFieldProperties!!.timerDuration > 0) {
                        timerTextView!!.visibility = View.VISIBLE
                        timerView!!.visibility = View.VISIBLE
                        countDownTimer!!.start()
                        return@autoFocus
                    }
                    setcameraRotation()
                    try {
                        if (isSafeToTakePicture) {
                            mCamera!!.takePicture(mShutterCallBack, null, mPicture)
                            isSafeToTakePicture = false
                        } else {
                            isCapturing = false
                        }
                    } catch (e: Exception) {
                        ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show()
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                        ZOHOCreator.addJAnalyticsNonFatelException("Failed to take picture auto focus", e)
                    }
                }
            }
        }
    }

    /**
     * The countdown is cancelled, storage permission is checked, and then the system image picker
     * opens. Its answer comes back to onActivityResult under SELECTED_PICTURE.
     */
    var galleryListener = View.OnClickListener {
        cancelTimerIfRunning()
        FormPermissionUtil.checkStoragePermission(this, null) { hasGranted ->
            if (hasGranted) {
                val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(i, SELECTED_PICTURE)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the helper reports that the app is restarting from its splash screen, nothing below
        // is set up.
        if (!ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            setContentView(R.layout.activity_camera)
            // Keeps the display awake while the viewfinder is shown.
            this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            myContext = this
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            // The deprecated orientation sensor feeds onSensorChanged, which derives
            // cameraOrientation.
            mySensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ORIENTATION)
            initialize()
            // The second argument is the sensor rate. Each reading is turned into the JPEG
            // rotation for the active camera.
            myOrientationEventListener = object : OrientationEventListener(this, 3) {
                override fun onOrientationChanged(orientation: Int) {
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return
                    }
                    val info = Camera.CameraInfo()
                    // Both lookups also rewrite isCameraFacingFront and cameraFacing, but with the
                    // same facing that is already active.
                    val rotationCameraIndex = if (isCameraFacingFront) findFrontFacingCamera() else findBackFacingCamera()
                    Camera.getCameraInfo(rotationCameraIndex, info)
                    // Rounds to the nearest multiple of 90: 130 gives 175/90 = 1, so 90, and 320
                    // gives 365/90 = 4, so 360. The modulo below brings 360 back into range.
                    val tempOrientation = (orientation + 45) / 90 * 90
                    // Front cameras are mirrored, so the device angle is subtracted. For example,
                    // front info.orientation 270 with tempOrientation 90 gives (270 − 90 + 360) %
                    // 360 = 180, and back 90 with 90 gives 180.
                    rotation = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        (info.orientation - tempOrientation + 360) % 360
                    } else {
                        (info.orientation + tempOrientation) % 360
                    }
                }
            }

            if (myOrientationEventListener!!.canDetectOrientation()) {
                myOrientationEventListener!!.enable()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call covers the case where onCreate returned early and never built the
        // listener.
        myOrientationEventListener?.disable()
    }

    /**
     * Applies rotation and selects the supported picture size with the largest width; on ties the
     * first one wins. For sizes [1920×1080, 4032×3024, 4032×2268], index 1 is chosen. If listing
     * sizes throws, the previous size is written back, and the parameters are always pushed to the
     * camera at the end.
     */
    private fun setcameraRotation() {
        val params = mCamera!!.parameters
        params.setRotation(rotation)
        val size = params.pictureSize
        try {
            val mSupportedPictureSizes = params.supportedPictureSizes
            if (mSupportedPictureSizes != null && mSupportedPictureSizes.size > 0) {
                var maximumPictureSize = 0
                var maximumPictureSizePosition = 0
                val mSupportedPictureSizeCount = mSupportedPictureSizes.size
                for (i in 0 until mSupportedPictureSizeCount) {
                    val supportSize = mSupportedPictureSizes[i]
                    if (supportSize.width > maximumPictureSize) {
                        maximumPictureSize = supportSize.width
                        maximumPictureSizePosition = i
                    }
                }
                val selectedPictureSize = mSupportedPictureSizes[maximumPictureSizePosition]
                params.setPictureSize(selectedPictureSize.width, selectedPictureSize.height)
            }
        } catch (e: Exception) {
            params.setPictureSize(size.width, size.height)
        }

        mCamera!!.parameters = params
    }

    /**
     * Returns the index of the first front camera, or -1 if there is none. On a hit it also sets
     * isCameraFacingFront to true and cameraFacing to the front value; on a miss both are left
     * unchanged.
     */
    internal fun findFrontFacingCamera(): Int {
        var cameraId = -1
        val numberOfCameras = Camera.getNumberOfCameras()
        for (i in 0 until numberOfCameras) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i
                isCameraFacingFront = true
                cameraFacing = info.facing
                break
            }
        }
        return cameraId
    }

    /**
     * Mirror of findFrontFacingCamera for the back camera. On a hit it sets isCameraFacingFront to
     * false.
     */
    internal fun findBackFacingCamera(): Int {
        var cameraId = -1
        val numberOfCameras = Camera.getNumberOfCameras()
        for (i in 0 until numberOfCameras) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i
                isCameraFacingFront = false
                cameraFacing = info.facing
                break

            }
        }
        return cameraId
    }

    public override fun onResume() {
        super.onResume()
        // Clears any capture left pending when the screen was paused.
        isCapturing = false
        if (sensorManager != null) {
            sensorManager!!.registerListener(this, mySensor, SensorManager.SENSOR_DELAY_NORMAL)
        }

        if (!hasCamera(myContext)) {
            ZCToast.makeText(myContext!!, resources.getString(R.string.form_mediafield_message_nocamera), Toast.LENGTH_LONG).show()
            finish()
        }
        // mCamera is null after every onPause, because releaseCamera clears it, so a camera is
        // reopened on each resume.
        if (mCamera == null) {
            var cameraSelection: Int = -1
            // Used here as a probe. On a hit it sets the front flags, which the default-camera
            // choice below then overwrites. Without a front camera, the switch button is hidden.
            if (findFrontFacingCamera() < 0) {
                ZCToast.makeText(this, resources.getString(R.string.form_mediafield_message_nofrontcamera), Toast.LENGTH_LONG).show()
                switchCamera!!.visibility = View.GONE
            }
            // PRIMARY_CAMERA prefers the back camera and falls back to the front one.
            // SECONDARY_CAMERA tries only the front camera and keeps -1 if there is none.
            if (cameraFieldProperties!!.defaultCamera == PRIMARY_CAMERA) {
                cameraSelection = findBackFacingCamera()
                if (cameraSelection == -1) {
                    cameraSelection = findFrontFacingCamera()
                }
            } else if (cameraFieldProperties!!.defaultCamera == SECONDARY_CAMERA) {
                cameraSelection = findFrontFacingCamera()
                if (cameraSelection == -1) {
                    ZCToast.makeText(this, resources.getString(R.string.form_mediafield_message_nofrontcamera), Toast.LENGTH_LONG).show()
                }
            }

            // Records the configured default in the companion, where other code can read it.
            currentCameraFacing = cameraFieldProperties!!.defaultCamera


            try {
                mCamera = Camera.open(cameraSelection)

            } catch (e: Exception) {
                // If the camera cannot be opened, the screen ends with RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            // The callbacks are rebuilt, and the preview is given the newly opened camera.
            mPicture = getPictureCallback()
            mShutterCallBack = getShutterCallBack()

            mPreview!!.refreshCamera(mCamera)
        }
    }

    /**
     * Used to initialize views layout ids detail
     */
    fun initialize() {
        mainLayout = findViewById(R.id.mainLayout) as FrameLayout
        cameraFieldProperties = intent.getParcelableExtra("CameraFieldProperty")
        cameraPreview = findViewById(R.id.camera_preview) as LinearLayout
        mPreview = CameraPreview(myContext!!, mCamera)
        cameraPreview!!.addView(mPreview)
        titleTextView = findViewById(R.id.titleTextView) as ZCCustomTextView
        timerTextView = findViewById(R.id.timerTextView) as ZCCustomTextView
        timerView = findViewById<View>(R.id.selfTimerView) as View
        capture = findViewById<View>(R.id.cameraShutter) as View
        capture!!.setOnClickListener(captureListener)
        switchCamera = findViewById(R.id.cameraSwitchIconLayout) as RelativeLayout
        switchCamera!!.setOnClickListener(switchCameraListener)
        drawingView = findViewById(R.id.drawingView) as CameraAutoFocusView
        mPreview!!.setDrawingView(drawingView)
        borderView = findViewById<View>(R.id.borderView) as View
        flashIconLayout = findViewById(R.id.flashIconLayout) as RelativeLayout
        gallery = findViewById(R.id.albumIconLayout) as RelativeLayout
        gallery!!.setOnClickListener(galleryListener)
        footerlLayout = findViewById(R.id.footer_layout) as RelativeLayout
        // Empty click listeners make the footer and title bars clickable, so taps on them are
        // consumed there instead of passing to the views beneath.
        footerlLayout!!.setOnClickListener(View.OnClickListener { })
        titleLayout = findViewById(R.id.title_layout) as RelativeLayout
        titleLayout!!.setOnClickListener(View.OnClickListener { })

        titleTextView!!.setText(cameraFieldProperties!!.compDisplayName)
        if (!cameraFieldProperties!!.isCameraSwitchEnabled) {
            switchCamera!!.visibility = View.GONE
        } else {
            switchCamera!!.visibility = View.VISIBLE
        }
        if (!cameraFieldProperties!!.isImageFromGalleryEnabled) {
            gallery!!.visibility = View.GONE
        } else {
            gallery!!.visibility = View.VISIBLE
        }

        // The flash button is shown only when the device reports a camera flash.
        if (applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashIconLayout!!.visibility = View.VISIBLE
        } else {
            flashIconLayout!!.visibility = View.GONE
        }

        val flashIconImageView = findViewById(R.id.flashIconImageView) as ZCCustomTextView
        // Toggles torch mode. The icon text shows what the next tap will do, and the arming flag
        // is cleared here and restored by turnOnFlash or turnOffFlash after the preview restarts.
        flashIconLayout!!.setOnClickListener(View.OnClickListener {
            cancelTimerIfRunning()
            isSafeToTakePicture = false
            if (isFlashOn) {
                isFlashOn = false
                turnOffFlash()
                flashIconImageView.setText(getString(R.string.icon_flash_on))
            } else {
                isFlashOn = true
                turnOnFlash()
                flashIconImageView.setText(getString(R.string.icon_flash_off))
            }
        })

        // Runs for timerDuration + 2 seconds, ticking every second. For timerDuration 3 the timer
        // lasts 5000 ms. The first tick arrives just under 5000, so seconds is 4 and "3" is shown,
        // then "2" and "1", and the tick where seconds is 1 hides the overlay and shoots.
        countDownTimer = object : CountDownTimer(((cameraFieldProperties!!.timerDuration + 2) * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt()
                val timeRemaining = seconds - 1
                timerTextView!!.setText(timeRemaining.toString())
                if (seconds == 1) {
                    timerTextView!!.visibility = View.GONE
                    timerView!!.visibility = View.GONE
                    // The camera may have been released by onPause while the countdown was
                    // running.
                    if (mCamera == null) {
                        return
                    }
                    setcameraRotation()
                    try {
                        if (isSafeToTakePicture) {
                            mCamera!!.takePicture(mShutterCallBack, null, mPicture)
                            isSafeToTakePicture = false
                        } else {
                            isCapturing = false
                        }
                    } catch (e: Exception) {
                        ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show()
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                        ZOHOCreator.addJAnalyticsNonFatelException("Failed to take picture on timer", e)
                    }

                }
            }

            // Nothing happens here, because the shot is already taken on the tick where seconds
            // reaches 1.
            override fun onFinish() {

            }
        }
    }

    /**
     * Used to choose and switch the camera
     */
    fun chooseCamera() {
        if (isCameraFacingFront) {
            val cameraId = findBackFacingCamera()
            if (cameraId >= 0) {
                currentCameraFacing = PRIMARY_CAMERA
                mCamera = Camera.open(cameraId)

                val params = mCamera!!.parameters

                mPicture = getPictureCallback()
                mShutterCallBack = getShutterCallBack()

                mPreview!!.refreshCamera(mCamera)
            }
        } else {
            val cameraId = findFrontFacingCamera()
            if (cameraId >= 0) {
                currentCameraFacing = SECONDARY_CAMERA
                mCamera = Camera.open(cameraId)

                val params = mCamera!!.parameters

                mPicture = getPictureCallback()
                mShutterCallBack = getShutterCallBack()

                mPreview!!.refreshCamera(mCamera)
            }

        }
    }


    override fun onPause() {
        super.onPause()
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
        }

        // Frees the camera for other apps, and nulls it so onResume reopens one.
        releaseCamera()
    }

    /**
     * Decides only from the camera count.
     */
    private fun hasCamera(context: Context?): Boolean {
        // if the device does not have any camera then it will return 0
        return Camera.getNumberOfCameras() != 0
    }

    /**
     * Builds the JPEG callback. The bytes go to the file from CameraUtil.getOutputFile. The result
     * carries the path, the field id, the facing of the last camera found, the onLoad flag and
     * cameraOrientation, and then the screen finishes.
     */
    private fun getPictureCallback(): PictureCallback {
        val picture: PictureCallback = PictureCallback { data, camera ->
            val pictureFile = CameraUtil.getOutputFile(myContext!!)
            // With no output file or no image data, both flags are re-armed so the user can try
            // again.
            if (pictureFile == null || data == null) {
                isSafeToTakePicture = true
                isCapturing = false
                return@PictureCallback
            }
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(pictureFile)
                fos!!.write(data)
            } catch (e: IOException) {
                ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_CANCELED)
                finish()
                return@PictureCallback
            } finally {
                // The stream is closed in every case, and any error from close is ignored.
                try {
                    fos?.close()
                } catch (e: IOException) {
                }
            }
            val resultIntent = Intent()
            resultIntent.putExtra("CAPTURED_IMAGE_FILE_PATH", pictureFile.absolutePath)
            resultIntent.putExtra("FIELD_ID", cameraFieldProperties!!.fieldId)
            resultIntent.putExtra("CAMERA_FACING", cameraFacing)
            resultIntent.putExtra("IS_ONLOAD_CALL", cameraFieldProperties!!.isOnLoadCall)
            resultIntent.putExtra("CAMERA_ORIENTATION", cameraOrientation)
            this.setResult(Activity.RESULT_OK, resultIntent)
            this.finish()
            mPreview!!.refreshCamera(mCamera)
        }
        return picture
    }

    private fun getShutterCallBack(): ShutterCallback {
        // Shows the border overlay for 150 ms as visual feedback that the shutter fired.
        val shutterCallBack: ShutterCallback = ShutterCallback {
            borderView!!.visibility = View.VISIBLE
            Handler().postDelayed({ borderView!!.visibility = View.GONE }, 150)
        }
        return shutterCallBack
    }

    /**
     * Handles the gallery pick. The returned content URI is resolved to a file path through the
     * MediaStore DATA column and sent back in the same extras as a capture. When the picker is
     * cancelled, data is null and the camera stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECTED_PICTURE && data != null) {
            val selectedImage = data.data
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

            val cursor = contentResolver.query(selectedImage!!, filePathColumn, null, null, null)
            cursor!!.moveToFirst()

            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            val picturePath = cursor.getString(columnIndex)
            cursor.close()
            val resultIntent = Intent()
            resultIntent.putExtra("CAPTURED_IMAGE_FILE_PATH", picturePath)
            resultIntent.putExtra("FIELD_ID", cameraFieldProperties!!.fieldId)
            resultIntent.putExtra("IS_FROM_CAMERA", true)
            resultIntent.putExtra("IS_ONLOAD_CALL", cameraFieldProperties!!.isOnLoadCall)
            this.setResult(Activity.RESULT_OK, resultIntent)
            this.finish()
        }
    }

    /**
     * release thecamera object instance
     */
    private fun releaseCamera() {
        // Nulling the field is what tells onResume to open a new camera.
        if (mCamera != null) {
            mCamera!!.release()    // release the camera for other applications
            mCamera = null
        }
    }

    /*
     * Used to manage back button operation.
     */
    override fun onBackPressed() {
        cancelTimerIfRunning()
        if (cameraFieldProperties!!.isOnLoadCall) {
            val resultIntent = Intent()
            resultIntent.putExtra("CAPTURED_IMAGE_FILE_PATH", "")
            resultIntent.putExtra("FIELD_ID", cameraFieldProperties!!.fieldId)
            setResult(RESULT_FIRST_USER, resultIntent)
            finish()
        }
        super.onBackPressed()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Accuracy changes are ignored.
        return
    }



    /**
     * Selects the orientation-sensor axis and sign to match the current display rotation, so x is
     * the sideways tilt as seen by the user. x = 60 gives LANDSCAP_LEFT, x = −60 gives
     * LANDSCAP_RIGHT, and x = 10, or exactly ±45, leaves PORTRAIT.
     */
    override fun onSensorChanged(event: SensorEvent) {
        var myHeading: Float = (ORIENTATION_PORTRAIT).toFloat()
        if (event.sensor.type == Sensor.TYPE_ORIENTATION) {
            var x = 0f
            var y = 0f
            when (windowManager.defaultDisplay
                    .rotation) {
                Surface.ROTATION_0 -> {
                    x = event.values[2]
                    y = event.values[1]
                }
                Surface.ROTATION_90 -> {
                    x = event.values[1]
                    y = event.values[2]
                }
                Surface.ROTATION_180 -> {
                    x = -event.values[2]
                    y = event.values[1]
                }
                Surface.ROTATION_270 -> {
                    x = -event.values[1]
                    y = event.values[2]
                }
            }
            if (x < 45 && x > -45) {
                myHeading = (ORIENTATION_PORTRAIT).toFloat()
            } else if (x < -45) {
                myHeading = (ORIENTATION_LANDSCAP_RIGHT).toFloat()
            } else if (x > 45) {
                myHeading = (ORIENTATION_LANDSCAP_LEFT).toFloat()
            }
            if (cameraOrientation != myHeading.toInt()) {
                cameraOrientation = myHeading.toInt()
            }

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    /**
     * This method responsible for turng on camera flash
     */
    private fun turnOnFlash() {
        try {
            if (mCamera != null) {
                val params = mCamera!!.parameters
                params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                mCamera!!.parameters = params
                mCamera!!.startPreview()
                isSafeToTakePicture = true
            }
        } catch (e: Exception) {
            ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_CANCELED)
            finish()
            ZOHOCreator.addJAnalyticsNonFatelException("Failed to start preview", e)
            return
        }

    }

    /**
     * This method responsible for turning off camera flash
     */
    private fun turnOffFlash() {
        try {
            if (mCamera != null) {
                val params = mCamera!!.parameters
                params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                mCamera!!.parameters = params
                mCamera!!.startPreview()
                isSafeToTakePicture = true
            }
        } catch (e: Exception) {
            ZCToast.makeText(applicationContext, resources.getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_CANCELED)
            finish()
            ZOHOCreator.addJAnalyticsNonFatelException("Failed to start preview", e)
            return
        }

    }

    /**
     * After initialize has built the timer, every call hides the countdown overlay and clears
     * isCapturing, whether or not a countdown was running.
     */
    private fun cancelTimerIfRunning() {
        if (countDownTimer != null) {
            timerTextView!!.visibility = View.GONE
            timerView!!.visibility = View.GONE
            countDownTimer!!.cancel()
            isCapturing = false
        }
    }

    companion object {

        /**
         * Shared across instances and readable from outside. It holds PRIMARY_CAMERA or
         * SECONDARY_CAMERA for the camera last chosen.
         */
        var currentCameraFacing = -1
            private set
        const val ORIENTATION_PORTRAIT = 100
        const val ORIENTATION_LANDSCAP_LEFT = 101
        const val ORIENTATION_LANDSCAP_RIGHT = 102
        const val PRIMARY_CAMERA = 0
        const val SECONDARY_CAMERA = 1
        /**
         * Request code for the gallery picker. It has the same value as SECONDARY_CAMERA, but the
         * two are used in unrelated places.
         */
        const val SELECTED_PICTURE = 1
        /**
         * The CameraInfo facing of the last camera found by a lookup, sent back as CAMERA_FACING.
         */
        private var cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK

        /**
         * Builds a path under filesDir plus the form image folder, creating the folders first. It
         * returns null if they cannot be made; otherwise the file name is IMG_ followed by a
         * second-resolution timestamp and .jpg.
         */
        private fun getOutputMediaFile(myContext: Context): File? {
            val filesDir = myContext.filesDir
            val cameraImagePath = filesDir.toString() + ZCBaseUtil.getInternalStorageImagePathForForm(myContext)
            val mediaStorageDir = File(cameraImagePath)
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null
                }
            }
            // Create a media file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            return File(mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")
        }
    }
}
