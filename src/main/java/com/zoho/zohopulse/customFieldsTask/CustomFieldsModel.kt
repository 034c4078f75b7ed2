/*
 * Holds one custom field of a task, with its value, options, date and time parts, upload details
 * and original values, so it can be read from JSON and passed between Android components. Gson
 * maps each property to the JSON key in its @SerializedName; @Expose matters only when Gson is
 * built to skip fields without it. writeToParcel flattens the properties into a Parcel in
 * declaration order, and Creator.createFromParcel rebuilds them by reading that same sequence
 * back. The companion CREATOR is the entry point Android uses to unparcel the class, and each
 * nested option item is written and read through TaskStatusPriorityItemModel's own parcel methods.
 */
package com.zoho.zohopulse.customFieldsTask

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.TaskStatusPriorityItemModel

/**
 * Every property is a nullable var with a default, so any subset can be set. As a data class,
 * equals, hashCode and copy cover all constructor properties, including scroll positions and
 * original values.
 */
data class CustomFieldsModel(
    @Expose
    @SerializedName("id")
    var id: String? = null,
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("placeholder")
    var placeholder: String? = null,
    @Expose
    @SerializedName("type")
    var type: String? = null,
    @Expose
    @SerializedName("typeOrder")
    var typeOrder: String? = null,
    @Expose
    @SerializedName("value")
    var value: String? = null,
    @Expose
    @SerializedName("isMandatory")
    var isMandatory: Boolean? = false,
    @Expose
    @SerializedName("maxLength")
    var maxLength: Int? = 0,
    @Expose
    @SerializedName("hour")
    var hour: String? = null,
    @Expose
    @SerializedName("minute")
    var minute: String? = "",
    @Expose
    @SerializedName("scrollX")
    var scrollX: Int? = 0,
    @Expose
    @SerializedName("scrollY")
    var scrollY: Int? = 0,
    @Expose
    @SerializedName("prefix")
    var prefix: String? = null,
    @Expose
    @SerializedName("suffix")
    var suffix: String? = null,
    @Expose
    @SerializedName("options")
    var options: ArrayList<TaskStatusPriorityItemModel>? = null,
    @Expose
    @SerializedName("optionName")
    var optionName: String? = null,
    @Expose
    @SerializedName("optionStringArray")
    var optionStringArray: String? = null,
    @Expose
    @SerializedName("multiSelectedOption")
    var multiSelectedOption: String? = null,
    @Expose
    @SerializedName("originalFieldValue")
    var originalFieldValue: String? = null,
    @Expose
    @SerializedName("uploadContentType")
    var uploadContentType: String? = null,
    @Expose
    @SerializedName("uploadFileName")
    var uploadFileName: String? = null,
    @Expose
    @SerializedName("originalOptionId")
    var originalOptionId: String? = null,
    @Expose
    @SerializedName("originalUploadID")
    var originalUploadID: String? = null,
    @Expose
    @SerializedName("originalMultiSelectedOption")
    var originalMultiSelectedOption: String? = null,
    @Expose
    @SerializedName("attachmentFile")
    var attachmentFile: String? = null,
    @Expose
    @SerializedName("uploadFileId")
    var uploadFileId: String? = null,
    @Expose
    @SerializedName("fileName")
    var fileName: String? = null,
    @Expose
    @SerializedName("contentType")
    var contentType: String? = null,
    @Expose
    @SerializedName("optionID")
    var optionID: String? = null,

    @Expose
    @SerializedName("year")
    var year: String? = null,
    @Expose
    @SerializedName("month")
    var month: String? = null,
    @Expose
    @SerializedName("day")
    var day: String? = "",
    @Expose
    @SerializedName("time")
    var time: String? = null,



    @Expose
    @SerializedName("date")
    var date: String? = null,
    @Expose
    @SerializedName("fieldRecordId")
    var fieldRecordId: String? = null,
    @Expose
    @SerializedName("isCanShowPastDate")
    var isCanShowPastDate: Boolean? = false,
    @Expose
    @SerializedName("isEditable")
    var isEditable: Boolean? = false,
    @Expose
    @SerializedName("isCustom")
    var isCustom: Boolean? = false,
    @Expose
    @SerializedName("isLocal")
    var isLocal: Boolean? = false,
    @Expose
    @SerializedName("sdcardPath")
    var sdcardPath: String? = "",
):Parcelable{

    // Strings go in directly, since writeString accepts null. Each nullable Int or Boolean is
    // preceded by a presence flag: null writes a single 0, and a value writes 1 and then the
    // value. For example, maxLength = 50 writes 1, 50, while maxLength = null writes only 0.
    // createFromParcel must read these slots in exactly this order, so any new property needs a
    // matching write here and read there at the same position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(placeholder)
        parcel.writeString(type)
        parcel.writeString(typeOrder)
        parcel.writeString(value)
        // Copied into a local val because a mutable property cannot be smart-cast to non-null
        // after the null check.
        val isMandatory = this.isMandatory
        if (isMandatory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an Int, with 1 for true and 0 for false; the reader turns
            // any nonzero value back into true.
            parcel.writeInt(if (isMandatory) 1 else 0)
        }
        // Same flag-then-value layout as isMandatory, with the Int itself as the value.
        val maxLength = this.maxLength
        if (maxLength == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxLength)
        }
        parcel.writeString(hour)
        parcel.writeString(minute)
        // scrollX and scrollY each get their own flag, so one can be null while the other is not.
        val scrollX = this.scrollX
        if (scrollX == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(scrollX)
        }
        val scrollY = this.scrollY
        if (scrollY == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(scrollY)
        }
        parcel.writeString(prefix)
        parcel.writeString(suffix)
        // Written as a flag, then the item count, then each item's record. A list of 3 options
        // writes 1, 3 and three item records. An empty list writes 1, 0, which restores as an
        // empty list rather than null.
        val options = this.options
        if (options == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(options.size)
            // The flags are passed through unchanged, and each item appends its own fields
            // directly to this parcel.
            options.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(optionName)
        parcel.writeString(optionStringArray)
        parcel.writeString(multiSelectedOption)
        parcel.writeString(originalFieldValue)
        parcel.writeString(uploadContentType)
        parcel.writeString(uploadFileName)
        parcel.writeString(originalOptionId)
        parcel.writeString(originalUploadID)
        parcel.writeString(originalMultiSelectedOption)
        parcel.writeString(attachmentFile)
        parcel.writeString(uploadFileId)
        parcel.writeString(fileName)
        parcel.writeString(contentType)
        parcel.writeString(optionID)
        parcel.writeString(year)
        parcel.writeString(month)
        parcel.writeString(day)
        parcel.writeString(time)
        parcel.writeString(date)
        parcel.writeString(fieldRecordId)
        // The four trailing Booleans use the same flag-then-value layout and must stay in this
        // order: past-date, editable, custom, local.
        val isCanShowPastDate = this.isCanShowPastDate
        if (isCanShowPastDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCanShowPastDate) 1 else 0)
        }
        val isEditable = this.isEditable
        if (isEditable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isEditable) 1 else 0)
        }
        val isCustom = this.isCustom
        if (isCustom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCustom) 1 else 0)
        }
        val isLocal = this.isLocal
        if (isLocal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLocal) 1 else 0)
        }
        // Written last, so createFromParcel reads it last.
        parcel.writeString(sdcardPath)
    }

    // Returns 0, meaning the parcel content is marked as holding no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CustomFieldsModel> {
        // Reads the fields in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): CustomFieldsModel {
            // Arguments are positional and evaluated left to right. That order is what makes each
            // flag read come before its value read. It also means every argument lines up with a
            // constructor parameter, so no default values apply on this path.
            return CustomFieldsModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // The count is read only after a flag of 1. It sizes the list and sets how
                    // many item records are consumed.
                    val size = parcel.readInt()
                    val list = ArrayList<TaskStatusPriorityItemModel>(size)
                    repeat(size) {
                        // Each item must read back exactly what its writeToParcel wrote. Otherwise
                        // every later field in this object would be read from the wrong offset.
                        list.add(TaskStatusPriorityItemModel.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls that the caller fills, as the Parcelable.Creator contract
         * requires.
         */
        override fun newArray(size: Int): Array<CustomFieldsModel?> {
            return arrayOfNulls(size)
        }
    }

    // Android finds the creator through a static field named CREATOR. @JvmField exposes this
    // property as that static field instead of a getter on the companion.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomFieldsModel> = Creator()
    }
}
