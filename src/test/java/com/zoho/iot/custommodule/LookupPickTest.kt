package com.zoho.iot.custommodule

import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.custommodule.customCompose.LookupItemClick
import com.zoho.iot.custommodule.custommodulemodel.LookUpObject
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The custom module form: picking a record in a lookup field's sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LookupPickTest {

    @Test
    fun pickingRecordSetsFieldAndClosesSheet() {
        val picked = mutableListOf<Triple<String, String, List<MapDependencyData>?>>()
        val sheet = mutableStateOf(true)
        val click = LookupItemClick({ value, id, maps -> picked.add(Triple(value, id, maps)) },
            LookUpObject("", "Boiler 2", "rec-7"), sheet)
        // The selection flag does not matter: the record is always taken.
        click(true)
        assertEquals(listOf(Triple("Boiler 2", "rec-7", emptyList<MapDependencyData>())), picked)
        assertFalse(sheet.value)
    }
}
