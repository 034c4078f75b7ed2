/*
 * Sets up the base UI layer with a dynamic proxy for each of three helper interfaces, then runs
 * two checks in a host activity with an AppCompat theme. One adds the single-record summary
 * fragment through the fragment factory with no arguments and expects it gone from the container;
 * the other builds a record table for a rich text column and expects its markup shown as plain
 * text.
 */
package com.zoho.creator.ui.report.base

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReportRecordValueImpl
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.report.base.detailview.DetailViewFragmentForSingleRecord
import com.zoho.creator.ui.report.base.layoutbuilder.DetailViewTableLayoutBuilderForRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The summary of one record that a choice opens (DetailViewFragmentForSingleRecord), and the table
 * it builds of the record's values.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DetailViewSingleRecordTest {

    class HostActivity : ZCBaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so it is in place when the base activity sets
            // up its views.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        ZOHOCreator.setIsAppMemoryNotCleared(true)
        ZCBaseUtil.setApplicationContext(context)
        // the app shell registers its helpers at start; here each is a stand-in that does nothing
        ZCBaseDelegate.initialize(context)
        // Each proxy implements both the helper type and ModuleHelper, so the cast to ModuleHelper
        // holds; the class cast is unchecked because the setter takes Class<ModuleHelper>.
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, doNothing(type, ModuleHelper::class.java) as ModuleHelper)
        }
    }

    @Test
    fun aSummaryReCreatedWithoutItsRecordTakesItselfOffInsteadOfCrashing() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // as the system re-creates it on a rotation: through the fragment factory, without its record
        val fragment = host.supportFragmentManager.fragmentFactory
            .instantiate(javaClass.classLoader!!, DetailViewFragmentForSingleRecord::class.java.name)
        // commitNow runs the add at once; idling then runs whatever the fragment posted, after
        // which the container must be empty.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(host.supportFragmentManager.findFragmentById(android.R.id.content))
    }

    @Test
    fun aRichTextValueIsShownAsTextInItsRow() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val notes = ZCColumn("Notes", ZCFieldType.RICH_TEXT, "Notes")
        val builder = DetailViewTableLayoutBuilderForRecord(host, null, listOf(notes))
        val table = TableLayout(host)
        builder.constructTableLayout(null, table)
        // The value holds bold markup; the row must show only its text.
        builder.setRecord(table, null, ZCRecord("1", listOf(ZCReportRecordValueImpl(notes, "<b>Call</b> back"))))

        // The table's first row is the Notes column's; its second child holds the value views, the
        // first of which is the text.
        val valueLayout = (table.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup
        assertEquals("Call back", (valueLayout.getChildAt(0) as TextView).text.toString())
    }

    /**
     * Returns false for boolean methods, 0 for int ones, a further proxy of the same kind for
     * interface return types, and null for every other type, void included.
     */
    private fun doNothing(vararg types: Class<*>): Any = Proxy.newProxyInstance(types[0].classLoader, types) { _, method, _ ->
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            else -> if (method.returnType.isInterface) doNothing(method.returnType) else null
        }
    }
}
