package com.zoho.zohopulse.socialcampaign

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * The social campaign composer as a group's page opens it, read on a 1080 x 1920 phone: its title
 * and Share in the toolbar, each field below its label with its hint, and the description the
 * editor page answers with shown below its label.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class SocialCampaignComposerLayoutTest {

    @Test
    fun fieldsLieBelowTheirLabelsAndTheEditorsAnswerShowsAsTheDescription() {
        val app: Application = ApplicationProvider.getApplicationContext()
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        val composer = Robolectric.buildActivity(CreateSocialCampaign::class.java, Intent(app, CreateSocialCampaign::class.java)
            .putExtra("partitionName", "Plant crew").putExtra("partitionId", "g-1").putExtra("isFromGroup", true)).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val screen = composer.socialCampaignLayoutBinding
        val window = composer.window.decorView

        val labels = listOf(screen.titleText, screen.taskDescLabel, screen.titleCampaignUrl, screen.selectSocialPlatform)
        assertEquals(listOf(R.string.title_text, R.string.description, R.string.campaign_url, R.string.share_on).map { app.getString(it) }, labels.map { it.text.toString() })
        val fields = listOf(screen.titleEditText, screen.taskDescTextViewView, screen.campaignUrl)
        fields.forEach { assertTrue("${it.id} has a hint", it.hint.isNotEmpty()) }
        val boxes = listOf(screen.facebookCheckBox, screen.twitterCheckBox, screen.linkedinCheckBox)
        boxes.forEach { assertTrue(it.text.isNotEmpty()) }
        assertReadable(window, screen.statusListTitle, screen.sharePost, *labels.toTypedArray(), *fields.toTypedArray(), *boxes.toTypedArray())
        for (i in fields.indices) assertTrue("label above its field", rect(labels[i]).bottom <= rect(fields[i]).top)

        // the editor page answers with what was written: it shows as the description
        val page = shadowOf(screen.taskDescTextView).getJavascriptInterface("JSIf")
        page.javaClass.getMethod("loaded").invoke(page)
        page.javaClass.getMethod("addStream", String::class.java, String::class.java).invoke(page, "Join us on Saturday", "")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("Join us on Saturday", screen.taskDescTextViewView.text.toString().trim())
        assertReadable(window, screen.taskDescLabel, screen.taskDescTextViewView)
    }
}
