package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import android.view.ViewGroup
import com.zoho.creator.a.localstorage.app.db.ZCAppDatabase
import com.zoho.creator.a.staterestoration.impl.SessionPersistenceDbImpl
import com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.staterestoration.SessionManagement
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.field.layout.ARFieldLayout
import com.zoho.creator.ui.form.field.layout.AudioFieldLayout
import com.zoho.creator.ui.form.field.layout.FileUploadFieldLayout
import com.zoho.creator.ui.form.field.layout.ImageFieldLayout
import com.zoho.creator.ui.form.field.layout.MultiFileFieldLayout
import com.zoho.creator.ui.form.field.layout.MultiImageFieldLayout
import com.zoho.creator.ui.form.field.layout.SignatureFieldLayout
import com.zoho.creator.ui.form.field.layout.TextFieldLayout
import com.zoho.creator.ui.form.field.layout.UrlFieldLayout
import com.zoho.creator.ui.form.field.layout.VideoFieldLayout
import com.zoho.creator.ui.report.base.actions.externalmodule.FormModuleHelperForReport
import com.zoho.creator.ui.report.calendarreport.InMemoryObjectSessions
import com.zoho.creator.ui.report.listreport.ListReportScreenTest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * The form screen (FormActivity) of an app on the new theme, reached from a report: a record edited
 * from the report opens the form with the record's values (and closes with its result once saved),
 * a record added from it opens the add form (and, saved, closes it; the list report lists the record),
 * a subform's add opens the form on the subform's fields.
 * Opened from an app's section, a lookup's choice sheet loads its choices. The form's URL and media
 * fields show their new-theme layouts, and a phone field its default country.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form"])
class FormFromReportTest {

    /**
     * A fresh folder for each test, used as the user's private directory and as FILES_DIR_PATH.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, started in setUp
     * and shut down in tearDown.
     */
    private val server = MockWebServer()

    /** The form's and the report's sessions, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null
    private var reportSession: Any? = null
    /**
     * Built in setUp; the tests that want the default look set its themeConfig to null before
     * opening a form.
     */
    private lateinit var app: ZCApplication

