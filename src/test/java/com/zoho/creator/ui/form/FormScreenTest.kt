/*
 * Tests FormFragment on its own, hosted in a plain AppCompat activity. setUp makes a local
 * MockWebServer the default domain and installs a token helper that is always signed in, plus
 * in-memory object sessions. Most tests call openForm, which queues the form's meta, creates a
 * component session, adds the fragment, waits for one layout per field and then consumes the meta
 * request. Answers are queued in the order the screen will ask, and requests are taken in the same
 * order. So each test queues an answer before the action that sends its request, and each
 * takeRequest sees the next request only. One test drives PreviewDraftsViewModel directly, with no
 * fragment.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.choice.BaseBottomSheetFragment
import com.zoho.creator.ui.form.model.PreviewDraftsViewModel
import com.zoho.creator.ui.form.view.ZCButtonLayout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * The form screen: FormFragment gets its component's form from a stand-in Creator server on
 * 127.0.0.1, lays out its fields, refuses a submit with an empty required field and posts the
 * filled record.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FormScreenTest {

    /** The form's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * A fresh folder for each test, used as the user's private directory and files path, and for
     * the files the tests pick.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: MockWebServer

    /**
     * Meta for the full-flow test only: four fields, with Name required and at most 50 characters,
     * and one button. That test waits for 4 field layouts.
     */
    private val formMeta = """
        {"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11",
         "fields":[
           {"link_name":"Name","display_name":"Name","type":1,"mandatory":true,"max_char":50},
           {"link_name":"Mail","display_name":"Mail","type":4},
           {"link_name":"Age","display_name":"Age","type":5},
           {"link_name":"Due","display_name":"Due","type":10}],
         "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}
    """.trimIndent()

    /** The app's screens run in a context carrying the Creator theme. */
    class HostActivity : AppCompatActivity() {
        // Wraps the base context in a ZCThemeContextWrapper built with no application, so the
        // screens find the Creator theme in their context.
        override fun attachBaseContext(newBase: Context) {
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase, ZCAndroidTheme(newBase, null as ZCApplication?), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate, so AppCompat finds an AppCompat theme when the activity
            // is created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /** In-memory object sessions (the app keeps them in its database). */
    private class Sessions : ObjectSessionDbHelper, ObjectSessionReferrerDbHelper {
        /**
         * Keyed by session id in insertion order; setUp makes a new Sessions for each test.
         */
        val objects = LinkedHashMap<String, ObjectSessionModel>()
        override fun storeObjectSession(info: NewObjectSessionInfo): String {
            val id = "OBJ" + java.util.UUID.randomUUID()  // unique in the JVM: the session cache outlives a test
            // Keeps the parent id, object data, initial data and saved data given, under the new
            // id.
            objects[id] = ObjectSessionModel(id, info.parentObjectSessionId, info.objData, info.initialData, info.savedData)
            return id
        }
        override fun getObjectSession(objectSessionId: String) = objects[objectSessionId]
        override fun getParentObjectIdForObjectSession(objectSessionId: String) = objects[objectSessionId]?.parentObjSessionId
        /**
         * Saved state is not kept, so a stored model keeps only what it was created with.
         */
        override fun updateSavedState(objectSessionId: String, savedState: String?) {}
        override fun isObjectSessionAvailable(objectSessionId: String) = objects.containsKey(objectSessionId)
        override fun removeObjectSession(objectSessionId: String) { objects.remove(objectSessionId) }
        /**
         * Cache and referrer calls do nothing here; only the map above holds sessions.
         */
        override fun removeObjectSessionFromCache(objectSessionId: String) {}
        override fun addObjectToReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeObjectFromReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeReferrer(referenceInfo: ObjectReferrerInfo) {}
        override fun removeReferrer(referrerType: Int, referrerIds: List<String>) {}
        override fun removeUnReferencedObjects() {}
    }

    /**
     * Always signed in, with a fixed token, URLs left unchanged and no scope enhancement, so
     * requests go to the server with no sign-in step.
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
        // Bound to the loopback address; port 0 lets the system pick any free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // Plain http, as this server is started without TLS.
        ZOHOCreator.prefix = "http"
        // The host and the chosen port form the domain, so the screen's requests, such as
        // /api/v2/jack/crm/form/Add_Lead/meta, reach this server.
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        // Files the framework writes go under the test's folder.
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        val sessions = Sessions()
        // The same in-memory Sessions object serves as both the session store and the referrer
        // store.
        ObjectSessionManagement.init(sessions, sessions)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Polls up to 10 s of real time, pumping the main looper and sleeping 20 ms each round so the
     * server's thread can answer. The last check passes a condition met on the final round.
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
     * Sends down then up at (1, 1), the view's own top-left corner, with equal times. The events
     * go straight to the view rather than through a window, so no screen position is needed.
     */
    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /**
     * Sets the field's text box with setText, which runs the box's input filters; the max_char
     * test relies on this.
     */
    private fun type(fragment: FormFragment, field: String, text: String) {
        fragment.fieldsLinearLayout.findViewWithTag<View>(field).findViewById<ZCCustomEditText>(R.id.fieldValueEditText).setText(text)
    }

    /** The form screen of an app section, once the form of the given fields is laid out. */
    private fun openForm(fields: String): FormFragment {
        // The meta is queued before the fragment is added, as the fragment asks for it while
        // starting.
        server.enqueue(MockResponse().setBody("""{"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11","fields":$fields,
            "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}"""))
        // Owner jack and link name crm become the path prefix /api/v2/jack/crm of every request.
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
        this.session = session
        val fragment = FormFragment()
        fragment.arguments = Bundle().apply {
            // The fragment finds its app and component through these two session ids.
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so waiting can start right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // One layout per entry of fields marks the form as laid out.
        waitFor { fragment.fieldsLinearLayout.childCount == JSONArray(fields).length() }
        // Takes the meta request off, so the next takeRequest returns the next request.
        server.takeRequest(10, TimeUnit.SECONDS)
        return fragment
    }

    /**
     * The form has only the Submit button, so it is the first ZCButtonLayout in formButtonsLayout;
     * the tap goes to its button.
     */
    private fun submit(fragment: FormFragment) =
        tap(((fragment.getFragmentView()!!.findViewById<View>(R.id.formButtonsLayout) as android.view.ViewGroup).getChildAt(0) as ZCButtonLayout).button!!)

    @Test
    fun aChoiceIsPickedFromTheChoicesItsSheetLoadsAndSent() {
        // The field's choices come from the server when its sheet opens, so two are queued before
        // the click. Bob (key 2) is then picked, and the post must carry Bob, the shown value, not
        // its key.
        val fragment = openForm("""[{"link_name":"Customer","display_name":"Customer","type":11,"lookup":{"form_link_name":"Customers"}}]""")
        server.enqueue(MockResponse().setBody("""{"code":3000,"choices":[{"key":"1","value":"Joanna"},{"key":"2","value":"Bob"}],"meta":{"is_saturated":true,"options_digest":"d1"}}"""))
        val box = fragment.fieldsLinearLayout.findViewWithTag<View>("Customer").findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        box.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is a child fragment of the form under ZCFieldlLayoutAndroid's bottom-sheet
        // tag.
        val sheet = fragment.childFragmentManager.findFragmentByTag(ZCFieldlLayoutAndroid.bottomSheetTag) as BaseBottomSheetFragment
        // Waits until the adapter holds both queued choices.
        waitFor { sheet.bottomSheetListView?.adapter?.count ?: 0 >= 2 }
        // The choices request names the field in its path.
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS)!!.path!!.contains("Customer"))
        val list = sheet.bottomSheetListView!!
        // Clicks position 1, Bob, passing the view the adapter makes for it and id 1.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bob", box.text.toString())

        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        submit(fragment)
        assertEquals("Bob", JSONObject(server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()).getJSONObject("data").getString("Customer"))
    }

    @Test
    fun aSubformRowAddedInTheFormIsSentWithTheRecord() {
        // Adding a row opens it in place with the subform's one field. The post must then carry
        // data.Items as an array whose first object has Product set to Pen.
        val fragment = openForm("""[{"link_name":"Items","display_name":"Items","type":20,"subform":{"link_name":"Item","fields":[{"link_name":"Product","display_name":"Product","type":1}]}}]""")
        val items = fragment.fieldsLinearLayout.findViewWithTag<View>("Items")
        items.findViewById<View>(R.id.addNewSubformRecord).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the new row opens in place with the subform's fields
        val row = items.findViewById<android.view.ViewGroup>(R.id.containerSubformEntries).getChildAt(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.subFormLayoutContainer).visibility)
        row.findViewWithTag<View>("Product").findViewById<ZCCustomEditText>(R.id.fieldValueEditText).setText("Pen")

        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        submit(fragment)
        val data = JSONObject(server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()).getJSONObject("data")
        assertEquals("Pen", data.getJSONArray("Items").getJSONObject(0).getString("Product"))
    }

    @Test
    fun aNameAnAddressAndAPhoneAreFilledPartByPartAndSent() {
        val fragment = openForm("""[{"link_name":"Name","display_name":"Name","type":33,"sub_fields":[{"link_name":"first_name","display_name":"First Name"},{"link_name":"last_name","display_name":"Last Name"}]},
            {"link_name":"Address","display_name":"Address","type":34,"sub_fields":[{"link_name":"address_line_1","display_name":"Street"},{"link_name":"country","display_name":"Country"}]},
            {"link_name":"Phone","display_name":"Phone","type":8}]""")
        fun box(field: String, id: Int) = fragment.fieldsLinearLayout.findViewWithTag<View>(field).findViewById<ZCCustomEditText>(id)
        // Name lists only first and last name as sub-fields, and its prefix box must be gone.
        assertEquals(View.GONE, box("Name", R.id.fieldValueEditTextPrefix).visibility)
        box("Name", R.id.fieldValueEditTextFirstName).setText("Ann")
        box("Name", R.id.fieldValueEditTextLastName).setText("Lee")
        box("Address", R.id.fieldValueEditTextAddressLine1).setText("1 Main St")
        box("Phone", R.id.fieldValueEditTextPhoneNumber).setText("5550100")

        // the country is picked from the countries' sheet and shown in its box
        box("Address", R.id.fieldValueEditTextCountry).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The countries' sheet is a BottomSheetListFragment. No answer is queued for it ahead of
        // the submit's answer, so the test expects its list to fill with no request to this
        // server.
        val sheet = fragment.childFragmentManager.findFragmentByTag(ZCFieldlLayoutAndroid.bottomSheetTag) as BottomSheetListFragment
        val list = sheet.bottomSheetListView!!
        // Whichever country comes first is picked, and the box must then show its toString.
        val country = list.adapter.getItem(0).toString()
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(country, box("Address", R.id.fieldValueEditTextCountry).text.toString())

        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        submit(fragment)
        val data = JSONObject(server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()).getJSONObject("data")
        // The posted parts are only checked to be contained, so the format joining them is left
        // open; each message shows the actual value.
        assertTrue(data.getString("Name"), data.getString("Name").contains("Ann Lee"))
        assertTrue(data.getString("Address"), data.getString("Address").contains("1 Main St") && data.getString("Address").contains(country))
        assertTrue(data.getString("Phone"), data.getString("Phone").contains("5550100"))
    }

    @Test
    fun filesPickedForAMultiFileFieldAreShownInItsRowAndUploaded() {
        // The picked file opens the preview screen for a result. The result of its upload button
        // goes back to the field, which must then show a FileUploadView and upload to a path
        // naming Papers.
        val fragment = openForm("""[{"link_name":"Papers","display_name":"Papers","type":42}]""")
        val document = java.io.File(folder.root, "contract.pdf").apply { writeText("%PDF-1.4") }
        val papers = fragment.fieldsLinearLayout.findViewWithTag<View>("Papers")
        papers.findViewById<View>(R.id.mediaFieldValueEditText).performClick()
        val activity = shadowOf(fragment.requireActivity())
        // Robolectric only records the picker's intent, so the picked file is handed back as a
        // file URI with RESULT_OK.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(document)))

        // the picked file is shown in the preview screen, whose upload button hands it to the field
        standInAppHelpers(fragment)
        // The preview is the next activity the form started for a result, after the picker.
        val previewIntent = activity.nextStartedActivityForResult.intent
        val preview = Robolectric.buildActivity(com.zoho.creator.ui.form.fileUpload.multiFileUpload.MultiFilePreviewActivity::class.java, previewIntent).setup().get()
        // Waits until the preview's thumbnail list holds at least one item.
        waitFor { preview.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.previewThumbnailRecycler)?.adapter?.itemCount ?: 0 > 0 }
        preview.findViewById<View>(R.id.uploadButton).performClick()
        // The upload's answer is queued before the preview's result is handed back, as that result
        // leads the field to upload.
        server.enqueue(MockResponse().setBody("""{"code":3000,"data":{"filepath":"/files/contract.pdf"}}"""))
        // The preview's result intent, set by its upload button, goes back to the form as the
        // answer to the preview's request.
        activity.receiveResult(previewIntent, android.app.Activity.RESULT_OK, shadowOf(preview).resultIntent)
        waitFor { papers.findViewById<View>(R.id.previewLayoutAfterSelect).visibility == View.VISIBLE }
        assertTrue(papers.findViewById<android.view.ViewGroup>(R.id.previewLayoutAfterSelect).getChildAt(0) is com.zoho.creator.ui.form.view.multiFileUpload.FileUploadView)
        val upload = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(upload.path!!, upload.path!!.contains("Papers"))
    }

    /** The preview screens are app screens: the app's helpers stand in. */
    private fun standInAppHelpers(fragment: FormFragment) {
        ZOHOCreator.isAppMemoryNotCleared = true
        com.zoho.creator.ui.base.ZCBaseDelegate.initialize(fragment.requireActivity().application)
        // Each of the three helper types gets a dynamic proxy that implements both that type and
        // ModuleHelper, so the unchecked cast below holds. Every call on a proxy answers false for
        // a boolean, 0 for an int and null otherwise.
        for (type in listOf(com.zoho.creator.ui.base.interfaces.UIProjectHelper::class.java, com.zoho.creator.ui.base.interfaces.ApplicationUIHelper::class.java, com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper::class.java)) {
            val standIn = java.lang.reflect.Proxy.newProxyInstance(type.classLoader, arrayOf(type, com.zoho.creator.ui.base.interfaces.ModuleHelper::class.java)) { _, method, _ ->
                if (method.returnType == java.lang.Boolean.TYPE) false else if (method.returnType == Integer.TYPE) 0 else null
            }
            @Suppress("UNCHECKED_CAST")
            com.zoho.creator.ui.base.ZCBaseDelegate.setUIModuleHelper(type as Class<com.zoho.creator.ui.base.interfaces.ModuleHelper>, standIn as com.zoho.creator.ui.base.interfaces.ModuleHelper)
        }
    }

    @Test
    fun aPhotoPickedForAMultiImageFieldOpensItsPreviewWithItsThumbnail() {
        val fragment = openForm("""[{"link_name":"Photos","display_name":"Photos","type":41}]""")
        val image = java.io.File(folder.root, "picked.png")
        image.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val picked = android.net.Uri.parse("content://photos.test/picked.png")
        // A content provider under photos.test is given the file, and the resolver gets a stream
        // supplier for the picked URI, so reading that URI yields the PNG.
        Robolectric.setupContentProvider(com.zoho.creator.ui.form.image.ImageGalleryResultTest.PhotosProvider::class.java, "photos.test").photo = image
        shadowOf(fragment.requireActivity().contentResolver).registerInputStreamSupplier(picked) { image.inputStream() }

        // "upload photo" opens the photo picker; the picked photo opens the preview screen with its thumbnail
        fragment.fieldsLinearLayout.findViewWithTag<View>("Photos").findViewById<View>(R.id.mediaFieldValueEditText).performClick()
        val options = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).findViewById<android.widget.ListView>(R.id.alertDialogListview)!!
        options.performItemClick(options.adapter.getView(1, null, options), 1, 1L)
        val activity = shadowOf(fragment.requireActivity())
        // The picked URI comes back as the picker's result, and idling lets the form act on it and
        // start the preview.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(picked))
        shadowOf(Looper.getMainLooper()).idle()
        standInAppHelpers(fragment)
        // The helpers are in place before the preview activity is built from the next intent the
        // form started.
        val preview = Robolectric.buildActivity(com.zoho.creator.ui.form.image.multiImage.MultiImagePreviewActivity::class.java, activity.nextStartedActivityForResult.intent).setup().get()
        waitFor { preview.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.previewThumbnailRecycler)?.adapter?.itemCount ?: 0 > 0 }
        // Once the thumbnail has loaded, the progress layout must be gone.
        assertEquals(View.GONE, preview.findViewById<View>(R.id.relativelayout_progressbar).visibility)
    }

    @Test
    fun aTextKeepsTheLengthItsFieldAllowsAndANumberItsDecimals() {
        // Code allows 5 characters and Price allows 2 decimals; the posted values must equal what
        // the boxes kept.
        val fragment = openForm("""[{"link_name":"Code","display_name":"Code","type":1,"max_char":5},{"link_name":"Price","display_name":"Price","type":5,"decimal_length":2}]""")
        // setText runs the filters at once, so ABCDEFGH is cut to ABCDE.
        type(fragment, "Code", "ABCDEFGH")
        val price = fragment.fieldsLinearLayout.findViewWithTag<View>("Price").findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        "18.256".forEach { price.append(it.toString()) }
        // The characters were appended one at a time, as a keyboard would. 1, 8, the point, 2 and
        // 5 pass, and the 6, a third decimal, is refused, leaving 18.25.
        assertEquals("18.25", price.text.toString())

        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        submit(fragment)
        val data = JSONObject(server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()).getJSONObject("data")
        assertEquals("ABCDE", data.getString("Code"))
        assertEquals("18.25", data.getString("Price"))
    }

    @Test
    fun aSelectedDigitOfANumberIsReplacedByTheTypedOne() {
        val fragment = openForm("""[{"link_name":"Price","display_name":"Price","type":5,"decimal_length":2}]""")
        val price = fragment.fieldsLinearLayout.findViewWithTag<View>("Price").findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        "18.25".forEach { price.append(it.toString()) }
        // the last decimal is selected and typed over, as the keyboard does
        price.setSelection(4, 5)
        // The selection covers index 4 to 5, the last 5 of 18.25. Replacing it with 9 goes through
        // the box's filter and gives 18.29, since the count of decimals stays at 2.
        price.text!!.replace(price.selectionStart, price.selectionEnd, "9")
        assertEquals("18.29", price.text.toString())
    }

    @Test
    fun anImageTheFieldHoldsIsFetchedIntoItsPreview() {
        // A 40 by 30 PNG held in an okio Buffer. Each answer sends a clone, because sending a
        // buffer reads it out.
        val picture = okio.Buffer().apply { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream()) }
        com.zoho.creator.ui.base.ZCBaseUtil.setApplicationContext(ApplicationProvider.getApplicationContext())  // as at the app's start, on the main thread
        // the picture (on a host of its own) is answered whenever it is asked for; the form's requests in their order
        server.dispatcher = object : okhttp3.mockwebserver.QueueDispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                if (request.path!!.startsWith("/photos/")) MockResponse().setHeader("Content-Type", "image/png").setBody(picture.clone()) else super.dispatch(request)
        }
        // The field's value is a link to the picture on this server's port, and the field fetches
        // it into its preview.
        val fragment = openForm("""[{"link_name":"Photo","display_name":"Photo","type":15,"value":"http://localhost:${server.port}/photos/ann.png"}]""")
        val photo = fragment.fieldsLinearLayout.findViewWithTag<View>("Photo")
        waitFor { photo.findViewById<android.widget.ImageView>(R.id.previewImageView).drawable != null }
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.previewLayoutAfterSelect).visibility)
        // A width of 40 shows the PNG itself was decoded into the preview.
        assertEquals(40, (photo.findViewById<android.widget.ImageView>(R.id.previewImageView).drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)
    }

    @Test
    fun anImageGivenByItsLinkIsSentWithTheRecord() {
        // Only the link is set, and the post must carry it as the Photo value.
        val fragment = openForm("""[{"link_name":"Photo","display_name":"Photo","type":15,"image_type":3}]""")
        val photo = fragment.fieldsLinearLayout.findViewWithTag<View>("Photo")
        photo.findViewById<View>(R.id.mediaFieldValueEditText).performClick()
        // the field of image type 3 offers its link beside the photo options; Link opens the link box
        val options = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).findViewById<android.widget.ListView>(R.id.alertDialogListview)!!
        assertEquals(3, options.adapter.count)
        options.performItemClick(options.adapter.getView(2, null, options), 2, 2L)
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.imageLinkLayout).visibility)
        photo.findViewById<ZCCustomEditText>(R.id.linkValueEditText).setText("https://example.com/ann.png")

        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        submit(fragment)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("https://example.com/ann.png", JSONObject(request.body.readUtf8()).getJSONObject("data").getString("Photo"))
    }

    @Test
    fun aTypedEmailThatIsNoAddressIsRefused() {
        // ann@ is typed. The submit must send nothing, and Mail's alert must read Enter a valid
        // email address.
        val fragment = openForm("""[{"link_name":"Mail","display_name":"Mail","type":4}]""")
        type(fragment, "Mail", "ann@")
        submit(fragment)
        shadowOf(Looper.getMainLooper()).idle()
        // No request within 300 ms means the submit sent nothing.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        val alert = fragment.fieldsLinearLayout.findViewWithTag<View>("Mail").findViewById<android.widget.TextView>(R.id.mandatoryAlertTextView)
        assertEquals("Enter a valid email address", alert.text.toString())
    }

    @Test
    fun aPickedFileIsUploadedAndTheRecordSubmitted() {
        // The picked file is uploaded at once to the field's uploadfile path. The record's post
        // then carries the filepath from the upload's answer, not the local file.
        val fragment = openForm("""[{"link_name":"Contract","display_name":"Contract","type":16}]""")
        val document = java.io.File(folder.root, "contract.pdf").apply { writeText("%PDF-1.4") }
        val contract = fragment.fieldsLinearLayout.findViewWithTag<View>("Contract")
        contract.findViewById<View>(R.id.mediaFieldValueEditText).performClick()
        val activity = shadowOf(fragment.requireActivity())
        // The upload's answer is queued before the pick's result is handed back, since handing it
        // back starts the upload.
        server.enqueue(MockResponse().setBody("""{"code":3000,"data":{"filepath":"/files/contract.pdf"}}"""))
        activity.receiveResult(activity.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(document)))
        // The file preview shows once the file is taken, and its text is the file's name.
        waitFor { contract.findViewById<View>(R.id.filePreviewLayout).visibility == View.VISIBLE }
        assertEquals("contract.pdf", contract.findViewById<android.widget.TextView>(R.id.filePreviewTextView).text.toString())
        val upload = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(upload.path!!, upload.path!!.startsWith("/api/v2/jack/crm/form/Add_Lead/Contract/uploadfile"))

        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        submit(fragment)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        assertEquals("/files/contract.pdf", JSONObject(request.body.readUtf8()).getJSONObject("data").getString("Contract"))
    }

    @Test
    fun theFormScreenLoadsTheFormChecksItAndSubmitsTheRecord() {
        // The same steps as openForm, spelled out with formMeta and its four fields.
        server.enqueue(MockResponse().setBody(formMeta))
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
        this.session = session
        val fragment = FormFragment()
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // the form comes from the server and every field gets its layout
        waitFor { fragment.fieldsLinearLayout.childCount == 4 }
        // The first request is for the form's meta under the app's path.
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS)!!.path!!.startsWith("/api/v2/jack/crm/form/Add_Lead/meta"))
        val submit = fragment.getFragmentView()!!.findViewById<View>(R.id.formButtonsLayout).let { (it as android.view.ViewGroup).getChildAt(0) as ZCButtonLayout }

        // an empty required field stops the submit and is flagged on its layout
        tap(submit.button!!)
        // Idles so the submit's check runs, with Name required and still empty.
        shadowOf(Looper.getMainLooper()).idle()
        // No request within 300 ms shows that the empty Name stopped the post.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        val nameLayout = fragment.fieldsLinearLayout.findViewWithTag<View>("Name")
        assertEquals(View.VISIBLE, nameLayout.findViewById<View>(R.id.mandatoryAlertView).visibility)

        // filled in, the record goes to the server and its answer reaches the screen
        type(fragment, "Name", "Ann")
        type(fragment, "Mail", "ann@example.com")
        // Due is left empty and is not required, so it does not stop the submit.
        type(fragment, "Age", "42")
        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        tap(submit.button!!)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        // The record's values sit under data in the JSON body.
        val data = JSONObject(request.body.readUtf8()).getJSONObject("data")
        assertEquals("Ann", data.getString("Name"))
        assertEquals("ann@example.com", data.getString("Mail"))
        assertEquals("42", data.getString("Age"))
        // response is set once the server's answer has reached the fragment.
        waitFor { fragment.response != null }
        assertNotNull(fragment.response)
        assertEquals(false, fragment.response!!.isError)
    }

    @Test
    fun theDraftsOfAFormAreListedAndDeleted() {
        // The model is used without a screen: one draft is queued, listed and then deleted by its
        // id.
        server.enqueue(MockResponse().setBody("""{"code":3000,"drafts":[{"draft_id":7,"modified_date":"13-Dec-2026 10:00:00","content":[{"Name":"Ann"}]}]}"""))
        val model = PreviewDraftsViewModel(ApplicationProvider.getApplicationContext())
        model.getDraftsForPreview("jack", "crm", "Add_Lead", asyncProperties {})
        waitFor { model.previewDraftsLiveData.value?.status == ResourceStatus.SUCCESS }
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS)!!.path!!.contains("Add_Lead"))
        // single fails unless exactly one draft was parsed.
        val draft = model.listOfDrafts.single()
        assertEquals(7L, draft.draftID)
        // The display value for Name joins the field name and its value with the separator
        // @zc-sep@.
        assertEquals("Name@zc-sep@Ann", draft.displayValues["Name"])

        server.enqueue(MockResponse().setBody("""{"code":3000,"status":"Draft deleted"}"""))
        // The id goes as the string 7, and the request must be a DELETE whose path holds it.
        model.deleteDraft("7", "jack", "crm", "Add_Lead", asyncProperties {})
        waitFor { model.deleteDraftLiveData.value?.status == ResourceStatus.SUCCESS }
        val delete = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("DELETE", delete.method)
        assertTrue(delete.path!!, delete.path!!.contains("7"))
        // Success means data is true, and actionResult carries the status text from the server's
        // answer.
        assertEquals(true, model.deleteDraftLiveData.value!!.data)
        assertEquals("Draft deleted", model.actionResult!!.status)
    }

    @Test
    fun aPhotoAndASignatureAreTakenIntoTheirFields() {
        val fragment = openForm("""[{"link_name":"Photo","display_name":"Photo","type":15},{"link_name":"Sign","display_name":"Sign","type":26}]""")
        val activity = shadowOf(fragment.requireActivity())
        val image = java.io.File(folder.root, "picked.png")
        image.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val picked = android.net.Uri.parse("content://photos.test/picked.png")
        // The same photo setup as the multi-image test, so the PNG is readable through the picked
        // content URI.
        Robolectric.setupContentProvider(com.zoho.creator.ui.form.image.ImageGalleryResultTest.PhotosProvider::class.java, "photos.test").photo = image
        shadowOf(fragment.requireActivity().contentResolver).registerInputStreamSupplier(picked) { image.inputStream() }
        // Two upload answers are queued, one for each field, with filepaths built from the repeat
        // index.
        repeat(2) { server.enqueue(MockResponse().setBody("""{"code":3000,"data":{"filepath":"/files/$it.png"}}""")) }

        // the photo field offers taking or uploading a photo; an uploaded one is shown in the field
        val photo = fragment.fieldsLinearLayout.findViewWithTag<View>("Photo")
        photo.findViewById<View>(R.id.mediaFieldValueEditText).performClick()
        val options = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).findViewById<android.widget.ListView>(R.id.alertDialogListview)!!
        options.performItemClick(options.adapter.getView(1, null, options), 1, 1L)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(picked))
        // Waits until the preview shows; a width of 40 then shows it holds the picked PNG itself.
        waitFor { photo.findViewById<View>(R.id.previewLayoutAfterSelect).visibility == View.VISIBLE }
        assertEquals(40, (photo.findViewById<android.widget.ImageView>(R.id.previewImageView).drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)

        // the signature field opens the signature pad; the signed picture is shown in the field
        val sign = fragment.fieldsLinearLayout.findViewWithTag<View>("Sign")
        sign.findViewById<View>(R.id.mediaFieldValueEditText).performClick()
        // The signature pad is the next activity the form started for a result.
        val pad = activity.nextStartedActivityForResult.intent
        assertEquals(SignatureFieldActivity::class.java.name, pad.component!!.className)
        // The pad's result gives the image's path under SIGNATURE_FILE_PATH.
        activity.receiveResult(pad, android.app.Activity.RESULT_OK, android.content.Intent().putExtra(com.zoho.creator.ui.form.signature.SignatureOnActivityResultHandler.SIGNATURE_FILE_PATH, image.path))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, sign.findViewById<View>(R.id.signatureContainerLayout).visibility)
        // The field's new record value must be a FileRecordValue holding that same local path.
        assertEquals(image.path, (fragment.loadedForm.getField("Sign")!!.recordValueNew as com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue).filePath)
    }
}
