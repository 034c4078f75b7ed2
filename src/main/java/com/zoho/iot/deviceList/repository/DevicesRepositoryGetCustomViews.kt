/*
 * Builds expandable custom-view sections from a custom-view response. A "Favourite Views" section
 * holds every view whose favorite is non-null, and each category gets its own section. Each view
 * becomes a SimpleCustomView whose favorite falls back to -1, with an empty string and false as
 * its last two values. Sections are keyed by display title in a HashMap, so iteration order does
 * not follow insertion order.
 */
package com.zoho.iot.deviceList.repository

import com.zoho.iot.models.CustomViewFieldDetailsDataClass
import com.zoho.iot.models.commonModel.CustomView
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.utils.Log
import java.util.HashMap
import java.util.Locale

fun getCustomViews2(customViewResponse: CustomViewFieldDetailsDataClass?): MutableMap<String, ExpandableCustomViewCategories> {

    val customViewMap: MutableMap<String, ExpandableCustomViewCategories> = HashMap()
    val simpleCVList = mutableListOf<SimpleCustomView>()
    // Views with favorite set land under key true; a null response or list leaves this map null.
    val cVGroupedByFavorites: Map<Boolean, List<CustomView>>? =
        customViewResponse?.custom_views?.groupBy { customView ->
            (customView.favorite != null)
        }

    val cVGroupedByCategory: Map<String, List<CustomView>>? =
        customViewResponse?.custom_views?.groupBy { customView ->
            customView.category
        }



    Log.e("favourites", "fav cv ${cVGroupedByFavorites}")

    if (cVGroupedByFavorites != null && cVGroupedByFavorites.containsKey(true)) {

        cVGroupedByFavorites[true]?.forEach { customView ->
            simpleCVList.add(
                SimpleCustomView(
                    customView.id,
                    customView.name,
                    customView.favorite ?: -1,
                    customView.default,
                    "",
                    false,
                )

            )
        }

        // This section is added only when at least one favourite view exists, so otherwise the key
        // is absent.
        customViewMap["Favourite Views"] =
            ExpandableCustomViewCategories(true, customViewList = simpleCVList)
    }

    // Skipped if the response or its custom_views is null, as the favourites grouping
    // tolerates null.
    cVGroupedByCategory?.forEach { (category, cVList) ->
        val simpleCVList = mutableListOf<SimpleCustomView>()

        // This looks up the same list already bound to cVList.
        cVGroupedByCategory!![category]?.forEach { customView ->
            simpleCVList.add(
                SimpleCustomView(
                    customView.id,
                    customView.name,
                    customView.favorite ?: -1,
                    customView.default,
                    "",
                    false,
                )
            )
        }

        // Underscores become spaces and only the first letter is capitalised, so "device_groups"
        // becomes "Device groups".
        val customViewType = category.replace("_", " ").replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
        }
        customViewMap[customViewType] = ExpandableCustomViewCategories(true, customViewList = simpleCVList)
    }

    return customViewMap
}
