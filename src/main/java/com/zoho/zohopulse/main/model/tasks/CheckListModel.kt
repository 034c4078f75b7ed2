/*
 * Holds one checklist entry of a task, filled from JSON by Gson through the serialized names and
 * passed between Android components as a Parcelable. writeToParcel lays the fields out in a fixed
 * order, and Creator.createFromParcel reads them back in exactly that order, so adding or
 * reordering a field means changing both together. Each nullable field is preceded by an int
 * marker, where 0 means null and 1 means a value follows. Lists are written as a count followed by
 * their entries.
 */
package com.zoho.zohopulse.main.model.tasks

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CheckListModel(

    @SerializedName("title")
    @Expose
    var title: String? = null,

    @SerializedName("content")
    @Expose
    var content: ArrayList<HashMap<String, String>>? = null,

    @SerializedName("id")
    @Expose
    var id: String? = null,

    @SerializedName("canEdit")
    @Expose
    var canEdit: Boolean? = null,

    @SerializedName("isCompleted")
    @Expose
    var isCompleted: Boolean = false,

    @SerializedName("canComplete")
    @Expose
    var canComplete: Boolean? = null,

    @SerializedName("parentTaskId")
    @Expose
    var parentTaskId: String? = null,

    @SerializedName("modelSet")
    @Expose
    var modelSet: Boolean? = null,

    @SerializedName("assignees")
    @Expose
    var assignees: ArrayList<UserDetailsMainModel>? = null,

    @SerializedName("formattedDueDate")
    @Expose
    var formattedDueDate: String? = null,

    @SerializedName("formattedDueDateTime")
    @Expose
    var formattedDueDateTime: String? = null,

    @SerializedName("isOverDue")
    @Expose
    var isOverDue: Boolean? = null,

    @SerializedName("endDataLong")
    @Expose
    var endDataLong: Long? = null

) : Parcelable {

    // The no-argument form starts the nullable flags as false rather than null
    constructor() : this(null, null, null, false, false, false, null, null, null, null, null, false, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // For example, content holding a single map {"a" to "b"} is written as 1 (present), 1
        // (list size), 1 (map size), "a", "b".
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content!!.size)
            content!!.forEach {
                parcel.writeInt(it.size)  // Write map size
                it.forEach { (key, value) ->
                    parcel.writeString(key)
                    parcel.writeString(value)
                }
            }
        }
        parcel.writeString(id)

        // A present Boolean? takes two ints, the marker and then 1 or 0, while null takes only the
        // marker. The reader must check the marker before reading a second int, or every later
        // field shifts.
        if (canEdit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canEdit == true) 1 else 0)
        }

        // isCompleted is non-null, so it takes a single int with no marker, and the reader reads
        // it directly.
        parcel.writeInt(if (isCompleted) 1 else 0)

        if (canComplete == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canComplete == true) 1 else 0)
        }

        parcel.writeString(parentTaskId)

        if (modelSet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (modelSet == true) 1 else 0)
        }
        if (assignees == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(assignees!!.size)
            assignees!!.forEach {
                // Each assignee writes its own fields inline here. The reader therefore has to
                // call UserDetailsMainModel.CREATOR at this same position.
                it.writeToParcel(parcel, flags)
            }
        }

        parcel.writeString(formattedDueDate)
        parcel.writeString(formattedDueDateTime)

        if (isOverDue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isOverDue == true) 1 else 0)
        }

        if (endDataLong == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The long is written only after marker 1, matching readLong in the reader.
            parcel.writeLong(endDataLong!!)
        }

    }

    /**
     * Returning 0 declares that the parcel contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds the model by reading values in the order writeToParcel wrote them, passing them
     * positionally to the primary constructor.
     */
    class Creator : Parcelable.Creator<CheckListModel> {
        override fun createFromParcel(parcel: Parcel): CheckListModel {
            return CheckListModel(
                parcel.readString(),
                if (parcel.readInt() == 0) null else run {
                    // The count that follows the marker serves both as the list capacity and as
                    // the loop count.
                    val size = parcel.readInt()
                    ArrayList<HashMap<String, String>>(size).apply {
                        repeat(size) {
                            val mapSize = parcel.readInt()
                            // readString is typed as nullable, so the map is built with nullable
                            // types and then cast without a runtime check to the declared non-null
                            // type.
                            @Suppress("UNCHECKED_CAST")
                            add(HashMap<String?, String?>(mapSize).apply {
                                repeat(mapSize) {
                                    put(parcel.readString(), parcel.readString())
                                }
                            } as HashMap<String, String>)
                        }
                    }
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else run {
                    val size = parcel.readInt()
                    ArrayList<UserDetailsMainModel>(size).apply {
                        repeat(size) {
                            // Assignees are read back in the order they were written.
                            add(UserDetailsMainModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        /**
         * Android uses this to allocate typed arrays when unparcelling arrays of this model.
         */
        override fun newArray(size: Int): Array<CheckListModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckListModel> = Creator()
    }
}
