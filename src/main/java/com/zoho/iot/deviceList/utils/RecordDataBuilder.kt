/*
 * Turns record JSON objects into display models and draws map marker bitmaps. The top-level
 * functions load drawables through MapsRepository.context and turn them into bitmaps, placing a
 * tinted icon on a marker background chosen by status. RecordDataBuilder.buildCustomRecordItem
 * builds rows itself for two modules and hands every other module to the file-level builder, which
 * calls back into getTitleMeta and getFieldsMeta. Both of those resolve a key to field metadata by
 * api name and format the record's value through getValueBasedOnUiType, which switches on the
 * numeric ui type. The class also reads business card metadata and returns fixed mandatory field
 * configurations.
 */
package com.zoho.iot.deviceList.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zoho.iot.R
import com.zoho.iot.enums.AlarmStatusTypes
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.utils.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pixplicity.easyprefs.library.Prefs
import com.drararex.core.viz.isNullOrNan
import com.zoho.iot.common.enums.LookupState
import com.zoho.iot.deviceList.FieldValueMeta
import com.zoho.iot.deviceList.IconFieldValueMeta
import com.zoho.iot.deviceList.LookupField
import com.zoho.iot.deviceList.RestrictedField
import com.zoho.iot.deviceList.StateBasedValue
import com.zoho.iot.deviceList.StatesBasedValue
import com.zoho.iot.deviceList.StatusBasedValue
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedValue
import com.zoho.iot.deviceList.getFormattedFromJSONObject
import com.zoho.iot.deviceList.getGeoLocation
import com.zoho.iot.deviceList.getIntegerValue
import com.zoho.iot.deviceList.getMillsInGmtFromJson
import com.zoho.iot.deviceList.getNameFromJSONObject
import com.zoho.iot.deviceList.getValueForText
import com.zoho.iot.deviceList.requestors.RecordModuleFieldConfig
import com.zoho.iot.deviceList.views.compose_views.recordlist.getCategoryName
import com.zoho.iot.deviceList.views.compose_views.recordlist.getStateName
import com.zoho.iot.models.ConnectionStatus
import com.zoho.iot.models.DeviceType
import com.zoho.iot.models.Status
import com.zoho.iot.models.commonModel.Choice
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.models.records.CurrentState
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.screens.maps.MapBusinessCardCountMetaData
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MyMarkerItem
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.utils.UiTypeSet
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//function to create a bitmap with base image
fun createFleetBitmap(drawable: Int, colorCode: String?): Bitmap {
    // Loads the resource through MapsRepository.context, so that context must be set first. The !!
    // throws when the resource cannot be loaded.
    val fleetDrawable = ContextCompat.getDrawable(MapsRepository.context, drawable)
    return drawableToBitmap(fleetDrawable!!)
}

//function to create a bitmap with tag and base image
fun createImage(drawable: Int, colorCode: String?, status: String?): Bitmap {
    // status must not be null, or the !! throws. colorCode must be a color string that
    // Color.parseColor accepts, such as "#FF0000", or parsing throws.
    val myDrawable = ContextCompat.getDrawable(MapsRepository.context, drawable)
    val markerBackground: Drawable?
    when (status!!) {
        AlarmStatusTypes.Clear.toString() -> markerBackground =
            ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_green_bg)
        AlarmStatusTypes.Critical.toString() -> {
            markerBackground = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_red_bg)
        }
        AlarmStatusTypes.Major.toString() -> {
            markerBackground = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_major_bg)
        }
        AlarmStatusTypes.Minor.toString() -> {
            markerBackground = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_yellow_bg)
        }
        AlarmStatusTypes.Warning.toString() -> {
            markerBackground = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_white_bg)
        }
        else -> {
            markerBackground = ContextCompat.getDrawable(MapsRepository.context, R.drawable.marker_white_bg)
        }
    }
    // SRC_IN keeps the drawable's alpha shape and replaces all of its colors with the one tint, so
    // the icon becomes a flat silhouette in colorCode.
    myDrawable?.colorFilter = PorterDuffColorFilter(
        Color.parseColor(colorCode),
        PorterDuff.Mode.SRC_IN
    )

    val myBitmap = drawableToBitmap(myDrawable!!)
    val markerBitmap = drawableToBitmap(markerBackground!!)

    // The icon's point at 50% of its width and 20% of its height is placed on the same point of
    // the background, which centers the icon horizontally and keeps it near the top. Example: a
    // 100x120 background and a 40x40 icon give x = 50 - 20 = 30 and y = 24 - 8 = 16.
    val width = markerBitmap.width
    val height = markerBitmap.height
    val percentWidth = width * 0.5
    val percentHeight = height * 0.2
    val widthR = myBitmap.width
    val heightR = myBitmap.height
    val percentWidthR = widthR * 0.5
    val percentHeightR = heightR * 0.2

    // The result takes the background's size and pixel config. The !! throws if the background
    // bitmap reports no config.
    val result = Bitmap.createBitmap(width, height, markerBitmap.config!!)

    val canvas = Canvas(result)
    // The background is drawn first, with an identity matrix, so the icon drawn next lands on top
    // of it.
    canvas.drawBitmap(markerBitmap, Matrix(), null)
    canvas.drawBitmap(
        myBitmap,
        (percentWidth - percentWidthR).toFloat(),
        (percentHeight - percentHeightR).toFloat(),
        null
    )
    return result
}

