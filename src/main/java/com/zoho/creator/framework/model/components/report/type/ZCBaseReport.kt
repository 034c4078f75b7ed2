package com.zoho.creator.framework.model.components.report.type

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

abstract class ZCBaseReport : ZCComponent, Parcelable {
    //it defines the view type of the report
    var viewType: ZCComponentType = ZCComponentType.UNKNOWN

    //constructor to restore class object from parcel
    constructor(parcel: Parcel) : super(parcel) {
        // Reads what writeToParcel writes after the parent's fields, so this read must stay in
        // step with that write; a missing string becomes empty before lookup.
        viewType = ZCComponentType.getComponentType(parcel.readString() ?: "")
    }

    //constructor to create class object
    constructor(zcApp: ZCApplication, type: ZCComponentType,
                componentName: String, componentLinkName: String, sequenceNumber: Int) :
            super(zcApp, type, componentName, componentLinkName) {
        // sequenceNumber is accepted but not stored or passed to the parent.
        this.viewType = type
    }

    constructor(zcApp: ZCApplication, type: ZCComponentType, componentName: String,
                componentLinkName: String, sequenceNumber: Int, queryString: String?) :
            super(zcApp, type, componentName, componentLinkName, queryString) {
        this.viewType = type
    }

    /**
     * The parent's fields are written first and viewType last, matching the read order of the
     * parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(viewType.typeConstant)
    }

    companion object {
        //CREATOR is used to support static use of parcelable
        @JvmField
        val CREATOR: Parcelable.Creator<ZCComponent> = object : Parcelable.Creator<ZCComponent> {
            // Report subclasses without a CREATOR of their own come back here as a plain base report
            // that reads exactly what writeToParcel wrote, viewType included; their other fields
            // are not written, so they are not restored.
            override fun createFromParcel(parcel: Parcel): ZCComponent = object : ZCBaseReport(parcel) {} //restores an object from the Parcel
            override fun newArray(size: Int) = arrayOfNulls<ZCComponent>(size) //creates an empty array of the given size
        }
    }
}
