/*
 * Turns a map-markers JSON payload into two parallel outputs: one list entry per record for the
 * filterable list, and one map marker per record whose geolocation value is present. Each element
 * of "markers" contributes an entity description, a "fields" map from role keys to api names, and
 * its "records". For every record, the role keys are walked to pull name, model, status, image and
 * geolocation out of the record by api name. A status-coloured icon bitmap is then built for the
 * entry. The function returns the list entries first and the markers second.
 */
package com.zoho.iot.deviceList.utils

import android.graphics.Bitmap

import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.drararex.core.viz.isNullOrNan
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.LocationPreference
import com.zoho.iot.models.ConnectionStatus
import com.zoho.iot.models.commonModel.Status
import com.zoho.iot.screens.maps.BusinessCardData
import com.zoho.iot.screens.maps.GeolocationUiState
import com.zoho.iot.screens.maps.LocationHistoryUiState
import com.zoho.iot.screens.maps.MapAlarmModel
import com.zoho.iot.screens.maps.MapEntitiesDataClass
import com.zoho.iot.screens.maps.MapEntityCustomDataClass
import com.zoho.iot.screens.maps.MapEntityMeta
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.screens.maps.MyMarkerItem
import com.zoho.iot.screens.maps.SubscriptionState
import com.zoho.iot.screens.maps.views.drawableToBitmapConverter
import com.zoho.iot.utils.IOTUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Entities are handled in array order and records in order within each entity, so both returned
 * lists keep that order; an absent "markers" array gives two empty lists.
 */
