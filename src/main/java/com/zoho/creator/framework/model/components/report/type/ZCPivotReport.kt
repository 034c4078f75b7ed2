/*
 * Pivot report component that adds one urlString to the base report's fields and carries it
 * through Android parcelling. The base class writes and reads its own fields first, and this class
 * appends urlString after them. The parcel constructor and writeToParcel must therefore keep that
 * same order.
 */
package com.zoho.creator.framework.model.components.report.type

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

class ZCPivotReport : ZCBaseReport {

    var urlString:String = ""

    /**
     * Rebuilds the report from a parcel: super reads the base fields, then the next string is
     * urlString, and a null read becomes an empty string.
     */
    constructor(parcel: Parcel) : super(parcel) {

        urlString = parcel.readString() ?: ""
    }

    constructor (zcApp: ZCApplication,
                 type: ZCComponentType,
                 componentName: String,
                 componentLinkName: String,
                 sequenceNumber: Int) : super(zcApp, type, componentName, componentLinkName, sequenceNumber)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)

        parcel.writeString(urlString)
    }

    override fun describeContents(): Int {
        return super.describeContents()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZCComponent> = object : Parcelable.Creator<ZCComponent> {
            override fun createFromParcel(parcel: Parcel): ZCComponent {
                return ZCPivotReport(parcel)
            }

            override fun newArray(size: Int): Array<ZCComponent?> {
                return arrayOfNulls(size)
            }
        }
    }


}
