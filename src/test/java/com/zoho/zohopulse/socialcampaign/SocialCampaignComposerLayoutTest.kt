/*
 * Opens the campaign composer as a group's page does, with partition extras and isFromGroup set.
 * It then checks the screen's words, hints and placement through ScreenPlacement's assertReadable
 * and rect. The qualifiers give 360 x 640 dp at xxhdpi, a factor of 3, which is the 1080 x 1920 px
 * used below. The looper is paused, so every action that posts work is followed by an explicit
 * main-looper idle before views are read. The first test feeds the editor page's answer in through
 * its JSIf interface. The second opens the rich-text menu and then each dialog and popup in turn.
 */
package com.zoho.zohopulse.socialcampaign

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * The social campaign composer as a group's page opens it, read on a 1080 x 1920 phone: its title
 * and Share in the toolbar, each field below its label with its hint, and the description the
 * editor page answers with shown below its label; the editor's link and attach dialogs and the more
 * menu with their words.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
/**
 * In PAUSED mode, posted tasks run only when the test idles the main looper, which is why each
 * action here is followed by idle or idleFor.
 */
@LooperMode(LooperMode.Mode.PAUSED)
class SocialCampaignComposerLayoutTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * setup().visible() attaches the window, so views are measured and laid out and have on-screen
     * rects. The 100 ms idle runs the work the activity posts while it opens.
     */
    private fun openFromGroup(): CreateSocialCampaign {
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        val composer = Robolectric.buildActivity(CreateSocialCampaign::class.java, Intent(app, CreateSocialCampaign::class.java)
            .putExtra("partitionName", "Plant crew").putExtra("partitionId", "g-1").putExtra("isFromGroup", true)).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return composer
    }

    @Test
    fun fieldsLieBelowTheirLabelsAndTheEditorsAnswerShowsAsTheDescription() {
        val composer = openFromGroup()
        val screen = composer.socialCampaignLayoutBinding
        val window = composer.window.decorView

        val labels = listOf(screen.titleText, screen.taskDescLabel, screen.titleCampaignUrl, screen.selectSocialPlatform)
        // Labels are compared with the string resources in order, so that labels[i] lines up by
        // index with fields[i] further down.
        assertEquals(listOf(R.string.title_text, R.string.description, R.string.campaign_url, R.string.share_on).map { app.getString(it) }, labels.map { it.text.toString() })
        val fields = listOf(screen.titleEditText, screen.taskDescTextViewView, screen.campaignUrl)
        fields.forEach { assertTrue("${it.id} has a hint", it.hint.isNotEmpty()) }
        val boxes = listOf(screen.facebookCheckBox, screen.twitterCheckBox, screen.linkedinCheckBox)
        boxes.forEach { assertTrue(it.text.isNotEmpty()) }
        assertReadable(window, screen.statusListTitle, screen.sharePost, *labels.toTypedArray(), *fields.toTypedArray(), *boxes.toTypedArray())
        // Pairs labels[i] with fields[i] for i from 0 to 2. The fourth label, share_on, has no
        // entry in fields and is only checked for readability.
        for (i in fields.indices) assertTrue("label above its field", rect(labels[i]).bottom <= rect(fields[i]).top)

        // the editor page answers with what was written: it shows as the description
        val page = shadowOf(screen.taskDescTextView).getJavascriptInterface("JSIf")
        // loaded is called first, as the page would report it, before addStream passes the written
        // text with an empty second argument.
        page.javaClass.getMethod("loaded").invoke(page)
        page.javaClass.getMethod("addStream", String::class.java, String::class.java).invoke(page, "Join us on Saturday", "")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // trim drops surrounding whitespace, so only the words are compared.
        assertEquals("Join us on Saturday", screen.taskDescTextViewView.text.toString().trim())
        assertReadable(window, screen.taskDescLabel, screen.taskDescTextViewView)
    }

    @Test
    fun theEditorsLinkAndAttachDialogsAndTheMoreMenuShowTheirWords() {
        val composer = openFromGroup()
        val screen = composer.socialCampaignLayoutBinding
        // the empty description is tapped: its editor opens, and with its focus the rich-text menu shows
        screen.taskDescTextViewView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        screen.taskDescTextView.onFocusChangeListener.onFocusChange(screen.taskDescTextView, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val menu = composer.findViewById<View>(R.id.rich_text_menu_layout)
        assertReadable(composer.window.decorView, menu.findViewById(R.id.link_img), menu.findViewById(R.id.attachment_embed_img))

        // Link: the dialog's field with its hint
        menu.findViewById<View>(R.id.link_img).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestAlertDialog returns the dialog shown last, which is why the link dialog is
        // dismissed before the attach button is clicked.
        val link = ShadowAlertDialog.getLatestAlertDialog()
        val field = link.findViewById<EditText>(R.id.edit)
        assertEquals(app.getString(R.string.enter_link_address), field.hint.toString())
        assertReadable(link.window!!.decorView, field)
        link.dismiss()

        // Attach: the dialog's choices, each worded
        menu.findViewById<View>(R.id.attachment_embed_img).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val attach = ShadowAlertDialog.getLatestAlertDialog()
        val choices = listOf(R.id.open_camera, R.id.open_gallery, R.id.open_folder).map { attach.findViewById<TextView>(it) }
        choices.forEach { assertTrue(it.text.isNotEmpty()) }
        assertReadable(attach.window!!.decorView, *choices.toTypedArray())
        attach.dismiss()

        // More: the popup's first option lies in the window, the popup as large as its list
        screen.moreOptionBtn.performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        // If the popup's content has not been laid out, its width is 0. It is then measured with
        // AT_MOST 1080 x 1920, the screen in px, and laid out at its measured size, so the height
        // check below compares real numbers.
        if (popup.width == 0) {
            popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            popup.layout(0, 0, popup.measuredWidth, popup.measuredHeight)
        }
        val options = popup.findViewById<RecyclerView>(R.id.options_list)
        // If the popup were larger than its list, popup.height would exceed options.height. Equal
        // heights below 1920 mean the popup wraps its list.
        assertTrue("the popup ${popup.width}x${popup.height} is as large as its list", popup.height == options.height && popup.height < 1920)
        assertReadable(popup, options.getChildAt(0))
    }
}
