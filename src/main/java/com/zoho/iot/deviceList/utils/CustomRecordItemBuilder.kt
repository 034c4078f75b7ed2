/*
 * For each record JSON, this code picks a display meta class by module name and fills it from the
 * list settings in fieldJson: the "title", "fields", "tags" and "image" keys. Title and field
 * values are formatted through RecordDataBuilder's getTitleMeta and getFieldsMeta, which match
 * keys against field metadata by api name. Each result is wrapped with its record id and appended
 * to recordsRowData in input order. RecordDataBuilder.buildCustomRecordItem calls this function
 * one record at a time for the modules it does not build itself. It passes the same list as both
 * metadata arguments.
 */
package com.zoho.iot.deviceList.utils

import com.zoho.iot.R
import com.zoho.iot.enums.RecordsRelationsModule
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.enums.UnSupportedModuleApi
import com.zoho.iot.models.records.AttachmentItemMeta
import com.zoho.iot.models.records.CustomModuleCustomizedListItemMeta
import com.zoho.iot.models.records.CustomizedAlarmMeta
import com.zoho.iot.models.records.CustomizedCommandMeModule
import com.zoho.iot.models.records.CustomizedDeviceMeta
import com.zoho.iot.models.records.CustomizedNonMeModule
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.ICustomizedFieldMeta
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.utils.Log
import org.json.JSONObject

/**
 * fieldMetaOfRecord is read only by the first branch; every other branch resolves keys against
 * constructedFieldMeta. isFieldForList reaches both the title and the fields, while isForDetail is
 * only passed on to getFieldsMeta.
 */
