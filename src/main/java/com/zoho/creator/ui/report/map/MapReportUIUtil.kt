/*
 * Supplies location candidates for map search from two sources: a JSON file of recent searches in
 * the user's private directory, and the platform Geocoder for a typed query. Both paths turn raw
 * records into CompactAddress values and drop entries that cannot be used. Parse and I/O failures
 * are printed rather than thrown, so callers get the entries collected so far or an empty list.
 */
package com.zoho.creator.ui.report.map

import android.content.Context
import android.location.Address
import android.location.Geocoder

import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.File
import java.io.IOException
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException

object MapReportUIUtil {

    fun getRecentLocationsSearches(): List<CompactAddress> {
        val recentSearchesFilePath = ZCFileUtil.userPrivateDirectory
        val savedFile = File(recentSearchesFilePath, "RecentSearchesFile.json")
        // A missing file gives null, which the parser turns into an empty list.
        val reponse = if (savedFile.exists()) {
            ZOHOCreator.readResponseFromFile(savedFile)
        } else {
            null
        }

        return parseSavedRecentLocationsJson(reponse)
    }

    private fun parseSavedRecentLocationsJson(response: String?): List<CompactAddress> {

        if (response != null && response.isNotEmpty()) {
            val recentLocationsList = mutableListOf<CompactAddress>()
            // A malformed element ends the loop early, but entries already parsed are still
            // returned; elements the parser maps to null are skipped.
            try {
                val jsonArray = JSONArray(response)
                val length = jsonArray.length()
                for (index in 0 until length) {
                    val locationJsonObject = jsonArray.getJSONObject(index)
                    val compactAddress = JSONParserKt.parseCompactAddressJson(locationJsonObject)
                    if (compactAddress != null) {
                        recentLocationsList.add(compactAddress)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return recentLocationsList
        }
        return emptyList()
    }

    fun getLocationsForQueryFromGeocoder(
        context: Context,
        searchString: String,
        numberOfLocationsToFetch: Int = 10
    ): MutableList<CompactAddress> {
        val locationList = mutableListOf<CompactAddress>()
        try {
            val geoCoder =
                Geocoder(context, Locale.getDefault())
            // The Geocoder may return fewer results than requested (10 by default) or none. An
            // IOException, which it throws for example when its service is unreachable, leaves the
            // list empty.
            val addresses = geoCoder.getFromLocationName(
                searchString,
                numberOfLocationsToFetch
            )
            parseForGeocoderSearchedAddress(addresses, locationList)

        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return locationList
    }

    private fun parseForGeocoderSearchedAddress(
        addresses: MutableList<Address>?,
        addressList: MutableList<CompactAddress>
    ) {
        if (addresses != null && addresses.size > 0) {
            // A NullPointerException stops the remaining addresses, but those already added stay
            // in the list.
            try {
                for (address in addresses) {
                    val sb = StringBuilder()

                    // Join all address lines with ", " between them
                    val maxAddressLineIndex = address.maxAddressLineIndex
                    // With no address lines the index is -1 and the name stays empty, so the
                    // address is dropped below. With lines "A" and "B" (index 1), the name becomes
                    // "A, B".
                    if (maxAddressLineIndex >= 0) {
                        var i = 0
                        while (true) {
                            if (i == address.maxAddressLineIndex) {
                                sb.append(address.getAddressLine(i))
                            } else {
                                sb.append(address.getAddressLine(i)).append(", ")
                            }

                            if (i == maxAddressLineIndex) {
                                break
                            }
                            i++
                        }
                    }
                    val addressName = sb.toString()

                    // Only addresses with a non-empty name and both coordinates are kept.
                    if (addressName.length > 0 && address.hasLatitude() && address.hasLongitude()) {
                        val zcLatLng = CompactAddress(
                            addressName, address.latitude,
                            address.longitude
                        )
                        addressList.add(zcLatLng)
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }
    }
}
