/*
 * Runs CameraActivity under Robolectric at SDK 35, and every test starts it from the intent that
 * CameraUtil.getCameraIntent builds from ImageFieldProperties. The tests cover the title and the
 * hidden switch and album controls, then the result a back press returns for an on-load capture.
 * The last test covers pausing during the self-timer countdown. setUp runs before each test: it
 * sets the app-memory flag and registers camera 0 as back-facing, so the activity has a camera to
 * open.
 */
package com.zoho.creator.ui.camera

import android.app.Activity
import android.hardware.Camera
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.camera.utils.CameraUtil
import com.zoho.creator.ui.camera.utils.ImageFieldProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import java.time.Duration

/**
 * The camera screen, opened by the intent the image fields get from CameraUtil (a stand-in back
 * camera in place of the device's).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35])
class CameraScreenTest {

    @Before
    fun setUp() {
        ZOHOCreator.setIsAppMemoryNotCleared(true)
        // Registers camera id 0 as back-facing with ShadowCamera, so Camera reports one camera.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    private fun open(properties: ImageFieldProperties): Activity {
        val intent = CameraUtil.getCameraIntent(ApplicationProvider.getApplicationContext(), properties)
        // Requires the helper's intent to target CameraActivity before the activity is built from
        // it.
        assertEquals(CameraActivity::class.java.name, intent.component!!.className)
        // setup() drives create, start, resume and visible, so the views can be queried when it
        // returns.
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
    }

    @Test
    fun theCameraScreenOpensWithTheFieldsTitleAndOptions() {
        val activity = open(ImageFieldProperties().apply { fieldId = "Site_Photo"; compDisplayName = "Site photo" })

        assertEquals("Site photo", activity.findViewById<ZCCustomTextView>(R.id.titleTextView).text.toString())
        // switching camera and the gallery are off unless the field enables them
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cameraSwitchIconLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.albumIconLayout).visibility)
    }

    @Test
    fun backOnAnOnLoadCaptureTellsTheFieldTheUserLeft() {
        // isOnLoadCall marks a capture opened on form load, which is the case that makes back
        // return a field result.
        val activity = open(ImageFieldProperties().apply { fieldId = "Site_Photo"; compDisplayName = "Site photo"; isOnLoadCall = true })

        // onBackPressed is deprecated but is still the path under test; the annotation silences
        // the warning.
        @Suppress("DEPRECATION")
        activity.onBackPressed()

        val shadow = shadowOf(activity)
        // The result is RESULT_FIRST_USER, not RESULT_CANCELED, and it carries an empty file path
        // and the field id, so the caller can tell which field got no photo.
        assertEquals(Activity.RESULT_FIRST_USER, shadow.resultCode)
        assertEquals("", shadow.resultIntent.getStringExtra("CAPTURED_IMAGE_FILE_PATH"))
        assertEquals("Site_Photo", shadow.resultIntent.getStringExtra("FIELD_ID"))
    }

    @Test
    fun leavingTheScreenDuringTheSelfTimerDoesNotCrashTheCapture() {
        // A nonzero timerDuration arms the self-timer, so the shutter starts a countdown.
        val intent = CameraUtil.getCameraIntent(ApplicationProvider.getApplicationContext(),
            ImageFieldProperties().apply { fieldId = "Site_Photo"; compDisplayName = "Site photo"; timerDuration = 3 })
        // The controller is kept so the lifecycle can later be driven to pause.
        val controller = Robolectric.buildActivity(CameraActivity::class.java, intent).setup()
        val activity = controller.get()

        // the shutter focuses first; the self-timer starts once focusing ends
        activity.findViewById<View>(R.id.cameraShutter).performClick()
        // mCamera is private, so reflection reads the Camera the activity opened; that Camera is
        // needed to fire its autofocus callback.
        val camera = CameraActivity::class.java.getDeclaredField("mCamera").apply { isAccessible = true }.get(activity) as Camera
        // Reports a successful focus, after which the activity shows the self-timer view.
        shadowOf(camera).invokeAutoFocusCallback(true, camera)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.selfTimerView).visibility)

        // the user leaves while the countdown runs, which releases the camera
        controller.pause()
        // Runs every main-looper task due within the next 6 seconds, so the delayed countdown
        // steps fire after the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        // After the countdown ends on a paused screen, the timer view is hidden and the activity
        // is not finishing.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.selfTimerView).visibility)
        assertFalse(activity.isFinishing)
    }
}
