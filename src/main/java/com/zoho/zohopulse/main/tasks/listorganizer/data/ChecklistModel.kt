/*
 * Holds one checklist's data (content rows as string maps, title, id, assignees, completion flag,
 * created and due times, end date, overdue flag, due date parts and an optional task) and flattens
 * it into an Android Parcel and back. writeToParcel emits the fields in a fixed order, and
 * createFromParcel reads them back in exactly that order. Any field that is added, removed or
 * moved must change both methods together. Each nullable field is preceded by an int marker (0 for
 * null, 1 for present), and its value follows only when the marker is 1. Assignees, the end date
 * and the task use their own parceling code.
 */
package com.zoho.zohopulse.main.tasks.listorganizer.data

import android.os.Parcel
import android.os.Parcelable
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel

/**
 * assignees is the only non-nullable collection, so it is written without a null marker, while
 * content may be null.
 */
data class ChecklistModel(var content: ArrayList<HashMap<String, String>>?,
                          var title: String?,
                          var id: String?,
                          var assignees: ArrayList<UserDetailsMainModel>,
                          var canComplete:  Boolean?,
                          var formattedCreatedTime: String?,
                          var createdTime:  Long?,
                          var formattedDueDate: String?,
                          var formattedDueDateTime: Long?,
                          var endDataLong: Long?,
                          var endDate: DateModel?,
                          var isOverDue: Boolean?,
                          var dueDateYear: Int?,
                          var dueDateMonth: Int?,
                          var dueDateDay: Int?,var task:TaskSingleStreamModel?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Content is written as marker, row count, then for each row its entry count and key/value
        // string pairs; one row {a=b} writes 1, 1, 1, "a", "b".
        if(content == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(content!!.size)
            for (map in content!!) {
                parcel.writeInt(map.size)
                for (entry in map.entries) {
                    parcel.writeString(entry.key)
                    parcel.writeString(entry.value)
                }
            }
        }

        parcel.writeString(title)
        parcel.writeString(id)
        // The count tells the reader how many user records follow; an empty list writes just 0.
        parcel.writeInt(assignees.size)
        for (user in assignees) {
            user.writeToParcel(parcel, flags)
        }
        // A Boolean takes two ints: true writes 1 then 1, false writes 1 then 0, and null writes
        // only 0.
        if (canComplete == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(if(canComplete!!) 1 else 0);
        }
        parcel.writeString(formattedCreatedTime)
        if (createdTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1);
            parcel.writeLong(createdTime!!);
        }
        parcel.writeString(formattedDueDate);
        if (formattedDueDateTime == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(formattedDueDateTime!!);
        }
        if (endDataLong == null) parcel.writeInt(0) else {
            parcel.writeInt(1);
            parcel.writeLong(endDataLong!!);
        }
        // The marker is written before the nested date, so the reader calls DateModel.CREATOR only
        // when it sees 1.
        if (endDate == null) parcel.writeInt(0) else {
            parcel.writeInt(1);
            endDate?.writeToParcel(parcel, flags);
        }
        if (isOverDue == null) parcel.writeInt(0) else {
            parcel.writeInt(1);
            parcel.writeInt(if(isOverDue!!) 1 else 0);
        }
        if (dueDateYear == null) parcel.writeInt(0) else {
            parcel.writeInt(1);
            parcel.writeInt(dueDateYear!!);
        }
        if (dueDateMonth == null) parcel.writeInt(0) else {
            parcel.writeInt(1);
            parcel.writeInt(dueDateMonth!!);
        }
        if (dueDateDay == null) parcel.writeInt(0) else {
            parcel.writeInt(1);
            parcel.writeInt(dueDateDay!!);
        }
        // The task is the last field, and its own record follows its marker.
        if(task==null) parcel.writeInt(0) else
        {
            parcel.writeInt(1)
            task!!.writeToParcel(parcel,flags)
        }

    }

    /**
     * Returning 0 means no special contents such as file descriptors are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }
    /**
     * Android looks up this CREATOR object to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ChecklistModel> {

        override fun createFromParcel(parcel: Parcel): ChecklistModel {
            // Marker 0 yields null rather than an empty list, keeping null and empty content
            // distinct after a round trip.
            val content : ArrayList<HashMap<String,String>>? = if (parcel.readInt() == 0) null else {
                val contentSize = parcel.readInt();
                val content = ArrayList<HashMap<String,String>>(contentSize)
                for (j in 0 until contentSize) {
                    val mapSize = parcel.readInt()
                    // The map is built with nullable types because readString can return null.
                    val map = HashMap<String?,String?>(mapSize)
                    for (k in 0 until mapSize) {
                        val key =  parcel.readString()
                        val value = parcel.readString()
                        map.put(key,value)
                    }
                    // Entries are taken as read, without rejecting null keys or values
                    @Suppress("UNCHECKED_CAST")
                    content.add(map as HashMap<String,String>)
                }
                content
            }
            val title = parcel.readString()
            val id = parcel.readString()
            // Exactly assigneeSize user records are consumed; if the count did not match what was
            // written, every later read would be shifted.
            var assignees = ArrayList<UserDetailsMainModel>()
            val assigneeSize = parcel.readInt()
            for (i in 0 until assigneeSize) {
                val userModel = UserDetailsMainModel.CREATOR.createFromParcel(parcel)
                assignees.add(userModel)
            }
            // Any nonzero value after the marker reads as true.
            val canComplete = if (parcel.readInt() == 0) null else {
                parcel.readInt() != 0 }
            val formattedCreatedTime = parcel.readString()
            val createdTime = if (parcel.readInt() == 0) null else {
                parcel.readLong()
            }
            val formattedDueDate = parcel.readString()
            val formattedDueDateTime = if (parcel.readInt() == 0) null else {
                parcel.readLong()
            }
            val endDataLong = if (parcel.readInt() == 0) null else {
                parcel.readLong()
            }
            val endDate = if (parcel.readInt() == 0) null else {
                DateModel.CREATOR.createFromParcel(parcel)
            }
            val isOverDue = if (parcel.readInt() == 0) null else {
                parcel.readInt() != 0
            }
            val dueDateYear = if (parcel.readInt() == 0) null else {
                parcel.readInt()
            }
            val dueDateMonth = if (parcel.readInt() == 0) null else {
                parcel.readInt()
            }
            val dueDateDay = if (parcel.readInt() == 0) null else {
                parcel.readInt()
            }
            // The task is read last, matching the writer; the constructor then receives the values
            // in declaration order.
            val task =if(parcel.readInt()==0) null else TaskSingleStreamModel.CREATOR.createFromParcel(parcel)
            return ChecklistModel(content, title, id, assignees, canComplete, formattedCreatedTime, createdTime, formattedDueDate, formattedDueDateTime, endDataLong, endDate, isOverDue, dueDateYear, dueDateMonth, dueDateDay,task)
        }

        /**
         * Supplies null-filled arrays of this type when a Parcel reads an array of checklists.
         */
        override fun newArray(size: Int): Array<ChecklistModel?> {
            return arrayOfNulls(size)
        }
    }

}
