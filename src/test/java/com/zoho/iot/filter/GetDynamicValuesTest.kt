/*
 * Checks that `getDynamicValues` turns a fetched JSON response into filter options. The number
 * passed first picks the array that is read: 157 reads the array named by the module, 8 reads
 * "users" and 208 reads "models". `AllowedValueKeyMeta` names the keys used for each option's
 * value and label, and every option starts neither selected nor checked.
 */
package com.zoho.iot.filter

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.data.local.getDynamicValues
import com.zoho.iot.models.commonModel.AllowedValueForFilter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GetDynamicValuesTest {

    private val response = JSONObject(
        """{"devices":[{"id":"7","name":"Open","api_name":"open"},{"id":"8","name":"Closed","api_name":"closed"}],
            "users":[{"id":"3","full_name":"Asha"}],
            "models":[{"id":"4","name":"Pump"}]}"""
    )

    @Test
    fun filterValuesFetchedForAFieldBecomeUnselectedOptions() {
        // With ("api_name", "name") as the keys, the first device gives label "Open", value "open"
        // and id "7", the id always coming from "id".
        val values = getDynamicValues(157, response, "devices", AllowedValueKeyMeta("api_name", "name"))
            .allowedValues
        assertEquals(
            listOf(AllowedValueForFilter("Open", "open", "7"), AllowedValueForFilter("Closed", "closed", "8")),
            values.map { it.allowedValue }
        )
        assertTrue(values.none { it.isSelected || it.isChecked })
    }

    @Test
    fun usersAndLayoutsAreReadFromTheirOwnArrays() {
        // Here the value key is "id", so "Asha" gets "3" as both its value and its id.
        val users = getDynamicValues(8, response, "devices", AllowedValueKeyMeta("id", "full_name"))
        assertEquals(listOf(AllowedValueForFilter("Asha", "3", "3")), users.allowedValues.map { it.allowedValue })
        // Type 208 reads "models" even though "devices" is passed as the module, so the module
        // name does not choose the array here.
        val layouts = getDynamicValues(208, response, "devices", AllowedValueKeyMeta("id", "name"))
        assertEquals(listOf("Pump"), layouts.allowedValues.map { it.allowedValue.label })
        // no array under the module's name: no options, no error
        assertTrue(getDynamicValues(157, response, "assets", AllowedValueKeyMeta("id", "name")).allowedValues.isEmpty())
    }
}
