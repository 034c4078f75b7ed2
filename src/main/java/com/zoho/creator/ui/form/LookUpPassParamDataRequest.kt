/*
 * Carries a map of string keys to values, plus a lookup query string, across an Android Parcel.
 * writeToParcel writes the map size, then for each entry the key, an int tag for the value's kind
 * and the value itself, and finally the query string. The parcel constructor reads the same
 * sequence back and uses each tag to pick readParcelable with the matching class loader or
 * readValue. Both sides must keep the exact same field order and share the tag constants in
 * CREATOR.
 */
package com.zoho.creator.ui.form

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValuesForPassParam
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValuesForPassParam

class LookUpPassParamDataRequest(): Parcelable {
    constructor(parcel: Parcel) : this() {
        // A null map is written as size 0, so it is rebuilt here as an empty map rather than null.
        var hashMapSize = parcel.readInt()
        resultHashMap = HashMap<String, Any>(hashMapSize);
        repeat(hashMapSize) {
            // A key written as null comes back as an empty string.
            val key = parcel.readString() ?: ""
            var valType = parcel.readInt()
            // Any tag not listed falls back to readValue, the same way ANY_VALUE is read.
            val value = when(valType) {
                 ARMODEL_VALUE -> parcel.readParcelable<ARModel>(ARModel::class.java.classLoader)
                NAME_FIELD_VALUE -> parcel.readParcelable<NameFieldValuesForPassParam>(NameFieldValuesForPassParam::class.java.classLoader)
                ADDRESS_FIELD_VALUE -> parcel.readParcelable<AddressFieldValuesForPassParam>(AddressFieldValuesForPassParam::class.java.classLoader)
                ANY_VALUE -> parcel.readValue(Any::class.java.classLoader)
                else -> parcel.readValue(Any::class.java.classLoader)
            }
            resultHashMap!![key] = value as Any
        }

        // This is read last because writeToParcel writes it after all the map entries.
        lookUpQueryString = parcel.readString() ?: ""
    }

    var resultHashMap: HashMap<String, Any>? = null
    var lookUpQueryString: String = ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resultHashMap?.size ?: 0)
        resultHashMap?.forEach {
            val key = it.key
            val value = it.value
            parcel.writeString(key)
            // The first matching type wins, and the tag written here decides which read branch the
            // constructor takes.
            if(value is ARModel){
                parcel.writeInt(ARMODEL_VALUE)
                parcel.writeParcelable(value,flags)
            }else if(value is NameFieldValuesForPassParam){
                parcel.writeInt(NAME_FIELD_VALUE)
                parcel.writeParcelable(value,flags)
            }else if(value is AddressFieldValuesForPassParam){
                parcel.writeInt(ADDRESS_FIELD_VALUE)
                parcel.writeParcelable(value,flags)
            }else{
                parcel.writeInt(ANY_VALUE)
                parcel.writeValue(value)
            }
        }
        // This must stay after the entries to match the read order.
        parcel.writeString(lookUpQueryString)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR lets the Parcelable framework find it as the static creator
     * field.
     */
    companion object CREATOR : Parcelable.Creator<LookUpPassParamDataRequest> {
        // Type tags written before each map value in the parcel
        const val ARMODEL_VALUE = 1
        const val NAME_FIELD_VALUE = 2
        const val ADDRESS_FIELD_VALUE =3
        const val ANY_VALUE = 0
        override fun createFromParcel(parcel: Parcel): LookUpPassParamDataRequest {
            return LookUpPassParamDataRequest(parcel)
        }

        override fun newArray(size: Int): Array<LookUpPassParamDataRequest?> {
            return arrayOfNulls(size)
        }
    }
}
