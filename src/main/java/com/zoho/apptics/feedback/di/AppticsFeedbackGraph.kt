/*
 * Keeps one ShakeFeedbackManager that detects shakes from the accelerometer; its register and
 * unregister calls check a registered flag, so repeated calls do nothing.
 */
package com.zoho.apptics.feedback.di

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zoho.apptics.feedback.AppticsFeedback
import kotlin.math.sqrt

internal object AppticsFeedbackGraph {
    val shakeFeedbackManager = ShakeFeedbackManager()
}

/**
 * Opens the feedback screen (or the app's shake callback) when the device is shaken
 * AppticsFeedback.shakeCount times within a short time, each shake above shakeThreshold g.
 */
internal class ShakeFeedbackManager : SensorEventListener {

    private var registered = false
    private var shakes = 0
    private var lastShakeTime = 0L
    private var aboveThreshold = false

    private val sensorManager: SensorManager
        get() = AppticsFeedback.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    fun registerListener() {
        if (registered) return
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        // The flag takes registerListener's result, so a later call can retry a failed
        // registration.
        registered = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    fun unregisterListener() {
        if (!registered) return
        sensorManager.unregisterListener(this)
        registered = false
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        // Acceleration magnitude in g; a device lying still reads about 1, as (0, 0, 9.81) gives
        // 9.81 / 9.80665.
        val gForce = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        if (gForce < AppticsFeedback.shakeThreshold) {
            aboveThreshold = false
            return
        }
        // One shake per excursion: while readings stay above the threshold, further events are
        // ignored until one drops below it.
        if (aboveThreshold) return
        aboveThreshold = true
        val now = System.currentTimeMillis()
        // A gap of more than 1000 ms starts again at 1: with shakeCount 3, shakes at 0, 400 and
        // 900 ms trigger, but shakes at 0, 400 and 1500 ms leave the count at 1.
        shakes = if (now - lastShakeTime > 1000) 1 else shakes + 1
        lastShakeTime = now
        if (shakes < AppticsFeedback.shakeCount || AppticsFeedback.isShakeDialogVisible) return
        // Reset only once the count is reached and no shake dialog is showing, even if no activity
        // is available.
        shakes = 0
        val activity = AppticsFeedback.activity ?: return
        AppticsFeedback.onShakeCallback?.invoke(activity) ?: AppticsFeedback.openFeedback(activity)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
