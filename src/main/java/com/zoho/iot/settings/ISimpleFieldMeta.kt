package com.zoho.iot.settings

import com.zoho.iot.deviceList.FieldValueMeta

/**
 * All members are read-only and only value may be null, so implementers must always supply id,
 * label, apiName and icon.
 */
interface ISimpleFieldMeta {
    /** id of the field */
    val id:String

    /** label for corresponding field */
    val label:String

    /** [apiName] for corresponding [id] (link name)*/
    val apiName:String

    /** @property [enabled] whether this field meta is enabled */
    val enabled:Boolean

    /**@property [icon] icon for this field */
    val icon:String

    /**@property [uiType] type of the UI view used for this field */
    val uiType:Int

    /** @property [value] the field value for this field */
    val value: FieldValueMeta?

    /** @property [isSelected] whether this field is selected */
    val isSelected: Boolean;
}
