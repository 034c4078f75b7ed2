/*
 * Holds an address field's form value as one AddressFieldValues and tracks whether it has changed.
 * Assigning a whole value goes through the value setter. During initialization that setter stores
 * a clone() snapshot in previousValue; at other times it recomputes isValueChanged from the old
 * and new value. The part properties edit the held object in place, creating an empty one first if
 * there is none. They raise isValueChanged, and the six address-text parts also raise
 * isLatLngFetchNeeded.
 */
package com.zoho.creator.framework.model.components.form.recordValue.composite

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.util.RecordValueUtil
import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValues

class AddressRecordValue : ZCRecordValueNew<AddressFieldValues>{
    var isMultipleAddress = false
    /**
     * Raised only by the six address-text setters when a part really changes, never by latitude or
     * longitude; nothing in this class lowers it.
     */
    var isLatLngFetchNeeded = false
    var isCoordinatesAvailable = false
    override var value: AddressFieldValues? = null
        set(value) {
            if (isInitializing) {
                previousValue = (value as AddressFieldValues?)?.clone()
            } else {
                checkForValueChange(value)
            }
            // Assigned only after checkForValueChange, which has to read the old value through
            // this.value.
            field = value
        }
    /**
     * The backing field is never read: the getter renders value with toString(), or gives "" when
     * value is null.
     */
    override var fieldValue: String = ""
        get() {
            return value?.toString() ?:""
        }
    /**
     * Snapshot from initialization, kept apart from value, which the part setters below edit in
     * place.
     */
    var previousValue:AddressFieldValues? = null

    constructor(field:ZCField, value:AddressFieldValues?):super(field){
        initialize(value)
        // Set again from the constructor argument, so the snapshot does not depend on how
        // initialize assigns value.
        previousValue = (value as AddressFieldValues?)?.clone()
    }


    constructor(field: ZCField, addressLine1: String, addressLine2: String, districtCity: String, stateProvince: String, postalCode: String, country: String, latitude: String, longitude: String) : this(field, AddressFieldValues(addressLine1, addressLine2, districtCity, stateProvince, postalCode, country, latitude, longitude))


    override fun onValueChange() {
        RecordValueUtil.clearValueForLookupWithDynamicFilter(this)
    }

    override val newRecordValue: ZCRecordValueNew<*> get() {
        // Builds a separate record value for the same field from value?.clone(); a null value
        // gives a copy with no address.
        return AddressRecordValue(this.field, value?.clone())
    }



    /**
     * Null to non-null, or non-null to null, marks a change. Two non-null values set the flag to
     * the result of !=, so reassigning an equal address resets it to false. Null to null leaves
     * the flag as it was.
     */
    private fun checkForValueChange(value: AddressFieldValues?) {
        if (this.value == null && value != null) {
            isValueChanged = true
        } else if (this.value != null && value == null) {
            isValueChanged = true
        } else if (this.value != null && value != null) {
            isValueChanged = this.value!! != value as AddressFieldValues?
        }
    }

    var addressLine1: String
        get() = value?.addressLine1 ?:""
        set(value) {
            // A null value is first replaced through the value setter, which marks a
            // null-to-non-null change outside initialization; every part setter below repeats
            // this.
            if (this.value == null) {
                this.value = AddressFieldValues()
            }
            // An equal string leaves both flags untouched; this setter can raise them but never
            // lowers them.
            if (this.value!!.addressLine1 != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            // Written straight into the held object, bypassing the value setter and
            // checkForValueChange.
            this.value!!.addressLine1 = value
        }

    var addressLine2: String
        get() = value?.addressLine2 ?:""
        set(value) {
            if (this.value == null) {
                this.value = AddressFieldValues()
            }
            if (this.value!!.addressLine2 != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            this.value?.addressLine2 = value
        }

    var districtCity: String
        get() = value?.districtCity ?:""
        set(value) {
            if (this.value == null) {
                this.value = AddressFieldValues()
            }
            if (this.value!!.districtCity != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            this.value?.districtCity = value
        }

    var stateProvince: String
        get() = value?.stateProvince ?:""
        set(value) {
            if (this.value == null) {
                this.value = AddressFieldValues()
            }
            if (this.value!!.stateProvince != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            this.value?.stateProvince = value
        }

    var postalCode: String
        get() = value?.postalCode ?:""
        set(value) {
            if (this.value == null) {
                this.value = AddressFieldValues()
            }
            if (this.value!!.postalCode != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            this.value?.postalCode = value
        }

    var country: String
        get() = value?.country ?:""
        set(value) {
            if (this.value == null) {
                this.value = AddressFieldValues()
            }
            if (this.value!!.country != value) {
                isValueChanged = true
                isLatLngFetchNeeded = true
            }
            this.value?.country = value
        }

    var latitude: String
        get() = value?.latitude ?:""
        set(value) {
            if (this.value == null) {
                this.value = AddressFieldValues()
            }
            // Coordinates raise isValueChanged only and never request another lat/lng fetch.
            if (this.value!!.latitude != value) {
                isValueChanged = true
            }
            this.value?.latitude = value
        }

    var longitude: String
        get() = value?.longitude ?:""
        set(value) {
            if (this.value == null) {
                this.value = AddressFieldValues()
            }
            if (this.value!!.longitude != value) {
                isValueChanged = true
            }
            this.value?.longitude = value
        }
}
