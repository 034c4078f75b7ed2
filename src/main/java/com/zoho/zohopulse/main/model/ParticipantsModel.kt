/*
 * Holds invited groups plus users sorted into yes, maybe, no and pending lists, keyed to JSON
 * fields through Gson's SerializedName, and makes the whole set Parcelable. writeToParcel walks
 * the five lists in a fixed order and createFromParcel reads them back in that same order, so the
 * two must change together. Each item is handed to its own type's writeToParcel and CREATOR, which
 * must read exactly what they write or every later list is misread.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import java.util.ArrayList

data class ParticipantsModel(

    @SerializedName("invitedGroups")
    var invitedGroups: ArrayList<PartitionMainModel>? = null,

    @SerializedName("yesUsers")
    var yesUsers: ArrayList<UserDetailsMainModel>? = null,

    @SerializedName("maybeUsers")
    var maybeUsers: ArrayList<UserDetailsMainModel>? = null,

    @SerializedName("noUsers")
    var noUsers: ArrayList<UserDetailsMainModel>? = null,

    @SerializedName("pendingUsers")
    var pendingUsers: ArrayList<UserDetailsMainModel>? = null,

    ) : Parcelable {
    // Each list is written as a presence flag, then its size and items
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only the 0 flag, while an empty list writes 1 and then size 0, so the
        // reader rebuilds null and empty as different values.
        if (invitedGroups == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(invitedGroups!!.size)
            for (item in invitedGroups!!) {
                // Items go back to back with no per-item marker; two groups produce 1, 2, group
                // one's data, group two's data.
                item.writeToParcel(parcel, flags)
            }
        }

        if (yesUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(yesUsers!!.size)
            for (item in yesUsers!!) {
                item.writeToParcel(parcel, flags)
            }
        }

        if (maybeUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maybeUsers!!.size)
            for (item in maybeUsers!!) {
                item.writeToParcel(parcel, flags)
            }
        }

        if (noUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(noUsers!!.size)
            for (item in noUsers!!) {
                item.writeToParcel(parcel, flags)
            }
        }

        if (pendingUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pendingUsers!!.size)
            for (item in pendingUsers!!) {
                item.writeToParcel(parcel, flags)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : android.os.Parcelable.Creator<ParticipantsModel> {
        override fun createFromParcel(parcel: Parcel): ParticipantsModel {

            // The first int is the presence flag: 0 gives null and skips the size read, and any
            // other value means a size follows.
            val invitedGroups =
                if (parcel.readInt() == 0) null else ArrayList<PartitionMainModel>().apply {
                    // A size of 0 makes repeat run zero times, leaving an empty list that is not
                    // null.
                    repeat(parcel.readInt()) { add(PartitionMainModel.CREATOR.createFromParcel(parcel)) }
                }

            val yesUsers = if (parcel.readInt() == 0) null else ArrayList<UserDetailsMainModel>().apply {
                repeat(parcel.readInt()) { add(UserDetailsMainModel.CREATOR.createFromParcel(parcel)) }
            }

            val maybeUsers = if (parcel.readInt() == 0) null else ArrayList<UserDetailsMainModel>().apply {
                repeat(parcel.readInt()) { add(UserDetailsMainModel.CREATOR.createFromParcel(parcel)) }
            }

            val noUsers = if (parcel.readInt() == 0) null else ArrayList<UserDetailsMainModel>().apply {
                repeat(parcel.readInt()) { add(UserDetailsMainModel.CREATOR.createFromParcel(parcel)) }
            }

            val pendingUsers = if (parcel.readInt() == 0) null else ArrayList<UserDetailsMainModel>().apply {
                repeat(parcel.readInt()) { add(UserDetailsMainModel.CREATOR.createFromParcel(parcel)) }
            }

            // Arguments follow the constructor's order, which is also the order the lists were
            // read.
            return ParticipantsModel(invitedGroups, yesUsers, maybeUsers, noUsers, pendingUsers)
        }

        override fun newArray(size: Int): Array<ParticipantsModel?> {
            return arrayOfNulls(size)
        }
    }
}
