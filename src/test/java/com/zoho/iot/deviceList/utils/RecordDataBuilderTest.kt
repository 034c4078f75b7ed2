package com.zoho.iot.deviceList.utils

import com.zoho.iot.deviceList.IconFieldValueMeta
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.models.records.AttachmentItemMeta
import com.zoho.iot.models.records.ICustomizedRecordMeta
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecordDataBuilderTest {

    @Test
    fun recordsOfAListModuleBecomeOneRowEachInOrder() = runBlocking {
        // a related attachments list: the module builder makes one row per record, keeping the order
        val rows = mutableListOf<ICustomizedRecordMeta>()
        RecordDataBuilder().buildCustomRecordItem(
            emptyList(),
            mutableListOf(
                JSONObject("""{"id":"1","url":"/a.pdf","file_id":"f1","Attached_Via":"upload"}"""),
                JSONObject("""{"id":"2","url":"/b.pdf","file_id":"f2","Attached_Via":"workdrive"}""")
            ),
            rows,
            "Attachments",
            JSONObject("""{"title":"file_name","fields":[]}""")
        )

        assertEquals(listOf("1", "2"), rows.map { (it as ICustomizedRecordMeta.CustomizedRecordWrapper).recordId })
        val first = (rows[0] as ICustomizedRecordMeta.CustomizedRecordWrapper).fieldData as AttachmentItemMeta
        assertEquals(listOf("/a.pdf", "f1", "upload"), listOf(first.url, first.fileId, first.attachedVia))
    }

    @Test
    fun recordsOfTheAlarmsModuleBecomeAlarmRows() = runBlocking {
        // the alarms module (MODULE_ALARM) has its own branch: one RecordEntity per alarm, its id and
        // modification time kept apart from the record text
        val rows = mutableListOf<ICustomizedRecordMeta>()
        RecordDataBuilder().buildCustomRecordItem(
            emptyList(),
            mutableListOf(JSONObject("""{"id":"7","entity_name":"Pump 1","modified_time":{"millis_in_gmt":1700000000000}}""")),
            rows,
            MODULE_ALARM,
            JSONObject("""{"profile_fields":[]}""")
        )

        val row = rows.single() as RecordEntity
        assertEquals(listOf<Any>("7", "alarms", 1700000000000L), listOf(row.recordId, row.module, row.modifiedTimeInMills))
        assertFalse(JSONObject(row.recordText).has("id"))
    }

    @Test
    fun aNullStatusAndAnActionFieldWithoutActionsShowADash() {
        // a list row whose status (ui type 753) is JSON null, and an action field (2009) with no configured actions
        val builder = RecordDataBuilder()
        assertEquals(IconFieldValueMeta("device1", "--"), builder.getValueBasedOnUiType(753, JSONObject.NULL))
        assertEquals(TextFieldValueMeta("--"), builder.getValueBasedOnUiType(2009, JSONObject("""{"configured_actions":[]}""")))
    }
}
