/*
 * Holds a poll's display settings, the current user's voting permissions and its options as read
 * from JSON by Gson, and lets the poll pass between components as a Parcelable. Each nullable
 * field is written as a presence int, 0 for null and 1 for set, followed by its value, with
 * booleans stored as 1 or 0. The options list is written as a flag, a count and then each option's
 * own parcel layout, so PollOptionsModel's read and write order must stay in step with this class.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PollModel (

    @SerializedName("voteDisplayType")
    @Expose
    var voteDisplayType: Int?,

    @SerializedName("canShowResult")
    @Expose
    var canShowResult:Boolean?,

    @SerializedName("whoCanViewVotedUsers")
    @Expose
    var whoCanViewVotedUsers:Int?,

    @SerializedName("canViewVotedUsers")
    @Expose
    var canViewVotedUsers: Boolean?,

    @SerializedName("isVoted")
    @Expose
    var isVoted: Boolean?,

    @SerializedName("canAddVote")
    @Expose
    var canAddVote: Boolean?,

    @SerializedName("options")
    @Expose
    var options: ArrayList<PollOptionsModel>?

) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them: a null field takes up one int
     * and a set field takes up two. For example, canShowResult = false is written as 1, 0, so the
     * flag 1 is non-zero and 0 != 0 then gives false.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt()==0) null else parcel.readInt(),
        if (parcel.readInt()==0) null else parcel.readInt()!=0,
        if (parcel.readInt()==0) null else parcel.readInt(),
        if (parcel.readInt()==0) null else parcel.readInt()!=0,
        if (parcel.readInt()==0) null else parcel.readInt()!=0,
        if (parcel.readInt()==0) null else parcel.readInt()!=0,
        if(parcel.readInt()==0) null else {
            // An empty list is written as 1 then 0, so it comes back as an empty list rather than
            // null.
            val size = parcel.readInt()
            val optionList = arrayListOf<PollOptionsModel>()
            repeat (size){
                optionList.add(
                    PollOptionsModel.CREATOR.createFromParcel(parcel))
            }
            optionList
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(voteDisplayType==null)  parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(voteDisplayType!!)
        }
        if(canShowResult==null)  parcel.writeInt(0) else{
            parcel.writeInt(1)
            parcel.writeInt(if (canShowResult!!) 1 else 0)
        }
        if(whoCanViewVotedUsers==null)  parcel.writeInt(0) else{
            parcel.writeInt(1)
            parcel.writeInt(whoCanViewVotedUsers!!)
        }
        if(canViewVotedUsers==null) parcel.writeInt(0) else{
            parcel.writeInt(1)
            parcel.writeInt(if(canViewVotedUsers!!) 1 else 0)
        }
        if(isVoted==null) parcel.writeInt(0) else{
            parcel.writeInt(1)
            parcel.writeInt(if(isVoted!!) 1 else 0)
        }
        if(canAddVote==null) parcel.writeInt(0) else{
            parcel.writeInt(1)
            parcel.writeInt(if(canAddVote!!) 1 else 0)
        }
        if (options == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(options!!.size)

            // Each option writes its fields straight into this parcel with no separator, which is
            // why the constructor decodes the options back to back with PollOptionsModel.CREATOR.
            for (item in options!!) {
                item.writeToParcel(parcel, flags)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PollModel> {
            override fun createFromParcel(parcel: Parcel): PollModel = PollModel(parcel)

            override fun newArray(size: Int): Array<PollModel?> = arrayOfNulls(size)
        }
    }
}
