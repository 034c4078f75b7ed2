/*
 * Builds an image layout through ImageLayoutHelper.buildImageLayoutDataAndMeasures and checks the
 * state it returns. The input is one meta with a placed pump entity, a two-condition color rule
 * and two text measures. A value payload gives Data, with one placed instance per entity holding
 * each measure's text and color. A restricted flag gives Error, and a null payload gives Idle.
 */
package com.zoho.iot.dashboard_mvi.image_layout

import androidx.compose.ui.graphics.Color
import com.zoho.iot.dashboard_mvi.ImageLayoutValueMeta
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageLayoutHelperTest {

    /**
     * m1 is marked is_live and is the measure that the color rule's measure_idx 0 refers to; m2
     * gets no value in the payload below.
     */
    private val meta = JSONObject(
        """{"image":"https://img.test/floor.png","entity_instance_selection":"default",
            "entities":[{"entity_data_id":"ed1","entity":{"name":"Pump","id":"p1","api_name":"pumps"},
              "ui_properties":{"position":{"xpercent":25,"ypercent":75},
                "color_transition_config":{"measure_idx":0,"conditions":[
                  {"color":"#FF0000","value":[0,50]},{"color":"#00FF00","value":[40,100]}]}}}],
            "measures":[{"entity_idx":0,"measure_data_id":"m1","name":"Pressure","is_live":true,"data_type_group":"text"},
                        {"entity_idx":0,"measure_data_id":"m2","name":"Flow","data_type_group":"text"}]}"""
    )

    @Test
    fun eachEntityBecomesAPlacedCardWithItsMeasureValues() {
        val state = ImageLayoutHelper().buildImageLayoutDataAndMeasures("simple_image_layout", meta, JSONObject("""{"value":{"m1":"45"}}"""))

        val data = (state as ImageLayoutWidgetValueState.Data).values
        assertEquals("https://img.test/floor.png", data.image)
        val pump = data.value.single()
        assertEquals(listOf("p1", "pumps", "Pump"), listOf(pump.id, pump.module_api_name, pump.name))
        assertEquals(25.0, pump.instance_ui_props.position.xpercent, 0.0)
        assertTrue(pump.isConnectedToLive)
        val values = pump.valueMap.map { it as ImageLayoutValueMeta.DatapointValueMeta }
        // 45 lies in both ranges: the later condition wins. The missing measure shows "--".
        assertEquals(listOf("45", "--"), values.map { it.value })
        // Color(0xFF00FF00) is the ARGB form of the second condition's color string.
        assertEquals(Color(0xFF00FF00), values[0].color)
        // m2 has no value and is not the color rule's measure, so it gets Transparent.
        assertEquals(Color.Transparent, values[1].color)
    }

    @Test
    fun serverFlagsGiveAnErrorAndMissingDataStaysIdle() {
        // ${'$'} puts a literal dollar sign into the raw string, so the payload's key is
        // $restricted and not a template.
        val restricted = ImageLayoutHelper().buildImageLayoutDataAndMeasures("simple_image_layout", meta, JSONObject("""{"${'$'}restricted":true}"""))
        assertTrue((restricted as ImageLayoutWidgetValueState.Error).isRestricted)
        // A null payload gives the Idle object itself, compared by equality.
        assertEquals(ImageLayoutWidgetValueState.Idle, ImageLayoutHelper().buildImageLayoutDataAndMeasures("simple_image_layout", meta, null))
    }
}
