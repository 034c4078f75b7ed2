package com.zoho.iot.smartview.reports.reportwrapper

import com.zoho.iot.smartview.reports.ModuleXValue
import com.zoho.iot.smartview.reports.ReportResponseData
import org.json.JSONArray

// Reads a report JSON array and groups its entries into rows, choosing the nesting depth
// of "groupings" to follow from the number of x-axis entries.
fun getModuleDataResponse(
    reportsValue: JSONArray,
    xAxisList: ArrayList<ModuleXValue>
): ArrayList<ArrayList<ReportResponseData>> {
    val xAxisListSize = xAxisList.size
    val reportResponseDataArray = arrayListOf<ArrayList<ReportResponseData>>()
    // Each outer entry becomes one row: one object per grouping level above the leaves, then one
    // per leaf. With N x-axis entries a row holds N fixed objects followed by the leaves, so one
    // x-axis entry and three leaves gives a row of four. Sizes other than 1 to 4 match no branch
    // and return an empty list.
    if (xAxisListSize == 1) {
        for (i in 0 until reportsValue.length()) {
            val reportResponseDataArrayIndex = arrayListOf<ReportResponseData>()

            // optJSONObject returns null for a non-object element, and the calls that follow are
            // not null-safe, so every element of reportsValue has to be an object.
            val firstValEntry = reportsValue.optJSONObject(i)
            // optInt gives 0 when "entity_idx" is absent and optString gives an empty string when
            // "id" or "value" is absent, so the top-level entry never fails on missing fields.
            val firstEntryEntityIndex = firstValEntry.optInt("entity_idx")
            val firstEntryID = firstValEntry.optString("id")
            val firstValue = firstValEntry.optString("value")
            // At this depth "groupings" holds an array whose first element is itself the leaf
            // array, so optJSONArray(0) is used, while the deeper branches use optJSONObject(0)
            // until the last level.
            val secondValue = firstValEntry.optJSONArray("groupings")?.optJSONArray(0)
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    firstEntryID,
                    firstEntryEntityIndex,
                    firstValue
                )
            )

            // Throws if the entry has no "groupings" array or its first element is not an array,
            // so the whole call fails on such an entry instead of skipping it.
            for (j in 0 until secondValue!!.length()) {
                val secondValEntry = secondValue.optJSONObject(j)
                val secondEntryEntityIndex = secondValEntry?.optInt("entity_idx")
                val secondEntryID = secondValEntry?.optString("id")
                // A missing leaf "value" becomes an empty string, but a leaf that is not a JSON
                // object still throws on the id and index assertions below.
                val secondEntryValue = secondValEntry?.optString("value") ?: ""
                reportResponseDataArrayIndex.add(
                    ReportResponseData(
                        secondEntryID!!,
                        secondEntryEntityIndex!!,
                        secondEntryValue
                    )
                )
            }
            reportResponseDataArray.add(reportResponseDataArrayIndex)
        }
    } else if (xAxisListSize == 2) {
        for (i in 0 until reportsValue.length()) {
            val reportResponseDataArrayIndex = arrayListOf<ReportResponseData>()

            val firstValEntry = reportsValue.optJSONObject(i)
            val firstEntryEntityIndex = firstValEntry.optInt("entity_idx")
            val firstEntryID = firstValEntry.optString("id")
            val firstValue = firstValEntry.optString("value")
            // Only the first object of each intermediate "groupings" array is followed, so any
            // sibling groupings after index 0 are ignored.
            val secondValEntry = firstValEntry.optJSONArray("groupings")?.optJSONObject(0)
            val secondValue = secondValEntry?.optString("value")
            val secondEntryEntityIndex = secondValEntry?.optInt("entity_idx")
            val secondEntryID = secondValEntry?.optString("id")
            // The leaf array sits one level deeper than in the single-axis case: it is the first
            // element of the second level's "groupings".
            val secondEntryValue = secondValEntry?.optJSONArray("groupings")?.optJSONArray(0)
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    firstEntryID,
                    firstEntryEntityIndex,
                    firstValue
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    secondEntryID!!,
                    secondEntryEntityIndex!!,
                    secondValue!!
                )
            )

            for (j in 0 until secondEntryValue!!.length()) {
                val thirdValEntry = secondEntryValue.optJSONObject(j)
                val thirdEntryEntityIndex = thirdValEntry?.optInt("entity_idx")
                val thirdEntryID = thirdValEntry?.optString("id")
                val thirdEntryValue = thirdValEntry?.optString("value") ?: ""
                reportResponseDataArrayIndex.add(
                    ReportResponseData(
                        thirdEntryID!!,
                        thirdEntryEntityIndex!!,
                        thirdEntryValue
                    )
                )
            }
            reportResponseDataArray.add(reportResponseDataArrayIndex)
        }
    } else if (xAxisListSize == 3) {
        for (i in 0 until reportsValue.length()) {
            val reportResponseDataArrayIndex = arrayListOf<ReportResponseData>()

            val firstValEntry = reportsValue.optJSONObject(i)
            val firstEntryEntityIndex = firstValEntry.optInt("entity_idx")
            val firstEntryID = firstValEntry.optString("id")
            val firstValue = firstValEntry.optString("value")

            val secondValEntry = firstValEntry.optJSONArray("groupings")?.optJSONObject(0)
            val secondValue = secondValEntry?.optString("value")
            val secondEntryEntityIndex = secondValEntry?.optInt("entity_idx")
            val secondEntryID = secondValEntry?.optString("id")

            // Each extra x-axis entry adds one more nested object step before the leaf array is
            // reached.
            val thirdValEntry = secondValEntry?.optJSONArray("groupings")?.optJSONObject(0)
            val thirdValue = thirdValEntry?.optString("value")
            val thirdEntryEntityIndex = thirdValEntry?.optInt("entity_idx")
            val thirdEntryID = thirdValEntry?.optString("id")
            // With three x-axis entries the leaves come from
            // first.groupings[0].groupings[0].groupings[0], read as an array.
            val thirdValueEntry = thirdValEntry?.optJSONArray("groupings")?.optJSONArray(0)

            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    firstEntryID,
                    firstEntryEntityIndex,
                    firstValue
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    secondEntryID!!,
                    secondEntryEntityIndex!!,
                    secondValue!!
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    thirdEntryID!!,
                    thirdEntryEntityIndex!!,
                    thirdValue!!
                )
            )

            for (j in 0 until thirdValueEntry!!.length()) {
                val fourthValEntry = thirdValueEntry.optJSONObject(j)
                val fourthEntryEntityIndex = fourthValEntry?.optInt("entity_idx")
                val fourthEntryID = fourthValEntry?.optString("id")
                val fourthValEntryValue = fourthValEntry?.optString("value") ?: ""
                reportResponseDataArrayIndex.add(
                    ReportResponseData(
                        fourthEntryID!!,
                        fourthEntryEntityIndex!!,
                        fourthValEntryValue
                    )
                )
            }
            reportResponseDataArray.add(reportResponseDataArrayIndex)
        }
    } else if (xAxisListSize == 4) {
        for (i in 0 until reportsValue.length()) {
            val reportResponseDataArrayIndex = arrayListOf<ReportResponseData>()

            val firstValEntry = reportsValue.optJSONObject(i)
            val firstEntryEntityIndex = firstValEntry.optInt("entity_idx")
            val firstEntryID = firstValEntry.optString("id")
            val firstValue = firstValEntry.optString("value")

            val secondValEntry = firstValEntry.optJSONArray("groupings")?.optJSONObject(0)
            val secondValue = secondValEntry?.optString("value")
            val secondEntryEntityIndex = secondValEntry?.optInt("entity_idx")
            val secondEntryID = secondValEntry?.optString("id")

            val thirdValEntry = secondValEntry?.optJSONArray("groupings")?.optJSONObject(0)
            val thirdValue = thirdValEntry?.optString("value")
            val thirdEntryEntityIndex = thirdValEntry?.optInt("entity_idx")
            val thirdEntryID = thirdValEntry?.optString("id")

            val fourthEntry = thirdValEntry?.optJSONArray("groupings")?.optJSONObject(0)
            val fourthValue = fourthEntry?.optString("value")
            val fourthEntryEntityIndex = fourthEntry?.optInt("entity_idx")
            val fourthEntryID = fourthEntry?.optString("id")
            // With four x-axis entries the leaves are reached through four nested "groupings"
            // steps, each taking only the first element.
            val fourthEntryValue = fourthEntry?.optJSONArray("groupings")?.optJSONArray(0)

            // The fixed levels are added outermost first, so within a row the index of each object
            // equals its depth and callers can read the levels by position.
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    firstEntryID,
                    firstEntryEntityIndex,
                    firstValue
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    secondEntryID!!,
                    secondEntryEntityIndex!!,
                    secondValue!!
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    thirdEntryID!!,
                    thirdEntryEntityIndex!!,
                    thirdValue!!
                )
            )
            reportResponseDataArrayIndex.add(
                ReportResponseData(
                    fourthEntryID!!,
                    fourthEntryEntityIndex!!,
                    fourthValue!!
                )
            )

            for (j in 0 until fourthEntryValue!!.length()) {
                val fifthValEntry = fourthEntryValue.optJSONObject(j)
                val fifthEntryEntityIndex = fifthValEntry?.optInt("entity_idx")
                val fifthEntryID = fifthValEntry?.optString("id")
                val fifthValEntryValue = fifthValEntry?.optString("value") ?: ""
                reportResponseDataArrayIndex.add(
                    ReportResponseData(
                        fifthEntryID!!,
                        fifthEntryEntityIndex!!,
                        fifthValEntryValue
                    )
                )
            }
            reportResponseDataArray.add(reportResponseDataArrayIndex)
        }
    }
    // Rows follow the order of reportsValue, with one row per element and no filtering.
    return reportResponseDataArray
}
