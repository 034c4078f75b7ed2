package com.zoho.creator.framework.model.components

import android.os.Parcel
import android.os.Parcelable

/**
 * An "open url" task of a workflow, a page or a widget: the url (or "#Script:..." action) to open,
 * where to open it, and for iframe and popup targets the name of the window or iframe.
 */
class ZCOpenUrl(var openUrlValue: String, openUrlWindowType: WindowType?, openUrlWindowName: String?) : Parcelable {

    enum class WindowType {
        SAME_WINDOW,
        NEW_WINDOW,
        POPUP_WINDOW,
        PARENT_WINDOW,
        IFRAME
    }

    /**
     * A window type the server did not name opens in a new window.
     */
    var openUrlWindowType: WindowType = openUrlWindowType ?: WindowType.NEW_WINDOW

    var openUrlWindowName: String = openUrlWindowName ?: ""

    /**
     * Set when this task follows another one of the same response.
     */
    var isSuccessive: Boolean = false

    constructor(openUrlValue: String, openUrlWindowType: WindowType?) : this(openUrlValue, openUrlWindowType, null)

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        WindowType.values()[parcel.readInt()],
        parcel.readString()
    ) {
        isSuccessive = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(openUrlValue)
        parcel.writeInt(openUrlWindowType.ordinal)
        parcel.writeString(openUrlWindowName)
        parcel.writeInt(if (isSuccessive) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "$openUrlValue ($openUrlWindowType $openUrlWindowName)"
    }

    companion object CREATOR : Parcelable.Creator<ZCOpenUrl> {
        override fun createFromParcel(parcel: Parcel): ZCOpenUrl {
            return ZCOpenUrl(parcel)
        }

        override fun newArray(size: Int): Array<ZCOpenUrl?> {
            return arrayOfNulls(size)
        }
    }
}
