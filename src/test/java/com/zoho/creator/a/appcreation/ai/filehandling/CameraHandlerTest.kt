/*
 * Checks CameraHandler's result path without a real camera. The handler is built on a Robolectric
 * AppCompatActivity and a PNG is written into the cache folder. The camera's return is faked by
 * delivering RESULT_OK, with the file path and a from-camera flag, to the intent the handler
 * started. After the main looper runs, exactly one callback must report success, that path, and
 * not from the gallery.
 */
package com.zoho.creator.a.appcreation.ai.filehandling

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The AI app creation screen's camera: a photo the camera took comes back as the result's image,
 * reported as not from the gallery.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class CameraHandlerTest {

    @Test
    fun aCameraPhotoIsNotReportedAsFromTheGallery() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before create because AppCompatActivity requires an AppCompat theme
        // when it is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.create().get()
        // the launcher is registered before the activity starts
        val handler = CameraHandler(activity)
        controller.start().resume().visible()
        // A real 40x30 PNG in cacheDir/zc_media_files_cache, so the path handed back points to an
        // actual image.
        val photo = File(File(activity.cacheDir, "zc_media_files_cache").apply { mkdirs() }, "taken.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val results = mutableListOf<CameraHandler.CameraResult>()

        handler.cameraRequest { results.add(it) }
        // The handler must have started an activity for a result; receiveResult matches the reply
        // to this intent.
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
            Intent().putExtra("CAPTURED_IMAGE_FILE_PATH", photo.path).putExtra("IS_FROM_CAMERA", true))
        // Runs pending main-looper tasks so any callback posted from the result has run before
        // results is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(CameraHandler.CameraResult.SUCCESS, results.single().status)
        assertEquals(photo.path, results.single().resultFilePath)
        assertFalse(results.single().isFromGallery)
    }
}
