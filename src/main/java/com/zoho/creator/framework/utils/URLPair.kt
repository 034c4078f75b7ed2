/*
 * Bundles a request URL with its parameters, API, optional headers and body, and carries them
 * across Android parcels. The parcel constructor reads url, params, zcApi, headers and requestBody
 * in exactly the order writeToParcel writes them, so both sides must change together. toURLString
 * hands the encoding to ZCURL.
 */
package com.zoho.creator.framework.utils

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class URLPair(val url: String, nvPair: List<BasicNameValuePair>?, val zcApi: ZCAPI?, val headers: Map<String, String>? = null) : Parcelable{

    val nvPair : List<BasicNameValuePair>? = nvPair
    var isParsingFromString : Boolean = false
    var requestBody: String? = null

    /**
     * Runs on every construction, including restoring from a parcel, so unparcelling also updates
     * the last accessed ZCAPI.
     */
    init {
        ZOHOCreator.setLastAccessedZCAPI(zcApi)
    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createTypedArrayList(BasicNameValuePair),
        parcel.readParcelable(ZCAPI::class.java.classLoader),
        parcel.readBundle()?.let { headersBundle ->
            val headersMap = mutableMapOf<String, String>()
            headersBundle.keySet().forEach { key ->
                headersMap[key] = headersBundle.getString(key)!!
            }
            headersMap
        }
    ) {
        // requestBody is read after the constructor call because it is not a constructor
        // parameter; isParsingFromString is never parcelled and comes back false.
        requestBody = parcel.readString()
    }

    fun toURLString(): String {
        return ZCURL.getEncodedURLString(this)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeTypedList(nvPair)
        parcel.writeParcelable(zcApi, flags)
        // Null headers are written as a null bundle so readBundle returns null and headers stays
        // null instead of becoming an empty map.
        if(headers == null)
            parcel.writeBundle(null)
        else{
            val headerBundle = Bundle()
            headers.forEach { headerKeyVal ->
                headerBundle.putString(headerKeyVal.key, headerKeyVal.value)
            }
            parcel.writeBundle(headerBundle)
        }
        parcel.writeString(requestBody)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Deprecated("Use Proper flow")
    fun addParamToParamList(param: BasicNameValuePair) {
        // Params are added only when the list given to the constructor is mutable; otherwise the
        // call does nothing. A Java list passes the type check even when it is fixed-size or
        // unmodifiable, so its refusal is ignored.
        if(nvPair is MutableList) {
            try { nvPair.add(param) } catch (e: UnsupportedOperationException) { }
        }
    }

    @Deprecated("Use Proper flow")
    fun addParamsToParamList(params: List<BasicNameValuePair>){
        // Same rule as addParamToParamList: the call is ignored unless the list is mutable.
        if(nvPair is MutableList) {
            try { nvPair.addAll(params) } catch (e: UnsupportedOperationException) { }
        }
    }

    companion object CREATOR : Parcelable.Creator<URLPair> {
        override fun createFromParcel(parcel: Parcel): URLPair {
            return URLPair(parcel)
        }

        override fun newArray(size: Int): Array<URLPair?> {
            return arrayOfNulls(size)
        }
    }
}
