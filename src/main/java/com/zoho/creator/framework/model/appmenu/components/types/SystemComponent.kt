/*
 * Navigable menu component whose ZCComponentType is looked up from its numeric type code, falling
 * back to UNKNOWN when ComponentConstants has no match. Its parcel layout is exactly the parent's,
 * and its own CREATOR makes unparcelling yield a SystemComponent.
 */
package com.zoho.creator.framework.model.appmenu.components.types

import android.os.Parcel
import android.os.Parcelable

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.interfaces.FavouriteSupportedComponent
import com.zoho.creator.framework.model.appmenu.constansts.ComponentConstants
import com.zoho.creator.framework.model.components.ZCComponentType

class SystemComponent : NavigableComponent, FavouriteSupportedComponent, Parcelable, Cloneable{

    constructor(zcApp: ZCApplication, id: String, typeInt: Int, sectionId: String?, linkName: String, displayName: String): super(zcApp, id, typeInt, sectionId, linkName, displayName) {
        // This runs after the parent constructor, so it overrides the default value of the type
        // property.
        val systemComponentType = ComponentConstants.getSystemComponentType(typeInt)
        this.type = systemComponentType ?: ZCComponentType.UNKNOWN
    }

    constructor(zcApp: ZCApplication, id: String, typeInt: Int, sectionId: String?, linkName: String, displayName: String, iconClass: String?): super(zcApp, id, typeInt, sectionId, linkName, displayName, iconClass) {
        val systemComponentType = ComponentConstants.getSystemComponentType(typeInt)
        this.type = systemComponentType ?: ZCComponentType.UNKNOWN
    }

    /**
     * Keeps the type read from the parcel; the lookup done in the other constructors is not
     * repeated here.
     */
    constructor(parcel: Parcel) : super(parcel)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun clone(): Any {
        // Delegates to NavigableComponent's clone, which reaches Object.clone and makes a shallow
        // copy.
        return super<NavigableComponent>.clone()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SystemComponent> {
        override fun createFromParcel(parcel: Parcel): SystemComponent {
            return SystemComponent(parcel)
        }

        override fun newArray(size: Int): Array<SystemComponent?> {
            return arrayOfNulls(size)
        }
    }
}
