/*
 * Decodes the image named by the intent's data, shows it, and on the ok action writes it as a PNG
 * into the cache directory. The result carries the file's uri, name and byte length, with the
 * attachment position from the launching intent. When the image could not be decoded, ok just
 * closes the screen.
 */
package com.zoho.apptics.feedback.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.R
import java.io.File

/**
 * Shows a screenshot to attach to a bug report. Done saves it to the cache and either returns it
 * to the feedback screen that opened it (an existing attachment, by position) or opens the
 * feedback screen with it (a new report, position -1).
 */
class IZAImageAnnotationActivity : AppCompatActivity() {

    private var bitmap: Bitmap? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it;
        // a themeRes of 0 means the feedback theme is used.
        if (AppticsModule.themeRes != 0) setTheme(AppticsModule.themeRes) else setTheme(R.style.AppticsFeedbackTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apptics_image_annotation)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        findViewById<TextView>(R.id.toolbar_title)!!.setText(R.string.apptics_feedback_navbar_title_reportbug)
        findViewById<ImageView>(R.id.toolbar_back_action)!!.setOnClickListener { finish() }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Stays null when there is no data uri, the stream cannot be opened or the data cannot be
        // decoded, since BitmapFactory returns null for such data rather than throwing.
        bitmap = intent.data?.let { uri ->
            try {
                contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                DebugLogger.error("AppticsFeedback - Image not readable.", e)
                null
            }
        }
        findViewById<ImageView>(R.id.scribblingView)!!.setImageBitmap(bitmap)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.apptics_image_annotation_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.ok) return super.onOptionsItemSelected(item)
        val image = bitmap ?: run {
            finish()
            return true
        }
        // With no fileName extra the file is annotated-apptics-annotated.png; with "shot.png" it
        // is annotated-shot.png, replacing any earlier file of that name.
        val fileName = intent.getStringExtra("fileName") ?: "apptics-annotated.png"
        val file = File(cacheDir, "annotated-$fileName")
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val position = intent.getIntExtra("attachmentPosition", -1)
        val result = Intent().apply {
            data = Uri.fromFile(file)
            putExtra("attachmentPosition", position)
            putExtra("fileName", fileName)
            putExtra("fileSize", file.length())
        }
        if (position == -1) {
            // The new feedback screen gets all of this intent's extras, then the result's extras
            // over any keys with the same name, and the saved file as its data.
            startActivity(Intent(this, IZAFeedbackActivity::class.java).apply {
                intent.extras?.let { putExtras(it) }
                putExtras(result)
                data = result.data
            })
        } else {
            setResult(RESULT_OK, result)
        }
        finish()
        return true
    }
}