//function to convert a drawable to a bitmap
fun drawableToBitmap(drawable: Drawable): Bitmap {
    // A BitmapDrawable that has a bitmap returns that bitmap as is, without drawing. Any other
    // drawable is drawn into a new ARGB_8888 bitmap at its intrinsic size. A side with zero or
    // negative intrinsic size gets 1 pixel, because createBitmap rejects sizes below 1.
    Log.e("myMarkerFleetIcon", "--myMarker $drawable")
    if (drawable is BitmapDrawable && drawable.bitmap != null) {
        return drawable.bitmap
    }
    val bitmap = Bitmap.createBitmap(
        if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1,
        if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // The bounds must be set before draw, since a drawable paints only inside its bounds. Here the
    // bounds cover the whole bitmap.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

/**
 * getTitleMeta and getFieldsMeta are internal rather than private because the file-level
 * buildCustomRecordItem receives this instance and calls them.
 */
@Singleton
class RecordDataBuilder {
    companion object {
        const val TAG = "MapRepo"
    }


    /**
     * Builds one row per record on Dispatchers.Default. devices_v3 and MODULE_ALARM records become
     * RecordEntity items built here. Every other module goes to the file-level builder, which
     * receives constructedFieldMeta for both of its metadata arguments. Records of the two modules
     * built here are changed in place: keys are removed and, for alarms, some values are replaced.
     */
    suspend fun buildCustomRecordItem(
        constructedFieldMeta: List<FieldMeta>,
        recordsJsonListData: MutableList<JSONObject>,
        recordsRowData: MutableList<ICustomizedRecordMeta>,
        module: String,
        fieldJson: JSONObject,
        isFieldForList: Boolean = true,
        isForDetail: Boolean = false
    ): Unit = withContext(Dispatchers.Default) {
        val customRecordList = ArrayList<ICustomizedRecordMeta>()
        for (currentRecord in recordsJsonListData) {
            // Checks for cancellation before each record and throws CancellationException if the
            // coroutine was cancelled, so a long list stops between records.
            ensureActive()
            // Records of any other module go to the module builder (the else branch).
            when (module) {
                "devices_v3" -> {
                    // id, record_coordinate and modified_time are read and then removed. As a
                    // result, the stored JSON text no longer holds them, and getFieldsMeta skips
                    // them if profile_fields lists them. A missing id gives an empty string. A
                    // missing modified_time passes "--" to getMillsInGmtFromJson, and a missing
                    // coordinate uses the fallback text shown.
                    val id = currentRecord.optString("id", "")
                    currentRecord.remove("id")
                    val recordCoordinate =
                        currentRecord.optString("record_coordinate", "{lat=65.0,lng=65.0}")
                    currentRecord.remove("record_coordinate")
                    val modifiedTimeInMills =
                        getMillsInGmtFromJson(currentRecord.optString("modified_time", "--"))
                    currentRecord.remove("modified_time")
                    // Device fields come from profile_fields. isFieldDataForList is left at its
                    // default of true here, while the title and subtitle receive isFieldForList.
                    val fieldData = getFieldsMeta(
                        fieldJson.optJSONArray("profile_fields"),
                        constructedFieldMeta,
                        currentRecord,
                        isForDetail = isForDetail
                    ) /*Device Fields*/
                    // getString throws JSONException when title_field is absent. The subtitle is
                    // optional: isNull is true both for a missing key and for JSON null.
                    val titleMeta =
                        getTitleMeta(
                            fieldJson.getString("title_field"),
                            constructedFieldMeta,
                            currentRecord,
                            isFieldDataForList = isFieldForList
                        )/*Device field title*/
                    var subTitleMeta: SimpleFieldMeta? = null
                    if (!fieldJson.isNull("subtitle_field")) {
                        subTitleMeta = getTitleMeta(
                            fieldJson.getString("subtitle_field"),
                            constructedFieldMeta,
                            currentRecord,
                            isFieldDataForList = isFieldForList
                        )
                    }
                    // geoLocation is split at its first comma into two trimmed parts, for example
                    // "12.5, 77.25" gives "12.5" and "77.25". With no comma, the whole text is the
                    // first part and the second part is empty.
                    val geoLocation = getGeoLocation(recordCoordinate)
                    val moduleFields = ModuleFields(module, id, fieldData, modifiedTimeInMills)
                    val entity = RecordEntity(
                        0L,
                        id,
                        module,
                        titleMeta,
                        subTitleMeta,
                        recordCoordinate,
                        modifiedTimeInMills,
                        currentRecord.toStringPretty(),
                        geoLocation.substringBefore(",").trim(),
                        geoLocation.substringAfter(",", "").trim(),
                        moduleFields
                    )
                    customRecordList.add(entity)

                }
                // id and modified_time are handled as for devices_v3. Alarms carry no coordinate,
                // so the entity gets an empty recordCoordinate.
                MODULE_ALARM -> {
                    val id = currentRecord.optString("id", "")
                    currentRecord.remove("id")
                    val modifiedTimeInMills =
                        getMillsInGmtFromJson(currentRecord.optString("modified_time", "--"))
                    currentRecord.remove("modified_time")
                    // The module's list settings (MainViewModel) name its fields and its tags.
                    val fieldData = getFieldsMeta(
                        fieldJson.optJSONArray("fields"),
                        constructedFieldMeta,
                        currentRecord,
                        isForDetail = isForDetail
                    ) + getFieldsMeta(fieldJson.optJSONArray("tags"), constructedFieldMeta, currentRecord, isForDetail = isForDetail) /*Record Fields*/
                    // The alarm title always comes from entity_name, or from name through
                    // getTitleMeta's fallback, never from fieldJson. fieldData above holds the
                    // "fields" entries followed by the "tags" entries.
                    val titleMeta =
                        getTitleMeta("entity_name", constructedFieldMeta, currentRecord) /*Record field title*/
                    var subTitleMeta: SimpleFieldMeta? = null
                    Log.e(
                        "currentRecord",
                        "-- alarm " + currentRecord + " ** " + fieldData + " " + constructedFieldMeta
                    )
                    if (!fieldJson.isNull("subtitle_field")) {
                        subTitleMeta = getTitleMeta(
                            fieldJson.getString("subtitle_field"),
                            constructedFieldMeta,
                            currentRecord
                        )
                    }

                    // When the value under ALARM_CURRENT_STATE_KEY is a JSON object, the record's
                    // value is replaced by its formatted value. The !! throws if
                    // constructedFieldMeta has no field with that api name. This runs after
                    // fieldData is built, so it changes only the JSON text stored in the entity.
                    val currentState =
                        currentRecord.optJSONObject(ALARM_CURRENT_STATE_KEY)?.toString()
                    currentState?.let { state ->
                        val stateFieldMeta =
                            constructedFieldMeta.find { fieldMeta -> fieldMeta.apiName == ALARM_CURRENT_STATE_KEY }!!
                        currentRecord.put(
                            ALARM_CURRENT_STATE_KEY,
                            getValueBasedOnUiType(
                                stateFieldMeta.uiType,
                                currentRecord.optString(ALARM_CURRENT_STATE_KEY)
                            )
                        )
                    }
                    // severity gets the same replacement, but formatted in detail mode
                    // (isFieldDataForList false). The !! likewise throws if constructedFieldMeta
                    // has no severity field. A value that is not a JSON object is left as it is.
                    val severity =
                        currentRecord.optJSONObject("severity")?.toString()
                    severity?.let { state ->
                        val severityMeta =
                            constructedFieldMeta.find { fieldMeta -> fieldMeta.apiName == "severity" }!!
                        currentRecord.put(
                            "severity",
                            getValueBasedOnUiType(
                                severityMeta.uiType,
                                currentRecord.optString("severity"),
                                false
                            )
                        )
                    }
                    val moduleFields =
                        ModuleFields(module, id, fieldData, modifiedTimeInMills)
                    // recordCoordinate and moduleFields are passed by name. The two parameters
                    // that devices_v3 fills from geoLocation are skipped, so they keep their
                    // defaults.
                    val entity = RecordEntity(
                        0L,
                        id,
                        module,
                        titleMeta,
                        subTitleMeta,
                        recordCoordinate = "",
                        modifiedTimeInMills,
                        currentRecord.toStringPretty(),
                        moduleFields = moduleFields
                    )
                    customRecordList.add(entity)
                }
                // Every other module is built by the module builder, one record at a time so the
                // input order is kept.
                else -> com.zoho.iot.deviceList.utils.buildCustomRecordItem(
                    mutableListOf(currentRecord), module, fieldJson, this@RecordDataBuilder,
                    constructedFieldMeta, isFieldForList, isForDetail, constructedFieldMeta, customRecordList
                )
            }
        }
        // Rows are appended once at the end. If the call is cancelled, or a JSON error or !!
        // throws part way through, recordsRowData is left unchanged.
        recordsRowData.addAll(customRecordList)
    }

    /**
     * Finds the metadata whose api name is titleKey, or else the one named "name", and formats the
     * record's value under that api name. With neither found, id and apiName are empty and uiType
     * is 0. If the record then has no value under the empty key, ui type 0 falls to the else
     * branch of getValueBasedOnUiType and the title shows "--".
     */
    internal fun getTitleMeta(
        titleKey: String,
        fieldData: List<FieldMeta>,
        fieldValueJson: JSONObject,
        isFieldDataForList: Boolean = true
    ): SimpleFieldMeta {

        val metaInfo = fieldData.find { fieldMeta -> fieldMeta.apiName == titleKey }
            ?: fieldData.find { fieldMeta ->
                fieldMeta.apiName == "name"
            } // falls back to the name field
        return SimpleFieldMeta(
            "",
            metaInfo?.id ?: "",
            metaInfo?.apiName ?: "",
            metaInfo?.uiType ?: 0,
            true,
            getValueBasedOnUiType(
                metaInfo?.uiType ?: 0,
                fieldValueJson.opt(metaInfo?.apiName ?: ""),
                isFieldDataForList
            ),
            false, metaInfo?.icon ?: ""
        )
    }

    /**
     * Returns ui_properties.icon only for the ui types in the LOOKUP, USERLOOKUP_SYSTEM,
     * USERLOOKUP and MULTISELECTLOOKUP sets. Every other ui type gets an empty string, and so does
     * a field without ui_properties.
     */
    private fun getIcon(aFieldJson: JSONObject, uiType: Int): String {
        var icon = ""
        if (uiType in UiTypeSet.LOOKUP || uiType in UiTypeSet.USERLOOKUP_SYSTEM || uiType in UiTypeSet.USERLOOKUP || uiType in UiTypeSet.MULTISELECTLOOKUP) {
            icon = (aFieldJson.optJSONObject("ui_properties")?.optString("icon") ?: "")
        }
        return icon
    }

    /**
     * Turns the ordered field keys into display entries in the order of fieldsKey, and returns an
     * empty list for a null fieldsKey. A key is skipped when no metadata has that api name or when
     * the record lacks the key. Example: the keys [name, status, extra] with no metadata for extra
     * give two entries.
     */
    internal fun getFieldsMeta(
        fieldsKey: JSONArray?,
        fieldData: List<FieldMeta>,
        fieldValueJson: JSONObject,
        isFieldDataForList: Boolean = true,
        isForDetail: Boolean
    ): List<SimpleFieldMeta> {
        val simpleFieldList = ArrayList<SimpleFieldMeta>()
        fieldsKey?.let {
            for (i in 0 until fieldsKey.length()) {
                // Every array element is matched by its text, so a non-string entry is compared
                // through its toString.
                val fieldName = fieldsKey[i].toString()
                val aFieldJson = fieldData.find { fieldMeta -> fieldMeta.apiName == fieldName }

                Log.e(
                    "recordDataBuilder",
                    "---fieldData $fieldValueJson -------  ${
                        fieldValueJson.opt(fieldName)
                    } ${aFieldJson?.icon}"
                )

                // A key present with JSON null is kept, because opt returns JSONObject.NULL rather
                // than null; getValueBasedOnUiType then sees the text "null". A connectivity_type
                // entry always carries the icon "device" instead of its metadata icon.
                if (aFieldJson != null && fieldValueJson.opt(aFieldJson.apiName) != null)
                    simpleFieldList.add(
                        SimpleFieldMeta(
                            "",
                            aFieldJson.id,
                            aFieldJson.apiName,
                            aFieldJson.uiType,
                            true,
                            getValueBasedOnUiType(
                                aFieldJson.uiType,
                                fieldValueJson.opt(aFieldJson.apiName),
                                isFieldDataForList
                            ),
                            true,
                            if (aFieldJson.apiName == "connectivity_type") "device" else aFieldJson.icon
                        )
                    )
            }
        }
        return simpleFieldList
    }

    suspend fun constructRecordRowData(mapMarkerEntities: JSONObject):
            Pair<List<MapEntityWrapper>, List<MyMarkerItem>> = withContext(Dispatchers.Default) {
        val mapMarkerDsList = ArrayList<MyMarkerItem>()
        val records = mapMarkerEntities.optJSONArray("features")

        val entities = mutableListOf<MapEntityWrapper>()
        for (i in 0 until records.length()) {
            val aLocation = records.optJSONObject(i)
            val properties = aLocation.optJSONObject("properties")
        }

        Pair(entities, mapMarkerDsList)
    }

    /**
     * Reads the section at index 1 of "sections", which throws JSONException when there are fewer
     * than two sections, along with its elements. It then reads the "values" object of the first
     * "data" entry and takes the object stored under that section's id. Each element yields one
     * MapBusinessCardCountMetaData, in element order.
     */
    @Throws(JSONException::class)
    fun constructBusinessCardMetaData(
        businessCardMetaJsonResponse: JSONObject,
        businessCardMetaDataJsonResponse: JSONObject
    ): ArrayList<MapBusinessCardCountMetaData> {
        val sections = businessCardMetaJsonResponse.optJSONArray("sections")
        val recordSection = JSONObject(sections.get(1).toString())
        val recordSectionElements = recordSection.optJSONArray("elements")
        val recordSectionId = recordSection.optString("id")
        val businessCardDataJson = JSONObject(
            businessCardMetaDataJsonResponse.optJSONArray("data").get(0).toString()
        ).optJSONObject("values")
            .optJSONObject(recordSectionId)

        val returnList = ArrayList<MapBusinessCardCountMetaData>()
        for (i in 0 until recordSectionElements.length()) {
            var name = ""
            var label = ""
            var colorCode = ""
            var displayValue = ""
            var unit = ""
            var period = ""
            var aggregation = ""
            val element = JSONObject(recordSectionElements[i].toString())
            val id = element.optString("id")
            val elementInfo = element.optJSONObject("info")

            // An element without info is still added, with all texts empty and only recordId set.
            // With info present, name takes info.label, label takes the icon's name and colorCode
            // takes its color_code. An info without an icon throws NullPointerException, and so
            // does a data object that lacks the section id.
            if (elementInfo != null) {
                name = elementInfo.optString("label")
                label = elementInfo.optJSONObject("icon").optString("name")
                colorCode = elementInfo.optJSONObject("icon").optString("color_code")
                // A value missing from the section's data gives an empty display value.
                displayValue = businessCardDataJson.opt(id)?.toString() ?: ""
                // Only datapoint and datapoint_definition elements carry aggregation, period label
                // and unit. For those elements, info must hold a period object.
                if (element.optString("type") == "datapoint" || element.optString("type") == "datapoint_definition") {
                    aggregation = elementInfo.optString("aggregation")
                    period = elementInfo.optJSONObject("period").optString("label")
                    unit = elementInfo.optString("unit")
                }
            }

            returnList.add(
                MapBusinessCardCountMetaData(
                    fieldName = name,
                    fieldIcon = label,
                    filedIconColor = colorCode,
                    fieldValue = displayValue,
                    unit = unit,
                    aggregation = aggregation,
                    timePeriod = period,
                    recordId = id
                )
            )
        }
        return returnList
    }

    /**
     * Returns six fixed configurations in this order, each with an api name, a fixed id and a ui
     * type. The ui types 157, 1, 155, 163, 3 and 200 each have their own case in
     * getValueBasedOnUiType.
     */
    fun constructAlarmMandatoryFields(): List<RecordModuleFieldConfig> {
        val list = ArrayList<RecordModuleFieldConfig>()
        list.add(
            RecordModuleFieldConfig(
                apiName = "severity",
                "491000000058178",
                157
            )
        )
        list.add(
            RecordModuleFieldConfig(
                apiName = "entity_name",
                "491000000058170",
                1
            )
        )
        list.add(
            RecordModuleFieldConfig(
                apiName = "source",
                "491000000058180",
                155
            )
        )
        list.add(
            RecordModuleFieldConfig(
                apiName = "current_state",
                "491000000058188",
                163
            )
        )
        list.add(
            RecordModuleFieldConfig(
                apiName = "message",
                "491000000058182",
                3
            )
        )
        list.add(
            RecordModuleFieldConfig(
                apiName = "modified_time",
                "491000000058220",
                200
            )
        )
        return list
    }

    /**
     * Returns four fixed configurations. Ui types 159, 157 and 1 have cases in
     * getValueBasedOnUiType, while 66 for record_image falls to its else branch.
     */
    fun constructRecordsMandatoryFields(): List<RecordModuleFieldConfig> {
        val list = ArrayList<RecordModuleFieldConfig>()
        list.add(
            RecordModuleFieldConfig(
                apiName = "record_image",
                "491000000046308",
                66
            )
        )
        list.add(
            RecordModuleFieldConfig(
                apiName = "connection_status",
                "491000000046222",
                159
            )
        )
        list.add(
            RecordModuleFieldConfig(
                apiName = "status",
                "491000000046206",
                157
            )
        )
        list.add(
            RecordModuleFieldConfig(
                apiName = "name",
                "491000000046190",
                1
            )
        )
        return list
    }

    // Maps a raw field value to its display model according to the field's ui type
    fun getValueBasedOnUiType(
        uiType: Int,
        fieldValue: Any?,
        isFieldDataForList: Boolean = true,
        uiPropsJson: JSONObject? =JSONObject(),
        lookupState: LookupState= LookupState.None
    ): FieldValueMeta {
        // fieldValue may be a Kotlin null, JSONObject.NULL, a JSONObject, a JSONArray or plain
        // text. Most branches call fieldValue.toString(), which gives "null" for both kinds of
        // null; that is why so many checks compare against that text. They then re-parse the JSON
        // text, and text that is not the expected JSON throws JSONException.
        Log.e("fieldMeta", "-- ui type  " + uiType + " value " + fieldValue + " $lookupState")
        // The icon comes only from uiPropsJson. With the default empty object, or with null, it is
        // empty, so the branches that show the caller's icon show none unless ui properties are
        // passed.
        val icon = uiPropsJson?.optString("icon") ?: ""
        when (uiType) {
            // Plain text types go through getValueForText in both modes.
            1, 21, 33 -> {
                return TextFieldValueMeta(getValueForText(fieldValue.toString()))
            }

            // Shows display_value from the value's JSON object. The text "null", the text "--" and
            // a null display_value all give "--".
            2 -> {
                return if (fieldValue.toString() == "null")
                    TextFieldValueMeta("--")
                else
                    if (fieldValue.toString() != "--") {
                        val fieldObj = JSONObject(fieldValue.toString())
                        if (fieldObj.isNull("display_value")) TextFieldValueMeta("--")
                        else {
                            val status = fieldObj.optString("display_value")
                            TextFieldValueMeta((status))
                        }
                    } else TextFieldValueMeta("--")
            }

            // In list mode the text carries the message icon; in detail mode it is plain text.
            3 -> {
                if (isFieldDataForList) {
                    return IconFieldValueMeta("message", getValueForText(fieldValue.toString()))
                }
                return TextFieldValueMeta(getValueForText(fieldValue.toString()))
            }

            // List mode shows the object's name with the caller's icon, or "--" for a null value.
            // Detail mode builds a LookupField when the value names its own module, id and name.
            // Otherwise a LookUp lookupState supplies the module, and an empty id in the value
            // falls back to that module's id. Failing both, only the name is shown.
            4, 6, 9, 113, 191, 261 -> {
                return if (isFieldDataForList) {
                    if (fieldValue != "null" && fieldValue.toString() != "null") {
                        val status = JSONObject(fieldValue.toString()).optString("name")
                        IconFieldValueMeta(icon, status ?: "--")
                    } else {
                        IconFieldValueMeta(icon, "--")
                    }
                } else {
                    if (fieldValue != "null" && fieldValue.toString() != "null" && fieldValue != null) {
                        val jsonObj = JSONObject(fieldValue.toString())
                        val name = jsonObj.optString("name")
                        if (jsonObj.has("module") && jsonObj.has("id") && jsonObj.has("name")) {
                            val module = Module(jsonObj.optString("module"), jsonObj.optString("icon"), jsonObj.optString("id"), jsonObj.optString("name"))
                            return LookupField(icon, name, module)
                        } else if (lookupState is LookupState.LookUp) {
                            val id = jsonObj.optString("id").ifEmpty { lookupState.module.id }
                            val module = Module(lookupState.module.api_name, "", id, lookupState.module.name)
                            return LookupField(icon, name, module)
                        }
                        return TextFieldValueMeta(name)
                    }
                    TextFieldValueMeta("--")
                }
            }

            // The name from getNameFromJSONObject is shown with the user_gray_circle icon in both
            // modes.
            8, 20 -> {
                return getNameFromJSONObject(fieldValue.toString()).let {
                    IconFieldValueMeta("user_gray_circle", it)
                }
            }

            // List mode shows the raw value with the time icon. Detail mode parses "value" as
            // yyyy-MM-dd and formats it with the date_pattern preference, default LLL dd, yyyy, in
            // the device locale. With an empty value it shows the first "formatted" entry, or "--"
            // when formatted is null.
            24 -> {
                return if (isFieldDataForList) {
                    IconFieldValueMeta(
                        "time",
                        fieldValue?.toString() ?: "--"
                    )
                } else {
                    if (fieldValue.toString() != "null" && fieldValue != "--")
                        try {
                            val jsonObj = JSONObject(fieldValue.toString())
                            val dateValue = jsonObj.optString("value", "")
                            if (dateValue.length > 0) {
                                val dateFormat = Prefs.getString("date_pattern", "LLL dd, yyyy")
                                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                                val localDate = LocalDate.parse(dateValue, formatter)
                                val datePattern: String = localDate.format(
                                    DateTimeFormatter.ofPattern(dateFormat, Locale.getDefault())
                                )
                                TextFieldValueMeta(datePattern)
                            } else {
                                if (jsonObj.isNull("formatted"))
                                    TextFieldValueMeta("--")
                                else
                                    TextFieldValueMeta(jsonObj.optJSONArray("formatted")?.get(0).toString())
                            }
                        } catch (e: Exception) {
                            // A value that fails to parse or format lands here and falls back to
                            // the first "formatted" entry, or "--".
                            val fieldObj = JSONObject(fieldValue.toString())
                            val status = if (fieldObj.isNull("formatted"))
                                "--"
                            else
                                fieldObj.optJSONArray("formatted")?.get(0).toString()
                            TextFieldValueMeta(status)
                        }
                    else TextFieldValueMeta("--")
                }
            }

            // These types show the value's text unchanged.
            25, 111, 258, 262, 300, 301 -> {
                return TextFieldValueMeta(fieldValue.toString())
            }

            // The value's text goes through getIntegerValue.
            32 -> {
                return TextFieldValueMeta(getIntegerValue(fieldValue.toString()))
            }

            // Parses a JSON array of choices with Gson and joins their display_value with ", ".
            // Example: [{display_value: A}, {display_value: B}] gives "A, B". An empty array,
            // empty text or a null value gives "--".
            100 -> {
                var choiceText = "--"
                if (fieldValue.toString().isNotEmpty() && fieldValue.toString() != "null" && fieldValue != null) {
                    val fieldArrayObject = JSONArray(fieldValue.toString())
                    if (fieldArrayObject.length() != 0) {
                        // The anonymous TypeToken subclass keeps List<Choice> visible to Gson at
                        // runtime.
                        val listType: Type = object : TypeToken<List<Choice>>() {}.type
                        val choiceList: List<Choice> = Gson().fromJson(
                            fieldArrayObject.toString(),
                            listType
                        )
                        choiceText = choiceList.joinToString { it.display_value }
                    }
                }
                return TextFieldValueMeta(choiceText)
            }

            // A value flagged $restricted becomes a RestrictedField with its $icon, in both modes.
            // Otherwise list mode shows the name with the caller's icon. Detail mode builds a
            // LookupField only for a LookUp lookupState, and shows plain name text otherwise. A
            // null value shows "--" with the icon in both modes.
            133 -> {
                if (isFieldDataForList) {
                    if (fieldValue != null && fieldValue.toString() != "null") {
                        val fieldObj = JSONObject(fieldValue.toString())
                        val isRestricted = fieldObj.optBoolean("\$restricted")
                        Log.e("isRestrictedField", "-- ** isRestrictedField $isRestricted")
                        if (isRestricted) {
                            return RestrictedField(
                                fieldObj.optString("\$icon"),
                                getNameFromJSONObject(fieldValue.toString())
                            )
                        }
                        return IconFieldValueMeta(icon, getNameFromJSONObject(fieldValue.toString()))
                    }
                    return IconFieldValueMeta(icon, "--")
                }
                if (fieldValue != null && fieldValue.toString() != "null") {
                    val fieldObj = JSONObject(fieldValue.toString())
                    if (fieldObj.optBoolean("\$restricted")) {
                        return RestrictedField(
                            fieldObj.optString("\$icon"),
                            getNameFromJSONObject(fieldValue.toString())
                        )
                    }
                    if (lookupState is LookupState.LookUp) {
                        val name = getNameFromJSONObject(fieldValue.toString())
                        val id = fieldObj.optString("id").ifEmpty { lookupState.module.id }
                        val module = Module(lookupState.module.api_name, "", id, lookupState.module.name)
                        return LookupField(icon, name, module)
                    }
                    return TextFieldValueMeta(getNameFromJSONObject(fieldValue.toString()))
                }
                return IconFieldValueMeta(icon, "--")
            }

            // Uses the same restricted and lookup handling as ui type 133, but checks it before
            // the mode, so a lookup wins over list mode. Otherwise list mode uses the located_at
            // icon, also when showing "--".
            155 -> {
                if (fieldValue != null && fieldValue.toString() != "null") {
                    val fieldObj = JSONObject(fieldValue.toString())
                    if (fieldObj.optBoolean("\$restricted")) {
                        return RestrictedField(
                            fieldObj.optString("\$icon"),
                            getNameFromJSONObject(fieldValue.toString())
                        )
                    }
                    if (lookupState is LookupState.LookUp) {
                        val name = getNameFromJSONObject(fieldValue.toString())
                        val id = fieldObj.optString("id").ifEmpty { lookupState.module.id }
                        val module = Module(lookupState.module.api_name, "", id, lookupState.module.name)
                        return LookupField(icon, name, module)
                    }
                    if (isFieldDataForList) {
                        return IconFieldValueMeta("located_at", getNameFromJSONObject(fieldValue.toString()))
                    }
                    return TextFieldValueMeta(getNameFromJSONObject(fieldValue.toString()))
                }
                if (isFieldDataForList) {
                    return IconFieldValueMeta("located_at", "--")
                }
                return TextFieldValueMeta("--")
            }

            // Parses a Status with Gson and shows its name in its color_code. A null value shows
            // "--".
            157 -> {
                Log.e("statusCertificate", "-- ** statusCertificate  $fieldValue ** ")
                if (fieldValue != null && fieldValue.toString() != "null") {
                    val status = Gson().fromJson(fieldValue.toString(), Status::class.java)
                    return StatusBasedValue(status.color_code, status.name)
                }
                return TextFieldValueMeta("--")
            }

            // A non-null value shows the name from getCategoryName.
            158 -> {
                return if (fieldValue != null && fieldValue.toString() != "null") {
                    TextFieldValueMeta(getCategoryName(fieldValue.toString()))
                } else TextFieldValueMeta("--")
            }

            // Parsed as ConnectionStatus with no null check, so a value must be present.
            159, 160 -> {
                val status = Gson().fromJson(fieldValue.toString(), ConnectionStatus::class.java)
                return StatusBasedValue(status.color_code, status.name)
            }

            // A CurrentState without severity shows only the state name from getStateName. With
            // severity, it becomes a StateBasedValue.
            163 -> {
                return if (fieldValue != null && fieldValue.toString() != "null") {
                    val state = Gson().fromJson(fieldValue.toString(), CurrentState::class.java)
                    if(state.severity == null) {
                        TextFieldValueMeta(
                            getStateName(
                                fieldValue.toString()
                            )
                        )
                    }else{
                        StateBasedValue(state.severity, state.state_name )
                    }
                } else TextFieldValueMeta("--")
            }

            // Empty text, null or "null" give "--"; anything else shows the object's name.
            164 -> {
                return if (fieldValue.toString().isEmpty() || fieldValue.toString() == "null" || fieldValue == null) {
                    TextFieldValueMeta("--")
                } else {
                    TextFieldValueMeta(JSONObject(fieldValue.toString()).optString("name"))
                }
            }

            // Shows the value's "time" object formatted by getFormattedFromJSONObject. A missing
            // or null time gives "--".
            165 -> {
                if (fieldValue.toString() == "null") {
                    return TextFieldValueMeta("--")
                }
                val fieldObj = JSONObject(fieldValue.toString())
                var time: String? = "--"
                if (!fieldObj.isNull("time")) {
                    time = fieldObj.optJSONObject("time")?.toString()?.let {
                        getFormattedFromJSONObject(it)
                    }
                }
                return TextFieldValueMeta(time!!)
            }

            // Expects a JSON array of state objects. Each becomes a StatusBasedValue with its
            // severity's color_code, or empty when severity is missing, and its state name. The
            // results keep array order and are wrapped in one StatesBasedValue.
            170, 171 -> {
                val states = JSONArray(fieldValue.toString())
                val statesBasedValue = ArrayList<StatusBasedValue>()
                for (index in 0 until states.length()) {
                    val currentStateJson = JSONObject(states.get(index).toString())
                    Log.e("statusAlarm", "--- status $currentStateJson")
                    val state =
                        Gson().fromJson(currentStateJson.toString(), CurrentState::class.java)
                    statesBasedValue.add(
                        StatusBasedValue(
                            state.severity?.color_code ?: "",
                            state.state_name
                        )
                    )
                }
                return StatesBasedValue(
                    statesBasedValue
                )
            }

            // Formatted through getFormattedFromJSONObject; list mode adds the time icon.
            172, 749 -> {
                if (isFieldDataForList) {
                    return IconFieldValueMeta("time", getFormattedFromJSONObject(fieldValue.toString()))
                }
                return TextFieldValueMeta(getFormattedFromJSONObject(fieldValue.toString()))
            }

            // Parsed as DeviceType with Gson, and its name is shown.
            175 -> {
                val deviceTypeObj =
                    Gson().fromJson(fieldValue.toString(), DeviceType::class.java)
                return TextFieldValueMeta((deviceTypeObj.name))
            }

            // List mode shows the name with the caller's icon, or "--" for null. Detail mode shows
            // the name as plain text.
            179, 651 -> {
                return if (isFieldDataForList) {
                    if (fieldValue.toString() == "null") {
                        IconFieldValueMeta(icon, "--")
                    } else {
                        val status = JSONObject(fieldValue.toString()).optString("name")
                        IconFieldValueMeta(icon, status ?: "--")
                    }
                } else {
                    if (fieldValue.toString() == "null") {
                        TextFieldValueMeta(fieldValue.toString())
                    } else {
                        TextFieldValueMeta(JSONObject(fieldValue.toString()).optString("name"))
                    }
                }
            }

            // Shows info.label. "--" remains only when info is absent, because optString gives an
            // empty string, not null, for a missing label.
            181 -> {
                if (fieldValue.toString() == "null") {
                    return TextFieldValueMeta("--")
                }
                val info = JSONObject(fieldValue.toString()).optJSONObject("info")
                var label = "--"
                if (info != null) {
                    val infoLabel = info.optString("label")
                    if (infoLabel != null)
                        label = infoLabel
                }
                return TextFieldValueMeta(label)
            }

            // Values other than null, "null" and "--" are shown through getGeoLocation.
            183 -> {
                return if (fieldValue != null && fieldValue.toString() != "null" && fieldValue.toString() != "--") {
                    TextFieldValueMeta(getGeoLocation(fieldValue.toString()))
                } else {
                    TextFieldValueMeta("--")
                }
            }

            // Shows name in color_code as a StatusBasedValue; a missing key gives an empty string.
            184, 259, 602, 864 -> {
                return if (fieldValue.toString() == "null")
                    TextFieldValueMeta("--")
                else {
                    val statusFieldObj =
                        JSONObject(fieldValue.toString())
                    val status = statusFieldObj.optString("name")
                    val colorCode = statusFieldObj.optString("color_code")
                    StatusBasedValue(colorCode, status)
                }
            }

            // The text "true" shows ON, and any other non-null value shows OFF, for example
            // "false" or "1".
            185 -> {
                val fieldObject = if (fieldValue.toString() == "null")
                    TextFieldValueMeta("--")
                else{
                    TextFieldValueMeta(if (fieldValue.toString() == "true") "ON" else "OFF")
                }
                return fieldObject
            }

            // Like ui type 184, but without a null check, so the value must be a JSON object.
            188, 256 -> {
                val fieldObject = JSONObject(fieldValue.toString())
                val status = fieldObject.optString("name")
                val colorCode = fieldObject.optString("color_code")

                return StatusBasedValue(colorCode, status)
            }

            // Expects "formatted" to be an array whose first element is itself an array, and shows
            // that inner array's first item: {formatted: [["5 min"]]} gives "5 min". A flat array
            // fails the cast. With formatted missing or null, the whole value text is shown.
            195 -> {
                if (fieldValue.toString() == "null") {
                    return TextFieldValueMeta("--")
                }
                val fieldObj = JSONObject(fieldValue.toString())
                val formatted = fieldObj.optJSONArray("formatted")?.get(0)
                return TextFieldValueMeta(
                    if (fieldObj.isNull("formatted")) fieldValue.toString()
                    else (formatted as JSONArray).get(0).toString()
                )
            }

            // Shows the object's email; "null" gives "--".
            198 -> {
                return if (fieldValue.toString() == "null")
                    TextFieldValueMeta("--")
                else {
                    val emailId = JSONObject(fieldValue.toString()).optString("email")
                    TextFieldValueMeta((emailId))
                }
            }

            // Formatted through getFormattedFromJSONObject; list mode adds the fbuilder-date-time
            // icon.
            200 -> {
                Log.e("created_time", "-- $isFieldDataForList -- $fieldValue")
                if (isFieldDataForList) {
                    return IconFieldValueMeta(
                        "fbuilder-date-time",
                        getFormattedFromJSONObject(fieldValue.toString())
                    )
                } else {
                    return TextFieldValueMeta(getFormattedFromJSONObject(fieldValue.toString()))
                }
            }

            // Only the name from getNameFromJSONObject is shown, with no icon.
            208, 221, 752, 754, 755 -> {
                return getNameFromJSONObject(fieldValue.toString()).let {
                    TextFieldValueMeta(it)
                }
            }

            // Reads "value" as HH:mm, taking a missing or non-numeric part as 0, and formats it
            // with the time_format preference, default hh:mm a. Example: "14:30" gives "02:30 PM"
            // in an English locale. An empty value, or an hour or minute out of range that makes
            // LocalTime.of throw, falls back to getFormattedFromJSONObject. "null" stays "--".
            // List mode adds the time icon.
            251 -> {
                var timeValue = "--"
                if (fieldValue.toString() != "null") {
                    try {
                        val jsonObj = JSONObject(fieldValue.toString())
                        val timValue = jsonObj.optString("value", "")
                        if(timValue.length > 0){
                            val timeFormat = Prefs.getString(
                                "time_format",
                                "hh:mm a"
                            )
                            val timeParts = timValue.split(":")
                            val hour = timeParts.getOrNull(0)?.toIntOrNull() ?: 0
                            val minute = timeParts.getOrNull(1)?.toIntOrNull() ?: 0
                            val localTime = LocalTime.of(hour, minute)
                            timeValue = localTime.format(
                                DateTimeFormatter.ofPattern(
                                    timeFormat,
                                    Locale.getDefault()
                                )
                            )
                        }else {
                            timeValue = getFormattedFromJSONObject(fieldValue.toString())
                        }

                    }catch (e:Exception){
                        timeValue = getFormattedFromJSONObject(fieldValue.toString())
                    }
                }
                return if (isFieldDataForList) {
                    IconFieldValueMeta("time", timeValue)
                } else {
                    TextFieldValueMeta(timeValue)
                }
            }

            // Shows the object's name; "null" gives "--".
            257, 660, 701, 750, 2005, 2006 -> {
                return if (fieldValue.toString() != "null") {
                    TextFieldValueMeta(JSONObject(fieldValue.toString()).optString("name"))
                } else {
                    TextFieldValueMeta("--")
                }
            }

            // Values that isNullOrNan reports, the text "null" and a null name all give "--".
            260 -> {
                return if (!fieldValue.isNullOrNan() && fieldValue != "null") {
                    val fieldObj = JSONObject(fieldValue.toString())
                    if (fieldObj.isNull("name")) TextFieldValueMeta("--")
                    else TextFieldValueMeta(fieldObj.optString("name"))
                } else {
                    TextFieldValueMeta("--")
                }
            }

            // A null value gives an empty string here rather than "--".
            264 -> {
                return if (fieldValue?.toString() == "null" || fieldValue == null)
                    TextFieldValueMeta("")
                else {
                    TextFieldValueMeta(JSONObject(fieldValue.toString()).optString("name"))
                }
            }

            // List mode shows the raw value with the time icon. Detail mode parses "value" as
            // yyyy-MM-dd'T'HH:mm:ss and formats it with date_pattern and time_format joined by a
            // space. An empty value or a parse failure gives a TimeBasedValue of the milliseconds
            // that getMillsInGmtFromJson reads from the whole value.
            333 -> {
                if (isFieldDataForList) {
                    return IconFieldValueMeta("time", fieldValue?.toString() ?: "--")
                }
                if (fieldValue.toString() == "null") {
                    return TextFieldValueMeta("--")
                }
                return try{
                    val jsonObj = JSONObject(fieldValue.toString())
                    val dateValue = jsonObj.optString("value", "")
                    if(dateValue.length > 0){
                        val dateFormat = Prefs.getString(
                            "date_pattern",
                            "LLL dd, yyyy"
                        )
                        val timeFormat = Prefs.getString(
                            "time_format",
                            "hh:mm a"
                        )
                        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                        val localDate = LocalDateTime.parse(dateValue, formatter)
                        val datePattern: String = localDate.format(
                            DateTimeFormatter.ofPattern(dateFormat+" "+timeFormat, Locale.getDefault())
                        )
                        TextFieldValueMeta(datePattern)
                    }else{
                        TimeBasedValue(
                            getMillsInGmtFromJson(fieldValue.toString()),
                            ""
                        )
                    }

                }catch (e:Exception){
                    TimeBasedValue(
                        getMillsInGmtFromJson(fieldValue.toString()),
                        ""
                    )
                }
            }

            650, 654, 759 -> {
                return if (fieldValue == null && fieldValue.toString() == "null") {
                    TextFieldValueMeta("--")
                } else {
                    TextFieldValueMeta(getNameFromJSONObject(fieldValue?.toString()))
                }
            }

            // Shows the value's text, or "--" for null.
            748 -> {
                return if (fieldValue != null && fieldValue.toString() != "null") {
                    TextFieldValueMeta(fieldValue.toString())
                } else {
                    TextFieldValueMeta("--")
                }
            }

            // List mode shows the name with the device1 icon, or "--"; detail mode shows the name
            // as plain text.
            753 -> {
                return if (isFieldDataForList) {
                    if (fieldValue != null && fieldValue.toString() != "null") {
                        val status = JSONObject(fieldValue.toString()).optString("name")
                        IconFieldValueMeta("device1", status ?: "--")
                    } else {
                        IconFieldValueMeta("device1", "--")
                    }
                } else {
                    if (fieldValue.toString() == "null") {
                        TextFieldValueMeta(fieldValue.toString())
                    } else {
                        TextFieldValueMeta(JSONObject(fieldValue.toString()).optString("name"))
                    }
                }
            }

            // Joins the name of each array element with ", ", so [{name: A}, {name: B}] gives "A,
            // B". The text "null" goes to getNameFromJSONObject instead.
            756 -> {
                if (fieldValue.toString() != "null") {
                    val jsonArray = JSONArray(fieldValue.toString())
                    var listValues = ""
                    for (item in 0 until jsonArray.length()) {
                        val name = JSONObject(jsonArray.get(item).toString()).optString("name")
                        listValues = if (item == 0) {
                            listValues + name
                        } else {
                            listValues + ", " + name
                        }
                    }
                    return TextFieldValueMeta(listValues)
                }
                return TextFieldValueMeta(getNameFromJSONObject(fieldValue?.toString()))
            }

            // Unlike ui type 756, the value must already be a JSONArray instance, since the cast
            // throws for text. Names are joined with ", ".
            757 -> {
                return if (fieldValue.toString() == "null") {
                    TextFieldValueMeta("--")
                } else {
                    var title = ""
                    val jsonArray = fieldValue as JSONArray
                    for (i in 0 until jsonArray.length()) {
                        val itemObj = JSONObject(jsonArray.get(i).toString())
                        title +=
                            (if (i != 0) ", " + itemObj.optString("name") else itemObj.optString("name"))
                    }

                    TextFieldValueMeta(title)

                }
            }

            // Appends the name of each array element in array order.
            758 -> {
                return if (fieldValue.toString() == "null") {
                    TextFieldValueMeta("--")
                } else {
                    val jsonArray = JSONArray(fieldValue.toString())
                    var title = ""
                    for (i in 0 until jsonArray.length()) {
                        title += JSONObject(jsonArray.get(i).toString()).optString("name")
                    }
                    TextFieldValueMeta(title)
                }
            }

            // Both modes format through getFormattedFromJSONObject. List mode adds the time icon,
            // and "null" shows "--".
            786 -> {
                if (isFieldDataForList) {
                    return if (fieldValue.toString() == "null") {
                        IconFieldValueMeta("time", "--")
                    } else {
                        getMillsInGmtFromJson(fieldValue.toString())
                        IconFieldValueMeta("time", getFormattedFromJSONObject(fieldValue.toString()))
                    }
                }
                return if (fieldValue.toString() == "null") {
                    TextFieldValueMeta("--")
                } else {
                    getMillsInGmtFromJson(fieldValue.toString())
                    TextFieldValueMeta(getFormattedFromJSONObject(fieldValue.toString()))
                }
            }

            // Shows the object's name; empty text or "null" gives "--".
            900 -> {
                return if (fieldValue.toString() != "null" && fieldValue.toString().isNotEmpty()) {
                    TextFieldValueMeta(JSONObject(fieldValue.toString()).optString("name"))
                } else {
                    TextFieldValueMeta("--")
                }
            }

            2009 -> {
                return if (fieldValue != null && fieldValue.toString() != "null") {
                    val fieldObject = JSONObject(fieldValue.toString())
                    val actionListsObject = fieldObject.optJSONArray("configured_actions")
                    // Only the first configured action is shown; with no array, firstAction is null
                    // and "--" is shown.
                    val firstAction = actionListsObject?.opt(0)
                    // A first action stored as JSON null also shows "--".
                    val title = if (firstAction == null || firstAction.toString() == "null") "--"
                    else JSONObject(firstAction.toString()).optString("name")
                    TextFieldValueMeta(title)
                } else {
                    TextFieldValueMeta("--")
                }
            }

            else -> {
                // Any ui type without its own case shows the value's text, and a Kotlin null or
                // the string "null" shows "--".
                return if (fieldValue != null && fieldValue != "null") {
                    TextFieldValueMeta(fieldValue.toString())
                } else {
                    TextFieldValueMeta("--")
                }
            }
        }
    }
}
