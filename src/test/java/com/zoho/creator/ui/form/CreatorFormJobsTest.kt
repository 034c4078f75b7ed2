/*
 * Tests the form's jobs against a local MockWebServer. ZOHOCreator is given a fixed-token OAuth
 * helper, a small error-string bundle and a temporary folder for files. loadForm queues formMeta
 * and gets the ZCForm through FormComponentUIModelClientHelperImpl. The tests then check the meta
 * request path, MandatoryCheckUtil over ZCFieldlLayoutAndroid views, DecimalDigitsInputFilter,
 * DateTimePickerViewModel, and the POST the submit button sends through ZCButtonLayout with
 * FormMethods. setUp must run before loadForm, because the server's port is only known once it has
 * started.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.click
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import com.zoho.creator.ui.form.datetime.DateTimePickerViewModel
import com.zoho.creator.ui.form.base.zcmodelsession.helper.FormComponentUIModelClientHelperImpl
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import com.zoho.creator.ui.form.view.ZCButtonLayout
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.ListResourceBundle
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The form's jobs against a stand-in Creator server on 127.0.0.1 (reached through the framework's
 * own scheme and domain settings): the form model is loaded, its fields are checked before a
 * submit, and the submit button posts the record.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CreatorFormJobsTest {

    /**
     * JUnit creates and deletes this folder around each test; setUp points the file settings at
     * it.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * lateinit because setUp starts a new server for each test and tearDown shuts it down.
     */
    private lateinit var server: MockWebServer
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Meta body for Add_Lead: Name is mandatory with max_char 50, Mail is optional, Due is
     * mandatory, and there is one button. The field order here is the order the tests read back
     * from form.fields.
     */
    private val formMeta = """
        {"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11",
         "fields":[
           {"link_name":"Name","display_name":"Name","type":1,"mandatory":true,"max_char":50},
           {"link_name":"Mail","display_name":"Mail","type":4},
           {"link_name":"Due","display_name":"Due","type":10,"mandatory":true}],
         "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}
    """.trimIndent()

    /**
     * Reports a signed-in user, returns test-token from both the blocking and the suspending token
     * call, leaves URLs unchanged and never asks for token enhancement.
     */
    private class TokenProvider : ZCOauthHelper {
        override fun getInitialScopes(context: Context) = ""
        override fun getUserData(): Any? = null
        override fun getAccessTokenSync() = "test-token"
        override suspend fun getAccessToken() = "test-token"
        override fun isUserSignedIn() = true
        override fun getTransformedUrl(url: String) = url
        override fun checkAndLogout() = false
        override fun isEnhanceTokenNeeded(newScopes: String) = false
        override fun enhanceToken(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper, newScopes: String) {}
        override fun enhanceTokenWithOnDemandScope(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper) {}
    }

    @Before
    fun setUp() {
        server = MockWebServer()
        // Port 0 lets the system choose a free port, which is read back as server.port below.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // Plain http, because the server is started without TLS.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Only these three keys exist in the bundle; the framework's error messages for these jobs
        // are looked up by key.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        // Both the file util and FILES_DIR_PATH point at the temporary folder, so any files
        // written stay inside it and are deleted after the test.
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun formComponent(): ZCComponent {
        // Owner jack and app link name crm, which together with Add_Lead make up the request paths
        // asserted below.
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        return ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead")
    }

    /** The form model comes from the framework through the form's session helper. */
    private fun loadForm(): ZCForm = runBlocking {
        // Queued before the load, so the first request the helper makes gets formMeta.
        server.enqueue(MockResponse().setBody(formMeta))
        val component = formComponent()
        // App and component session info are wrapped around the same component, and the helper
        // reads the form from that info.
        val sessionInfo = ZCComponentSessionInfo(ZCAppSessionInfo("app-session", component.zcApp!!), "form-session", component)
        // The cast fails if the helper returns another holder type for a form component.
        val holder = FormComponentUIModelClientHelperImpl().getComponentUIModel(sessionInfo, null) as FormUIModelHolder
        holder.form
    }

    @Test
    fun aFormIsLoadedFromTheFrameworksModel() {
        val form = loadForm()
        // Waits up to 10 seconds, and !! fails the test if no request arrived.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.startsWith("/api/v2/jack/crm/form/Add_Lead/meta"))
        assertEquals(listOf("Name", "Mail", "Due"), form.fields.map { it.fieldName })
        assertEquals(ZCButtonType.SUBMIT, form.buttons.single().buttonType)
    }

    @Test
    fun requiredEmailAndDateRulesAreCheckedOnTheFieldLayouts() {
        val form = loadForm()
        val parent = LinearLayout(context)
        for (field in form.fields) {
            // One layout per field in a shared parent; the test finds each layout by the field's
            // link name through findViewWithTag.
            parent.addView(ZCFieldlLayoutAndroid(context, field, FormFragment(), 2))
        }
        val fields = ArrayList<ZCField>(form.fields)
        val nameLayout = parent.findViewWithTag<View>("Name")

        // an empty required field fails with its message shown on the field's alert line
        var result = MandatoryCheckUtil.checkMandatoryFields(fields, parent, context)
        // The first failing field is reported: Name, with its message, and its alert line is made
        // visible.
        assertFalse(result.isMandatoryCheckSuccessful)
        assertEquals("Name", result.mandatoryErrorField!!.fieldName)
        assertEquals("Please enter a value for Name", result.mandatoryErrorMessage)
        assertEquals(View.VISIBLE, nameLayout.findViewById<View>(R.id.mandatoryAlertView).visibility)

        // a typed email flagged as invalid fails although the field is optional
        (form.getField("Name")!!.recordValueNew as TextRecordValue).textValue = "Ann"
        val mail = form.getField("Mail")!!.recordValueNew as TextRecordValue
        mail.textValue = "ann@"
        // isErrorOccured marks the typed value as invalid, so Mail is reported although it has
        // text. Name now holds Ann, so its alert is hidden again.
        mail.isErrorOccured = true
        result = MandatoryCheckUtil.checkMandatoryFields(fields, parent, context)
        assertEquals("Mail", result.mandatoryErrorField!!.fieldName)
        assertEquals("Enter a valid email address", result.mandatoryErrorMessage)
        assertEquals(View.GONE, nameLayout.findViewById<View>(R.id.mandatoryAlertView).visibility)

        // the required date still blocks; once filled, the form passes
        mail.isErrorOccured = false
        result = MandatoryCheckUtil.checkMandatoryFields(fields, parent, context)
        // With Mail's error cleared, Due is the first failure left.
        assertEquals("Due", result.mandatoryErrorField!!.fieldName)
        (form.getField("Due")!!.recordValueNew as TextRecordValue).textValue = "13-Dec-2026"
        result = MandatoryCheckUtil.checkMandatoryFields(fields, parent, context)
        assertTrue(result.isMandatoryCheckSuccessful)
        assertNull(result.mandatoryErrorMessage)
    }

    @Test
    fun numberFieldsKeepTheAllowedDigits() {
        val editText = EditText(context)
        // With these arguments at most 3 integer digits and 2 decimals are kept, as the traces
        // below show.
        editText.filters = arrayOf(DecimalDigitsInputFilter(3, 2))
        "12.345".forEach { editText.append(it.toString()) }
        // Appending one character at a time runs the filter on each keystroke: 1, 2, the point, 3
        // and 4 are kept, and the third decimal, 5, is refused.
        assertEquals("12.34", editText.text.toString())
        editText.setText("")
        "1234".forEach { editText.append(it.toString()) }
        // Four integer digits are typed, and the fourth is refused, which leaves 123.
        assertEquals("123", editText.text.toString())
    }

    @Test
    fun aDateFieldTakesThePickedDay() {
        val picker = DateTimePickerViewModel()
        val format = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        picker.setInitialValue("DATE", "13-Dec-2026", "Due", false)
        // setDay keeps the month and year of the seeded value, so 13-Dec-2026 becomes 01-Dec-2026.
        picker.setDay(1)
        assertEquals("01-Dec-2026", format.format(picker.selectedDate.value))
        assertEquals("Due", picker.fieldName)
        // a value that does not parse leaves the picked date and the field unchanged
        picker.setInitialValue("DATE", "not a date", "Other", false)
        assertEquals("01-Dec-2026", format.format(picker.selectedDate.value))
        assertEquals("Due", picker.fieldName)
    }

    /** What the form screen gives its submit button; its click sends the record through the framework. */
    private class FormMethods(override val loadedForm: ZCForm) : ZCFormMethodsInterface {
        /**
         * These fields record what ZCButtonLayout sets or calls, so the test can read back the
         * button, the click state, the progress, the manual flag and the server reply.
         */
        var button: ZCButton? = null
        var clickDone = false
        var progressShown = false
        var clickedManually: Boolean? = null
        /**
         * Stays null unless doButtonClick runs, which is how the busy case shows that no submit
         * happened.
         */
        var response: Any? = null
        override fun setZCButton(zcButton: ZCButton?) { button = zcButton }
        override fun getZCButton(): ZCButton? = button
        override fun isbuttonClickDone() = clickDone
        override fun setButtonClickDone(isButtonClickDone: Boolean) { clickDone = isButtonClickDone }
        override var isOnUserInputRunning = false
        override var isCoordinatesFetchRunning = false
        override var isRebuildingUI = false
        override fun runningCoordinatesTaskCount() = 0
        override val isSubmitAfterScanEnabled = false
        override fun requestFocusToParent() {}
        override fun requestFocusToDummyView() {}
        override fun setTempChoices(tempChoices: List<ZCChoice>) {}
        override fun delugeExectionThreadPoolSize() = 0
        override fun reBuildUI(isExecuteOpenurl: Boolean) {}
        override fun checkAndCallOnUserInput(field: ZCField, skipSameValueCheck: Boolean) {}
        /**
         * Records the manual flag and runs ZCButton.click(true) in runBlocking, so the POST has
         * finished before the test reads the server.
         */
        override fun doButtonClick(zcreatorButton: ZCButton, isSubmitButtonClickedManually: Boolean) {
            clickedManually = isSubmitButtonClickedManually
            response = runBlocking { zcreatorButton.click(true) }
        }
        override fun submitAfterScan() {}
        override fun keyboard() {}
        /**
         * Only records that the progress bar was asked for; both flags are ignored.
         */
        override fun showSubmitProgressBar(storeBaseContextForDelugeTask: Boolean, isFetchingLocation: Boolean) { progressShown = true }
    }

    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same instant go through dispatchTouchEvent, as a finger tap
        // would.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun theSubmitButtonPostsTheRecordAndWaitsForRunningInput() {
        val form = loadForm()
        // Takes the meta request off the queue, so later takeRequest calls see only what the
        // button sends.
        server.takeRequest(10, TimeUnit.SECONDS)!!
        (form.getField("Name")!!.recordValueNew as TextRecordValue).textValue = "Ann"
        val submit = form.buttons.single()
        // the form's screens run in a context carrying the app's Creator theme
        val themed = ZCThemeContextWrapper.wrapContext(context, ZCAndroidTheme(context, null as ZCApplication?), android.R.style.Theme_Material_Light)

        // while on-user-input still runs the tap is kept for later, nothing is sent
        val busy = FormMethods(form)
        busy.isOnUserInputRunning = true
        // !! requires the layout to have created its button view.
        tap(ZCButtonLayout(themed, submit, busy).button!!)
        // The tap counts as done and shows progress, yet doButtonClick never ran, so response is
        // still null.
        assertTrue(busy.clickDone)
        assertTrue(busy.progressShown)
        assertNull(busy.response)
        // A 200 ms wait that returns no request confirms that nothing was posted.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS))

        val methods = FormMethods(form)
        // Reply to the submit, queued before the tap because doButtonClick blocks until the
        // response arrives.
        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        tap(ZCButtonLayout(themed, submit, methods).button!!)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        assertTrue(request.path!!, request.path!!.startsWith("/api/v2/jack/crm/form/Add_Lead"))
        // The request body is JSON whose data object holds field values keyed by link name.
        assertEquals("Ann", JSONObject(request.body.readUtf8()).getJSONObject("data").getString("Name"))
        // A real tap reaches doButtonClick with true as the manual-click flag.
        assertEquals(true, methods.clickedManually)
        assertEquals(submit, methods.button)
    }
}
