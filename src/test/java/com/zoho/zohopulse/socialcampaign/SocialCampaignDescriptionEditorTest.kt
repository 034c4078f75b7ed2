package com.zoho.zohopulse.socialcampaign

import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap.tap
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/**
 * The social campaign composer as a group's page opens it (as in SocialCampaignComposerLayoutTest), on a 1080 x 1920
 * phone: a touch on the empty Description box opens the editor in the box's place, below its label, as wide as the
 * box and at least as high, and the editor keeps the focus (its rich-text menu then shows with the keyboard).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class, SocialCampaignDescriptionEditorTest.ShadowDeviceWebView::class],
    instrumentedPackages = ["androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class SocialCampaignDescriptionEditorTest {

    /**
     * A device's web view takes the frame its parent lays it out in and the focus, as any view does. Robolectric's
     * hands both to a page provider it doesn't have, so its web views stay 0 x 0 and a focused one loses the focus
     * in its first layout (a view without a size can't keep it), which closes the editor again.
     */
    @Implements(WebView::class)
    class ShadowDeviceWebView : ShadowWebView() {
        @RealObject
        private lateinit var webView: WebView

        @Implementation
        fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean = Shadow.directlyOn(webView, View::class.java, "setFrame",
            *listOf(left, top, right, bottom).map { ClassParameter.from(Int::class.javaPrimitiveType, it) }.toTypedArray())

        @Implementation
        fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean = Shadow.directlyOn(webView, View::class.java, "requestFocus",
            ClassParameter.from(Int::class.javaPrimitiveType, direction), ClassParameter.from(Rect::class.java, previouslyFocusedRect))
    }

    @Test
    fun touchOnTheDescriptionOpensTheEditorInTheBoxsPlaceAndItKeepsTheFocus() {
        val app: Application = ApplicationProvider.getApplicationContext()
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        val composer = Robolectric.buildActivity(CreateSocialCampaign::class.java, Intent(app, CreateSocialCampaign::class.java)
            .putExtra("partitionName", "Plant crew").putExtra("partitionId", "g-1").putExtra("isFromGroup", true)).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val screen = composer.socialCampaignLayoutBinding
        val box = rect(screen.taskDescTextViewView)

        tap(composer, screen.taskDescTextViewView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val (label, editor) = assertReadable(composer.window.decorView, screen.taskDescLabel, screen.taskDescTextView)
        assertTrue("the editor $editor in the box's place $box below its label $label",
            editor.width() == box.width() && editor.height() >= box.height() && editor.top == label.bottom)
        assertTrue("the editor keeps the focus", screen.taskDescTextView.isFocused)
    }
}
