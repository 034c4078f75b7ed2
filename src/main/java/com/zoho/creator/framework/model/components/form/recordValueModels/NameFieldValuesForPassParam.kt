/*
 * Carries the four name parts between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must agree on field order.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import android.os.Parcel
import android.os.Parcelable

data class NameFieldValuesForPassParam(var firstName: String, var lastName: String, var prefix: String, var suffix: String) : Parcelable {

    /**
     * Reads back in exactly the order writeToParcel writes: first name, last name, prefix, suffix.
     * Any null string read becomes empty. Note this order differs from NameFieldValues, where
     * prefix comes first.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "")

    /**
     * Reordering these writes without changing the Parcel constructor to match would swap parts on
     * restore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(prefix)
        parcel.writeString(suffix)
    }

    override fun describeContents(): Int = 0

    fun equals(value: NameFieldValuesForPassParam): Boolean {
        return firstName == value.firstName && lastName == value.lastName && prefix == value.prefix && suffix == value.suffix
    }

    override fun toString(): String {
        return "$prefix $firstName $lastName $suffix"
    }

    companion object CREATOR : Parcelable.Creator<NameFieldValuesForPassParam> {

        override fun createFromParcel(parcel: Parcel): NameFieldValuesForPassParam =
                NameFieldValuesForPassParam(parcel)

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<NameFieldValuesForPassParam?> = arrayOfNulls(size)
    }
}
