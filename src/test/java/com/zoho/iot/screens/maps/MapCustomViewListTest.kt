/*
 * Runs a map categories response through buildCustomViewMap and checks the map it returns, keyed
 * by section title. A "Favourite Maps" section comes first, followed by the "Fleet" category. The
 * category's items are a plain map entry and a group whose maps become groupItem entries. The
 * default map's id is written back through the Ref passed in. Favourites are marked 0 and other
 * maps -1. Only the default map is live when isDefaultLive is true.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Maps: the map categories response into the custom view list of the map screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MapCustomViewListTest {

    @Test
    fun mapCategoriesBuildListWithDefaultAndFavourites() {
        // The ObjectRef is an out parameter: it starts empty and buildCustomViewMap writes the
        // default map's id into element.
        val defaultId = Ref.ObjectRef<String>().apply { element = "" }
        val map = buildCustomViewMap(JSONObject("""
            {"map_categories":[{"name":"Fleet","items":[
              {"type":"map","info":{"id":"m1","name":"Trucks","report_type":"map","is_default":true,"is_favourite":true}},
              {"type":"group","info":{"id":"g1","name":"Depots","maps":[
                {"id":"m2","name":"North","is_favourite":true},
                {"id":"m3","name":"South"}]}}]}]}"""), defaultId, isDefaultLive = true)

        assertEquals("m1", defaultId.element)
        // The key order is asserted too: the favourites section comes before the category.
        assertEquals(listOf("Favourite Maps", "Fleet"), map.keys.toList())
        val items = map.getValue("Fleet").customViewList
        val trucks = items[0] as CustomViewCategoryItemData
        // Only the default map takes the live flag; favourites are marked 0, others -1.
        assertTrue(trucks.isLive)
        assertEquals(0, trucks.favourite)
        val depots = items[1] as CustomViewGroupItemData
        // A group's maps keep their response order: North (m2), then South (m3).
        assertEquals(listOf("m2", "m3"), depots.groupItem.map { it.id })
        assertEquals(listOf(0, -1), depots.groupItem.map { it.favourite })
        assertFalse(depots.groupItem.any { it.isLive })
        // Favourites of a group are listed flat next to the plain maps.
        assertEquals(listOf("m1", "m2"), map.getValue("Favourite Maps").customViewList.map { it.id })
    }
}
