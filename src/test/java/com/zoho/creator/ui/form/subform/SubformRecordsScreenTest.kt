/*
 * Drives the subform records listing screen under Robolectric through one row's life. setUp
 * installs in-memory object sessions, the default font for icons, and do-nothing module helpers.
 * The test builds a form with one subform field, registers a component session for it, and opens
 * the screen with the session ids. Adding from the empty state starts the form screen for result
 * and appends an entry to the field; the test fills that entry itself and delivers RESULT_OK. It
 * then lays out the list, reads the row, deletes it through the confirmation dialog, and checks
 * that the field, the adapter and the empty state agree.
 */
package com.zoho.creator.ui.form.subform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/**
 * The subform records screen: a row added from the empty screen is opened in the form screen and
 * listed when that returns; a row deleted from the list is gone from the field and the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SubformRecordsScreenTest {

    /** The form's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /** In-memory object sessions (the app keeps them in its database). */
    private class Sessions : ObjectSessionDbHelper, ObjectSessionReferrerDbHelper {
        /**
         * Insertion-ordered map from generated session id to its model; it is the only store the
         * session layer reads and writes during the test.
         */
        val objects = LinkedHashMap<String, ObjectSessionModel>()
        override fun storeObjectSession(info: NewObjectSessionInfo): String {
            val id = "OBJ" + java.util.UUID.randomUUID()  // unique in the JVM: the session cache outlives a test
            // Copies the new session's parent id and its object, initial and saved data into the
            // model, so later lookups and parent queries answer from the map.
            objects[id] = ObjectSessionModel(id, info.parentObjectSessionId, info.objData, info.initialData, info.savedData)
            return id
        }
        override fun getObjectSession(objectSessionId: String) = objects[objectSessionId]
        override fun getParentObjectIdForObjectSession(objectSessionId: String) = objects[objectSessionId]?.parentObjSessionId
        /**
         * Saved-state updates, cache removal and referrer bookkeeping do nothing here; only
         * storing, lookup, availability and removal touch the map.
         */
        override fun updateSavedState(objectSessionId: String, savedState: String?) {}
        override fun isObjectSessionAvailable(objectSessionId: String) = objects.containsKey(objectSessionId)
        override fun removeObjectSession(objectSessionId: String) { objects.remove(objectSessionId) }
        override fun removeObjectSessionFromCache(objectSessionId: String) {}
        override fun addObjectToReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeObjectFromReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeReferrer(referenceInfo: ObjectReferrerInfo) {}
        override fun removeReferrer(referrerType: Int, referrerIds: List<String>) {}
        override fun removeUnReferencedObjects() {}
    }

    @Before
    fun setUp() {
        // One instance is passed as both the session store and the referrer store, so both
        // arguments of init share one map.
        val sessions = Sessions()
        ObjectSessionManagement.init(sessions, sessions)
        ZOHOCreator.isAppMemoryNotCleared = true
        // the font-icon font is not among the program's assets; icons are drawn with the default font
        TypefaceManager::class.java.getDeclaredField("fontIconTypeface").apply { isAccessible = true }
            .set(TypefaceManager.getInstance(), Typeface.DEFAULT)
        // the app shell registers its helpers at start; here each is a stand-in that does nothing
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        // Each of the three helper interfaces gets a dynamic proxy that also implements
        // ModuleHelper, so it can be registered under its own interface class.
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            val standIn = Proxy.newProxyInstance(type.classLoader, arrayOf(type, ModuleHelper::class.java)) { _, method, _ ->
                when (method.returnType) {
                    // A proxy method with a primitive return type cannot return null, because
                    // unboxing the null would throw NullPointerException. Boolean, int, long and
                    // float calls therefore answer false or zero; every other type, including
                    // void, gets null.
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    else -> null
                }
            }
            // The unchecked cast only satisfies setUIModuleHelper's signature; the proxy really
            // implements both the listed type and ModuleHelper.
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, standIn as ModuleHelper)
        }
    }

    @Test
    fun aRowIsAddedThroughTheFormScreenAndDeletedFromTheList() {
        // The app is owned by "jack" with link name "crm"; both forms below use that same owner
        // and app link name.
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val form = ZCForm(app, "jack", "crm", "Add_Order", "Add Order")
        val items = ZCField("Items", ZCFieldType.SUB_FORM, "Items")
        val subForm = ZCForm(app, "jack", "crm", "Item", "Item")
        val product = ZCField("Product", ZCFieldType.SINGLE_LINE, "Product")
        // Product gets an empty text value, so the subform entry's first value is a
        // TextRecordValue that the test later casts and fills.
        product.recordValueNew = TextRecordValue(product, TextFieldValue())
        subForm.addField(product)
        items.subForm = subForm
        form.addField(items)
        // A no-referrer session for a FORM component whose link name matches the form; its app and
        // component session ids are what the intent hands to the screen.
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.FORM, "Add Order", "Add_Order"))
        this.session = session
        session.componentUIModelHolder = FormUIModelHolder(form)
        // The key is a prefix joined to the form link name Add_Order. The assertions below read
        // this same items object, so the screen and the test work on one field instance.
        ZCBaseUtil.setUserObject("BASESUBFORMFIELDAdd_Order", items)
        val intent = Intent(ApplicationProvider.getApplicationContext<Context>(), SUBFormRecordListingActivity::class.java)
            .putExtra("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            .putExtra("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        // setup() runs create, start, post-create, resume and visible, so the screen's views exist
        // for findViewById.
        val activity = Robolectric.buildActivity(SUBFormRecordListingActivity::class.java, intent).setup().get()

        // no rows yet: the empty screen's add opens the form screen on a new row
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noRecordsAddNewLayout).visibility)
        activity.findViewById<View>(R.id.addNewSubformRecord).performClick()
        // Robolectric records activities started for result; the recorded intent is reused below
        // to route the result back to this request.
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FormActivity::class.java.name, opened.intent.component!!.className)
        // With no rows, the new row's index is 0; -1 is only the fallback when the extra is
        // absent.
        assertEquals(0, opened.intent.getIntExtra("subformRecordIndex", -1))
        // The click appends the entry to the field before the form screen runs, so the count is
        // already 1 while that screen is open.
        assertEquals(1, items.subFormEntriesSize)

        // the row was filled and saved there: it is listed with its value
        (items.getSubFormEntry(0)!!.getValues()[0] as TextRecordValue).textValue = "Pen"
        // receiveResult matches the earlier start by its intent and delivers RESULT_OK with an
        // empty data Intent to the screen's result handling.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, Intent())
        // Runs work the screen posted to the main looper while handling the result, before the
        // list is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recordsRecyclerView)
        // A RecyclerView creates child views only on layout, so without measure and layout
        // getChildAt(0) would return null; 1000 by 1000 pixels leaves room for the row.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recordsContainer).visibility)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("Pen", row.findViewById<android.widget.TextView>(R.id.recordValuesTextView).text.toString())

        // delete: confirmed, the row leaves the field and the screen shows no rows again
        row.findViewById<View>(R.id.deleteIconContainer).performClick()
        // The delete click shows a confirmation; getLatestDialog returns the most recently shown
        // dialog, cast to AlertDialog to reach its buttons.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming must remove the entry from the field itself, not only from the adapter, and
        // bring the empty-state layout back.
        assertEquals(0, items.subFormEntriesSize)
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noRecordsAddNewLayout).visibility)
    }
}