    /**
     * Reports a signed-in user with the fixed token test-token and hands URLs back unchanged. No
     * scope enhancement is ever needed, and its two calls do nothing.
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
        // Port 0 lets the system pick a free port, which the framework's domain then takes from
        // server.port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val context = RuntimeEnvironment.getApplication()
        // The build configuration is set and the framework initialized before the scheme and
        // domain are set, so that requests go by plain http to the local server.
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.initialize(context)
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        ZOHOCreator.isAppMemoryNotCleared = true
        ZCBaseUtil.setApplicationContext(context)
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        // One in-memory object serves as both arguments to ObjectSessionManagement.init.
        val sessions = InMemoryObjectSessions()
        ObjectSessionManagement.init(sessions, sessions)
        // Through reflection, the TypefaceManager singleton's private fontIconTypeface is set to
        // the default typeface.
        TypefaceManager::class.java.getDeclaredField("fontIconTypeface").apply { isAccessible = true }
            .set(TypefaceManager.getInstance(), Typeface.DEFAULT)
        // the app shell registers its helpers at start: the form module's own, the others stand-ins that do nothing
        ZCBaseDelegate.initialize(context)
        // Each of the three helper types gets a proxy from doNothing, registered anew in every
        // setUp.
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, doNothing(type, ModuleHelper::class.java) as ModuleHelper)
        }
        // the form module's helper (registered once, as at the app's start) keeps its form store with the app's sessions
        if (ZCBaseDelegate.getModuleHelperForCode("Form") == null) {
            // ZCBaseDelegate's registrations last for the whole process, so the persistence and
            // the form helper are set only by the first test that runs, and later tests reuse
            // them.
            SessionManagement.setPersistence(SessionPersistenceDbImpl(ZCAppDatabase.getRoomDatabase(context)))
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(FormModuleUIHelper::class.java as Class<ModuleHelper>, FormModuleUIHelperImpl(context) as ModuleHelper)
        }
        // commit writes the new-theme flag at once, before any form reads its look.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        // A fresh app for each test, with its owner, name and link name, so a test's changes to it
        // do not reach the next one.
        app = ZCApplication("jack", "CRM", "crm", false, null)
        app.sectionListLayoutType = 3
        app.themeColor = 11
        // Both the light and the dark mode get a theme.
        app.themeConfig = ZCAppThemeConfig(ZCAppUiModeConfig(ZCAppTheme(Color.BLUE, Color.WHITE), ZCAppTheme(Color.BLACK, Color.WHITE), ThemeOptions.NONE), null)
        ApplicationDashboardUtil.enableNewThemeIfRequired(app)
    }

    /**
     * A dynamic proxy over the given interfaces that answers every call: false, 0, 0L or 0f for
     * those four primitive returns, a further such proxy when the return type is an interface, and
     * null otherwise. A helper method that returns another helper interface therefore gives an
     * object whose calls also do nothing, never a null.
     */
    private fun doNothing(vararg types: Class<*>): Any = Proxy.newProxyInstance(types[0].classLoader, types) { _, method, _ ->
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Float.TYPE -> 0f
            else -> if (method.returnType.isInterface) doNothing(method.returnType) else null
        }
    }

    @After
    fun tearDown() {
        // Shuts down the server started in setUp.
        server.shutdown()
    }

    /**
     * Polls every 20 ms for up to 10 s of wall time, idling the main looper each round. The last
     * assert checks once more, so a success on the final round still passes.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    /**
     * Wraps a JSON array of fields into the meta answer of the form Add_Lead with a single Submit
     * button. The fields are put in raw, so the argument must itself be a valid JSON array.
     */
    private fun formMeta(fields: String) = """
        {"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11","fields":$fields,
         "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}
    """.trimIndent()

    /** The report the form is opened from (its base form Add_Lead), shown in a screen of the app. */
    private fun reportHelper(): FormModuleHelperForReport {
        // A list report All_Leads whose base form is Add_Lead; its edit and add intents point at
        // that form.
        val report = ZCListReport(app, ZCComponentType.REPORT, "All Leads", "All_Leads")
        report.baseFormLinkName = "Add_Lead"
        report.setBaseFormDisplayName("Add Lead")
        // The report's helper needs a live screen, so a HostActivity is built and set up for it.
        val reportScreen = Robolectric.buildActivity(ListReportScreenTest.HostActivity::class.java).setup().get()
        return FormModuleHelperForReport(reportScreen, null, report)
    }

    /** The form screen the intent opens, once its form is laid out. */
    private fun openForm(intent: android.content.Intent): FormFragment {
        // The intent must carry ZC_COMPONENT_SESSION_ID, and the !! fails when it does not. The
        // session is looked up before the activity starts and kept in session.
        session = ZCAppSessionManagement.NO_REFERRER.getComponent(intent.getStringExtra("ZC_COMPONENT_SESSION_ID")!!)
        val activity = Robolectric.buildActivity(FormActivity::class.java, intent).setup().get()
        // Elvis binds tighter than >, so the check is (count ?: 0) > 0. With no FormFragment yet,
        // the count is 0 and the wait goes on until at least one field is laid out.
        waitFor { (activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as? FormFragment)?.fieldsLinearLayout?.childCount ?: 0 > 0 }
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_place) as FormFragment
    }

    @Test
    fun aRecordEditedFromAReportOpensTheFormWithItsValuesAndAnAddOpensTheAddForm() {
        // The server's queue hands out answers in order, so this is the answer to the edit form's
        // first request.
        server.enqueue(MockResponse().setBody(formMeta("""[{"link_name":"Name","display_name":"Name","type":1,"value":"Ann"}]""")))
        val edited = openForm(reportHelper().getEditRecordIntent(ZCRecord("42")))
        // takeRequest returns the requests in the order the server saw them; the first is the edit
        // form's meta request, which must name the record 42 and the report.
        val editRequest = server.takeRequest(10, TimeUnit.SECONDS)!!.path!!
        assertTrue(editRequest, editRequest.contains("formAccessType=3") && editRequest.contains("ID=42") && editRequest.contains("viewLinkName=All_Leads"))
        // The container tagged Name holds the field's layout as its first child.
        val nameLayout = edited.fieldsLinearLayout.findViewWithTag<ViewGroup>("Name").getChildAt(0) as TextFieldLayout
        assertEquals("Ann", nameLayout.findViewById<ZCCustomEditText>(R.id.fieldValueEditText).text.toString())

        // The second answer in the queue goes to the add form's request, the next one in the
        // server's log.
        server.enqueue(MockResponse().setBody(formMeta("""[{"link_name":"Name","display_name":"Name","type":1}]""")))
        openForm(reportHelper().getAddRecordIntent(null))
        val addRequest = server.takeRequest(10, TimeUnit.SECONDS)!!.path!!
        // The add form is asked for by its own link name and still carries the report's link name.
        assertTrue(addRequest, addRequest.contains("/form/Add_Lead") && addRequest.contains("viewLinkName=All_Leads"))
    }

    @Test
    fun eachMediaAndUrlFieldShowsItsLayoutAndAPhoneFieldItsDefaultCountry() {
        // Maps each field type number to the layout the new theme should show for it.
        val layouts = mapOf(
            21 to UrlFieldLayout::class.java, 15 to ImageFieldLayout::class.java, 41 to MultiImageFieldLayout::class.java,
            16 to FileUploadFieldLayout::class.java, 42 to MultiFileFieldLayout::class.java, 27 to AudioFieldLayout::class.java,
            28 to VideoFieldLayout::class.java, 26 to SignatureFieldLayout::class.java, 43 to ARFieldLayout::class.java
        )
        // joinToString with the prefix "[" and the postfix "," leaves the array open for the phone
        // field. With the keys 21 and 15 it gives [{…F21…},{…F15…}, and the phone object adds the
        // closing ].
        server.enqueue(MockResponse().setBody(formMeta(layouts.keys.joinToString(",", "[", ",") { """{"link_name":"F$it","display_name":"F$it","type":$it}""" } +
            """{"link_name":"Phone","display_name":"Phone","type":8,"default_country":"IN"}]""")))
        val form = openForm(reportHelper().getAddRecordIntent(null))

        for ((type, layout) in layouts) {
            // The message names the type whose layout is wrong.
            assertTrue("type $type", layout.isInstance(form.fieldsLinearLayout.findViewWithTag<ViewGroup>("F$type").getChildAt(0)))
        }
        val phoneLayout = form.fieldsLinearLayout.findViewWithTag<ViewGroup>("Phone").getChildAt(0)
        // A default country of IN shows its dial code, +91, in the dial-code box.
        assertEquals("+91", phoneLayout.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode).text.toString())
    }

    @Test
    fun anARModelSheetReCreatedWithoutItsFieldClosesItselfInsteadOfCrashing() {
        server.enqueue(MockResponse().setBody(formMeta("""[{"link_name":"Model","display_name":"Model","type":43}]""")))
        // The form's activity's fragment manager is the one the AR sheet is shown in.
        val manager = openForm(reportHelper().getAddRecordIntent(null)).requireActivity().supportFragmentManager
        // the system re-creates the open sheet through its no-argument constructor, with a fresh view model
        ARModelBottomSheetFragment().show(manager, ZCFieldlLayoutAndroid.bottomSheetTag)
        // Idling runs the show transaction and the sheet's start, where it finds no field.
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing is left under the sheet's tag, so the sheet closed itself.
        assertNull(manager.findFragmentByTag(ZCFieldlLayoutAndroid.bottomSheetTag))
    }

    @Test
    fun aSavedEditClosesTheFormWithItsResultForTheReport() {
        server.enqueue(MockResponse().setBody(formMeta("""[{"link_name":"Name","display_name":"Name","type":1,"value":"Ann"}]""")))
        val edited = openForm(reportHelper().getEditRecordIntent(ZCRecord("42")))
        // The meta request is taken out of the server's log; only the answer to the update matters
        // here.
        server.takeRequest(10, TimeUnit.SECONDS)
        edited.fieldsLinearLayout.findViewWithTag<ViewGroup>("Name").findViewById<ZCCustomEditText>(R.id.fieldValueEditText).setText("Anna")

        // The update's answer is queued before the tap, so it is there when the form posts.
        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record updated","data":{"ID":"42"}}"""))
        // The first child of formButtonsLayout is the Submit button's layout, the only button in
        // formMeta.
        val submit = (edited.getFragmentView()!!.findViewById<ViewGroup>(R.id.formButtonsLayout).getChildAt(0) as com.zoho.creator.ui.form.view.ZCButtonLayout).button!!
        val time = android.os.SystemClock.uptimeMillis()
        // A down and then an up at (1, 1) inside the button make a click that passes through its
        // touch handling.
        submit.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        submit.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        val activity = edited.requireActivity()
        // The form finishes only after the update's answer has come back.
        waitFor { activity.isFinishing }
        // RESULT_OK is the result the report would get for the edit.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aRecordAddedFromAListReportClosesTheFormAndTheReportListsIt() {
        // The records of the report, as JSON texts. The list's toString joins them with ", "
        // inside brackets, which gives a valid JSON array for data.
        val leads = mutableListOf("""{"ID":"1","Name":"Ann"}""")
        // Answers by path in the order of the branches: records, any POST, the form's meta, and
        // else the count of records. Each POST adds the record Bob with ID 2 to the records.
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = MockResponse().setBody(when {
                request.path!!.contains("/viewrecords") -> """{"code":3000,"meta":{"view_type":1,"linkname":"All_Leads","displayname":"All Leads","totalrecords":${leads.size},
                    "baseform":{"linkname":"Add_Lead","displayname":"Add Lead"},"permissions":{"add":true},"columns":[{"labelname":"Name","displayname":"Name","type":"1"}]},"data":$leads}"""
                request.method == "POST" -> """{"code":3000,"message":"Record added","data":{"ID":"2"}}""".also { leads.add("""{"ID":"2","Name":"Bob"}""") }
                request.path!!.contains("/form/Add_Lead") -> formMeta("""[{"link_name":"Name","display_name":"Name","type":1}]""")
                else -> """{"code":3000,"count":${leads.size},"autofilters":[]}"""
            })
        }
        // the app's list report (its base form Add_Lead), its records from the stand-in
        val component = com.zoho.creator.framework.model.components.ZCComponent(app, ZCComponentType.REPORT, "All Leads", "All_Leads")
        // The report's session is kept in the field so the cache's weak hold does not lose it
        // while the report runs.
        val reportSession = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(component).also { this.reportSession = it }
        app.applicationID = "100"
        component.componentID = "200"
        val report = com.zoho.creator.ui.report.listreport.ListReportFragment()
        // The fragment finds the app and the report through the two session ids given as
        // arguments.
        report.arguments = android.os.Bundle().apply {
            putString("ZC_APP_SESSION_ID", reportSession.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", reportSession.objSessionId)
        }
        val reportScreen = Robolectric.buildActivity(ListReportScreenTest.HostActivity::class.java).setup().get()
        // commitNow adds the report at once, so its view exists on the next line.
        reportScreen.supportFragmentManager.beginTransaction().add(android.R.id.content, report).commitNow()
        val list = report.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_report_recyclerview)
        // Gives null until the list's adapter is a RecordListAdapter, and otherwise the record ids
        // of its items in section -1, in list order.
        val ids = { (list.adapter as? com.zoho.creator.ui.report.base.quickview.RecordListAdapter)?.let { a -> (0 until a.getItemCountForSection(-1)).map { a.getItem(-1, it).recordId } } }
        // The first load lists only the record 1.
        waitFor { ids() == listOf("1") }

        // the toolbar's Add opens the add form; the name typed and submitted, the form closes with its result
        waitFor { shadowOf(reportScreen).optionsMenu?.findItem(R.id.action_reveal_item_second)?.isVisible == true }
        // Clicking the action view of action_reveal_item_second is the toolbar's Add.
        shadowOf(reportScreen).optionsMenu.findItem(R.id.action_reveal_item_second).actionView!!.performClick()
        // Robolectric records the started form instead of opening it, and the test builds it from
        // that intent.
        val opened = shadowOf(reportScreen).nextStartedActivityForResult
        val form = openForm(opened.intent)
        form.fieldsLinearLayout.findViewWithTag<ViewGroup>("Name").findViewById<ZCCustomEditText>(R.id.fieldValueEditText).setText("Bob")
        val submit = (form.getFragmentView()!!.findViewById<ViewGroup>(R.id.formButtonsLayout).getChildAt(0) as com.zoho.creator.ui.form.view.ZCButtonLayout).button!!
        val time = android.os.SystemClock.uptimeMillis()
        submit.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        submit.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        val formScreen = form.requireActivity()
        waitFor { formScreen.isFinishing }
        // RESULT_OK is what the report is handed next.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(formScreen).resultCode)

        // the report, handed the result, asks for its records again and lists the added one
        shadowOf(reportScreen).receiveResult(opened.intent, android.app.Activity.RESULT_OK, null)
        // The report asks for its records again and now gets both 1 and 2, in that order.
        waitFor { ids() == listOf("1", "2") }
    }

    @Test
    fun aSubformsAddNewOpensTheFormScreenOnTheSubformsFields() {
        // A Name field and a subform field Items whose own fields are only Product.
        server.enqueue(MockResponse().setBody(formMeta("""[{"link_name":"Name","display_name":"Name","type":1},
            {"link_name":"Items","display_name":"Items","type":20,"id":"77","subform":{"link_name":"Item","fields":[{"link_name":"Product","display_name":"Product","type":1}]}}]""")))
        val form = openForm(reportHelper().getAddRecordIntent(null))
        // The Add New header asks for the subform row's screen, which Robolectric records.
        form.fieldsLinearLayout.findViewWithTag<ViewGroup>("Items").findViewById<android.view.View>(R.id.addNewHeaderLayout).performClick()

        // The recorded intent opens a second FormActivity through openForm, which now keeps the
        // row's session in session.
        val row = openForm(shadowOf(form.requireActivity()).nextStartedActivityForResult.intent)
        // The row's screen lays out only the subform's one field, not the parent form's Name.
        assertEquals(1, row.fieldsLinearLayout.childCount)
        assertTrue(row.fieldsLinearLayout.findViewWithTag<ViewGroup>("Product").getChildAt(0) is TextFieldLayout)
    }

    @Test
    fun aSubformRowSavedWithDoneIsListedInTheForm() {
        server.enqueue(MockResponse().setBody(formMeta("""[{"link_name":"Items","display_name":"Items","type":20,"id":"77","subform":{"link_name":"Item","fields":[{"link_name":"Product","display_name":"Product","type":1}]}}]""")))
        val form = openForm(reportHelper().getAddRecordIntent(null))
        form.fieldsLinearLayout.findViewWithTag<ViewGroup>("Items").findViewById<android.view.View>(R.id.addNewHeaderLayout).performClick()
        val opened = shadowOf(form.requireActivity()).nextStartedActivityForResult.intent
        val row = openForm(opened)
        row.fieldsLinearLayout.findViewWithTag<ViewGroup>("Product").findViewById<ZCCustomEditText>(R.id.fieldValueEditText).setText("Pen")

        // done closes the row's screen with its result; the form lists the saved row
        row.requireActivity().findViewById<android.view.View>(R.id.doneActionLayout).performClick()
        // Checked right after the click, with no idling: Done finishes the screen at once.
        assertTrue(row.requireActivity().isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(row.requireActivity()).resultCode)
        // The parent form is handed the row screen's result with the intent that opened it.
        shadowOf(form.requireActivity()).receiveResult(opened, android.app.Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        val rows = form.fieldsLinearLayout.findViewWithTag<ViewGroup>("Items").findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The subform's list shows one row.
        assertEquals(1, rows.adapter!!.itemCount)
        // The first value of the first subform entry is a TextRecordValue holding the typed text.
        assertEquals("Pen", (form.loadedForm.getField("Items")!!.getSubFormEntry(0)!!.getValues()[0] as com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue).textValue)
    }

    @Test
    fun aSubformRowDeletedInTheDefaultLookLeavesItsCountInTheToolbar() {
        app.themeConfig = null  // the usual app: no theme config, the form's default look
        // In the default look the subform adds rows inline through addNewSubformRecord instead of
        // opening a screen.
        server.enqueue(MockResponse().setBody(formMeta("""[{"link_name":"Items","display_name":"Items","type":20,"subform":{"link_name":"Item","fields":[{"link_name":"Product","display_name":"Product","type":1}]}}]""")))
        val form = openForm(reportHelper().getAddRecordIntent(null))
        val items = form.fieldsLinearLayout.findViewWithTag<ViewGroup>("Items")
        // Two rows are added, with the main looper idled after each so each add is laid out before
        // the next.
        repeat(2) { items.findViewById<android.view.View>(R.id.addNewSubformRecord).performClick(); shadowOf(Looper.getMainLooper()).idle() }

        // the first row's delete, confirmed: one row is left, and the toolbar tells so
        items.findViewById<ViewGroup>(R.id.containerSubformEntries).getChildAt(0).findViewById<android.view.View>(R.id.deleteIconContainer).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the confirmed delete remove the row's view and update the toolbar.
        shadowOf(Looper.getMainLooper()).idle()
        // One row's view is left, and the loaded form holds one entry to match.
        assertEquals(1, items.findViewById<ViewGroup>(R.id.containerSubformEntries).childCount)
        assertEquals(1, form.loadedForm.getField("Items")!!.subFormEntriesSize)
        val count = form.requireActivity().findViewById<com.zoho.creator.ui.base.ZCCustomTextView>(R.id.actionBarSecondaryTitleView)
        assertEquals(android.view.View.VISIBLE, count.visibility)
        // The toolbar's secondary title shows the count of entries left.
        assertEquals("1 entry added", count.text.toString())
    }

    @Test
    fun aSubmitWithAnEmptyRequiredNameFocusesItsFirstPartInTheDefaultLook() {
        app.themeConfig = null
        // Note comes first and Name second; Name is mandatory and made of two sub fields.
        server.enqueue(MockResponse().setBody(formMeta("""[{"link_name":"Note","display_name":"Note","type":1},
            {"link_name":"Name","display_name":"Name","type":33,"mandatory":true,"sub_fields":[{"link_name":"first_name","display_name":"First Name"},{"link_name":"last_name","display_name":"Last Name"}]}]""")))
        val form = openForm(reportHelper().getAddRecordIntent(null))
        // The meta request is taken out of the log, so the check at the end sees only new
        // requests.
        server.takeRequest(10, TimeUnit.SECONDS)
        val firstName = form.fieldsLinearLayout.findViewWithTag<ViewGroup>("Name").findViewById<ZCCustomEditText>(R.id.fieldValueEditTextFirstName)
        // Before the submit, the first name's box does not have the focus.
        assertTrue(!firstName.isFocused)

        // submit refuses the empty name and takes the user to it: its first box has the focus
        val submit = (form.getFragmentView()!!.findViewById<ViewGroup>(R.id.formButtonsLayout).getChildAt(0) as com.zoho.creator.ui.form.view.ZCButtonLayout).button!!
        val time = android.os.SystemClock.uptimeMillis()
        submit.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        submit.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        // Idling lets the failed check move the focus before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(firstName.isFocused)
        // No request reaches the server within 300 ms, so the empty name stopped the post.
        assertEquals(null, server.takeRequest(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun aLookupSheetOfAFormOpenedFromASectionLoadsItsChoices() {
        // A single lookup field Customer, which looks up the form Customers.
        server.enqueue(MockResponse().setBody(formMeta("""[{"link_name":"Customer","display_name":"Customer","type":11,"lookup":{"form_link_name":"Customers"}}]""")))
        // The session is made straight from a form component of the app, as a section opens a
        // form, with no report in between.
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(com.zoho.creator.framework.model.components.ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
        val form = openForm(android.content.Intent(RuntimeEnvironment.getApplication(), FormActivity::class.java)
            .putExtra("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            .putExtra("ZC_COMPONENT_SESSION_ID", session.objSessionId))
        // The meta request is taken out of the log, so the next request taken is the lookup's.
        server.takeRequest(10, TimeUnit.SECONDS)

        // The answer to the lookup's ask for choices is queued before the box is tapped.
        server.enqueue(MockResponse().setBody("""{"code":3000,"choices":[{"key":"1","value":"Joanna"},{"key":"2","value":"Bob"}],"meta":{"is_saturated":true,"options_digest":"d1"}}"""))
        form.fieldsLinearLayout.findViewWithTag<ViewGroup>("Customer").findViewById<android.view.View>(R.id.fieldValueEditText).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = server.takeRequest(10, TimeUnit.SECONDS)
        // The next request names the field, so the sheet asked for the lookup's choices.
        assertTrue(request?.path ?: "no request", request?.path?.contains("Customer") == true)
    }

    private fun pickTwoSkillsAndSubmit(): org.json.JSONObject {
        // A field Skills with three choices. Replacing the text Skills gives a second field,
        // Hobbies, with the same choices, which is left unpicked.
        val skills = """{"link_name":"Skills","display_name":"Skills","type":13,"choices":[{"key":"8901","value":"Sailing"},{"key":"8902","value":"Rowing"},{"key":"8903","value":"Diving"}]}"""
        // the new look's sheet asks the server for more of the field's choices when its list is scrolled to the end: there are none
        return pickTwoAndSubmit("[$skills,${skills.replace("Skills", "Hobbies")}]", "Skills", """{"code":3000,"choices":[],"meta":{"is_saturated":true}}""")
    }

    /**
     * Picks the 2nd and 3rd of [name]'s choices (Sailing, Rowing, Diving) in its sheet, closes it and submits: the data
     * the server gets. The server answers the sheet's asks for the field's choices with [options].
     */
    private fun pickTwoAndSubmit(fields: String, name: String, options: String): org.json.JSONObject {
        // Asks for the field's options always get the options answer and leave the queue alone;
        // every other request takes the next answer from the queue.
        server.dispatcher = object : okhttp3.mockwebserver.QueueDispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                if (request.path!!.contains("/field/$name/options")) MockResponse().setBody(options) else super.dispatch(request)
        }
        server.enqueue(MockResponse().setBody(formMeta(fields)))
        val form = openForm(reportHelper().getAddRecordIntent(null))
        // The meta request is taken out of the log; the request loop below then starts from the
        // requests that come after it.
        server.takeRequest(10, TimeUnit.SECONDS)
        val box = form.fieldsLinearLayout.findViewWithTag<ViewGroup>(name).findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        // Tapping the field's box shows its sheet under bottomSheetTag in the form fragment's
        // child fragment manager.
        box.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = form.childFragmentManager.findFragmentByTag(ZCFieldlLayoutAndroid.bottomSheetTag)!!
        val list = sheet.requireView().findViewById<android.widget.ListView>(R.id.bottom_sheet_list_view)
        // Collects the texts of all TextViews under a view, depth first, so a row's text is found
        // whatever its layout.
        fun texts(view: android.view.View): List<String> = if (view is android.widget.TextView) listOf(view.text.toString())
            else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        // the sheet's rows show the field's choices
        waitFor { listOf("Sailing", "Rowing", "Diving") == (0 until (list.adapter?.count ?: 0)).flatMap { texts(list.adapter.getView(it, null, list)) }.filter { it.isNotBlank() } }
        // Positions are 0-based: 1 is Rowing and 2 is Diving, and each position is passed as its
        // id as well.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1L)
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2L)
        (sheet as androidx.fragment.app.DialogFragment).dismiss()
        // Idling lets the closed sheet write its picks to the box.
        shadowOf(Looper.getMainLooper()).idle()
        // The box shows the picks in their order, joined by a comma and a space.
        assertEquals("Rowing, Diving", box.text.toString())

        // The add's answer is queued before the tap; option asks do not use the queue.
        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        val submit = (form.getFragmentView()!!.findViewById<ViewGroup>(R.id.formButtonsLayout).getChildAt(0) as com.zoho.creator.ui.form.view.ZCButtonLayout).button!!
        val time = android.os.SystemClock.uptimeMillis()
        submit.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        submit.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        // Requests that are not POSTs, such as the meta request or asks for options, are skipped;
        // each wait lasts up to 10 s, and the !! fails when none comes.
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (request.method != "POST") request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // The posted body's data object holds each field's value by link name.
        return org.json.JSONObject(request.body.readUtf8()).getJSONObject("data")
    }

    @Test
    fun aMultiSelectInTheDefaultLookOpensItsChoicesAndSendsThePickedOnes() {
        // With no theme config, the form shows its default look.
        app.themeConfig = null
        val data = pickTwoSkillsAndSubmit()
        assertEquals("""["Rowing","Diving"]""", data.getJSONArray("Skills").toString())
        // The unpicked Hobbies field is still sent, as an empty array.
        assertEquals("[]", data.getJSONArray("Hobbies").toString())
    }

    @Test
    fun aMultiSelectLookupInTheDefaultLookListsItsChoicesAndSendsThePickedOnes() {
        // The default look again, this time for a lookup field whose choices all come from the
        // server.
        app.themeConfig = null
        // the lookup's sheet asks the server for the choices (records of the form it looks up)
        val data = pickTwoAndSubmit("""[{"link_name":"Parts","display_name":"Parts","type":13,"lookup":{"form_link_name":"Parts"}}]""", "Parts",
            """{"code":3000,"options":[{"id":"8901","text":"Sailing"},{"id":"8902","text":"Rowing"},{"id":"8903","text":"Diving"}]}""")
        // The lookup's options come as id and text pairs; the posted values are the picked texts,
        // in their order.
        assertEquals("""["Rowing","Diving"]""", data.getJSONArray("Parts").toString())
    }

    @Test
    fun aMultiSelectInTheNewLookSendsThePickedChoices() {
        // The theme config set in setUp stays, so this is the new look's sheet.
        val data = pickTwoSkillsAndSubmit()
        assertEquals("""["Rowing","Diving"]""", data.getJSONArray("Skills").toString())
        assertEquals("[]", data.getJSONArray("Hobbies").toString())
    }
}
