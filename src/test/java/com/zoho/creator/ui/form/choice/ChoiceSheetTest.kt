/*
 * Exercises the new-theme single and multi choice bottom sheets of a form field, and the screen
 * SingleSelectChoiceActivity, under Robolectric with no server. formScreen sets up the session
 * store, typeface, module helpers, SDK and new-theme flag. It then opens a FormContainerActivity
 * for a form component session and applies the app's theme, and every test calls it first.
 * formHelper gives each sheet a ZCFormFragmentHelper that answers from that activity. Each sheet
 * test fills a record value with choices marked saturated, shows the sheet, idles the main looper,
 * then reads the list, search box and what the BottomSheetCallBackListener got.
 */
package com.zoho.creator.ui.form.choice

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.SingleSelectChoiceActivity
import com.zoho.creator.ui.form.base.android.FormContainerActivity
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.report.calendarreport.InMemoryObjectSessions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The new-theme choice sheet of a dropdown field lists the field's choices, and picking one sets
 * the field's value and hands it back to the field.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.choice"])
class ChoiceSheetTest {

    /** The form's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /** A form screen of an app on the new theme (as DatePickerSheetsTest opens it). */
    private fun formScreen(): FormContainerActivity {
        // Every call makes a new InMemoryObjectSessions and passes it as both arguments of init.
        val sessions = InMemoryObjectSessions()
        ObjectSessionManagement.init(sessions, sessions)
        ZOHOCreator.isAppMemoryNotCleared = true
        // isAccessible lets the reflective set reach this declared field on the TypefaceManager
        // singleton, which then holds Typeface.DEFAULT.
        TypefaceManager::class.java.getDeclaredField("fontIconTypeface").apply { isAccessible = true }
            .set(TypefaceManager.getInstance(), Typeface.DEFAULT)
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        // Each of the three helper types gets a dynamic proxy that implements both it and
        // ModuleHelper and answers every call with false, 0 or null according to the return type.
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            val standIn = Proxy.newProxyInstance(type.classLoader, arrayOf(type, ModuleHelper::class.java)) { _, method, _ ->
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    else -> null
                }
            }
            // The Class cast is unchecked; the instance cast holds at run time because the proxy
            // implements ModuleHelper.
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, standIn as ModuleHelper)
        }
        val context = RuntimeEnvironment.getApplication()
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.initialize(context)
        // The new-theme flag goes into the Login preferences, and commit writes it synchronously
        // before the app and its theme are set up below.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        app.sectionListLayoutType = 3
        app.themeColor = 11
        app.themeConfig = ZCAppThemeConfig(ZCAppUiModeConfig(ZCAppTheme(Color.BLUE, Color.WHITE), ZCAppTheme(Color.BLACK, Color.WHITE), ThemeOptions.NONE), null)
        // Called only after the flag above and the app's theme config are in place.
        ApplicationDashboardUtil.enableNewThemeIfRequired(app)
        // The component session is for the form Add_Lead of this app; the activity receives it
        // only through the two ids in the intent.
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
        this.session = session
        val intent = Intent(ApplicationProvider.getApplicationContext<Context>(), FormContainerActivity::class.java)
            .putExtra("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            .putExtra("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        // setup runs create, start and resume, so the activity is showing before the theme is
        // applied and before any sheet is shown on it.
        val activity = Robolectric.buildActivity(FormContainerActivity::class.java, intent).setup().get()
        ZCBaseUtil.setTheme(app, app.themeColor, activity, false)
        return activity
    }

    /** The form the field belongs to, as the sheet sees it: attached, on screen. */
    private fun formHelper(activity: FormContainerActivity): ZCFormFragmentHelper {
        val type = ZCFormFragmentHelper::class.java
        // Only three methods get real answers: isFragmentAdded gives true, requireContext the
        // activity and getChildFragmentManager its supportFragmentManager; any other boolean
        // method gives false and everything else null.
        return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            when (method.name) {
                "isFragmentAdded" -> true
                "requireContext" -> activity
                "getChildFragmentManager" -> activity.supportFragmentManager
                else -> if (method.returnType == java.lang.Boolean.TYPE) false else null
            }
        } as ZCFormFragmentHelper
    }

    @Test
    fun theSheetListsTheFieldsChoicesAndAPickSetsTheFieldsValue() {
        val activity = formScreen()
        val status = ZCField("Status", ZCFieldType.DROPDOWN, "Status")
        // The null is typed as ZCChoice?, so the value starts with no choice picked.
        val recordValue = SingleChoiceRecordValue(status, null as ZCChoice?)
        // The field and its record value now point at each other.
        status.recordValueNew = recordValue
        // Choice ids 1 to 3 carry Open, Closed and Pending, the order the sheet must list them in.
        recordValue.addChoices(listOf(ZCChoice("1", "Open"), ZCChoice("2", "Closed"), ZCChoice("3", "Pending")))
        // the form's meta carried every choice of the field: nothing more to load
        recordValue.isSaturated = true
        recordValue.isLastReachedForChoices = true
        var handedBack: ChoiceRecordValue<*>? = null

        // The listener only records what the sheet hands back, so it can be compared with
        // recordValue by identity.
        val sheet = SingleSelectBottomSheetNew(formHelper(activity), recordValue, 1, null, object : BottomSheetCallBackListener {
            override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {
                handedBack = recordValue
            }
        })
        sheet.show(activity.supportFragmentManager, "choice")
        // show only commits a fragment transaction; idling the main looper runs it, so the sheet's
        // views exist before bottomSheetListView is read.
        shadowOf(Looper.getMainLooper()).idle()

        val list = sheet.bottomSheetListView!!
        // The adapter's items are the ZCChoice objects themselves, read in adapter order.
        assertEquals(listOf("Open", "Closed", "Pending"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as ZCChoice).value })

        // Position 1 with id 1L is the second row, Closed; its view is built by the adapter just
        // as the list would build it.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1L)
        // Idled again so the work that follows the pick, including the dismissal checked below,
        // has run.
        shadowOf(Looper.getMainLooper()).idle()

        // One pick on a single-select sheet sets the choice, hands back the same record value and
        // closes the sheet.
        assertEquals("Closed", recordValue.choice!!.value)
        assertSame(recordValue, handedBack)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun theMultiSheetKeepsEveryPickAndHandsThemBackOnClose() {
        val activity = formScreen()
        val tags = ZCField("Tags", ZCFieldType.MULTISELECT, "Tags")
        val recordValue = MultiChoiceRecordValue(tags, null)
        tags.recordValueNew = recordValue
        recordValue.addChoices(listOf(ZCChoice("1", "Red"), ZCChoice("2", "Green"), ZCChoice("3", "Blue")))
        recordValue.isSaturated = true
        recordValue.isLastReachedForChoices = true
        var handedBack: ChoiceRecordValue<*>? = null

        val sheet = MultiSelectBottomSheetNewTheme(formHelper(activity), recordValue, 1, null, object : BottomSheetCallBackListener {
            override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {
                handedBack = recordValue
            }
        })
        sheet.show(activity.supportFragmentManager, "choices")
        shadowOf(Looper.getMainLooper()).idle()

        val list = sheet.bottomSheetListView!!
        // Rows 0 and 2 are Red and Blue, while Green at row 1 is left unpicked.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0L)
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2L)
        // the sheet is still open: a multi-select pick does not close it
        assertEquals(true, sheet.isAdded)
        // The sheet is closed here by dismiss, and the idle lets that close and the hand-back
        // asserted below run.
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // Red then Blue matches both the order of the picks and the order of the rows.
        assertEquals(listOf("Red", "Blue"), recordValue.choiceValues!!.map { it.value })
        assertSame(recordValue, handedBack)
    }

    @Test
    fun typingInTheSearchBoxFiltersTheLoadedChoicesIgnoringCaseAndAccents() {
        val activity = formScreen()
        val city = ZCField("City", ZCFieldType.DROPDOWN, "City")
        val recordValue = SingleChoiceRecordValue(city, null as ZCChoice?)
        city.recordValueNew = recordValue
        // more than ten choices: the sheet offers its search box
        recordValue.addChoices(listOf("Café Noir", "Berlin", "Cairo", "Delhi", "Essen", "Faro", "Graz", "Hanoi", "Ibiza", "Jena", "Kyiv", "CAFETERIA")
            .mapIndexed { index, name -> ZCChoice("$index", name) })
        recordValue.isSaturated = true
        recordValue.isLastReachedForChoices = true

        // This listener does nothing, since only the sheet's list and search box are checked.
        val sheet = SingleSelectBottomSheetNew(formHelper(activity), recordValue, 1, null, object : BottomSheetCallBackListener {
            override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {}
        })
        sheet.show(activity.supportFragmentManager, "choice")
        shadowOf(Looper.getMainLooper()).idle()
        // With twelve choices, more than ten, the search layout must be visible.
        assertEquals(android.view.View.VISIBLE, sheet.searchLayout!!.visibility)

        // Filtering keeps list order: cafe matches Café Noir when é is taken as e, and CAFETERIA
        // when case is ignored, while Cairo and the rest do not contain cafe.
        sheet.searchEditText!!.setText("cafe")
        // Idled so any work queued by the text change has run before the list is read.
        shadowOf(Looper.getMainLooper()).idle()

        val list = sheet.bottomSheetListView!!
        assertEquals(listOf("Café Noir", "CAFETERIA"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as ZCChoice).value })
    }

    @Test
    fun choicesRefreshedWhileASearchIsKeptListOnlyTheMatchingChoices() {
        val activity = formScreen()
        val city = ZCField("City", ZCFieldType.DROPDOWN, "City")
        val recordValue = SingleChoiceRecordValue(city, null as ZCChoice?)
        city.recordValueNew = recordValue
        // Eleven choices, again more than ten, and Berlin and Bern are the only ones containing
        // ber.
        recordValue.addChoices(listOf("Berlin", "Cairo", "Delhi", "Bern", "Essen", "Faro", "Graz", "Hanoi", "Ibiza", "Jena", "Kyiv")
            .mapIndexed { index, name -> ZCChoice("$index", name) })
        recordValue.isSaturated = true
        recordValue.isLastReachedForChoices = true
        val sheet = SingleSelectBottomSheetNew(formHelper(activity), recordValue, 1, null, object : BottomSheetCallBackListener {
            override fun bottomSheetCallBack(recordValue: ChoiceRecordValue<*>) {}
        })
        sheet.show(activity.supportFragmentManager, "choice")
        shadowOf(Looper.getMainLooper()).idle()

        // the field keeps the search of its sheet while the form refreshes its choices
        recordValue.searchString = "ber"
        // refreshChoices runs after searchString is set on the record value, and must both put ber
        // back into the search box and filter the list by it.
        sheet.refreshChoices()
        shadowOf(Looper.getMainLooper()).idle()

        // The list then holds only Berlin and Bern, in list order.
        assertEquals("ber", sheet.searchEditText!!.text.toString())
        val list = sheet.bottomSheetListView!!
        assertEquals(listOf("Berlin", "Bern"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as ZCChoice).value })
    }

    @Test
    fun theCrmChoiceListOpenedWithoutTheFieldsValueClosesInsteadOfCrashing() {
        // formScreen is needed for the environment and for its activity's intent, whose session
        // ids are copied into the new intent.
        val form = formScreen()
        // the field's value is handed to the screen through the user objects: here none is there
        ZCBaseUtil.removeUserObject("choiceValue")
        // putExtras copies all of the form's extras, so the missing choiceValue user object is the
        // only thing that differs.
        val intent = Intent(form, SingleSelectChoiceActivity::class.java).putExtras(form.intent)

        // Only create is run; isFinishing being true right after it means the screen called finish
        // during onCreate.
        val screen = Robolectric.buildActivity(SingleSelectChoiceActivity::class.java, intent).create().get()

        assertTrue(screen.isFinishing)
    }
}
