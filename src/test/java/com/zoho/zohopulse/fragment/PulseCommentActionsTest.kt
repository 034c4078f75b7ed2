/*
 * Robolectric tests that host CommentFragment in a bare AppCompatActivity against a MockWebServer
 * on 127.0.0.1. Each test drives one comment action and checks the requests the server received,
 * the view model's lists, the views and the activities that were started. setUp routes each API
 * path to a canned JSON answer by substring and points the API base URL at the server. Mutable
 * fields change those answers for a single test and must be set before showList loads the list.
 * Robolectric does not launch started screens: a test pops the intent, builds the activity itself
 * and, for a screen started for a result, hands its result to the host with receiveResult.
 * Requests are read in arrival order, so helpers skip requests that do not belong to the step
 * under test.
 */
package com.zoho.zohopulse.fragment

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.audioRecord.AudioRecordBottomSheet
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.loadUserMetaScopeWorker
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fileupload.PhotoAdapter
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.pinpost.PinPostActivity
import com.zoho.zohopulse.reportPostAndUser.ui.ReportUserEntityBottomSheetDialog
import com.zoho.zohopulse.viewutils.ImageViewer
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.mockwebserver.Dispatcher
import org.json.JSONArray
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.time.Duration
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * What a record's comment list does besides listing (hosted as ConnectCommentComposable hosts it,
 * the server stood in on 127.0.0.1): "add a comment", a row's reply and its edit option open the
 * SDK's composer, which sends the text to the server, and the list takes in the server's answer;
 * delete asks first, then removes the comment; a like is sent and the server's count kept; the pin
 * option opens the pin screen, which pins the comment; the commenter's picture opens their
 * profile, the like count the list of who reacted, and an attached image the image viewer. In the
 * composer "@" and letters list the people to mention (an empty list is asked for once), and a
 * picked file and a voice note are uploaded and go with the comment. A reported comment's report
 * is sent, and the sheet closes with its message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseCommentActionsTest {

    /**
     * A new server is created per test instance and shut down in tearDown.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Builds one comment's JSON with streamId s-9, edit, delete and pin rights, and likeCount 2.
     * The extra text is spliced in raw after canPinComment, so it must start with a comma, as in
     * ",\"canReportSpam\":true". images is the body of the images array and holds one png by
     * default.
     */
    private fun comment(id: String, text: String, extra: String = "", images: String = "{\"fileId\":\"f-1\",\"name\":\"valve.png\",\"contentType\":\"image/png\"}") =
        "{\"id\":\"$id\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false,\"canEdit\":true,\"canDelete\":true,\"likeCount\":2,\"canPinComment\":true$extra," +
            "\"images\":[$images]," +
            "\"content\":[{\"type\":\"text\",\"text\":\"$text\"}],\"userDetails\":{\"id\":\"u-1\",\"name\":\"Asha\"}}"

    /** The comment the list answers with, and the pinned ones. */
    private var listed = comment("101", "Pump restarted")
    /**
     * The body of the pinnedComments array; the empty string gives an empty array.
     */
    private var pinnedComments = ""
    /** Whether the stand-in drops an unpin's connection instead of answering it. */
    private var unPinDropped = false
    /** Whether the stand-in fails a profile request instead of answering it. */
    private var profileDropped = false
    /** The people the composer may mention, as the server lists them. */
    private var mentionUsers = "{\"mentionUsers\":{\"result\":\"success\",\"usersDetails\":[{\"zuid\":\"2001\",\"name\":\"Ravi\"},{\"zuid\":\"2002\",\"name\":\"Mei\"}]}}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Branches test path substrings in order and the first match wins; paths that
                // match nothing get 404.
                request.path!!.contains("mentionUsers") -> MockResponse().setBody(mentionUsers)
                // The worker that pinnedCommentJoinsThePinnedList starts reads the time zone from
                // this answer.
                request.path!!.contains("userScopeMetaDetails") -> MockResponse().setBody(
                    "{\"userScopeMetaDetails\":{\"result\":\"success\",\"networkPreferences\":{\"dateTimeFormat\":{\"timezone\":\"Europe/Berlin\"}}}}"
                )
                // An upload with the header isVoiceNote: true gets id fl-2, and any other upload
                // gets fl-1. This is how the upload test tells the two apart in fileIds.
                request.path!!.contains("uploadFiles") -> MockResponse().setBody(
                    "{\"uploadFiles\":{\"result\":\"success\",\"uploadedFiles\":[\"${if (request.getHeader("isVoiceNote") == "true") "fl-2" else "fl-1"}\"]}}"
                )
                // The body is built from listed and pinnedComments when the request arrives, so
                // later changes to those fields affect later fetches.
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[$listed],\"pinnedComments\":[$pinnedComments]}}"
                )
                // DISCONNECT_AFTER_REQUEST reads the request and then closes the socket without
                // answering, so the client sees an I/O failure and never gets a status.
                request.path!!.contains("unPinComment") -> if (unPinDropped) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                    else MockResponse().setBody("{\"unPinComment\":{\"result\":\"success\"}}")
                request.path!!.contains("canAllowReportSpam") -> MockResponse().setBody("{\"canAllowReportSpam\":{\"result\":\"success\"}}")
                request.path!!.contains("reportEntity") -> MockResponse().setBody("{\"reportEntity\":{\"result\":\"success\"}}")
                request.path!!.contains("addComment") -> MockResponse().setBody(
                    "{\"addComment\":{\"result\":\"success\",\"comment\":${comment("102", "Checked the valve")}}}"
                )
                request.path!!.contains("updateComment") -> MockResponse().setBody(
                    "{\"updateComment\":{\"result\":\"success\",\"comment\":${comment("101", "Pump restarted twice")}}}"
                )
                request.path!!.contains("deleteComment") -> MockResponse().setBody(
                    "{\"deleteComment\":{\"result\":\"success\",\"reason\":\"Comment deleted\"}}"
                )
                // When profileDropped is set, the answer is HTTP 500 with no body.
                request.path!!.contains("userProfile") -> if (profileDropped) MockResponse().setResponseCode(500)
                    else MockResponse().setBody(
                    "{\"userProfile\":{\"result\":\"success\",\"id\":\"u-1\",\"name\":\"Asha\"}}"
                )
                // likeCount 3 is the count the client must keep after a like.
                request.path!!.contains("/likeComment") -> MockResponse().setBody(
                    "{\"likeComment\":{\"result\":\"success\",\"likeCount\":3,\"reactionType\":\"LIKE\"}}"
                )
                request.path!!.contains("pinComment") -> MockResponse().setBody("{\"pinComment\":{\"result\":\"success\"}}")
                request.path!!.contains("commentLikedMembers") -> MockResponse().setBody(
                    "{\"commentLikedMembers\":{\"result\":\"success\",\"usersDetails\":[" +
                        "{\"id\":\"u-2\",\"name\":\"Ravi\",\"reactionType\":\"LIKE\"},{\"id\":\"u-3\",\"name\":\"Mei\",\"reactionType\":\"LOVE\"}]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 picks a free port; the base URL is taken from server.url only after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        // each test is a new run of the program, which has not fetched the people to mention yet
        AppController.isUserDetailFetched = false
        // The base URL ends in /pulse/nativeapi/, which is why the asserted paths begin with that
        // prefix.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        // The active network is reported with the INTERNET capability, as on a connected device.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Runs up to 100 rounds of 20 ms looper time plus a 50 ms sleep so the server's thread can
     * answer. On timeout it returns silently, leaving the failure to the next assertion.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * All three are set by showList. Using row, compose, pickOption or comments before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var host: AppCompatActivity
    private lateinit var fragment: CommentFragment
    private lateinit var list: RecyclerView

    /** The record details' comment list, hosted as ConnectCommentComposable hosts it, loaded from the stand-in. */
    private fun showList(addComment: MutableSharedFlow<Unit>? = null) {
        // The host is set up but never made visible, so no frame lays the list out; row() does
        // that itself.
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // addComment is the flow the host emits on to open the composer; null leaves no way to
        // trigger it.
        fragment = CommentFragment(streamId = "s-9", streamType = "Comment", addComment = addComment)
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        list = fragment.requireView().findViewById(R.id.comments_recyclerview)
        // listed is a single comment, so one adapter item means the first load has arrived.
        idleUntil { list.adapter?.itemCount == 1 }
        // an earlier test's rows may ask for their comments' language late, on this test's server
        var asked = server.takeRequest(5, TimeUnit.SECONDS)!!
        // Every takeRequest waits up to 5 s, and !! fails the test if nothing arrives.
        // Language-detection requests are skipped, and the first other request must be the list
        // fetch.
        while (asked.requestUrl!!.encodedPath.endsWith("detectContentLanguage")) asked = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/allComments", asked.requestUrl!!.encodedPath)
    }

    /** A view of the first row; the list is laid out first, as a frame would. */
    private fun row(id: Int): View {
        // Measures and lays out at 1080x1920, the pass a frame would do, so position 0 has a view
        // holder; !! fails if the list is empty.
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)
    }

    /** Takes the composer the list opened, types the text, sends it, and hands its result back to the list. */
    private fun compose(text: String, expectedType: String): RecordedRequest {
        // peek leaves the intent queued, and the next line takes it.
        idleUntil { shadowOf(host).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(StatusActivity::class.java.name, opened.component!!.className)
        // The tests expect "Comment" for a new comment, "Reply" for a reply and "updateComment"
        // for an edit.
        assertEquals(expectedType, opened.getStringExtra("activity_type"))
        val composer = Robolectric.buildActivity(StatusActivity::class.java, opened).setup().get()
        composer.findViewById<EditText>(R.id.status_edit_text).setText(text)
        composer.findViewById<View>(R.id.status_send_icon).performClick()
        // The first request that is not a mention fetch is taken as the send. Each wait is up to
        // 10 s.
        var post = server.takeRequest(10, TimeUnit.SECONDS)!!
        // the composer fetches the people to mention too
        while (post.path!!.contains("mentionUsers")) post = server.takeRequest(10, TimeUnit.SECONDS)!!
        // The send must carry exactly this Authorization header.
        assertEquals("Zoho-oauthtoken test-token", post.getHeader("Authorization"))
        idleUntil { composer.isFinishing }
        // The composer must finish with result code 24. That code and its result intent are
        // delivered to the host for the intent it started, and idling runs what the delivery
        // posts.
        assertEquals(24, shadowOf(composer).resultCode)
        shadowOf(host).receiveResult(opened, shadowOf(composer).resultCode, shadowOf(composer).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        return post
    }

    private fun pickOption(label: Int) {
        // Opens the row's option menu and clicks the option whose label is the given string.
        row(R.id.comment_stream_option).performClick()
        // The menu is laid out as the full-screen pop-up shows it, and its options are drawn inside it.
        val menu = shadowOf(app).latestPopupWindow.contentView
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        menu.layout(0, 0, 1080, 1920)
        val options = menu.findViewById<RecyclerView>(R.id.options_list)
        // The options list must have height and end within the 1920 window.
        assertTrue(options.height > 0 && options.bottom <= 1920)
        val labels = (0 until options.adapter!!.itemCount).map {
            options.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.option_text)?.text?.toString()
        }
        // indexOf returns -1 for a missing label; findViewHolderForAdapterPosition(-1) then
        // returns null and the !! fails.
        val index = labels.indexOf(app.getString(label))
        options.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.outer_layout).performClick()
    }

    /**
     * Reads the view model's LiveData on each access; !! fails if no value was ever posted.
     */
    private val comments get() = fragment.commentVM.commentsModelArrayList.value!!

    /** The next request to the stand-in whose path holds the part. */
    private fun takeUntil(part: String): RecordedRequest {
        // Discards requests until the path contains the part. For example, takeUntil("addComment")
        // skips mention and upload requests. Each wait is up to 10 s.
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains(part)) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        return request
    }

    /** "Add a comment" from the list opens the composer. */
    private fun openComposer(): org.robolectric.android.controller.ActivityController<StatusActivity> {
        // With replay 1 the emission is kept for a collector that subscribes after tryEmit.
        val addComment = MutableSharedFlow<Unit>(replay = 1)
        showList(addComment)
        addComment.tryEmit(Unit)
        idleUntil { shadowOf(host).peekNextStartedActivityForResult() != null }
        // Returns the controller, not the activity, so a caller can add lifecycle steps such as
        // windowFocusChanged before get().
        return Robolectric.buildActivity(StatusActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup()
    }

    @Test
    fun atAndLettersListPeopleAndThePickIsSentAsAMention() {
        val composer = openComposer().windowFocusChanged(true).get()
        // The mention fetch is consumed here, so later takeUntil calls start after it.
        takeUntil("mentionUsers")
        val field = composer.findViewById<MultiAutoCompleteTextView>(R.id.status_edit_text)
        // Two entries mean both users from mentionUsers are in the field's adapter.
        idleUntil { field.adapter?.count == 2 }
        // the composer's window is on screen (Robolectric leaves app windows hidden, which keeps drop-downs shut)
        val root = composer.window.decorView.javaClass.getMethod("getViewRootImpl").invoke(composer.window.decorView)
        root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(root, true)
        // The visibility change is applied on the looper, so the test waits for it before typing.
        idleUntil { field.windowVisibility == View.VISIBLE }
        field.requestFocus()
        // append leaves the cursor after "@Ra", so the filter runs on "Ra", and only one of the
        // two names matches.
        field.append("Valve checked by @Ra")
        idleUntil { field.isPopupShowing }

        // The drop-down shows its choices in a ListView as the popup's content.
        val people = shadowOf(app).latestPopupWindow.contentView as ListView
        assertEquals(listOf("Ravi"), (0 until people.adapter.count).map { people.adapter.getItem(it).toString() })
        // measure(0, 0) is UNSPECIFIED in both directions. A layout at 1080x400 then creates child
        // 0 for the click.
        people.measure(0, 0); people.layout(0, 0, 1080, 400)
        people.performItemClick(people.getChildAt(0), 0, 0)
        // Picking replaces "@Ra" with the full name; trim drops any separator added after it.
        assertEquals("Valve checked by @Ravi", field.text.toString().trim())
        composer.findViewById<View>(R.id.status_send_icon).performClick()

        val post = takeUntil("addComment")
        // The mention must be sent as a user:mention tag holding the user's zuid and name. The
        // query value is passed through URLDecoder once more before the comparison.
        assertEquals("Valve checked by <user:mention>2001:Ravi</user:mention>",
            java.net.URLDecoder.decode(post.requestUrl!!.queryParameter("commentContent"), "UTF-8").trim())
    }

    @Test
    fun commentersProfileThatTheServerCannotGiveSaysSomethingWentWrong() {
        // The profile request will get HTTP 500.
        profileDropped = true
        showList()

        row(R.id.comment_profile_img).performClick()
        // The profile is built from the intent the picture's click started.
        val profile = Robolectric.buildActivity(ProfileDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        takeUntil("userProfile")
        val blank = profile.findViewById<View>(R.id.no_item_lay)
        idleUntil { blank.visibility == View.VISIBLE }
        // the spinner stops and the blank state says what went wrong
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(blank.visibility, profile.findViewById<View>(R.id.progress_bar).visibility))
        assertEquals(app.getString(R.string.something_went_wrong), blank.findViewById<TextView>(R.id.blank_state_text).text.toString())
    }

    @Test
    fun composerAsksForTheEmptyPeopleListOnce() {
        // An answer with no mentionUsers key, so the composer gets no people.
        mentionUsers = "{}"
        openComposer()
        takeUntil("mentionUsers")

        // About 2 s of looper time and real time, enough for any repeated fetch to reach the
        // server.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }

        // Drains every remaining request, waiting 200 ms for each, until none arrives. No further
        // mention fetch may be among them beyond the one consumed above.
        val asked = generateSequence { server.takeRequest(200, TimeUnit.MILLISECONDS) }.count { it.path!!.contains("mentionUsers") }
        assertEquals(0, asked)
    }

    @Test
    fun aPickedFileAndAVoiceNoteAreUploadedAndGoWithTheComment() {
        // commit writes the preference synchronously, before the composer is built and reads it.
        PreferenceUtils.getAppPreference().edit().putBoolean("canShowVoiceNote", true).commit()
        val composer = openComposer().get()
        // Reads the attachment adapter's data on each call, and gives an empty list while the
        // adapter is missing or not a PhotoAdapter.
        val files = { (composer.findViewById<RecyclerView>(R.id.status_attachments).adapter as? PhotoAdapter)?.data.orEmpty() }

        // the attach icon's "Files" option opens the file picker, which answers with a file
        composer.findViewById<View>(R.id.status_attach_icon).performClick()
        val options = composer.findViewById<RecyclerView>(R.id.status_attach_options)
        // Measures with no limits and lays out at 1080x600 so that holders exist; position 2 is
        // the Files option.
        options.measure(0, 0); options.layout(0, 0, 1080, 600)
        options.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.outer_layout).performClick()
        // the SDK first asks whether to widen the sign-in's scopes; going on without is the dialog's cancel
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button2).performClick()
        // Idling runs the step after the dialog, which starts the picker for a result.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(composer).nextStartedActivityForResult
        val log = File(composer.cacheDir, "pump-log.txt").apply { writeText("pressure 4.2 bar") }
        // The picker's answer is a file: Uri to a text file the test writes in the cache
        // directory.
        shadowOf(composer).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(log)))
        // The file upload carries no isVoiceNote header, so it gets id fl-1.
        assertEquals(null, takeUntil("uploadFiles").getHeader("isVoiceNote"))
        // The file counts as attached only once its upload has completed.
        idleUntil { files().size == 1 && files()[0].isProgressCompleted == true }

        // the voice icon opens the recorder, whose send hands back the recorded file
        composer.findViewById<View>(R.id.status_voice_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The recorder sheet is found by the tag it was shown with.
        val recorder = composer.supportFragmentManager.findFragmentByTag("audio_record") as AudioRecordBottomSheet
        val note = File(composer.cacheDir, "Voice_note.wav").apply { writeBytes(ByteArray(64)) }
        // The recorder's callback is given the recorded file's path.
        recorder.ondataReceived.filePath(note.path, false)
        // The voice note's upload is marked isVoiceNote: true, so it gets id fl-2.
        assertEquals("true", takeUntil("uploadFiles").getHeader("isVoiceNote"))
        // The note is the second attachment, after the file.
        idleUntil { files().size == 2 && files()[1].isProgressCompleted == true }

        composer.findViewById<EditText>(R.id.status_edit_text).setText("Log and a note")
        composer.findViewById<View>(R.id.status_send_icon).performClick()
        val post = takeUntil("addComment")
        // Both upload ids are sent in attach order, joined by a comma.
        assertEquals("fl-1,fl-2", post.requestUrl!!.queryParameter("fileIds"))
    }

    @Test
    fun addedCommentIsPostedAndJoinsTheList() {
        // the record details' footer emits on this flow
        val addComment = MutableSharedFlow<Unit>(replay = 1)
        showList(addComment)

        // The emission opens the composer as a new, top-level comment.
        addComment.tryEmit(Unit)
        val post = compose("Checked the valve", "Comment")

        // New comments and replies go to the v2 path.
        assertEquals("/pulse/nativeapi/v2/addComment", post.requestUrl!!.encodedPath)
        assertEquals("s-9", post.requestUrl!!.queryParameter("streamId"))
        // The server's added comment, id 102, is appended to the one listed comment.
        idleUntil { list.adapter?.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("102", comments.last().id)
    }

    @Test
    fun replyIsPostedUnderItsComment() {
        showList()

        // A reply opens the composer with type "Reply"; parentCommentId must be the row's comment,
        // 101.
        row(R.id.comment_reply_txt).performClick()
        val post = compose("On it", "Reply")

        assertEquals("/pulse/nativeapi/v2/addComment", post.requestUrl!!.encodedPath)
        assertEquals("101", post.requestUrl!!.queryParameter("parentCommentId"))
        idleUntil { list.adapter?.itemCount == 2 }
        // The reply comes after its parent in the flat list.
        assertEquals(listOf("101", "102"), comments.map { it.id })
    }

    @Test
    fun editedCommentIsSentAndItsRowUpdated() {
        showList()

        pickOption(R.string.edit)
        // The server returns comment 101 with the new text. It replaces the row in place, so the
        // count stays 1.
        val post = compose("Pump restarted twice", "updateComment")

        assertEquals("/pulse/nativeapi/updateComment", post.requestUrl!!.encodedPath)
        assertEquals("101", post.requestUrl!!.queryParameter("commentId"))
        assertEquals(1, comments.size)
        assertEquals("Pump restarted twice", comments[0].content!![0]["text"])
    }

    @Test
    fun deletedCommentLeavesTheListAfterConfirming() {
        showList()

        // Delete only asks for confirmation; the positive button confirms it.
        pickOption(R.string.delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The list fetch was already consumed, so the next request must be the delete.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/deleteComment", request.requestUrl!!.encodedPath)
        assertEquals("101", request.requestUrl!!.queryParameter("commentId"))
        // The only comment is gone, both from the adapter and from the view model.
        idleUntil { list.adapter?.itemCount == 0 }
        assertEquals(0, comments.size)
    }

    @Test
    fun commentersPictureOpensTheirProfile() {
        showList()

        row(R.id.comment_profile_img).performClick()
        // The click starts the profile with the commenter's id, u-1, as user_id.
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(ProfileDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("u-1", opened.getStringExtra("user_id"))

        val profile = Robolectric.buildActivity(ProfileDetailActivity::class.java, opened).setup().get()
        // The profile asks the v1 path for that same user.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/v1/userProfile", request.requestUrl!!.encodedPath)
        assertEquals("u-1", request.requestUrl!!.queryParameter("userId"))
        // profileDetail is set once the answer has been parsed; the title is the user's name.
        idleUntil { profile.profileDetail != null }
        assertEquals("Asha", profile.title)
    }

    @Test
    fun likeCountOpensWhoReactedByReaction() {
        showList()

        // The reactors screen gets the comment's id, 101, in its streamId extra.
        row(R.id.comment_like_count_txt).performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(ReactionLikedListActivity::class.java.name, opened.component!!.className)
        assertEquals("101", opened.getStringExtra("streamId"))

        val likes = Robolectric.buildActivity(ReactionLikedListActivity::class.java, opened).setup().get()
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/commentLikedMembers", request.requestUrl!!.encodedPath)
        assertEquals("101", request.requestUrl!!.queryParameter("commentId"))
        val tabs = likes.findViewById<TabLayout>(R.id.tab_layout)
        idleUntil { tabs.tabCount > 0 }
        // "All", then one tab per reaction
        assertEquals(3, tabs.tabCount)
        // the "All" tab lists everyone who reacted, by name
        val all = { likes.supportFragmentManager.fragments.filterIsInstance<LikedMemberReactionListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.reaction_recycler_view) }
        idleUntil { all()?.adapter != null }
        val people = all()!!
        // The list is laid out at full size so that both rows are children.
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        people.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Ravi", "Mei"), (0 until people.childCount).map { people.getChildAt(it).findViewById<TextView>(R.id.userName).text.toString() })
    }

    @Test
    fun inARightToLeftLanguageTheAllTabShowsEveryoneWhoReacted() {
        showList()

        row(R.id.comment_like_count_txt).performClick()
        val opened = shadowOf(host).nextStartedActivity
        // the device reads right to left
        val language = Locale.getDefault()
        Locale.setDefault(Locale("ar"))
        try {
            val likes = Robolectric.buildActivity(ReactionLikedListActivity::class.java, opened).setup().get()
            val tabs = likes.findViewById<TabLayout>(R.id.tab_layout)
            idleUntil { tabs.tabCount == 3 }
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
                .first { it.customView!!.findViewById<TextView>(R.id.tabContent).text.toString() == app.getString(R.string.all) }.view.performClick()
            // the page under the "All" tab lists both people
            val pager = likes.findViewById<ViewPager>(R.id.pager)
            // The page shown for the pager's current index after All was tapped.
            val shown = (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem) as LikedMemberReactionListFragment
            val people = { shown.view?.findViewById<RecyclerView>(R.id.reaction_recycler_view) }
            idleUntil { people()?.adapter?.itemCount == 2 }
            assertEquals(2, people()!!.adapter!!.itemCount)
        } finally {
            Locale.setDefault(language)
        }
    }

    @Test
    fun attachedImageOpensTheImageViewer() {
        showList()

        // The row's image grid.
        val grid = row(R.id.image_attachment_view) as ViewGroup
        // The grid becomes visible only once its images are read.
        idleUntil { grid.visibility == View.VISIBLE }
        ((grid.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(ImageViewer::class.java.name, opened.component!!.className)
        // The viewer gets the comment's images as a JSON array string, with f-1 first, and is
        // flagged as opened from a comment.
        assertEquals("f-1", JSONArray(opened.getStringExtra("imgDetailList")).getJSONObject(0).getString("fileId"))
        assertEquals(true, opened.getBooleanExtra("isComment", false))
        val viewer = Robolectric.buildActivity(ImageViewer::class.java, opened).setup().get()
        // One image gives one page in the viewer.
        assertEquals(1, viewer.findViewById<androidx.viewpager.widget.ViewPager>(R.id.imageviewer).adapter!!.count)
    }

    @Test
    fun likeIsSentAndTheServersCountKept() {
        showList()

        row(R.id.comment_like_txt).performClick()

        // The list fetch was already consumed, so the like is the next request.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/likeComment", request.requestUrl!!.encodedPath)
        assertEquals("101", request.requestUrl!!.queryParameter("commentId"))
        // The wait ends on the server's likeCount of 3, and the row is also marked as liked by the
        // current user.
        idleUntil { comments[0].likeCount == 3 }
        assertEquals(true, comments[0].isCurrentUserLiked)
        assertEquals(3, comments[0].likeCount)
    }

    @Test
    fun unlikingALoveTakesBackOnlyTheLove() {
        // The user has already reacted with LOVE; the comment has one LIKE and one LOVE.
        listed = comment("101", "Pump restarted", ",\"isCurrentUserLiked\":true,\"reactionType\":\"LOVE\",\"reactions\":[{\"type\":\"LIKE\",\"count\":1},{\"type\":\"LOVE\",\"count\":1}]")
        showList()

        // The tap takes back the user's own reaction. The check runs without idling, so the change
        // must happen within the click.
        row(R.id.comment_like_txt).performClick()

        // the row shows the other user's like still there and the user's love gone
        assertEquals(listOf("LIKE" to 1), comments[0].reactions!!.map { it.type to it.count })
    }

    @Test
    fun pinnedCommentJoinsThePinnedList() {
        // the user's time zone comes with the user's meta data, which the SDK's worker stores when the
        // comments start (SDKHandler.setPortalDetails); WorkManager starts with the program through
        // androidx.startup's provider, as the manifest declares it
        // (Robolectric leaves the application's process name unset, which WorkManager would take for a
        // secondary process that runs no work; Android names it after the package)
        app.applicationInfo.processName = app.packageName
        // Starts androidx.startup's InitializationProvider under the authority the manifest uses,
        // which initialises WorkManager.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // Queues the worker that fetches the user's meta data.
        CommonUtils().loadUserMetaScopeWorker(app)
        // The worker's meta-data request is consumed first.
        takeUntil("userScopeMetaDetails")
        // The worker stores the time zone from the answer.
        idleUntil { AppController.getInstance().timeZone != null }
        // The worker also asks for userPartitions, which gets 404 here. Consuming it keeps it from
        // being taken as the pin request.
        takeUntil("userPartitions")
        assertEquals("Europe/Berlin", AppController.getInstance().timeZone)
        showList()

        // Pin opens the pin screen for a result.
        pickOption(R.string.pin_comment)
        idleUntil { shadowOf(host).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(PinPostActivity::class.java.name, opened.component!!.className)
        val pin = Robolectric.buildActivity(PinPostActivity::class.java, opened).setup().get()
        // Idling lets the pin screen finish its setup before its action is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        pin.findViewById<View>(R.id.create_action_text).performClick()

        // After the pin screen's action, the next request is the pin for comment 101.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/pinComment", request.requestUrl!!.encodedPath)
        assertEquals("101", request.requestUrl!!.queryParameter("commentId"))
        idleUntil { pin.isFinishing }
        // The pin screen's result is returned to the host as RESULT_OK.
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, shadowOf(pin).resultIntent)
        // The pinned comment joins the pinned list, and the row's flag is set.
        idleUntil { fragment.commentVM.pinCommentsModelArrayList.value?.size == 1 }
        assertEquals("101", fragment.commentVM.pinCommentsModelArrayList.value!![0].id)
        assertEquals(true, comments[0].isPinnedComment)
    }

    @Test
    fun unpinnedCommentLeavesThePinnedListAndItsRowStays() {
        // The comment comes back pinned and is also listed among the pinned comments.
        listed = comment("101", "Pump restarted", ",\"isPinnedComment\":true")
        pinnedComments = listed
        showList()

        // Unpin sends its request with no confirmation step.
        pickOption(R.string.unpin_comment)

        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/unPinComment", request.requestUrl!!.encodedPath)
        assertEquals("101", request.requestUrl!!.queryParameter("commentId"))
        // The pinned list empties while the row stays in the main list with its flag cleared.
        idleUntil { fragment.commentVM.pinCommentsModelArrayList.value?.isEmpty() == true }
        assertEquals(0, fragment.commentVM.pinCommentsModelArrayList.value!!.size)
        assertEquals(false, comments[0].isPinnedComment)
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun unpinTheServerNeverAnswersSaysSomethingWentWrong() {
        listed = comment("101", "Pump restarted", ",\"isPinnedComment\":true")
        pinnedComments = listed
        // The unpin request's connection is dropped without an answer.
        unPinDropped = true
        showList()
        // The count is taken before the action, so only a toast shown afterwards counts.
        val shown = ShadowToast.shownToastCount()

        pickOption(R.string.unpin_comment)

        idleUntil { ShadowToast.shownToastCount() > shown }
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportedCommentIsSentAndTheSheetClosesWithItsMessage() {
        // canReportSpam makes the report option available for this comment.
        listed = comment("101", "Pump restarted", ",\"canReportSpam\":true")
        showList()

        pickOption(R.string.report_comment)

        // The report first asks whether the comment may be reported, naming it as item 101 of type
        // COMMENT.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/canAllowReportSpam", request.requestUrl!!.encodedPath)
        assertEquals("101" to "COMMENT", request.requestUrl!!.queryParameter("itemId") to request.requestUrl!!.queryParameter("type"))
        // The sheet is added as a fragment under this tag after that answer.
        idleUntil { host.supportFragmentManager.findFragmentByTag("report_entity_dialog_fragment") != null }
        val sheet = host.supportFragmentManager.findFragmentByTag("report_entity_dialog_fragment") as ReportUserEntityBottomSheetDialog
        assertEquals(app.getString(R.string.report_comment), sheet.mDataBinding.reportTitle.text.toString())

        sheet.mDataBinding.reportMsg.setText("Not about this pump")
        sheet.mDataBinding.reportBtn.performClick()

        // The report itself names the same item and type.
        val report = takeUntil("reportEntity")
        assertEquals("101" to "COMMENT", report.requestUrl!!.queryParameter("itemId") to report.requestUrl!!.queryParameter("type"))
        // The sheet removes itself once the report succeeds.
        idleUntil { host.supportFragmentManager.findFragmentByTag("report_entity_dialog_fragment") == null }
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("report_entity_dialog_fragment"))
        // The snackbar's text view uses Material's id and is shown in the host.
        val snackbar = host.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.getString(R.string.reported_success_comment), snackbar.text.toString())
    }

    @Test
    fun bothImagesShowOnFirstDisplay() {
        // Two images, so the grid needs a second cell.
        listed = comment("101", "Pump restarted", images = "{\"fileId\":\"f-1\",\"name\":\"valve.png\",\"contentType\":\"image/png\"}," +
            "{\"fileId\":\"f-2\",\"name\":\"gauge.png\",\"contentType\":\"image/png\"}")
        showList()

        val grid = row(R.id.image_attachment_view) as ViewGroup
        // the rows' images are read on an IO coroutine, which then shows them on the main thread
        idleUntil { grid.visibility == View.VISIBLE && (grid.getChildAt(0) as? ViewGroup)?.getChildAt(1)?.visibility == View.VISIBLE }
        // Idling goes on for a while after both are shown, so a later pass that hid them would be
        // caught.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(30) }
        assertEquals(View.VISIBLE, grid.visibility)
        // the grid of two images
        assertEquals(View.VISIBLE, (grid.getChildAt(0) as ViewGroup).getChildAt(1).visibility)
    }

    @Test
    fun sheetClosedJustAfterTheReportStillShowsItsMessage() {
        listed = comment("101", "Pump restarted", ",\"canReportSpam\":true")
        showList()

        pickOption(R.string.report_comment)
        idleUntil { host.supportFragmentManager.findFragmentByTag("report_entity_dialog_fragment") != null }
        val sheet = host.supportFragmentManager.findFragmentByTag("report_entity_dialog_fragment") as ReportUserEntityBottomSheetDialog
        sheet.mDataBinding.reportMsg.setText("Not about this pump")
        sheet.mDataBinding.reportBtn.performClick()
        // The report request is consumed before the test waits for its answer.
        takeUntil("reportEntity")
        // the report is answered, and the user closes the sheet (taps outside it) before it closes itself
        idleUntil { sheet.mDataBinding.viewModel?.reportedSuccessFully?.value == true }
        // cancel() closes the dialog as a tap outside it would, after the report succeeded but
        // before the sheet closes itself.
        sheet.dialog!!.cancel()

        // Read on each call, since the snackbar view does not exist until it is shown.
        val snackbar = { host.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        idleUntil { snackbar() != null }
        // The sheet is gone, and the success message still appears even though the user closed the
        // sheet first.
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("report_entity_dialog_fragment"))
        assertEquals(app.getString(R.string.reported_success_comment), snackbar()!!.text.toString())
    }
}
