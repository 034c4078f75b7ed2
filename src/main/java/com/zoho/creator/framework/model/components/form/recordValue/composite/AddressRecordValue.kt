package com.zoho.creator.framework.model.components.form.recordValue.composite

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValues

/**
 * Wraps an address into one record value and keeps a cloned snapshot in previousValue, so edits
 * made to the live object never reach the snapshot.
 */
class AddressRecordValue : ZCRecordValueNew<AddressFieldValues>{
    var isMultipleAddress = false
    var isLatLngFetchNeeded = false
    var isCoordinatesAvailable = false
    private var value: AddressFieldValues? = null
    private var fieldValue = ""
    var previousValue:AddressFieldValues? = null

    constructor(field:ZCField, value:AddressFieldValues?):super(field){
        this.value = value
        // Cloned rather than shared, because the property setters below mutate the held object in
        // place.
        previousValue = (value as AddressFieldValues?)?.clone()
    }

    override fun getValue(): AddressFieldValues? {
        return value
    }

    constructor(field: ZCField, addressLine1: String, addressLine2: String, districtCity: String, stateProvince: String, postalCode: String, country: String, latitude: String, longitude: String) : this(field, AddressFieldValues(addressLine1, addressLine2, districtCity, stateProvince, postalCode, country, latitude, longitude))

    override fun setValue(value: AddressFieldValues?) {
        // While initializing, the incoming value becomes the new baseline and the change flag is
        // left alone; afterwards it is compared against the current value first.
        if (isInitializing) {
            previousValue = (value as AddressFieldValues?)?.clone()
        } else {
            checkForValueChange(value)
        }
        // Assigned only after checkForValueChange, which has to read the old value through
        // getValue().
        this.value = value
    }

    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    override fun getNewRecordValue(): ZCRecordValueNew<*> {
        // The copy gets its own clone, so edits in one row do not show up in another.
        return AddressRecordValue(field, value?.clone())
    }

    override fun setFieldValue(value: String) {
        fieldValue = value
    }

    override fun getFieldValue(): String {
        // Built from the held value, not the stored fieldValue string; null gives "".
        return value?.toString() ?:""
    }

    /**
     * Null to non-null and non-null to null both count as changes; null to null leaves the flag as
     * it was.
     */
    private fun checkForValueChange(value: AddressFieldValues?) {
        if (getValue() == null && value != null) {
            isValueChanged = true
        } else if (getValue() != null && value == null) {
            isValueChanged = true
        } else if (getValue() != null && value != null) {
            // Can reset the flag to false when the new value equals the current one.
            isValueChanged = getValue()!! != value as AddressFieldValues?
        }
    }

    var addressLine1: String
        get() = value?.addressLine1 ?:""
        set(value) {
            // Any setter on an empty record first creates a blank value through setValue, which
            // marks it changed outside initialization.
            if (getValue() == null) {
                setValue(AddressFieldValues())
            }
            if (getValue()!!.addressLine1 != value) {
                isValueChanged = true
                // Editing any address part asks for the coordinates to be fetched again; latitude
                // and longitude edits below do not.
                isLatLngFetchNeeded = true
            }
            getValue()!!.addressLine1 = value
        }

    var addressLine2: String
        get() = value?.addressLine2 ?:""
        set(value) {
            if (getValue() == null) {
                setValue(AddressFieldValues())
            }
            if (getValue()!!.addressLine2 != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            getValue()?.addressLine2 = value
        }

    var districtCity: String
        get() = value?.districtCity ?:""
        set(value) {
            if (getValue() == null) {
                setValue(AddressFieldValues())
            }
            if (getValue()!!.districtCity != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            getValue()?.districtCity = value
        }

    var stateProvince: String
        get() = value?.stateProvince ?:""
        set(value) {
            if (getValue() == null) {
                setValue(AddressFieldValues())
            }
            if (getValue()!!.stateProvince != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            getValue()?.stateProvince = value
        }

    var postalCode: String
        get() = value?.postalCode ?:""
        set(value) {
            if (getValue() == null) {
                setValue(AddressFieldValues())
            }
            if (getValue()!!.postalCode != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            getValue()?.postalCode = value
        }

    var country: String
        get() = value?.country ?:""
        set(value) {
            if (getValue() == null) {
                setValue(AddressFieldValues())
            }
            if (getValue()!!.country != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            getValue()?.country = value
        }

    var latitude: String
        get() = value?.latitude ?:""
        set(value) {
            if (getValue() == null) {
                setValue(AddressFieldValues())
            }
            if (getValue()!!.latitude != value) {
                // Coordinate edits mark the value changed but leave isLatLngFetchNeeded alone.
                isValueChanged = true
            }
            getValue()?.latitude = value
        }

    var longitude: String
        get() = value?.longitude ?:""
        set(value) {
            if (getValue() == null) {
                setValue(AddressFieldValues())
            }
            if (getValue()!!.longitude != value) {
                isValueChanged = true
            }
            getValue()?.longitude = value
        }
}
