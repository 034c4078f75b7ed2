/*
 * Carries one event as read from JSON by Gson and moves it between Android components through a
 * hand-written Parcel encoding. writeToParcel writes every field in a fixed order, and
 * createFromParcel reads them back in exactly that order before rebuilding the object through the
 * constructor. Strings go straight to the parcel. Every other nullable field is preceded by an int
 * flag: 0 means null and nothing follows, 1 means a value follows. The nested EventTypeModel and
 * RepetitionsModel objects write themselves inline, so any change to the fields, their order or
 * the flag scheme must be made in both methods together.
 */
package com.zoho.zohopulse.main.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewListEventModel(

    @SerializedName("title")
    @Expose
    var title: String? = null,
    @SerializedName("id")
    @Expose
    var id: String? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("location")
    @Expose
    var location:ArrayList<HashMap<String, Any>>?=null,
    @SerializedName("isStarted")
    @Expose
    var  isStarted:Boolean?=false,
    @SerializedName("isRSVPAllowed")
    @Expose
    var isRSVPAllowed:Boolean? =false,
    @SerializedName("type")
    @Expose
    var type:String? = null,
    @SerializedName("streamId")
    @Expose
    var streamId:String? = null,
    @SerializedName("eventInviteType")
    var eventInviteType:String? = null,
    @SerializedName("eventStartTime")
    var eventStartTime:String? =null,
    @SerializedName("eventFullStartTime")
    var eventFullStartTime:String? =null,
    @SerializedName("formattedStartTime")
    var formattedStartTime:String? =null,
    @SerializedName("fullformattedStartTime")
    var fullformattedStartTime:String?=null,
    @SerializedName("startTime")
    var startTime:Long? =null,
    @SerializedName("startDay")
    var startDay:Int? = null,
    @SerializedName("startDate")
    var startDate:Int? = null,
    @SerializedName("startMonth")
    var startMonth:Int? = null,
    @SerializedName("startYear")
    var startYear:Int? = null,
    @SerializedName("startMin")
    var startMin:Int? = null,
    @SerializedName("startHour")
    var startHour:Int? = null,
    @SerializedName("eventEndTime")
    var eventEndTime:String? = null,
    @SerializedName("eventFullEndTime")
    var eventFullEndTime:String? = null,
    @SerializedName("endTime")
    var endTime:Long? = null,
    @SerializedName("formattedEndTime")
    var formattedEndTime:String? =null,
    @SerializedName("fullformattedEndTime")
    var fullformattedEndTime:String? = null,
    @SerializedName("endDay")
    var endDay:Int? = null,
    @SerializedName("endDate")
    var endDate:Int? = null,
    @SerializedName("endMonth")
    var endMonth:Int? = null,
    @SerializedName("endYear")
    var endYear:Int? = null,
    @SerializedName("endMin")
    var endMin:Int? = null,
    @SerializedName("endHour")
    var endHour:Int? = null,
    @SerializedName("eventType")
    var  eventType:EventTypeModel? = null,
    @SerializedName("isAllDay")
    var isAllDay:Boolean? =  null,
    @SerializedName("isExpired")
    var isExpired:Boolean? = null,
    @SerializedName("repetitions")
    var repetitions:ArrayList<RepetitionsModel>? =null,
    @SerializedName("repeatEventDetails")
    var repeatEventDetails:RepetitionsModel? =null,
    var isToday:Boolean?  = null,
    var isTomorrow :Boolean?  = null,
    var monthNumber : Int? =null

) : Parcelable {

    // The output order here is the wire format that createFromParcel depends on. For example,
    // isStarted = true writes 1 then 1, false writes 1 then 0, and null writes a single 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(id)
        parcel.writeString(name)
        // The location layout is a flag, the list size, then for each map its entry count followed
        // by key/value pairs. For example, a list holding one map {"a": "x"} writes 1, 1, 1, "a",
        // "x".
        if (location ==  null ){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(location!!.size)
            for (element in location!!) {
                parcel.writeInt(element.size)
                for (entry in element.entries) {
                    parcel.writeString(entry.key)
                    parcel.writeValue(entry.value)
                }
            }
        }
        if (isStarted == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isStarted!!) 1 else 0)
        }
        if (isRSVPAllowed == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isRSVPAllowed!!) 1 else 0)
        }
        // writeString accepts null and readString returns it, so string fields need no presence
        // flag.
        parcel.writeString(type)
        parcel.writeString(streamId)
        parcel.writeString(eventInviteType)
        parcel.writeString(eventStartTime)
        parcel.writeString(eventFullStartTime)
        parcel.writeString(formattedStartTime)
        parcel.writeString(fullformattedStartTime)

        // Long and Int fields use the same flag scheme. For example, startTime = 5000 writes the
        // int 1 and then the long 5000.
        if (startTime == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(startTime!!)
        }
        if (startDay == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(startDay!!)
        }
        if (startDate == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(startDate!!)
        }
        if (startMonth == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(startMonth!!)
        }
        if (startYear == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(startYear!!)
        }
        if (startMin == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(startMin!!)
        }
        if (startHour == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(startHour!!)
        }
        parcel.writeString(eventEndTime)
        parcel.writeString(eventFullEndTime)
        if (endTime == null) parcel.writeInt(0) else{
            parcel.writeInt(1)
            parcel.writeLong(endTime!!)
        }
        parcel.writeString(formattedEndTime)
        parcel.writeString(fullformattedEndTime)
        if (endDay == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(endDay!!)
        }
        if (endDate == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(endDate!!)
        }
        if (endMonth == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(endMonth!!)
        }
        if (endYear == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(endYear!!)
        }
        if (endMin == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(endMin!!)
        }
        if (endHour == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(endHour!!)
        }
        // The nested object writes its own fields right after the flag with no length prefix, so
        // its reader must consume exactly what it wrote here or every later field is misread.
        if (eventType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            eventType?.writeToParcel(parcel,flags)
        }
        if (isAllDay == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAllDay!!) 1 else 0)
        }
        if (isExpired == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isExpired!!) 1 else 0)
        }
        // The list size is written first so the reader knows how many inline RepetitionsModel
        // records follow.
        if (repetitions == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(repetitions!!.size)
            for (element in repetitions!!) {
                element.writeToParcel(parcel, flags)
            }
        }

        if (repeatEventDetails == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            repeatEventDetails?.writeToParcel(parcel,flags)
        }

        if (isToday == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isToday!!) 1 else 0)
        }
        if (isTomorrow == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isTomorrow!!) 1 else 0)
        }
        if (monthNumber == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(monthNumber!!)
        }
        }

    // Returns 0 because the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up a static field named CREATOR on Parcelable classes, and a companion object
    // with that name is compiled to such a field.
    companion object CREATOR : Parcelable.Creator<NewListEventModel> {
        /**
         * Each read mirrors one write in writeToParcel, in the same sequence, so the two methods
         * must change in lockstep.
         */
        override fun createFromParcel(parcel: Parcel): NewListEventModel {
            val title = parcel.readString()
            val id = parcel.readString()
            val name = parcel.readString()
            // The presence flag is read first, and the size and entries are read only when it is
            // 1.
            val location = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<HashMap<String, Any>>(size).apply {
                    repeat(size) {
                        val mapSize = parcel.readInt()
                        // The map is built with nullable types because readString and readValue
                        // return nullable values, then cast unchecked to the declared type. A null
                        // key or value therefore passes through unnoticed.
                        val map = HashMap<String?, Any?>(mapSize)
                        repeat(mapSize) {
                            val key = parcel.readString()
                            // The class loader is used to resolve Parcelable or Serializable
                            // classes stored as map values.
                            val value = parcel.readValue(NewListEventModel::class.java.classLoader)
                            map[key] = value
                        }
                        @Suppress("UNCHECKED_CAST")
                        add(map as HashMap<String, Any>)
                    }
                }
            }
            // The flag is read first. When it is 0 the second int is never read, which matches the
            // single int the writer emits for null.
            val isStarted = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isRSVPAllowed = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val type = parcel.readString()
            val streamId = parcel.readString()
            val eventInviteType = parcel.readString()
            val eventStartTime = parcel.readString()
            val eventFullStartTime = parcel.readString()
            val formattedStartTime = parcel.readString()
            val fullformattedStartTime = parcel.readString()
            // The value is read as a long because startTime was written with writeLong, and this
            // keeps the byte offsets aligned for later fields.
            val startTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val startDay = if (parcel.readInt() == 0) null else parcel.readInt()
            val startDate = if (parcel.readInt() == 0) null else parcel.readInt()
            val startMonth = if (parcel.readInt() == 0) null else parcel.readInt()
            val startYear = if (parcel.readInt() == 0) null else parcel.readInt()
            val startMin = if (parcel.readInt() == 0) null else parcel.readInt()
            val startHour = if (parcel.readInt() == 0) null else parcel.readInt()
            val eventEndTime = parcel.readString()
            val eventFullEndTime = parcel.readString()
            val endTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val formattedEndTime = parcel.readString()
            val fullformattedEndTime = parcel.readString()
            val endDay = if (parcel.readInt() == 0) null else parcel.readInt()
            val endDate = if (parcel.readInt() == 0) null else parcel.readInt()
            val endMonth = if (parcel.readInt() == 0) null else parcel.readInt()
            val endYear = if (parcel.readInt() == 0) null else parcel.readInt()
            val endMin = if (parcel.readInt() == 0) null else parcel.readInt()
            val endHour = if (parcel.readInt() == 0) null else parcel.readInt()
            // parcelableCreator finds EventTypeModel's CREATOR and reads the fields that
            // eventType.writeToParcel wrote inline.
            val eventType = if (parcel.readInt() == 0) null else parcelableCreator<EventTypeModel>().createFromParcel(parcel)
            val isAllDay = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isExpired = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // The element count comes first, then each RepetitionsModel is decoded in turn from
            // the same parcel position.
            val repetitions = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<RepetitionsModel>(size).apply {
                    repeat(size) {
                        add(parcelableCreator<RepetitionsModel>().createFromParcel(parcel))
                    }
                }
            }
            // This uses the same flag-then-inline layout as eventType, reusing RepetitionsModel's
            // creator.
            val repeatEventDetails = if (parcel.readInt() == 0) null else parcelableCreator<RepetitionsModel>().createFromParcel(parcel)
            val isToday = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isTomorrow = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // monthNumber is the last field written, so reading it leaves the parcel positioned
            // just after this object.
            val monthNumber = if (parcel.readInt() == 0) null else parcel.readInt()

            // The arguments are positional, so their order must match the constructor's parameter
            // list exactly. A swap between two fields of the same type would compile without error
            // and silently mix them up.
            return NewListEventModel(
                title, id, name, location, isStarted, isRSVPAllowed,
                type, streamId, eventInviteType, eventStartTime, eventFullStartTime,
                formattedStartTime, fullformattedStartTime, startTime, startDay,
                startDate, startMonth, startYear, startMin, startHour,
                eventEndTime, eventFullEndTime, endTime, formattedEndTime, fullformattedEndTime,
                endDay, endDate, endMonth, endYear, endMin, endHour,
                eventType, isAllDay, isExpired, repetitions, repeatEventDetails,
                isToday, isTomorrow, monthNumber
            )
        }


        /**
         * Supplies an empty array of the requested size for Parcel's array-reading helpers to
         * fill.
         */
        override fun newArray(size: Int): Array<NewListEventModel?> {
            return arrayOfNulls(size)
        }
    }

}
