/*
 * Extends ZCApplication with gallery listing details (image name, descriptions, tag line,
 * categories and a list of info entries) and makes it Parcelable. writeToParcel writes the
 * superclass data first and then its own fields, and the Parcel constructor reads them back in
 * that same order, so both must change together.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.os.Parcelable

class ZCGalleryApplication : ZCApplication, Parcelable {

    constructor(appOwner: String, appName: String, installationLink: String) : super(appOwner, appName, installationLink, false, null) {}

    /**
     * Returns the inherited appLinkName and throws NullPointerException when it is null.
     */
    val installationLinkName: String
        get() = appLinkName!!

    var appImageName: String? = null
    var shortDescription: String? = null
    var longDescription: String? = null
    var appTagLine: String? = null
    var galleryAppCategories: List<String>? = null
    var infoList: List<ZCGalleryApplication.AppInfo>? = null

    /**
     * One icon, title and description entry; its setters are internal, so only code in this module
     * can change a value after construction.
     */
    class AppInfo : Parcelable {

        constructor(iconName: String, title: String, description: String) {
            this.iconName = iconName
            this.title = title
            this.description = description
        }

        var iconName: String? = null
            internal set
        var title: String? = null
            internal set
        var description: String? = null
            internal set

        /**
         * Reads the three strings in the same order writeToParcel writes them.
         */
        internal constructor(parcel: Parcel) {
            this.iconName = parcel.readString()
            this.title = parcel.readString()
            this.description = parcel.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(iconName)
            dest.writeString(title)
            dest.writeString(description)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ZCGalleryApplication.AppInfo> = object : Parcelable.Creator<ZCGalleryApplication.AppInfo> {
                override fun createFromParcel(`in`: Parcel): ZCGalleryApplication.AppInfo {
                    return ZCGalleryApplication.AppInfo(`in`)
                }

                override fun newArray(size: Int): Array<ZCGalleryApplication.AppInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    constructor(parcel : Parcel) : super(parcel) {
        appImageName = parcel.readString()
        shortDescription = parcel.readString()
        longDescription = parcel.readString()
        appTagLine = parcel.readString()
        // readTypedList fills this fresh list, so infoList is never null after unparceling, even
        // when it was null when written.
        val infoList = mutableListOf<ZCGalleryApplication.AppInfo>()
        parcel.readTypedList(infoList, ZCGalleryApplication.AppInfo.CREATOR)
        this.infoList = infoList
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Superclass fields go first to match the super(parcel) call in the Parcel constructor.
        super.writeToParcel(parcel, flags)
        parcel.writeString(appImageName)
        parcel.writeString(shortDescription)
        parcel.writeString(longDescription)
        parcel.writeString(appTagLine)
        parcel.writeTypedList(infoList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Used by Android to recreate instances from a Parcel through the Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ZCGalleryApplication> = object : Parcelable.Creator<ZCGalleryApplication> {
            override fun createFromParcel(`in`: Parcel): ZCGalleryApplication {
                return ZCGalleryApplication(`in`)
            }

            override fun newArray(size: Int): Array<ZCGalleryApplication?> {
                return arrayOfNulls(size)
            }
        }
    }
}
