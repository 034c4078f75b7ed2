/*
 * Describes one sub-field of a composite form field: its link name, display name, kind, and hidden
 * and disabled flags. The nested enum lists the sub-field kinds. Its parser maps only the exact
 * strings "LATITUDE" and "LONGITUDE" to constants, and any other input, including null or empty,
 * becomes UNKNOWN.
 */
package com.zoho.creator.framework.model.components.form

class ZCSubField(zcSubFieldLinkName: String) {
    var subFieldLinkName: String?
    var subFieldDisplayName: String? = null
    var subFieldType: ZCSubFieldType = ZCSubFieldType.UNKNOWN
    var isSubFieldHidden: Boolean = false
    var isSubFieldDisabled: Boolean = false

    init {
        subFieldLinkName = zcSubFieldLinkName
    }

    enum class ZCSubFieldType {
        UNKNOWN,
        PREFIX,
        FIRST_NAME,
        LAST_NAME,
        SUFFIX,
        ADDRESS_LINE_1,
        ADDRESS_LINE_2,
        DISTRICT_CITY,
        STATE_PROVINCE,
        POSTAL_CODE,
        COUNTRY,
        LATITUDE,
        LONGITUDE;

        companion object {
            @JvmStatic
            fun getSubFieldType(subFieldType: String?): ZCSubFieldType {
                // The match is case-sensitive against the enum name, so "latitude" yields UNKNOWN.
                return if (subFieldType == null || subFieldType.isEmpty()) {
                    UNKNOWN
                } else if (LATITUDE.name == subFieldType) {
                    LATITUDE
                } else if (LONGITUDE.name == subFieldType) {
                    LONGITUDE
                } else {
                    UNKNOWN
                }
            }
        }
    }
}
