/*
 * Menu component with a link name, display name, icon data and component type, which can be
 * written to and rebuilt from an Android Parcel. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must change together. Subclasses append their
 * own fields after the base ones. Icon codes are set through setIconUnicodeValue together with the
 * icon type.
 */
package com.zoho.creator.framework.model.appmenu.components.types

import android.os.Parcel
import android.os.Parcelable
import android.text.Html

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.components.ZCComponentType

open class NavigableComponent : AppMenuComponent, Parcelable {

    @get:JvmName("getTypeValue")
    @set:JvmName("setTypeValue")
    var type = ZCComponentType.UNKNOWN

    fun getType(): ZCComponentType = type

    fun setType(type: ZCComponentType) {
        this.type = type
    }
    var displayName : String
    val linkName: String
    var iconClassName: String? = null
        set(value) {
            // Hyphens become underscores on every assignment, including the constructor and Parcel
            // paths, so "fa-home" is stored as "fa_home".
            field = value?.replace("-", "_")
        }

    var iconType = 1
        private set


    var unicodeValueForIcon: String? = null
        private set

    constructor(zcApp: ZCApplication, id: String, typeInt: Int, sectionId: String?, linkName: String, displayName: String): super(zcApp, id, typeInt, sectionId) {
        this.linkName = linkName
        this.displayName = displayName
    }

    constructor(zcApp: ZCApplication, id: String, typeInt: Int, linkName: String, displayName: String) : this(zcApp, id, typeInt, null, linkName, displayName)

    constructor(zcApp: ZCApplication, id: String, typeInt: Int, sectionId: String?, linkName: String, displayName: String, iconClassName: String?) : this(zcApp, id, typeInt, sectionId, linkName, displayName) {
        this.iconClassName = iconClassName
    }

    /**
     * Reads values in writeToParcel's order. The !! calls throw if id, linkName or displayName
     * come back null.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<Parcelable>(ZCApplication::class.java.classLoader) as ZCApplication, parcel.readString()!!, parcel.readInt(), parcel.readString(), parcel.readString()!!, parcel.readString()!!) {
        this.iconClassName = parcel.readString()
        this.iconType = parcel.readInt()
        this.unicodeValueForIcon = parcel.readString()
        this.type = ZCComponentType.getComponentType(parcel.readString()!!)
    }


    fun setIconUnicodeValue(unicodeValueForIcon: String?, iconType: Int) {
        // Null, empty and one-character values are stored as given. A longer value such as "f015"
        // is wrapped as the hex character reference "&#xf015" and passed through Html.fromHtml.
        this.unicodeValueForIcon = if (unicodeValueForIcon != null && unicodeValueForIcon.length != 0 && unicodeValueForIcon.length != 1) Html.fromHtml("&#x$unicodeValueForIcon").toString() else unicodeValueForIcon
        this.iconType = iconType
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(zcApp, flags)
        parcel.writeString(id)
        parcel.writeInt(typeInt)
        parcel.writeString(sectionId)
        parcel.writeString(linkName)
        parcel.writeString(displayName)
        parcel.writeString(iconClassName)
        parcel.writeInt(iconType)
        parcel.writeString(unicodeValueForIcon)
        // Stored as the type's constant string and turned back into a ZCComponentType by
        // getComponentType when read.
        parcel.writeString(type.typeConstant)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it. Subclasses declare their own CREATOR;
     * without one, unparcelling would build a plain NavigableComponent.
     */
    companion object CREATOR : Parcelable.Creator<NavigableComponent> {
        override fun createFromParcel(parcel: Parcel): NavigableComponent {
            return NavigableComponent(parcel)
        }

        override fun newArray(size: Int): Array<NavigableComponent?> {
            return arrayOfNulls(size)
        }
    }
}
