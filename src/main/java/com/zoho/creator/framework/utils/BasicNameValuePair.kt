/*
 * An immutable name and value pair that can be written to a Parcel and compares by content. The
 * name is never null, but the value may be.
 */
package com.zoho.creator.framework.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * A request parameter: a name and its value, as the URL builders pass them to the network layer.
 */
class BasicNameValuePair(val name: String, val value: String?) : Parcelable {

    /**
     * Reads the name and then the value, the order writeToParcel writes them. A null name in the
     * parcel throws NullPointerException here.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null value prints as "null". For example, name q with no value gives "q=null".
     */
    override fun toString(): String {
        return "$name=$value"
    }

    override fun equals(other: Any?): Boolean {
        return other is BasicNameValuePair && other.name == name && other.value == value
    }

    /**
     * Pairs that are equal get the same hash, and a null value contributes 0 to it.
     */
    override fun hashCode(): Int {
        return name.hashCode() * 31 + (value?.hashCode() ?: 0)
    }

    companion object CREATOR : Parcelable.Creator<BasicNameValuePair> {
        override fun createFromParcel(parcel: Parcel): BasicNameValuePair {
            return BasicNameValuePair(parcel)
        }

        override fun newArray(size: Int): Array<BasicNameValuePair?> {
            return arrayOfNulls(size)
        }
    }
}
