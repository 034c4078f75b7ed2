/*
 * Abstract navigable component that adds an optional subType and a mutable componentInfo holder.
 * Only subType is written to the parcel, after the parent's fields, so componentInfo is lost on a
 * Parcel round trip.
 */
package com.zoho.creator.framework.model.appmenu.components.types

import android.os.Parcel

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.interfaces.FavouriteSupportedComponent
import com.zoho.creator.framework.model.components.ComponentTypeSpecificInfo

abstract class UserComponent : NavigableComponent, FavouriteSupportedComponent {

    var componentInfo: ComponentTypeSpecificInfo? = null
    val subType: Int?

    constructor(zcApp: ZCApplication, id : String, typeInt: Int, linkName: String, displayName: String, subType: Int?): super(zcApp, id, typeInt, linkName, displayName) {
        this.subType = subType
    }

    constructor(zcApp: ZCApplication, id : String, typeInt: Int, sectionId: String?, linkName: String, displayName: String, subType: Int?): super(zcApp, id, typeInt, sectionId, linkName, displayName) {
        this.subType = subType
    }

    constructor(parcel: Parcel): super(parcel) {
        // subType is written as a string, so null comes back as null, and any text that is not a
        // number also reads back as null.
        this.subType = parcel.readString()?.toIntOrNull()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(subType?.toString())
    }
}
