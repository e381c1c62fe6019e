/*
 * Holds one meeting filter entry that Jackson reads from JSON and that is passed between Android
 * components as a Parcelable. The parcel constructor and writeToParcel must keep the same
 * six-value order.
 */
package com.evmevik.ipimmeeting.entity

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Fields are read directly: the keys FilterID, FilterName, SelectStatus and MeetingStatus map to
 * lower-case properties, UpdateDateTime and IsDelete keep their own names, and unknown keys are
 * ignored.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ClsMeetingFilter(
    @field:JsonProperty("FilterID") var filterID: String,
    @field:JsonProperty("FilterName") var filterName: String,
    var UpdateDateTime: String,
    @field:JsonProperty("SelectStatus") var selectStatus:Int = 0,
    @field:JsonProperty("MeetingStatus") var meetingStatus:Int = 0,
    var IsDelete: Boolean

) : Parcelable
{

    // Gives empty strings, zero for both statuses and false for IsDelete.
    constructor() : this("", "", ""
        , 0, 0, false)


    // A null string is read back as the literal text "null", and IsDelete is true for any nonzero
    // byte.
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    // The write order must match the parcel constructor exactly; IsDelete is stored as the byte 1
    // or 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filterID)
        parcel.writeString(filterName)
        parcel.writeString(UpdateDateTime)
        parcel.writeInt(selectStatus)
        parcel.writeInt(meetingStatus)
        parcel.writeByte(if (IsDelete) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClsMeetingFilter> {
        override fun createFromParcel(parcel: Parcel): ClsMeetingFilter {
            return ClsMeetingFilter(parcel)
        }

        override fun newArray(size: Int): Array<ClsMeetingFilter?> {
            return arrayOfNulls(size)
        }
    }
}
