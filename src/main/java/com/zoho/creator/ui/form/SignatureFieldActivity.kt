/*
 * An activity builds its layout in code and hosts a pad view that collects touch strokes into one
 * Path. The same Path is drawn on screen in onDraw and drawn again onto a white bitmap when Done
 * calls saveSignature. That bitmap is written as a PNG, and its path goes back in the result
 * intent. The Clear button resets the Path, which also makes saveSignature treat the pad as empty.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.signature.SignatureOnActivityResultHandler
import com.zoho.creator.ui.form.signature.SignatureRequest
import java.io.FileOutputStream

/**
 * The signature screen a signature field opens (SignatureOnActivityResultHandler): the user signs
 * on a pad; Done stores the signature as a PNG and returns its path (SIGNATURE_FILE_PATH), Clear
 * empties the pad. Leaving without signing returns RESULT_CANCELED.
 */
class SignatureFieldActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before either button exists, so the click listeners never see it
     * uninitialised.
     */
    lateinit var signaturePad: SignaturePadView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request may be missing; the title then shows empty text.
        val request = intent.getParcelableExtra<SignatureRequest>(SignatureOnActivityResultHandler.SIGNATURE_FIELD_PROPERTIES)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val title = TextView(this)
        title.text = request?.fieldDisplayName ?: ""
        root.addView(title)
        signaturePad = SignaturePadView(this)
        // A height of 0 with weight 1 makes the pad fill whatever height the title and button row
        // leave.
        root.addView(signaturePad, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val buttons = LinearLayout(this)
        val clearButton = Button(this)
        clearButton.text = getString(R.string.ui_label_clear)
        clearButton.setOnClickListener { signaturePad.clear() }
        val doneButton = Button(this)
        doneButton.text = getString(R.string.ui_label_done)
        doneButton.setOnClickListener { saveSignature() }
        buttons.addView(clearButton)
        buttons.addView(doneButton)
        root.addView(buttons)
        setContentView(root)
    }

    /**
     * An empty pad returns nothing; otherwise the drawing is written to a new image file.
     */
    fun saveSignature() {
        if (signaturePad.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // The millisecond timestamp gives each save its own name; a null file from the helper ends
        // the screen as cancelled.
        val file = FormUtilBase.getOutputImageFile(this, "SIGN_" + System.currentTimeMillis() + ".png")
        if (file == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // use closes the stream even if compress throws; PNG is lossless, so the quality value 100
        // has no effect.
        FileOutputStream(file).use { signaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        val resultIntent = Intent()
        resultIntent.putExtra(SignatureOnActivityResultHandler.SIGNATURE_FILE_PATH, file.path)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * A pad that draws the finger's strokes in black on white.
     */
    class SignaturePadView(context: Context) : View(context) {
        private val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            // Four density-independent pixels converted to pixels: at density 2.0 the stroke is 8
            // px wide.
            strokeWidth = 4 * context.resources.displayMetrics.density
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        /**
         * This becomes true again after clear() resets the Path.
         */
        fun isEmpty(): Boolean = path.isEmpty

        fun clear() {
            path.reset()
            invalidate()
        }

        fun getSignatureBitmap(): Bitmap {
            // The width and height are raised to at least 1 because createBitmap rejects a zero
            // size, as before the view is laid out.
            val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Filling with white first keeps the saved PNG from having a transparent background.
            canvas.drawColor(Color.WHITE)
            canvas.drawPath(path, paint)
            return bitmap
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawPath(path, paint)
        }

        /**
         * Each ACTION_DOWN starts a new subpath, so strokes add up. Returning true on down is what
         * lets the following move events arrive; up and other actions go to the default handling.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
                else -> return super.onTouchEvent(event)
            }
            invalidate()
            return true
        }
    }
}
