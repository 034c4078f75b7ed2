/*
 * Exercises the record database helper both directly and through the framework's static accessor.
 * The tests cover report tables with a side table for a multiselect column, offline-action rows
 * and their counts, a date search over stored rows, and the environment name mapping used by app
 * shortcuts. They also run the 16 to 17 migration on a scratch database. Helpers share one
 * database held in ZCDatabase's static singleton, so tearDown clears the framework's helper and
 * then closes and nulls that singleton; otherwise a later test would inherit an open instance.
 */
package com.zoho.creator.a

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.utils.MigrationUtil
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

/**
 * The app shell's record database (RecordsDBHelper on the shared Room file "zohocreator"), as the
 * framework reaches it through ZOHOCreator.getRecordDBHelper().
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecordsDBHelperTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun tearDown() {
        ZOHOCreator.setRecordsDBHelper(null)
        closeRoomDatabase()
    }

    @Test
    fun initializeHandsOneHelperToTheFramework() {
        // A second call returns the same instance, and it is the one the framework holds, so one
        // helper is created and shared.
        val helper = MobileUtil.initializeAndGetZCRecordsDBHelper(context)
        assertSame(helper, ZOHOCreator.getRecordDBHelper())
        assertSame(helper, MobileUtil.initializeAndGetZCRecordsDBHelper(context))
        // The legacy tables are created in the Room file together with Room's own tables.
        assertTrue(helper!!.isTableAvailable("offline_action"))
        assertTrue(helper.isTableAvailable("users"))
    }

    @Test
    fun reportRecordsAreStoredUpdatedReadBackAndDeleted() {
        val helper = RecordsDBHelper(context)
        val report = ZCListReport(ZCApplication("owner", "Leads", "leads"), ZCComponentType.REPORT, "All Leads", "All_Leads")
        val columns = listOf(ZCColumn("Name", ZCFieldType.SINGLE_LINE, "Name"), ZCColumn("Tags", ZCFieldType.MULTISELECT, "Tags"))
        val table = "zcViewOffline_leads_All_Leads"
        helper.createTable(table, report, columns)
        assertTrue(helper.isColumnAvailable(table, "Name"))
        // The multiselect column gets a side table named after the main table plus "_" and the
        // column name, here zcViewOffline_leads_All_Leads_Tags.
        assertTrue(helper.isTableAvailable(table + "_Tags"))

        helper.insertValuesIntoTable(table, hashMapOf("Name" to "Ann"), "101", "add")
        helper.insertValuesIntoTable(table, hashMapOf("Name" to "Bob"), "102", "add")
        // A second "add" of a stored record updates it instead of adding a row.
        helper.insertValuesIntoTable(table, hashMapOf("Name" to "Anna"), "101", "add")
        // Three adds but two distinct ids: 101 was updated in place, so the count is 2 and 101's
        // Name is the later "Anna".
        assertEquals(2, helper.getRowsCount(table))
        assertEquals("Anna", helper.readValueFromTableWithRecId(table, "101")["Name"])

        // "modify" replaces the stored value for an existing id.
        helper.insertValuesIntoTable(table, hashMapOf("Name" to "Robert"), "102", "modify")
        assertEquals("Robert", helper.readValueFromTableWithRecId(table, "102")["Name"])

        // "delete" needs no values, so null is passed.
        helper.insertValuesIntoTable(table, null, "101", "delete")
        assertEquals(1, helper.getRowsCount(table))

        helper.dropTable(table)
        assertFalse(helper.isTableAvailable(table))
        // Counting a dropped table gives 0 rather than an error.
        assertEquals(0, helper.getRowsCount(table))
    }

    @Test
    fun offlineEntriesAreCountedPerStatusAndRemoved() {
        val helper = RecordsDBHelper(context)
        // The fourth argument is the row's status: empty for the two pending rows and "failed" for
        // the third.
        helper.insertValueIntoOfflineTable("Add_Lead", "1", "add", "", "Add Lead", 1, "All_Leads", "owner", "leads", "11", "Leads", "0")
        helper.insertValueIntoOfflineTable("Add_Lead", "2", "add", "", "Add Lead", 1, "All_Leads", "owner", "leads", "11", "Leads", "0")
        helper.insertValueIntoOfflineTable("Add_Lead", "3", "add", "failed", "Add Lead", 1, "All_Leads", "owner", "leads", "11", "Leads", "1")

        val stats = helper.getOfflineDbEntriesStats("owner", "leads", "Add_Lead")
        // Worked counts: three rows in all with one failed, so for Add_Lead two are pending and
        // one has failed.
        assertEquals(3, stats["total_entries"])
        assertEquals(1, stats["total_failed_entries_count"])
        assertEquals(2, stats["specific_comp_pending_entries_count"])
        assertEquals(1, stats["specific_comp_failed_entries_count"])

        // All three rows belong to the one app "leads", so the list holds it once.
        val apps = helper.getOfflinedZCApplicationList(false)
        assertEquals(1, apps.size)
        assertEquals("leads", apps[0].appLinkName)

        // Only pending rows go; the failed row stays.
        helper.deleteEntriesFromOfflineTable()
        // Of three rows, the two pending ones are deleted, leaving 1.
        assertEquals(1, helper.getAllEntriesMadeOfflineCount())
    }

    @Test
    fun aTodaySearchOnAStoredReportListsTheRecordsOfToday() {
        val helper = RecordsDBHelper(context)
        // Also registered with the framework; tearDown clears this again.
        ZOHOCreator.setRecordsDBHelper(helper)
        val app = ZCApplication("owner", "Leads", "leads")
        val report = ZCListReport(app, ZCComponentType.REPORT, "All Leads", "All_Leads")
        report.dateFormat = "dd-MMM-yyyy"
        // The report's zone is the JVM default, so "today" for the report is the same date the
        // test's clock gives in that zone.
        report.timeZone = TimeZone.getDefault().id
        val due = ZCColumn("Due", ZCFieldType.DATE_TIME, "Due")
        report.addColumns(listOf(due))
        val table = "zcViewOffline_leads_Due_Today"
        helper.createTable(table, report, listOf(due))
        helper.insertViewDetails(table, report, app)
        // The DATE_TIME value is stored as epoch milliseconds in text form.
        helper.insertValuesIntoTable(table, hashMapOf("Due" to System.currentTimeMillis().toString()), "101", "add")

        // the search "Due is today" (operator 32)
        due.condition = ZCCondition("", 32)
        val rows = helper.readValueFromTable(report, listOf("REC_ID"), "view_details", table, 0, 50)
        // The result must hold one entry whose values are exactly the record id "101".
        assertEquals(listOf("101"), rows.values.single().values.toList())
        helper.dropTable(table)
    }

    @Test
    fun environmentNamesMapBothWays() {
        assertEquals("development", RecordsDBHelper.DBConstants.convertEnvironmentToString(ZCEnvironment.DEVELOPMENT))
        assertEquals(ZCEnvironment.STAGE, RecordsDBHelper.DBConstants.convertStringToEnvironment("stage"))
        val helper = RecordsDBHelper(context)
        // The shortcut is stored with STAGE; reading it back, and listing by the same owner, app,
        // environment and report, must both give STAGE and "s1".
        helper.insertAppShortcutId("s1", "owner", "leads", ZCEnvironment.STAGE, "All_Leads", "All Leads")
        val info = helper.getAppShortcutInfo("s1")
        assertEquals(ZCEnvironment.STAGE, info.environment)
        assertEquals(listOf("s1"), helper.getAppShortcutIdList("owner", "leads", ZCEnvironment.STAGE, "All_Leads"))
    }

    @Test
    fun theUpgradeFromVersion16GoesThroughForAnAppWithALogoButNoIconText() {
        // An in-memory database (name null) opened at version 16 with empty callbacks, so only the
        // tables created below exist.
        val openHelper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(null)
                .callback(object : SupportSQLiteOpenHelper.Callback(16) {
                    override fun onCreate(db: SupportSQLiteDatabase) {}
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                }).build()
        )
        val db = openHelper.writableDatabase
        // A minimal version 16 shape: an app row whose icon_text is NULL plus a logo row for it,
        // the case the migration must get through.
        db.execSQL("CREATE TABLE zc_applications(application_id TEXT NOT NULL, icon_text TEXT, PRIMARY KEY(application_id))")
        db.execSQL("CREATE TABLE zc_application_logos(app_id TEXT NOT NULL, file_name TEXT NOT NULL, PRIMARY KEY(app_id))")
        db.execSQL("INSERT INTO zc_applications VALUES('a1', NULL)")
        db.execSQL("INSERT INTO zc_application_logos VALUES('a1', 'a1.png')")

        // Runs only the 16 to 17 step on this raw database; no Room database is opened.
        MigrationUtil.getMigration16To17(RecordsDataBaseStorage(context)).migrate(db)

        db.query("SELECT download_url FROM zc_application_logos WHERE app_id='a1'").use {
            assertTrue(it.moveToFirst())
            // The migration fills download_url with an empty string for the existing logo row, not
            // NULL.
            assertEquals("", it.getString(0))
        }
        openHelper.close()
    }

    companion object {
        fun closeRoomDatabase() {
            // Reaches ZCDatabase's private static singleton by reflection; it is closed if present
            // and then nulled, so no later test inherits an open instance.
            val field = ZCDatabase::class.java.getDeclaredField("singleton")
            field.isAccessible = true
            (field.get(null) as ZCDatabase?)?.close()
            field.set(null, null)
        }
    }
}
