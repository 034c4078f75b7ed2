/*
 * Holds a JSON response decoded through Gson: result, reason and error strings, default status and
 * priority lists, custom fields grouped under string keys, boards, private tags, user details and
 * a boards modified time. The class also passes this whole payload between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel share one layout, so they must handle the
 * fields in the same order. Each nullable collection is written as an int flag, then a size, then
 * its elements, and each element type writes and reads its own bytes.
 */
package com.zoho.zohopulse.main.tasks

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

data class MyBoarsModel(

    @Expose
    @SerializedName("result")
    var result: String?,

    @Expose
    @SerializedName("reason")
    var reason: String?,

    @Expose
    @SerializedName("errorCode")
    var errorCode:String?,

    @Expose
    @SerializedName("devReason")
    var devReason: String?,

    @Expose
    @SerializedName("defaultStatus")
    var defaultStatus:ArrayList<TaskStatusPriorityItemModel>?,

    @Expose
    @SerializedName("defaultPriority")
    var defaultPriority:ArrayList<TaskStatusPriorityItemModel>?,

    @Expose
    @SerializedName("partitionCustomFields")
    var partitionCustomFields:Map<String,ArrayList<CustomFieldsModel>>?,

    @Expose
    @SerializedName("boards")
    var boards:ArrayList<BoardModel>?,

    @Expose
    @SerializedName("privateUserTags")
    var privateUserTags:ArrayList<TagItemModel>?,

    @Expose
    @SerializedName("clientUsersDetails")
    var clientUsersDetails:ArrayList<UserDetailsMainModel>?,

    @Expose
    @SerializedName("boardsModifiedTime")
    var boardsModifiedTime:Long

) : Parcelable {
    /**
     * Builds the model with no arguments: the four strings start empty, every collection and the
     * map start null, and boardsModifiedTime starts at 0.
     */
    constructor() : this("", "", "", "", null,null,null,null,null,null,0)

    /**
     * Writes the four strings, then the six nullable collections, then the Long last.
     * createFromParcel reads them back in exactly this order, so adding, removing or reordering a
     * field here without the same change there shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        // A null list writes only the flag 0. A present list writes 1, then its size, then each
        // item: a list of two statuses becomes 1, 2 and two item payloads, and an empty list
        // becomes 1, 0.
        if(defaultStatus == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(defaultStatus!!.size)
            defaultStatus!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if(defaultPriority == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(defaultPriority!!.size)
            defaultPriority!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if (partitionCustomFields == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Each entry is written as its key string, the list size and the list items, so a map
            // with one key "a" holding items x and y becomes 1, 1, "a", 2, x, y.
            parcel.writeInt(partitionCustomFields!!.size)
            partitionCustomFields!!.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeInt(value.size)
                for(item: CustomFieldsModel in value) {
                    item.writeToParcel(parcel, flags)
                }
            }
        }
        if(boards == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(boards!!.size)
            boards!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if(privateUserTags == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(privateUserTags!!.size)
            privateUserTags!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if(clientUsersDetails == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(clientUsersDetails!!.size)
            clientUsersDetails!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        parcel.writeLong(boardsModifiedTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android can find it and rebuild this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MyBoarsModel> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): MyBoarsModel {
            val result = parcel.readString()
            val reason = parcel.readString()
            val errorCode = parcel.readString()
            val devReason = parcel.readString()
            // The flag int is read first. Only when it is not 0 does the next int give the item
            // count, and repeat then reads that many items in sequence.
            val defaultStatus = if (parcel.readInt() == 0) null else ArrayList<TaskStatusPriorityItemModel>().apply {

                repeat(parcel.readInt()){
                    add(TaskStatusPriorityItemModel.createFromParcel(parcel))
                }
            }
            val defaultPriority = if (parcel.readInt() == 0) null else ArrayList<TaskStatusPriorityItemModel>().apply {

                repeat(parcel.readInt()){
                    add(TaskStatusPriorityItemModel.createFromParcel(parcel))
                }
            }
            // Built as a LinkedHashMap so entries keep the order in which they were written. Keys
            // come back as nullable strings, which is why the map is cast to the non-null key type
            // below and the unchecked-cast warning is suppressed.
            val partitionCustomFields =  if (parcel.readInt() == 0) null else LinkedHashMap<String?, ArrayList<CustomFieldsModel>>().apply {
                repeat(parcel.readInt()) {
                    val key = parcel.readString()
                    val value = ArrayList<CustomFieldsModel>().apply {
                        repeat(parcel.readInt()) {
                            this.add(CustomFieldsModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                    put(key, value)
                }
            }
            val boards = if (parcel.readInt() == 0) null else ArrayList<BoardModel>().apply {

                repeat(parcel.readInt()){
                    add(BoardModel.createFromParcel(parcel))
                }
            }
            val privateUserTags = if (parcel.readInt() == 0) null else ArrayList<TagItemModel>().apply {

                repeat(parcel.readInt()){
                    add(TagItemModel.createFromParcel(parcel))
                }
            }
            val clientUsersDetails = if (parcel.readInt() == 0) null else ArrayList<UserDetailsMainModel>().apply {

                repeat(parcel.readInt()){
                    add(UserDetailsMainModel.createFromParcel(parcel))
                }
            }
            val boardsModifiedTime = parcel.readLong()
            return MyBoarsModel(result,reason,errorCode,devReason, defaultStatus,defaultPriority,
                partitionCustomFields as Map<String, ArrayList<CustomFieldsModel>>?,
                boards,privateUserTags,clientUsersDetails,boardsModifiedTime)
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<MyBoarsModel?> {
            return arrayOfNulls(size)
        }
    }
}
