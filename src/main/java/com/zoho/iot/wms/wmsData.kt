/*
 * Carries nine settings as a data class that Android can pass between components as a Parcelable.
 * writeToParcel writes the fields in declaration order, and CREATOR.createFromParcel reads them
 * back in that same order.
 */
package com.zoho.iot.wms

import android.os.Parcel
import android.os.Parcelable

data class wmsData(
		var authtype: Int = 9, 
		var dname: String = "",
		var opr: String = "",
		var pskey: String = "",
		var config: Int = 1,
		var sid: String = "", 
		var wmsid: String = "",
		var prd: String = "IO",
		var authid: String = "") : Parcelable {

	/**
	 * The write order here must match the read order in createFromParcel; reordering either side
	 * silently swaps values between fields of the same type.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(authtype)
		dest.writeString(dname)
		dest.writeString(opr)
		dest.writeString(pskey)
		dest.writeInt(config)
		dest.writeString(sid)
		dest.writeString(wmsid)
		dest.writeString(prd)
		dest.writeString(authid) }
	override fun describeContents(): Int = 0
	/**
	 * Combines all nine fields with a multiplier of 31, the same fields the data-class equals
	 * compares, so equal objects always hash alike.
	 */
	override fun hashCode(): Int {
		var result = authtype
		result = 31 * result + dname.hashCode()
		result = 31 * result + opr.hashCode()
		result = 31 * result + pskey.hashCode()
		result = 31 * result + config
		result = 31 * result + sid.hashCode()
		result = 31 * result + wmsid.hashCode()
		result = 31 * result + prd.hashCode()
		result = 31 * result + authid.hashCode()
		return result }

	companion object CREATOR : Parcelable.Creator<wmsData> {
		/**
		 * The !! casts hold for parcels written by writeToParcel, because every String field is
		 * non-null.
		 */
		override fun createFromParcel(parcel: Parcel): wmsData = wmsData(
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!)
		override fun newArray(size: Int): Array<wmsData?> = arrayOfNulls(size)	}
}
