/*
 * Carries a signature field's tooltip type, tooltip message and display name to the capture
 * activity as a Parcelable intent extra. writeToParcel and the Parcel constructor must keep the
 * same order, an int and then two strings. A null string is read back as an empty one.
 */
package com.zoho.creator.ui.form.signature

import android.os.Parcel
import android.os.Parcelable

class SignatureRequest() : Parcelable {

    var tooltipType = 0
    var tooltipMessage = ""
    var fieldDisplayName = ""

    constructor(parcel: Parcel) : this() {
        tooltipType = parcel.readInt()
        tooltipMessage = parcel.readString() ?: ""
        fieldDisplayName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tooltipType)
        parcel.writeString(tooltipMessage)
        parcel.writeString(fieldDisplayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignatureRequest> {
        override fun createFromParcel(parcel: Parcel): SignatureRequest {
            return SignatureRequest(parcel)
        }

        override fun newArray(size: Int): Array<SignatureRequest?> {
            return arrayOfNulls(size)
        }
    }

}