suspend fun constructRecordRowData(mapMarkerEntities: JSONObject):
        Pair<List<MapEntityWrapper>, List<MyMarkerItem>> {

    // Receives at most one marker per record, because the geolocation branch runs once per record
    // and only adds a marker when the value is present.
    val markerList = ArrayList<MyMarkerItem>()
    // Receives exactly one wrapper per record across all entities, added at the end of the record
    // loop.
    val filterQueryList = ArrayList<MapEntityWrapper>()

    /* Iterate data for building markers */
    val mapMarkerEntitiesArray = mapMarkerEntities?.optJSONArray("markers") ?: JSONArray()
    // Overwritten for every record from its layout settings before it is read, so one record's
    // preference never carries over to the next.
    var defaultLocationFlag = LocationPreference.field

    for (k in 0 until mapMarkerEntitiesArray.length()) {
        // Each element is turned back to text and parsed again into its own JSONObject, so every
        // element must be JSON object text.
        val entityString = mapMarkerEntitiesArray[k].toString()
        val entitiesJsonObject = JSONObject(entityString)
        /* Extracted records from map markers object */
        val records = entitiesJsonObject.optJSONArray("records") ?: JSONArray()
        /* Extracted fields from map markers object */
        val fields = entitiesJsonObject.optJSONObject("fields") ?: JSONObject()
        /* Used for filter query */

        val fieldsKeys = fields.keys()
        // The role keys are copied into a list so they can be sorted and walked again for every
        // record; the key iterator itself can only be consumed once.
        val fieldsKeysList = ArrayList<String>()
        while (fieldsKeys.hasNext()) {
            val key = fieldsKeys.next()
            fieldsKeysList.add(key)
        }

        val entityJsonObject = entitiesJsonObject.optJSONObject("entity") ?: JSONObject()
        // An absent "entity" object is parsed from "{}", so the meta object is still built and
        // shared by every record of this entity.
        val mapEntityMeta: MapEntityMeta =
            Gson().fromJson(entityJsonObject.toString(), MapEntityMeta::class.java)
        /* Extract each record and build map records from it*/
        for (i in 0 until records.length()) {
            val recordString = records[i].toString()
            val record = JSONObject(recordString)


            /* Extracted layout from each record */
            val layout = record.optJSONObject("layout")
            // A missing layout gives empty id, name and icon; this layout is the fallback model
            // when the record has no model value.
            val layoutId = layout?.optString("id") ?: ""
            val layoutName = layout?.optString("name") ?: ""
            val layoutIcon = layout?.optString("icon") ?: ""
            val entityLayoutDataClass: MapEntitiesDataClass.Layout = MapEntitiesDataClass.Layout(
                icon = layoutIcon,
                id = layoutId,
                name = layoutName
            )

            /* Extracted layout settings from each record (to know default location preference) */
            val settings = layout?.optJSONObject("settings")
            val defaultLocationPref = settings?.optString("default_location_preference")
            // Only the exact text "datapoint" selects the datapoint preference; a missing layout,
            // missing settings or any other value falls back to field.
            defaultLocationFlag = if (defaultLocationPref == "datapoint") {
                LocationPreference.datapoint
            } else {
                LocationPreference.field
            }
            // Stays FieldNotConfigured when the fields map has no "geolocation" key or the record
            // has no value under its api name, whatever the preference. Only the geolocation
            // branch below replaces it.
            var geolocationState: GeolocationUiState =
                GeolocationUiState.FieldNotConfigured()
            /* Extracted record id from each record */
            val id = record.optString("id")

            // The status name is passed to createImage along with the colour code; a record
            // without a status object passes an empty name.
            val statusObject = record.optJSONObject("status")
            // A record without a status or its color code keeps the marker's light grey.
            val statusColorCode = statusObject?.optString("color_code")?.takeIf { it.isNotEmpty() } ?: "#D3D3D3"
            val statusName = statusObject?.optString("name") ?: ""


            val customMarkerInfo = record.optJSONObject("custom_marker_info")
            val alarmState = record.optJSONObject("alarm_state")
            val statusUpdateTimeObject = record.optJSONObject("alarm_state_update_time")
            // A missing alarm update time stays null here and becomes 0 when the list entry is
            // built.
            val statusUpdateTimeInMillis = statusUpdateTimeObject?.optLong("millis_in_gmt")

            /* Alarm */

            val alarmStateDataClass = alarmState?.let {
                // Parsed only when the record carries an alarm_state object; otherwise alarmMeta
                // is null.
                val model = MapAlarmModel::class.java
                Gson().fromJson(alarmState.toString(), model)
            }

            // These are held as Any and cast back when the list entry is built. The casts hold
            // because each branch only assigns a String, a Layout, a ConnectionStatus, a Status, a
            // StatusUpdateTime or null to the matching variable.
            var name: Any = ""
            var image = ""
            var connectionStatus: Any? = null
            var model: Any = entityLayoutDataClass
            var status: Any? = null
            var statusUpdateTime: Any? = null

            // The stable sort puts "geolocation" last, because false orders before true. For
            // example, geolocation, name, model becomes name, model, geolocation. This matters
            // because the geolocation branch reads model's id for the marker, so model has to be
            // resolved first.
            for (j in fieldsKeysList.sortedBy { it == "geolocation" }) {
                when (j) {
                    "name" -> {
                        val fieldDetails = fields.optJSONObject(j)
                        val apiName = fieldDetails?.optString("api_name")
                        // optString gives an empty string when the api name is not present in the
                        // record, so name is always a String.
                        name = record.optString(apiName)
                    }

                    "model" -> {
                        val fieldDetails = fields.optJSONObject(j)
                        val apiName = fieldDetails?.optString("api_name")
                        val recordValue = apiName?.let { record.opt(it) }
                        // A missing key makes recordValue null, whose text is "null". JSON null
                        // also prints as "null". In both cases the layout from the record is kept.
                        model = if (recordValue.toString().isNotEmpty()&&recordValue.toString() != "null") {
                            Gson().fromJson(
                                recordValue.toString(),
                                MapEntitiesDataClass.Layout::class.java
                            )
                        } else model
                    }

                    "connection_status" -> {

                        val fieldDetails = fields.optJSONObject(j)
                        val apiName = fieldDetails?.optString("api_name")
                        val recordValue = apiName?.let { record.opt(it) }
                        connectionStatus =
                            if (!recordValue?.toString().isNullOrEmpty() && recordValue.toString() != "null") {
                                val recordObject = JSONObject(recordValue.toString())
                                val status = recordObject.optString("color_code")
                                val statusName = recordObject.optString("name")
                                ConnectionStatus(color_code = status, name = statusName)
                            } else null
                    }

                    "status" -> {
                        val fieldDetails = fields.optJSONObject(j)
                        val apiName = fieldDetails?.optString("api_name")
                        val recordValue = apiName?.let { record.opt(it) }
                        status =
                            if (recordValue?.toString()?.isNotEmpty() == true) Gson().fromJson(
                                recordValue.toString(),
                                Status::class.java
                            ) else null
                    }

                    "status_update_time" -> {
                        val fieldDetails = fields.optJSONObject(j)
                        val apiName = fieldDetails?.optString("api_name")
                        val recordValue = apiName?.let { record.opt(it) }
                        statusUpdateTime =
                            if (recordValue?.toString()?.isNotEmpty() == true) Gson().fromJson(
                                recordValue.toString(),
                                MapEntitiesDataClass.StatusUpdateTime::class.java
                            ) else null
                    }

                    "image" -> {
                        val fieldDetails = fields.optJSONObject(j)
                        val apiName = fieldDetails?.optString("api_name")
                        val recordValue = apiName?.let { record.opt(it) }
                        // Any non-empty value is stored as its text, including JSON null, which
                        // prints as "null"; an absent key leaves image empty.
                        image = if (recordValue?.toString()
                                ?.isNotEmpty() == true
                        ) recordValue.toString() else ""
                    }

                    "geolocation" -> {
                        val fieldDetails = fields.optJSONObject(j)
                        val apiName = fieldDetails?.optString("api_name")
                        val recordValue = apiName?.let { record.opt(it) }

                        // Three outcomes depend on the value. Real content builds a location and a
                        // marker. A value that is present but empty or JSON null sets the
                        // not-configured state for the record's preference. An absent key leaves
                        // the default set above.
                        if (!recordValue?.toString().isNullOrEmpty() && recordValue.toString() != "null") {
                            val recordObject = JSONObject(recordValue.toString())
                            val address = recordObject.optString("address")
                            val lat = recordObject.opt("lat")
                            val long = recordObject.opt("long")
                            val lastUpdatedTime = recordObject.optJSONObject("last_updated_time")
                            // Zero or a missing time yields no label. For example, millis 0 gives
                            // timeISO "" and therefore an empty last_updated_time.
                            val millis = lastUpdatedTime?.optLong("millis_in_gmt") ?: 0
                            val timeISO =
                                if (millis > 0) IOTUtils.convertMillisToDate(millis, "MMM dd, yyyy hh:mm:ss a")
                                    ?: "" else ""

                            // Latitude and longitude become 0.0 when the value is rejected by
                            // isNullOrNan or prints as empty; altitude is always 0.0 here.
                            val geolocationClass = GeolocationUiState.MapGeoLocation(
                                address = mutableStateOf(address),
                                last_updated_time = mutableStateOf((if (timeISO.isNotEmpty()) "Last Updated Time: $timeISO" else "")),
                                lat = mutableDoubleStateOf((if (!lat.isNullOrNan() && lat.toString().isNotEmpty()) lat.toString()
                                    .toDouble() else 0.0)),
                                long = mutableDoubleStateOf((if (!long.isNullOrNan() && long.toString().isNotEmpty()) long.toString()
                                    .toDouble() else 0.0)),
                                alt = mutableDoubleStateOf(0.0)
                            )

                            geolocationState = geolocationClass

                            val recordObj = JSONObject(recordValue.toString())
                            // Hyphens become underscores to match drawable resource names; for
                            // example, icon_name "map-pin" is looked up as "map_pin".
                            val iconName =
                                customMarkerInfo?.optString("icon_name")?.replace("-", "_")
                            val imageResId = if (!(iconName.isNullOrEmpty())) {
                                var resourceId =
                                    MapsRepository.context.resources.getIdentifier(
                                        iconName.replace(
                                            "-",
                                            "_"
                                        ), "drawable", MapsRepository.context.packageName
                                    )
                                // getIdentifier returns 0 when no drawable has that name, so an
                                // unknown icon falls back to the device drawable.
                                if (resourceId == 0) {
                                    resourceId = R.drawable.device
                                }
                                resourceId
                            } else {
                                // With no custom icon name at all, the client drawable is used
                                // instead.
                                R.drawable.client
                            }

                            var drawableColor: Int
                            var drawable =
                                ContextCompat.getDrawable(MapsRepository.context, imageResId)
                            // This branch covers the case where the resolved resource produced no
                            // drawable. The marker is then drawn from the device drawable, and its
                            // markerIcon is set to the car drawable rather than the resolved id.
                            if (drawable == null) {
                                drawable =
                                    ContextCompat.getDrawable(MapsRepository.context, R.drawable.device)!!
                                val drawableBitmap: Bitmap = drawableToBitmapConverter(drawable)
                                val originalColor = Color(0xFFD3D3D3)
                                // parseColor throws on an unrecognised color string.
                                drawableColor = Color(android.graphics.Color.parseColor(statusColorCode)).toArgb()
                                val mutableBitmap = drawableBitmap.copy(Bitmap.Config.ARGB_8888, true)
                                for (x in 0 until mutableBitmap.width) {
                                    for (y in 0 until mutableBitmap.height) {
                                        // Only pixels exactly equal to opaque light grey
                                        // 0xFFD3D3D3 are repainted with the status colour. For
                                        // example, status "#FF0000" turns just those pixels red;
                                        // shaded or anti-aliased neighbours keep their colour.
                                        if (mutableBitmap.getPixel(x, y) == originalColor.toArgb()) {
                                            mutableBitmap.setPixel(x, y, drawableColor) // Replace with new color
                                        }
                                    }
                                }



                                // Non-fleet records, including those with no custom marker info,
                                // get an image from createImage; fleet records use the recoloured
                                // bitmap.
                                val toCreateNewMarkerImage =
                                    customMarkerInfo?.optString("category") != "fleet"
                                val marker = MyMarkerItem(
                                    lat = if (!lat.isNullOrNan() && lat.toString().isNotEmpty()) lat.toString().toDouble() else 0.0,
                                    long = if (!long.isNullOrNan() && long.toString().isNotEmpty()) long.toString().toDouble() else 0.0,
                                    markerBitmap = if (toCreateNewMarkerImage) createImage(
                                        imageResId,
                                        statusColorCode,
                                        statusName
                                    ) else mutableBitmap,
                                    markerIcon = R.drawable.car,
                                    dataPointId = "",
                                    colorCode = statusColorCode,
                                    recordId = id,
                                    modelId = (model as MapEntitiesDataClass.Layout).id,
                                    bearing = 0f,
                                    subscriptionState = SubscriptionState.unSubscribe
                                )
                                markerList.add(marker)
                            } else {

                                val originalColor = Color(0xFFD3D3D3)
                                drawableColor = Color(android.graphics.Color.parseColor(statusColorCode)).toArgb()
                                // These come from a fresh parse of the same geolocation text, so
                                // they match the lat and long used for the location state above.
                                val latitude = recordObj.opt("lat")
                                val longitude = recordObj.opt("long")
                                // Fleet records recolour the drawable's light-grey pixels into the
                                // status colour; all others take the image from createImage.
                                val drawableBitmap = if(customMarkerInfo?.optString("category") == "fleet") {
                                    val mutableBitmap =
                                        drawableToBitmapConverter(drawable).copy(Bitmap.Config.ARGB_8888, true)
                                    for (x in 0 until mutableBitmap.width) {
                                        for (y in 0 until mutableBitmap.height) {
                                            if (mutableBitmap.getPixel(x, y) == originalColor.toArgb()) {
                                                mutableBitmap.setPixel(x, y, drawableColor) // Replace with new color
                                            }
                                        }
                                    }
                                    mutableBitmap
                                } else {
                                    createImage(imageResId,statusColorCode,statusName)
                                }
                                val marker = MyMarkerItem(
                                    lat = if (!latitude.isNullOrNan() && latitude.toString().isNotEmpty()) latitude.toString().toDouble() else 0.0,
                                    long = if (!longitude.isNullOrNan() && longitude.toString().isNotEmpty()) longitude.toString().toDouble() else 0.0,
                                    markerBitmap = drawableBitmap,
                                    markerIcon = imageResId,
                                    dataPointId = "",
                                    colorCode = statusColorCode,
                                    recordId = id,
                                    modelId = (model as MapEntitiesDataClass.Layout).id,
                                    bearing = 0f,
                                    subscriptionState = SubscriptionState.unSubscribe
                                )
                                markerList.add(marker)
                            }

                        } else if (recordValue != null) {

                            // Reached for a value that is present but empty or JSON null: field
                            // preference yields FieldNotConfigured, datapoint preference yields
                            // DatapointNotConfigured, and no marker is added.
                            geolocationState =
                                if (defaultLocationFlag == LocationPreference.field) GeolocationUiState.FieldNotConfigured() else GeolocationUiState.DatapointNotConfigured()
                        }

                    }
                }
            }
            // The list entry resolves its icon the same way as the marker, but for every record,
            // whether or not it has a geolocation.
            val iconName = customMarkerInfo?.optString("icon_name")?.replace("-", "_")
            val imageResId = if (!(iconName.isNullOrEmpty())) {
                var resourceId =
                    MapsRepository.context.resources.getIdentifier(
                        iconName.replace(
                            "-",
                            "_"
                        ), "drawable", MapsRepository.context.packageName
                    )
                if (resourceId == 0) {
                    resourceId = R.drawable.device
                }
                resourceId
            } else {
                R.drawable.client
            }

            val drawable = ContextCompat.getDrawable(MapsRepository.context, imageResId)

            // If the resolved resource yields no drawable, the device drawable is converted
            // instead; that fallback is expected to exist.
            val drawableBitmap: Bitmap = if (drawable != null) drawableToBitmapConverter(drawable)
            else {
                val drawable =
                    ContextCompat.getDrawable(MapsRepository.context, R.drawable.device)
                drawableToBitmapConverter(drawable!!)
            }
            val originalColor = Color(0xFFD3D3D3)
            // The grey-to-status recolouring is repeated here so that fleet entries in the list
            // match their fleet markers.
            val drawableColor = Color(android.graphics.Color.parseColor(statusColorCode)).toArgb()
            val mutableBitmap = drawableBitmap.copy(Bitmap.Config.ARGB_8888, true)
            for (x in 0 until mutableBitmap.width) {
                for (y in 0 until mutableBitmap.height) {
                    if (mutableBitmap.getPixel(x, y) == originalColor.toArgb()) {
                        mutableBitmap.setPixel(x, y, drawableColor) // Replace with new color
                    }
                }
            }
            // Same rule as for markers: a non-fleet entry gets its icon from createImage, while
            // fleet entries use the recoloured bitmap.
            val toCreateNewMarkerImage =
                customMarkerInfo?.optString("category") != "fleet"
            // Combines the values gathered from the role keys with the alarm data; roles the
            // fields map never names keep their starting values, such as an empty name or a null
            // status.
            val mapEntityCustomDataItem = MapEntityCustomDataClass(
                assetName = name as String,
                parentAsset = model as MapEntitiesDataClass.Layout,
                connectionStatus = connectionStatus as ConnectionStatus?,
                status = status as Status?,
                recordImage = image,
                statusUpdateTime = statusUpdateTime as MapEntitiesDataClass.StatusUpdateTime?,
                alarmMeta = alarmStateDataClass,
                alarmStateUpdate = statusUpdateTimeInMillis ?: 0,
                entityIcon = if (toCreateNewMarkerImage) createImage(
                    imageResId,
                    statusColorCode,
                    statusName
                ) else mutableBitmap
            )
            // Each entry starts with an empty business card, idle location history and collapsed
            // state. associateMarkerId is the record id, the same value the record's marker
            // carries as recordId.
            val mapEntityCustomDataClass = MapEntityWrapper(
                mapEntityCustomData = mapEntityCustomDataItem,
                businessCardData = BusinessCardData.Empty,
                locationHistoryUiState = LocationHistoryUiState.Idle,
                recordId = id,
                expanded = false,
                associateMarkerId = id,
                entity = mapEntityMeta,
                locationPreference = defaultLocationFlag,
                geoLocation = geolocationState,
            )
            filterQueryList.add(mapEntityCustomDataClass)
        }
    }
    // The first list is the per-record entries and the second is the markers; the marker list can
    // be shorter when records lack geolocation.
    return Pair(filterQueryList, markerList)
}
