/*
 * Carries the same eight address strings as a Parcelable, so an address value can be passed
 * between Android components through a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order. The CREATOR companion is what Android uses to rebuild
 * instances from a Parcel. Equality and hashing use all eight fields, while the text form joins
 * only the non-empty address parts and leaves out the coordinates.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import android.os.Parcel
import android.os.Parcelable

data class AddressFieldValuesForPassParam(var addressLine1:String, var addressLine2:String, var districtCity:String,
                                          var stateProvince:String, var postalCode:String, var country:String,
                                          var latitude:String, var longitude:String) : Parcelable {

    /**
     * Reads the strings back in the exact order writeToParcel writes them; changing either order
     * would put values into the wrong fields. A null read becomes an empty string, which keeps the
     * non-null String properties valid.
     */
    constructor(parcel: Parcel):this(
            parcel.readString()?:"",
            parcel.readString()?:"",
            parcel.readString()?:"",
            parcel.readString()?:"",
            parcel.readString()?:"",
            parcel.readString()?:"",
            parcel.readString()?:"",
            parcel.readString()?:"")

    /**
     * The flags argument is not consulted. Each of the eight fields is written as one string, in
     * declaration order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(this.addressLine1);
        parcel.writeString(this.addressLine2);
        parcel.writeString(this.districtCity);
        parcel.writeString(this.stateProvince);
        parcel.writeString(this.postalCode);
        parcel.writeString(this.country);
        parcel.writeString(this.latitude);
        parcel.writeString(this.longitude);
    }

    /**
     * Compile-time overload for arguments typed as this class. It runs the same field checks as
     * equals(Any?) below.
     */
    fun equals(addressFieldValuesForPassParam: AddressFieldValuesForPassParam):Boolean {

        return this.addressLine1.equals(addressFieldValuesForPassParam.addressLine1) &&
                this.addressLine2.equals(addressFieldValuesForPassParam.addressLine2) &&
                this.districtCity.equals(addressFieldValuesForPassParam.districtCity) &&
                this.stateProvince.equals(addressFieldValuesForPassParam.stateProvince) &&
                this.postalCode.equals(addressFieldValuesForPassParam.postalCode) &&
                this.country.equals(addressFieldValuesForPassParam.country) &&
                this.latitude.equals(addressFieldValuesForPassParam.latitude) &&
                this.longitude.equals(addressFieldValuesForPassParam.longitude)
    }

    /**
     * Empty parts are skipped entirely, and later parts get ", " only when text is already
     * present. For example, addressLine1 "A", addressLine2 empty, districtCity "B", country "C"
     * and the rest empty gives "A, B, C". All parts empty gives an empty string.
     */
    override fun toString(): String {

        var buffer = ""

        if (this.addressLine1.length > 0) {
            buffer += this.addressLine1
        }
        if (this.addressLine2.length > 0) {
            // The buffer length tells whether any earlier part was added, and so whether this part
            // needs a leading separator.
            buffer += if (buffer.length > 0) {
                ", ${this.addressLine2}"
            } else {
                this.addressLine2
            }
        }
        if (this.districtCity.length > 0) {
            buffer += if (buffer.length > 0) {
                ", ${this.districtCity}"
            } else {

                this.districtCity
            }
        }
        if (this.stateProvince.length > 0) {
            buffer += if (buffer.length > 0) {
                ", ${this.stateProvince}"
            } else {
                this.stateProvince
            }
        }
        if (this.postalCode.length > 0) {
            buffer += if (buffer.length > 0) {
                ", ${this.postalCode}"
            } else {
                this.postalCode
            }
        }
        if (this.country.length > 0) {
            buffer += if (buffer.length > 0) {
                ", ${this.country}"
            } else {
                this.country
            }
        }
        return buffer

    }

    /**
     * Zero signals that the written data holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Explicit override replacing the generated data class equals. It checks identity and type
     * first, then each field, returning false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {

        if(this === other) return true
        if (other !is AddressFieldValuesForPassParam) return false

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
     * Combines the same eight fields as equals with multiplier 31, keeping equal values on equal
     * hashes.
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

    /**
     * Android looks up this CREATOR companion to build instances from a Parcel. createFromParcel
     * delegates to the Parcel constructor above.
     */
    companion object CREATOR : Parcelable.Creator<AddressFieldValuesForPassParam> {
        override fun createFromParcel(parcel: Parcel): AddressFieldValuesForPassParam {
            return AddressFieldValuesForPassParam(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the platform to fill.
         */
        override fun newArray(size: Int): Array<AddressFieldValuesForPassParam?> {
            return arrayOfNulls(size)
        }
    }
}
