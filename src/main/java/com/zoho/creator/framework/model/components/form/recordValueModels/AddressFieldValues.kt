/*
 * Holds one address form field value as eight strings and gives it its own equality, hashing,
 * display text and copying. The no-argument constructor yields an all-empty value. clone goes
 * through the private copy constructor, so edits to one instance's var fields do not reach the
 * other. Equality and hashing cover all eight fields. The display text joins only the six address
 * parts and leaves latitude and longitude out.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

data class AddressFieldValues(var addressLine1:String,var addressLine2:String,var districtCity:String,
                              var stateProvince:String,var postalCode:String,var country:String,var latitude:String,
                              var longitude:String) : FormFieldValue() {

    /**
     * Every field starts as an empty string. With this value, toString returns an empty string,
     * because each appended part adds nothing while the buffer is still empty.
     */
    constructor() : this("", "", "", "", "", "", "", "")

    /**
     * Private, so copies are made only through clone. It passes the eight current field values
     * into a new instance.
     */
    private constructor(addressFieldValues:AddressFieldValues) : this(
            addressFieldValues.addressLine1,
            addressFieldValues.addressLine2,
            addressFieldValues.districtCity,
            addressFieldValues.stateProvince,
            addressFieldValues.postalCode,
            addressFieldValues.country,
            addressFieldValues.latitude,
            addressFieldValues.longitude)

    /**
     * This overload is chosen at compile time when the argument's static type is
     * AddressFieldValues. It checks the same eight fields as the equals(Any?) override below, so
     * both give the same answer for a non-null argument.
     */
    fun equals(addressFieldValues:AddressFieldValues):Boolean {

        return this.addressLine1.equals(addressFieldValues.addressLine1) &&
                this.addressLine2.equals(addressFieldValues.addressLine2) &&
                this.districtCity.equals(addressFieldValues.districtCity) &&
                this.stateProvince.equals(addressFieldValues.stateProvince) &&
                this.postalCode.equals(addressFieldValues.postalCode) &&
                this.country.equals(addressFieldValues.country) &&
                this.latitude.equals(addressFieldValues.latitude) &&
                this.longitude.equals(addressFieldValues.longitude)
    }

    /**
     * Replaces the generated data class text with the six address parts joined by ", ". Latitude
     * and longitude are not included.
     */
    override fun toString(): String {

        var buffer = StringBuffer()

        // The order of these calls sets the order of the parts in the text.
        appendWithComma(buffer,addressLine1)
        appendWithComma(buffer,addressLine2)
        appendWithComma(buffer,districtCity)
        appendWithComma(buffer,stateProvince)
        appendWithComma(buffer,postalCode)
        appendWithComma(buffer,country)

        if (buffer.length > 0) {
            return buffer.toString()
        }
        return ""
    }

    /**
     * The separator depends only on whether the buffer already holds text, not on whether value is
     * empty. So the first part that adds text gets no leading comma, and every later call adds ",
     * " before its value.
     */
    private fun appendWithComma(appendWithComma:StringBuffer,value:String) {

        if (appendWithComma.length > 0) {
            appendWithComma.append(", $value")
        } else {
            appendWithComma.append(value)
        }
    }

    /**
     * Returns a new instance carrying the same eight values as this one.
     */
    fun clone():AddressFieldValues {
        return AddressFieldValues(this)
    }

    /**
     * This explicit override takes the place of the generated data class equals. It compares the
     * eight fields in turn and returns false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {

        if(this === other) return true
        if (other !is AddressFieldValues) return false

        if(addressLine1.equals(other.addressLine1).not())
            return false;

        if(addressLine2.equals(other.addressLine2).not())
            return false;

        if(districtCity.equals(other.districtCity).not())
            return false;

        if(stateProvince.equals(other.stateProvince).not())
            return false;

        if(postalCode.equals(other.postalCode).not())
            return false;

        if(country.equals(other.country).not())
            return false;

        if(latitude.equals(other.latitude).not())
            return false;

        if(longitude.equals(other.longitude).not())
            return false;

        return true
    }

    /**
     * Folds the same eight fields that equals compares, using multiplier 31, so equal values get
     * equal hashes. Int overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result = addressLine1.hashCode()
        result = 31 * result + addressLine2.hashCode()
        result = 31 * result + districtCity.hashCode()
        result = 31 * result + stateProvince.hashCode()
        result = 31 * result + postalCode.hashCode()
        result = 31 * result + country.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }
    companion object{
        const val TABLE_NAME = "address_field_values"
    }

}
