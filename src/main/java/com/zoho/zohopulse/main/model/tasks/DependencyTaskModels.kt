/*
 * Holds the Gson-mapped, Parcelable models for task dependencies: a link model with parent and
 * child lists, and the dependency task entry those lists contain. Gson fills fields through their
 * @SerializedName keys, and @Keep keeps the classes for that reflection. When parceled,
 * TaskDependencyLinkModel writes each entry by calling DependencyTaskModel.writeToParcel and reads
 * it back by calling DependencyTaskModel.createFromParcel directly. Because of this, the write and
 * read methods of DependencyTaskModel must keep the same field order.
 */
package com.zoho.zohopulse.main.model.tasks

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

public object  DependencyTaskModels {

    /**
     * In the parcel, a null list and an empty list stay distinct: null writes a single 0, while an
     * empty list writes 1 and then a size of 0.
     */
    @Keep
    data class TaskDependencyLinkModel(
        @Expose
        @SerializedName("parent")
        var parent: ArrayList<DependencyTaskModel>? = null,

        @Expose
        @SerializedName("child")
        var child: ArrayList<DependencyTaskModel>? = null) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Each list is written as a presence flag, its size, then its items
            if(parent == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(parent!!.size)
                // Entries are written inline with no class marker, so the reader has to know they
                // are DependencyTaskModel records.
                parent!!.asIterable().forEach { it.writeToParcel(parcel,flags) }
            }
            if(child == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(child!!.size)
                child!!.asIterable().forEach { it.writeToParcel(parcel,flags) }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The reads mirror the write order exactly: parent flag, size and entries, then the same
         * three for child.
         */
        companion object CREATOR : Parcelable.Creator<TaskDependencyLinkModel> {
            override fun createFromParcel(parcel: Parcel): TaskDependencyLinkModel {

                // For example, a parent list of two entries with a null child gives the ints 1 and
                // 2, then two entry records, then 0. Reading that back yields a two-entry parent
                // list and a null child.
                val parent = if(parcel.readInt() != 0){
                    val size = parcel.readInt()
                    // The size read from the parcel is also used as the list's initial capacity.
                    ArrayList<DependencyTaskModel>(size).apply {
                        for(i in 0 until size){
                            add(DependencyTaskModel.createFromParcel(parcel))
                        }
                    }
                }else{
                    null
                }
                val child = if(parcel.readInt() != 0){
                    val size = parcel.readInt()
                    ArrayList<DependencyTaskModel>(size).apply {
                        for(i in 0 until size){
                            add(DependencyTaskModel.createFromParcel(parcel))
                        }
                    }
                }else{
                    null
                }
                return TaskDependencyLinkModel(parent,child)
            }

            override fun newArray(size: Int): Array<TaskDependencyLinkModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each of the three Boolean fields is nullable and defaults to false. The parcel format keeps
     * null, true and false distinct for all three.
     */
    @Keep
    data class DependencyTaskModel(
        @Expose
        @SerializedName("isCompleted")
        var isCompleted: Boolean? = false,
        @Expose
        @SerializedName("isViewable")
        var isViewable: Boolean? = false,
        @Expose
        @SerializedName("id")
        var id: String? = null,
        @Expose
        @SerializedName("streamId")
        var streamId: String? = null,
        @Expose
        @SerializedName("taskId")
        var taskId: String? = null,
        @Expose
        @SerializedName("taskTitle")
        var taskTitle: String? = null,
        @Expose
        @SerializedName("title")
        var title: String? = null,
        @Expose
        @SerializedName("sectionName")
        var sectionName: String? = null,
        @Expose
        @SerializedName("dueDate")
        var dueDate: String? = null,
        @Expose
        @SerializedName("isSelected")
        var isSelected: Boolean? = false
        ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Nullable booleans are written as a presence flag followed by the value
            if(isCompleted == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                // The value int is written only after a presence flag of 1. For example, true
                // becomes 1,1, false becomes 1,0 and null becomes just 0.
                parcel.writeInt(if (isCompleted == true) 1 else 0)
            }

            if(isViewable == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(if (isViewable == true) 1 else 0)
            }
            // writeString handles null strings itself, so these fields need no presence flag.
            parcel.writeString(id)
            parcel.writeString(streamId)
            parcel.writeString(taskId)
            parcel.writeString(taskTitle)
            parcel.writeString(title)
            parcel.writeString(sectionName)
            parcel.writeString(dueDate)
            if(isSelected == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(if (isSelected == true) 1 else 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DependencyTaskModel> {
            override fun createFromParcel(parcel: Parcel): DependencyTaskModel {

                // Kotlin evaluates the constructor arguments left to right, so the reads follow
                // the write order: isCompleted, isViewable, the seven strings from id through
                // dueDate, then isSelected. A flag of 0 yields null and skips the value read.
                return DependencyTaskModel(if(parcel.readInt() == 0){
                    null
                }else{
                  parcel.readInt() != 0
                },if(parcel.readInt() == 0){
                    null
                }else{
                    parcel.readInt() != 0
                },
                    parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),
                    parcel.readString(),parcel.readString(),parcel.readString(),
                    if(parcel.readInt() == 0){
                        null
                    }else{
                        parcel.readInt() != 0
                    })
            }

            /**
             * Returns an empty array of the requested size for the Parcelable framework.
             */
            override fun newArray(size: Int): Array<DependencyTaskModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
