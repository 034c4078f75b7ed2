/*
 * Carries a board's sections, tags, stats, board details and members, filled from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle fields in exactly the same order: three strings, then for each list or object a 0/1
 * presence flag. Each list flag is followed by a count and that many items. Any change to one side
 * must be mirrored on the other.
 */
package com.zoho.zohopulse.main.model.tasks

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.tasks.StatsModel
import com.zoho.zohopulse.main.tasks.TagItemModel
import java.util.ArrayList

/**
 * Each property is bound to its JSON key and defaults to null, so a key absent from the response
 * leaves the field null.
 */
data class BoardSectionsModel(
    @SerializedName("result")@Expose var result: String?=null,
    @SerializedName("reason")@Expose var reason: String?=null,
    @SerializedName("id")@Expose var id: String?=null,
    @SerializedName("sections")@Expose var sections : ArrayList<SectionMainModel>?=null,
    @SerializedName("tags") @Expose var tags: ArrayList<TagItemModel>?=null,
    @SerializedName("stats") @Expose var stats: StatsModel?=null,
    @SerializedName("board") @Expose var board: BoardModel?=null,
    @SerializedName("members") @Expose var members: ArrayList<UserDetailsMainModel>?=null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(id)
        // A null list writes only flag 0. A list of two sections writes 1, then 2, then each
        // section's own parcel data in turn.
        if (sections == null) {
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(sections!!.size)
            for (section in sections!!) {
                section.writeToParcel(parcel, flags)
            }
        }
        if (tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tags!!.size)
            for (tag in tags!!) {
                tag.writeToParcel(parcel, flags)
            }
        }
        // Stats and board are single objects, so no count follows their presence flag.
        if (stats == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stats!!.writeToParcel(parcel, flags)
        }
        if (board == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            board!!.writeToParcel(parcel, flags)
        }
        // Members are written last, matching the final read in createFromParcel.
        if (members == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(members!!.size)
            for (member in members!!) {
                member.writeToParcel(parcel, flags)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<BoardSectionsModel> {
        override fun createFromParcel(parcel: Parcel): BoardSectionsModel {
            val result = parcel.readString()
            val reason = parcel.readString()
            val id = parcel.readString()

            val sections: ArrayList<SectionMainModel>?
            val hasSections = parcel.readInt()
            // Only 0 means null; any other flag value is read as present, followed by a count.
            if (hasSections == 0) {
                sections = null
            } else {
                val sectionSize = parcel.readInt()
                // The list is presized to the count read. Exactly that many sections are then
                // consumed, so a count out of step with the writer would misalign every later
                // read.
                sections = ArrayList(sectionSize)
                for (i in 0 until sectionSize) {
                    sections.add(SectionMainModel.createFromParcel(parcel))
                }
            }

            val tags: ArrayList<TagItemModel>?
            val hasTags = parcel.readInt()
            if (hasTags == 0) {
                tags = null
            } else {
                val tagsSize = parcel.readInt()
                tags = ArrayList(tagsSize)
                for (i in 0 until tagsSize) {
                    tags.add(TagItemModel.createFromParcel(parcel))
                }
            }

            val stats: StatsModel?
            val hasStats = parcel.readInt()
            // Single objects are read directly after a nonzero flag, with no count.
            stats = if (hasStats == 0) null
            else StatsModel.createFromParcel(parcel)

            val board: BoardModel?
            val hasBoard = parcel.readInt()
            board = if (hasBoard == 0) null
            else BoardModel.createFromParcel(parcel)

            val membersList: ArrayList<UserDetailsMainModel>?
            val hasMembers = parcel.readInt()
            if (hasMembers == 0) {
                membersList = null
            } else {
                val membersSize = parcel.readInt()
                membersList = ArrayList(membersSize)
                for (i in 0 until membersSize) {
                    membersList.add(UserDetailsMainModel.createFromParcel(parcel))
                }
            }
            // Values are passed in the same order as the constructor's parameters.
            return BoardSectionsModel(
                result, reason, id, sections, tags, stats, board, membersList
            )
        }
        /**
         * Returns an array of the requested size holding only nulls, as the framework expects.
         */
        override fun newArray(size: Int): Array<BoardSectionsModel?> {
            return arrayOfNulls(size)
        }
    }

}
