/*
 * Holds a response made of status strings, permission flags, a partition, a member count, stream
 * and client lists and shared client info. Gson fills it through the serialized names, and Android
 * passes it between components as a Parcelable. writeToParcel and the Parcel constructor share one
 * wire format and both walk the fields in declaration order, so adding, removing or reordering a
 * field means changing both at the same spot. CREATOR hands each incoming Parcel to that
 * constructor, and each nested model is handled by its own writeToParcel and CREATOR.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

/**
 * Every property is nullable and defaults to null, so keys missing from the JSON stay null.
 */
data class PartitionStreamsModel(
    @SerializedName("result")
    @Expose
    var result: String? = null,
    @SerializedName("reason")
    @Expose
    var reason: String? = null,
    @SerializedName("errorCode")
    @Expose
    var errorCode: String? = null,
    @SerializedName("devReason")
    @Expose
    var devReason: String? = null,
    @SerializedName("anonymousPref")
    @Expose
    var anonymousPref: String? = null,
    @SerializedName("isAdmin")
    @Expose
    var isAdmin: Boolean? = null,
    @SerializedName("makeAnnouncement")
    @Expose
    var makeAnnouncement: Boolean? = null,
    @SerializedName("canPost")
    @Expose
    var canPost: Boolean? = null,
    @SerializedName("partition")
    @Expose
    var partition: PartitionMainModel? = null,
    @SerializedName("groupMembersCount")
    @Expose
    var groupMembersCount: Int? = null,
    @SerializedName("streams")
    @Expose
    var streams: java.util.ArrayList<ConnectSingleStreamModel>? = null,
    @SerializedName("clientSharedInfo")
    @Expose
    var clientSharedInfo: ClientSharedInfoModel? = null,
    @SerializedName("clientsInfo")
    @Expose
    var clientsInfo: java.util.ArrayList<UserDetailsMainModel>? = null,
    @SerializedName("canShowPrivateRequestJoin")
    @Expose
    var canShowPrivateRequestJoin: Boolean? = null

) : Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * for the creator when it unparcels this type.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PartitionStreamsModel> = object : Parcelable.Creator<PartitionStreamsModel> {
            override fun createFromParcel(`in`: Parcel): PartitionStreamsModel {
                return PartitionStreamsModel(`in`)
            }

            // Returns an array of nulls of the requested length for the framework to fill.
            override fun newArray(size: Int): Array<PartitionStreamsModel?> {
                return arrayOfNulls(size)
            }
        }
    }


    // Each nullable value is preceded by a presence flag (0 = null), matching writeToParcel
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else PartitionMainModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else kotlin.run {
            // The count written by writeToParcel sets how many stream models are read next; a
            // stored list of two entries yields flag 1, count 2, then two payloads read here in
            // order.
            val size = parcel.readInt()
            val list = java.util.ArrayList<ConnectSingleStreamModel>(size)
            for (i in 0 until size) {
                list.add(ConnectSingleStreamModel.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else parcelableCreator<ClientSharedInfoModel>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else kotlin.run {
            // Uses the same count-then-items scheme as the streams list, for the client user
            // details.
            val size = parcel.readInt()
            val list = java.util.ArrayList<UserDetailsMainModel>(size)
            for (i in 0 until size) {
                list.add(UserDetailsMainModel.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }


    /**
     * Strings go first with no flags, since Parcel.writeString records null by itself; every other
     * field gets a 1 or 0 presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        parcel.writeString(anonymousPref)

        // A set Boolean takes two ints, flag 1 then 1 for true or 0 for false, while null takes a
        // single 0, so true, false and null all survive a round trip.
        if (isAdmin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAdmin!!) 1 else 0)
        }
        if (makeAnnouncement == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (makeAnnouncement!!) 1 else 0)
        }
        if (canPost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canPost!!) 1 else 0)
        }
        // The partition payload follows its flag directly, so PartitionMainModel's own write and
        // read must consume the same data or every field after it shifts.
        if (partition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            partition!!.writeToParcel(parcel, flags)
        }
        if (groupMembersCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(groupMembersCount!!)
        }

        if (streams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size has to come before the items because the reader sizes its loop from it.
            parcel.writeInt(streams!!.size)
            for (streamsMainModel in streams!!) {
                streamsMainModel.writeToParcel(parcel, flags)
            }
        }

        if (clientSharedInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            clientSharedInfo!!.writeToParcel(parcel, flags)
        }
        if (clientsInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(clientsInfo!!.size)
            for (userDetailsMainModel in clientsInfo!!){
                userDetailsMainModel.writeToParcel(parcel,flags)
            }
        }
        if (canShowPrivateRequestJoin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canShowPrivateRequestJoin!!) 1 else 0)
        }
    }

    /**
     * Returns 0, reporting no file descriptors in the contents.
     */
    override fun describeContents(): Int {

        return 0
    }

    /**
     * Unlike the property defaults, this no-argument form starts the three flags at false and
     * groupMembersCount at 0, leaving everything else null.
     */
    constructor() : this(null,null,null,null,null,false,false,false,null,0,null,null,null,null)
}