internal fun buildCustomRecordItem(
    recordsJsonListData: MutableList<JSONObject>,
    module: String, fieldJson: JSONObject,
    dataBuilder: RecordDataBuilder,
    fieldMetaOfRecord: List<FieldMeta>,
    isFieldForList: Boolean,
    isForDetail: Boolean,
    constructedFieldMeta: List<FieldMeta>,
    recordsRowData: MutableList<ICustomizedRecordMeta>
) {
    recordsJsonListData.forEach { recordJson ->
        Log.e("assetImage", "-- imageKey $module")
        // Module names are compared with the toString of each enum constant or with the literal
        // text. The first matching branch decides the meta class, and any name not listed falls to
        // the else branch.
        val metaItem: ICustomizedFieldMeta = when (module) {
            // For these modules the "image" setting names a record key, and the record's value
            // under that key becomes the image. Tags become the status list.
            SupportedModuleApiNameEnum.devices.toString(),
            SupportedModuleApiNameEnum.assets.toString(),
            UnSupportedModuleApi.notification_profiles.toString(),
            SupportedModuleApiNameEnum.products.toString(),
            SupportedModuleApiNameEnum.manufacturers.toString(),
            SupportedModuleApiNameEnum.vendors.toString(),
            SupportedModuleApiNameEnum.work_orders.toString(),
            SupportedModuleApiNameEnum.policies.toString(),
            SupportedModuleApiNameEnum.scheduled_maintenances.toString(),
            "locations" -> {
                // optJSONArray gives null when fields or tags is missing, and getFieldsMeta then
                // returns an empty list for it.
                val fields = fieldJson.optJSONArray("fields")
                val tags = fieldJson.optJSONArray("tags")
                val title = fieldJson.optString("title")
                val keyOfImg = fieldJson.optString("image")

                val fieldsString =
                    dataBuilder.getFieldsMeta(fields, fieldMetaOfRecord, recordJson, isFieldForList, isForDetail)
                val tagsString =
                    dataBuilder.getFieldsMeta(tags, fieldMetaOfRecord, recordJson, isFieldForList, isForDetail)

                CustomizedDeviceMeta(
                    title = dataBuilder.getTitleMeta(title, fieldMetaOfRecord, recordJson, isFieldForList),
                    fields = fieldsString,
                    status = tagsString,
                    image = recordJson.optString(keyOfImg)
                )
            }

            // These modules carry no image, and their tags become the status list.
            SupportedModuleApiNameEnum.alarms.toString(),
            SupportedModuleApiNameEnum.events.toString(),
            "edge_deployment_history" -> {
                val fields = fieldJson.optJSONArray("fields")
                val tags = fieldJson.optJSONArray("tags")
                val title = fieldJson.optString("title")
                val tagsString = dataBuilder.getFieldsMeta(tags, constructedFieldMeta, recordJson, isFieldForList, isForDetail)
                CustomizedAlarmMeta(
                    title = dataBuilder.getTitleMeta(title, constructedFieldMeta, recordJson, isFieldForList),
                    fields = dataBuilder.getFieldsMeta(fields, constructedFieldMeta, recordJson, isFieldForList, isForDetail), status = tagsString
                )
            }

            SupportedModuleApiNameEnum.commands.toString(),
            UnSupportedModuleApi.datapoints.toString() -> {
                // Check if it's the "Commands" module
                val fields = fieldJson.optJSONArray("fields")
                val tags = fieldJson.optJSONArray("tags")
                val title = fieldJson.optString("title")
                // Here the image key is resolved against the record at once, so keyOfImg holds the
                // record's own value, which is then used as a drawable name.
                val keyOfImg = recordJson.optString(fieldJson.optString("image"))

                // Hyphens become underscores because resource names cannot contain hyphens, so
                // "fire-truck" looks up fire_truck in the app package. An empty value uses
                // R.drawable.car directly. An unknown name makes getIdentifier return 0, and that
                // 0 is replaced by R.drawable.car when the meta is built. MapsRepository.context
                // must be set before this runs.
                val cURl: Int = if (!keyOfImg.isNullOrEmpty()) {
                    MapsRepository.context.resources.getIdentifier(
                        keyOfImg.replace(
                            "-",
                            "_"
                        ), "drawable", MapsRepository.context.packageName
                    )
                } else {
                    // drawable image
                    R.drawable.car
                }

                CustomizedCommandMeModule(
                    title = dataBuilder.getTitleMeta(title, constructedFieldMeta, recordJson, isFieldForList),
                    fields = dataBuilder.getFieldsMeta(fields, constructedFieldMeta, recordJson, isFieldForList, isForDetail),
                    status = dataBuilder.getFieldsMeta(
                        tags, constructedFieldMeta, recordJson, isFieldForList, isForDetail
                    ),
                    cURl.let { if (it != 0) it else R.drawable.car }
                )
            }

            // Built the same way as the devices branch, including the image read through a record
            // key, but matched against constructedFieldMeta and wrapped in CustomizedNonMeModule.
            SupportedModuleApiNameEnum.certificates.toString(),
            UnSupportedModuleApi.alarmrules.toString(),
            SupportedModuleApiNameEnum.commandaudit.toString(), RecordsRelationsModule.auditcommands.toString() -> {
                val title = fieldJson.optString("title")
                val fields = fieldJson.optJSONArray("fields")
                val tags = fieldJson.optJSONArray("tags")
                val keyOfImg = fieldJson.optString("image")

                // Handle other non-"Devices" modules
                CustomizedNonMeModule(
                    title = dataBuilder.getTitleMeta(title, constructedFieldMeta, recordJson, isFieldForList),
                    fields = dataBuilder.getFieldsMeta(fields, constructedFieldMeta, recordJson, isFieldForList, isForDetail),
                    status = dataBuilder.getFieldsMeta(tags, constructedFieldMeta, recordJson, isFieldForList, isForDetail),
                    image = recordJson.optString(keyOfImg)
                )

            }

            "Attachments" -> {
                // Attachments take Attached_Via, url, file_id and id straight from the record as
                // text, with no ui type formatting and no tags. A missing key gives an empty
                // string.
                val title = fieldJson.optString("title")
                val fields = fieldJson.optJSONArray("fields")
                AttachmentItemMeta(
                    title = dataBuilder.getTitleMeta(title, constructedFieldMeta, recordJson, isFieldForList),
                    fields = dataBuilder.getFieldsMeta(fields, constructedFieldMeta, recordJson, isFieldForList, isForDetail),
                    attachedVia = recordJson.optString("Attached_Via"),
                    url = recordJson.optString("url"),
                    fileId = recordJson.optString("file_id"),
                    id = recordJson.optString("id")
                )
            }

            else -> {
                // Any other module gets a title, its fields and an image read through the image
                // key, but no tags.
                val title = fieldJson.optString("title")
                val fields = fieldJson.optJSONArray("fields")
                val keyOfImg = fieldJson.optString("image")
                CustomModuleCustomizedListItemMeta(
                    title = dataBuilder.getTitleMeta(title, constructedFieldMeta, recordJson, isFieldForList),
                    fields = dataBuilder.getFieldsMeta(fields, constructedFieldMeta, recordJson, isFieldForList, isForDetail),
                    image = recordJson.optString(keyOfImg)
                )
            }
        }

        // Each result is wrapped with the record's id, which is empty when the key is missing, and
        // with revealOption false. It is then appended to recordsRowData.
        recordsRowData.add(
            ICustomizedRecordMeta.CustomizedRecordWrapper(
                recordId = recordJson.optString("id"),
                revealOption = false,
                fieldData = metaItem
            )
        )
    }
}
