package com.zoho.zohopulse.socialcampaign

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.MandatoryReadDialogFragment
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The social campaign composer as a group's page opens it (the group in "partitionId" and
 * "partitionName", the server stood in on 127.0.0.1): it opens before its first frame, its more button
 * lists its menu, and its share button asks the editor page (js/editor.html) for its content, sends the
 * campaign to the group and closes the composer. A group picked in the composer that may mark posts
 * as mandatory read shows its mandatory read button, whose page opens over the composer and sets the
 * acknowledgement the campaign is sent with, and whose Reset restores the default message. The page of
 * such a group opens the composer with that button already shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class], instrumentedPackages = ["retrofit2", "androidx.webkit"])
@LooperMode(LooperMode.Mode.PAUSED)
class SocialCampaignShareTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Any other path gets 404, so only the addStream request can succeed.
                request.path!!.contains("v2/addStream") -> MockResponse().setBody(
                    "{\"addStream\":{\"result\":\"success\",\"stream\":{\"id\":\"s-31\",\"type\":\"CAMPAIGN\"}}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        // The trailing slash keeps endpoint paths appended under /pulse/nativeapi/ rather than
        // replacing its last segment, which Retrofit requires of a base URL.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Runs at most 100 rounds of 20 ms of looper time plus 50 ms of real sleep, about 5 s of sleep
     * in all, which gives the server's reply time to arrive. It returns without failing if the
     * condition never holds, so the assertion that follows is what reports the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * Skips recorded requests whose path lacks part, such as other calls made while the screen
     * opens. Each take waits up to 10 s, and the !! throws if nothing arrives in that time.
     */
    private fun takeUntil(part: String): RecordedRequest {
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains(part)) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        return request
    }

    /** The composer as a group's page opens it. */
    private fun openFromGroup(): CreateSocialCampaign = Robolectric.buildActivity(CreateSocialCampaign::class.java, Intent(app, CreateSocialCampaign::class.java)
        .putExtra("partitionName", "Plant crew").putExtra("partitionId", "g-1").putExtra("isFromGroup", true)).setup().get()

    @Test
    fun moreButtonListsTheDrafts() {
        val screen = openFromGroup().socialCampaignLayoutBinding

        screen.moreOptionBtn.performClick()

        val menu = shadowOf(app).latestPopupWindow
        val options = menu.contentView.findViewById<RecyclerView>(R.id.options_list)
        // Measured with spec 0 (UNSPECIFIED) and laid out at 600 x 600 px, so the RecyclerView
        // binds its rows and findViewHolderForAdapterPosition finds them.
        options.measure(0, 0); options.layout(0, 0, 600, 600)
        assertEquals(true, menu.isShowing)
        assertEquals(listOf(app.getString(R.string.my_drafts)), (0 until options.adapter!!.itemCount)
            .map { options.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.option_text).text.toString() })
    }

    @Test
    fun shareSendsTheCampaignToTheGroupAndCloses() {
        val composer = openFromGroup()
        val screen = composer.socialCampaignLayoutBinding
        screen.titleEditText.setText("Launch")
        screen.campaignUrl.setText("https://example.com/launch")

        val editor = shadowOf(screen.taskDescTextView)
        val html = editor.lastLoadDataWithBaseURL.data
        // The loaded HTML must have no leftover $word$ token; for example, an unreplaced $x$ would
        // be matched and reported.
        assertEquals(null, Regex("\\$[A-Za-z_]+\\$").find(html)?.value)
        // The accent colour is masked to its RGB bits and written as six lowercase hex digits, so
        // 0xFF112233 becomes #112233.
        assertTrue(html.contains("\"ltr\"") && html.contains("#%06x".format(app.getColor(R.color.colorAccent) and 0xFFFFFF)))
        for (name in listOf("setContentInEditor", "getText", "getDraftText", "triggerRichEdit", "sendTitle", "hideTitle",
                "showMustRead", "addLink", "changeLinkUrl", "loadSpinner", "addEmbImgAtPos", "addEmbFileAtPos",
                "addAudioRecordFileAtPos", "addEmbedLinkVideo", "removeEmbedLinkVideo"))
            // Each function name must be declared in the page, either as "function name(" or as
            // "name: function" inside an object literal.
            assertTrue(name, Regex("function\\s+$name\\s*\\(|\\b$name\\s*:\\s*function").containsMatchIn(html))
        // the page reports it has loaded and gets its content; Share then asks it for the content, and it answers
        val page = editor.getJavascriptInterface("JSIf")
        page.javaClass.getMethod("loaded").invoke(page)
        // Once loaded is reported, the composer pushes its content to the page through a
        // setContentInEditor javascript: URL.
        assertTrue(editor.lastLoadedUrl.startsWith("javascript:setContentInEditor("))
        screen.sharePost.performClick()
        // Share sends nothing yet; it only asks the page for its text. The request goes out once
        // addStream answers with that text.
        assertEquals("javascript:ConnectEditor.getText()", editor.lastLoadedUrl)
        page.javaClass.getMethod("addStream", String::class.java, String::class.java).invoke(page, "Join us on Saturday", "")

        val sent = takeUntil("v2/addStream").requestUrl!!
        // streamTitle and campaignUrl come from the two fields set above, and partitionID comes
        // from the partitionId extra.
        assertEquals(listOf("Launch", "https://example.com/launch", "g-1"),
            listOf(sent.queryParameter("streamTitle"), sent.queryParameter("campaignUrl"), sent.queryParameter("partitionID")))
        // The composer finishes only after the reply arrives, so idleUntil keeps running the
        // looper until it does.
        idleUntil { composer.isFinishing }
        assertEquals(42, shadowOf(composer).resultCode)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theLoadedPageHoldsASixDigitPlaceholderColour() {
        val html = shadowOf(openFromGroup().socialCampaignLayoutBinding.taskDescTextView).lastLoadDataWithBaseURL.data

        // the title's and the editor's hints take the opaque hint colour as #rrggbb, the form the page's CSS reads
        val hint = "#%06x".format(app.getColor(R.color.feed_time) and 0xFFFFFF)
        // The regex accepts both "placeholder { color: x;" and "placeholder); color: x;". Exactly
        // two matches are expected, and both must equal the masked feed_time colour.
        assertEquals(listOf(hint, hint), Regex("placeholder(?: \\{|\\);) color: ([^;]+);").findAll(html).map { it.groupValues[1] }.toList())
    }

    @Test
    fun opensBeforeItsFirstFrame() {
        // frames wait for the clock to move, while posted messages run at once
        ShadowChoreographer.setPaused(true)

        val screen = openFromGroup().socialCampaignLayoutBinding

        assertEquals("javascript:ConnectEditor.getText()", shadowOf(screen.taskDescTextView).lastLoadedUrl)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theGroupPageOfAMandatoryReadGroupOpensTheComposerWithItsButton() {
        // The stored groups object marks g-1, the same id as the partitionId extra, as a group
        // that may mark posts as must-read.
        PreferenceUtils.saveToPreference(PulseConstants.SHARED_PREFS_GROUPS_OBJECT,
            "{\"userGroups\":[{\"id\":\"g-1\",\"name\":\"Plant crew\",\"canMarkAsMustRead\":true}]}")

        val screen = openFromGroup().socialCampaignLayoutBinding

        assertEquals("Plant crew", screen.selectedGroupName.text.toString())
        assertTrue(screen.mandatoryRead.isShown)
    }

    /** The composer, a group that may mark posts as mandatory read picked in it, and its mandatory read page opened and switched on. */
    private fun openMandatoryReadPage(): Pair<CreateSocialCampaign, View> {
        PreferenceUtils.saveToPreference(PulseConstants.SHARED_PREFS_GROUPS_OBJECT,
            "{\"userGroups\":[{\"id\":\"g-1\",\"name\":\"Plant crew\",\"canMarkAsMustRead\":true}]}")
        // Built without extras, so not as from a group page. The chooser tap then picks position
        // 0, g-1, the only stored group.
        val composer = Robolectric.buildActivity(CreateSocialCampaign::class.java).setup().get()
        val screen = composer.socialCampaignLayoutBinding
        FingerTap.tap(composer, screen.toolbarTitleLay)
        FingerTap.tap(composer, screen.userGroupList.findViewHolderForAdapterPosition(0)!!.itemView)

        FingerTap.tap(composer, screen.mandatoryRead)
        // The page is the fragment in the R.id.content container; requireView throws if the
        // fragment has no view yet.
        val page = (composer.supportFragmentManager.findFragmentById(R.id.content) as MandatoryReadDialogFragment).requireView()
        // The switch is turned on, so the page's settings travel with the campaign.
        FingerTap.tap(composer, page.findViewById(R.id.enable_mandatory_switch))
        return composer to page
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theMandatoryReadPageOpensOverTheComposerAndItsMessageIsSent() {
        val (composer, page) = openMandatoryReadPage()
        val screen = composer.socialCampaignLayoutBinding
        page.findViewById<EditText>(R.id.acknowledge_message_desc).setText("Acknowledged")
        FingerTap.tap(composer, page.findViewById<View>(R.id.save_btn))
        // Save removes the fragment, so nothing is left in that container.
        assertNull(composer.supportFragmentManager.findFragmentById(R.id.content))

        screen.titleEditText.setText("Launch")
        screen.campaignUrl.setText("https://example.com/launch")
        val editor = shadowOf(screen.taskDescTextView).getJavascriptInterface("JSIf")
        editor.javaClass.getMethod("loaded").invoke(editor)
        FingerTap.tap(composer, screen.sharePost)
        editor.javaClass.getMethod("addStream", String::class.java, String::class.java).invoke(editor, "Join us on Saturday", "")
        val sent = takeUntil("v2/addStream").requestUrl!!
        // The button text is never edited, so mustReadButtonText is expected to be the submit
        // string.
        assertEquals(listOf("g-1", "Acknowledged", app.getString(R.string.submit)),
            listOf(sent.queryParameter("partitionID"), sent.queryParameter("mustReadDescription"), sent.queryParameter("mustReadButtonText")))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theMandatoryReadPagesResetSendsTheFirstColour() {
        // Two colour codes are stored under the keys "0" and "1"; the request's mustReadColor is
        // compared with a key, not with a hex code.
        PreferenceUtils.saveToPreference(PulseConstants.SHARED_PREFS_MANDATORY_READ_COLOR_CODES, "{\"0\":\"3b8beb\",\"1\":\"e5493a\"}")
        val (composer, page) = openMandatoryReadPage()
        val screen = composer.socialCampaignLayoutBinding
        // the second colour is picked, then Reset puts the first back before saving
        val colours = page.findViewById<RecyclerView>(R.id.color_list)
        // The colour list's rows appear only after the looper runs, so the test waits until
        // position 1 has a holder before tapping it.
        idleUntil { colours.findViewHolderForAdapterPosition(1) != null }
        FingerTap.tap(composer, colours.findViewHolderForAdapterPosition(1)!!.itemView)
        // Reset is found by its visible text; single() fails if no view, or more than one, carries
        // that text.
        FingerTap.tap(composer, ArrayList<View>().also { page.findViewsWithText(it, "Reset", View.FIND_VIEWS_WITH_TEXT) }.single())
        FingerTap.tap(composer, page.findViewById<View>(R.id.save_btn))

        screen.titleEditText.setText("Launch")
        screen.campaignUrl.setText("https://example.com/launch")
        val editor = shadowOf(screen.taskDescTextView).getJavascriptInterface("JSIf")
        editor.javaClass.getMethod("loaded").invoke(editor)
        FingerTap.tap(composer, screen.sharePost)
        editor.javaClass.getMethod("addStream", String::class.java, String::class.java).invoke(editor, "Join us on Saturday", "")
        assertEquals("1", takeUntil("v2/addStream").requestUrl!!.queryParameter("mustReadColor"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theMandatoryReadPagesResetRestoresItsDefaultMessage() {
        val (composer, page) = openMandatoryReadPage()
        val message = page.findViewById<EditText>(R.id.acknowledge_message_desc)
        message.setText("Acknowledged")

        FingerTap.tap(composer, ArrayList<View>().also { page.findViewsWithText(it, "Reset", View.FIND_VIEWS_WITH_TEXT) }.single())

        // Reset replaces the typed "Acknowledged" with the acknowledge_message_text string.
        assertEquals(app.getString(R.string.acknowledge_message_text), message.text.toString())
    }
}
