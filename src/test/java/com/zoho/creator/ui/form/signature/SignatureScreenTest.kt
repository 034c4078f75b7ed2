/*
 * Launches SignatureFieldActivity with a SignatureRequest in its intent and draws on its pad with
 * synthetic touch events. It then presses Done and reads the result the activity set, through its
 * Robolectric shadow. The Done button is found by walking the layout rather than by an ID.
 */
package com.zoho.creator.ui.form.signature

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.ui.form.SignatureFieldActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The signature screen a signature field opens: a drawn signature is stored as an image whose
 * path comes back as the result; Done on an empty pad returns nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.signature"])
class SignatureScreenTest {

    /**
     * The request travels in the intent under SIGNATURE_FIELD_PROPERTIES; setup() runs the
     * activity through create, start and resume, so the pad and buttons exist.
     */
    private fun openScreen(): SignatureFieldActivity {
        val request = SignatureRequest().apply { fieldDisplayName = "Sign here" }
        val intent = Intent(ApplicationProvider.getApplicationContext(), SignatureFieldActivity::class.java)
            .putExtra(SignatureOnActivityResultHandler.SIGNATURE_FIELD_PROPERTIES, request)
        return Robolectric.buildActivity(SignatureFieldActivity::class.java, intent).setup().get()
    }

    /**
     * Relies on layout order: the content view's first child, that child's last child as the
     * button row, and the second button in that row. Reordering the layout breaks this lookup.
     */
    private fun doneButton(activity: SignatureFieldActivity): Button {
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val buttons = root.getChildAt(root.childCount - 1) as ViewGroup
        return buttons.getChildAt(1) as Button
    }

    /**
     * One down, move, up gesture from (10,10) to (60,40), 10 ms apart, which gives the pad a line
     * to draw.
     */
    private fun stroke(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60f, 40f, 0))
    }

    @Test
    fun signedPadReturnsTheStoredSignature() {
        val activity = openScreen()
        stroke(activity.signaturePad)
        doneButton(activity).performClick()
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // The returned path names a file with content, which is the stored signature image.
        val path = shadow.resultIntent.getStringExtra(SignatureOnActivityResultHandler.SIGNATURE_FILE_PATH)!!
        assertTrue(File(path).length() > 0)
    }

    @Test
    fun emptyPadReturnsNothing() {
        val activity = openScreen()
        doneButton(activity).performClick()
        // Done without any stroke sets RESULT_CANCELED and also finishes the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
