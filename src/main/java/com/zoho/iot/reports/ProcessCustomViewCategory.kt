/*
 * Turns the custom-views JSON into expandable report categories keyed by category name, plus one
 * shared favourites entry, and finds the default report's id and name. A category item is either a
 * single report or a group whose reports sit in info.reports. Both kinds become
 * CustomViewCategoryItemData, and a group is wrapped in CustomViewGroupItemData. Two vars carry
 * the default id and name across the whole walk, and they are returned with the map.
 */
package com.zoho.iot.reports

import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewDataClass
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import org.json.JSONObject

internal suspend fun ReportsViewModel.processCustomViewCategory(customViews: JSONObject): Triple<MutableMap<String, ExpandableCustomViewCategories>, String, String> {
    // Stays empty when nothing is marked default, and is returned that way.
    var reportId = ""
    var reportName = ""
    val reportCategories = customViews.optJSONArray("report_categories")
    val customViewsData: MutableMap<String, ExpandableCustomViewCategories> =
        mutableMapOf()

    val favoriteCategory = ArrayList<CustomViewCategoryItemData>()

    // Throws if report_categories is missing; an empty array leaves the map empty, without even
    // the favourites key.
    for (k in 0..reportCategories!!.length()-1) {

        val item = ArrayList<CustomViewDataClass>()

        val categories = JSONObject(reportCategories.get(k).toString())

        val name = categories.optString("name")

        val categoryReports = categories.optJSONArray("items")


        for (i in 0..<categoryReports!!.length()) {
            val categoryDetails = JSONObject(categoryReports.get(i).toString())

            if (categoryDetails.optString("type") == "report") {
                val info = categoryDetails.optJSONObject("info")

                // A default single report always overwrites, so the last one in walk order wins;
                // defaults A then B leave B.
                reportId = if(info.optBoolean("is_default")){
                    info.optString("id")
                } else{
                    reportId
                }

                reportName = if(info.optBoolean("is_default")){
                    info.optString("name")
                } else{
                    reportName
                }

                // is_favourite maps to 0, otherwise -1; the same instance goes into both the
                // category and the favourites list.
                val lists =
                    CustomViewCategoryItemData(
                        info.optString("report_type"),
                        info.optString("id"),
                        info.optString("name"),
                        if (info.optBoolean("is_favourite")) 0 else -1,
                        info.optBoolean("is_default"),
                        apiName,
                        false
                    )

                item.add(lists)
                if (info.optBoolean("is_favourite")) {
                    favoriteCategory.add(lists)
                }

            } else {
                val groupReport: ArrayList<CustomViewCategoryItemData> =
                    ArrayList()
                val info = categoryDetails.optJSONObject("info")

                // A group keeps its reports inside its info object
                val report = info?.optJSONArray("reports")

                for (j in 0..report!!.length() - 1) {

                    // Unlike single reports, a group fills these only while they are still empty,
                    // and it tests the group's own info rather than the inner report; the test
                    // runs once per inner report, so a group with no reports never sets them.
                    reportId = if(info.optBoolean("is_default") && reportId.isEmpty()){
                        info.optString("id")
                    } else{
                        reportId
                    }

                    reportName = if(info.optBoolean("is_default") && reportName.isEmpty()){
                        info.optString("name")
                    } else{
                        reportName
                    }

                    val reportItems = JSONObject(report.get(j).toString())
                    val itemlist =
                        CustomViewCategoryItemData(
                            reportItems.optString("report_type"),
                            reportItems.optString("id"),
                            reportItems.optString("name"),
                            if (reportItems.optBoolean("is_favourite")) 0 else -1,
                            reportItems.optBoolean("is_default"),
                            apiName,
                            false
                        )

                    groupReport.add(itemlist)
                    if (reportItems.optBoolean("is_favourite")) {
                        favoriteCategory.add(itemlist)
                    }


                }
                // The group's own is_favourite is never read; its value is fixed at -1.
                val groupLists =
                    CustomViewGroupItemData(
                        info.optString("report_type"),
                        groupReport,
                        true,
                        info.optString("id"),
                        info.optString("name"),
                        -1,
                        false,
                        "group",
                        false
                    )

                item.add(groupLists)


            }


        }

        // The favourites list is shared by all categories, so this key holds the favourites of
        // every category.
        customViewsData["Favourite $apiName"] =
            ExpandableCustomViewCategories(true, favoriteCategory)

        // mutableMapOf keeps insertion order, so the favourites key, first put just before the
        // first category, stays first, and later puts only replace its value; a later category
        // with the same name replaces the earlier one.
        customViewsData[name] =
            ExpandableCustomViewCategories(true, item)

    }

    return Triple(customViewsData, reportId, reportName)
}
