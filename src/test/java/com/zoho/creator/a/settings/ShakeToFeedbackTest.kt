/*
 * Checks that turning on shake feedback from the privacy screen makes a shake open
 * FeedbackActivity. First the app's delegate is marked as having an accelerometer and a
 * Robolectric accelerometer is added to the SensorManager, before the screen is opened and the
 * toggle tapped. Four readings are then pushed to the sensor's listeners, and the test expects the
 * next started activity to be the feedback screen.
 */
package com.zoho.creator.a.settings

import android.hardware.Sensor
import android.hardware.SensorManager
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.tap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.feedback.FeedbackActivity
import com.zoho.creator.a.settings.CreatorSettingsTabTest.Companion.openFromSettingsTab
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * Shake to feedback, turned on in the privacy settings of a device with an accelerometer: a shake
 * opens the feedback screen.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.shake"])
class ShakeToFeedbackTest {

    /**
     * Set in setUp and shut down in tearDown; it answers the requests made on the way to the
     * settings screens.
     */
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = signedInWithStandInServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun aShakeOpensTheFeedbackScreenOnceTurnedOn() {
        // a device with an accelerometer (the JVM host has none)
        ZCreatorBaseApplication.delegate.isAccelerometerAvailable = true
        // This shadow is used both to add the sensor and to push readings to whatever listeners
        // are registered.
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        val privacy = openFromSettingsTab(R.string.creatordashboard_settings_label_privacysettings)
        tap(waitFor(privacy, privacy.getString(R.string.feedback_label_shakefeedback)))

        // Only listeners that are already registered get these readings, so this must come after
        // the toggle's tap. Each reading is 40 on x and 0 on y and z.
        repeat(4) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(40f, 0f, 0f)).build())
        }
        // The shake is judged by the intent the privacy screen starts next, which must target
        // FeedbackActivity.
        assertEquals(FeedbackActivity::class.java.name, next(privacy).component!!.className)
    }
}
