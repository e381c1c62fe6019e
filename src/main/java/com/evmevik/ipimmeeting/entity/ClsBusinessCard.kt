/*
 * Holds a member's business card with its list of ClsCompany merchants, mapped from JSON by
 * Jackson and passed between components as a Parcelable. Jackson binds by field, and memberID and
 * merchants come from the "MemberID" and "Merchants" keys. The Parcel constructor mirrors the
 * write order in writeToParcel: six strings, three Ints, then the merchant list.
 */
package com.evmevik.ipimmeeting.entity

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ClsBusinessCard(
    @field:JsonProperty("MemberID") var memberID: String,
    var MemberName: String,
    var Logo: String,
    var Code: String,
    var Phone: String,
    var Email: String,
    var Hidden_State: Int,
    var Be_Hidden_State: Int,
    var Type: Int,
    @field:JsonProperty("Merchants") var merchants: ArrayList<ClsCompany> ) : Parcelable {

    /**
     * Starts with empty strings, zero states and Type, and an empty merchant list rather than
     * null.
     */
    constructor() : this("", "", "", "", "", "", 0, 0, 0, ArrayList()) {

    }

    companion object CREATOR : Parcelable.Creator<ClsBusinessCard> {

        override fun createFromParcel(parcel: Parcel): ClsBusinessCard {
            return ClsBusinessCard(parcel)
        }

        override fun newArray(size: Int): Array<ClsBusinessCard?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each merchant is rebuilt through ClsCompany.CREATOR, so ClsCompany must stay Parcelable with
     * a matching read and write order.
     */
    constructor(parcel: Parcel) : this(
        "${parcel?.readString()}",
        "${parcel?.readString()}",
        "${parcel?.readString()}",
        "${parcel?.readString()}",
        "${parcel?.readString()}",
        "${parcel?.readString()}",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList<ClsCompany>(ClsCompany.CREATOR) as ArrayList<ClsCompany>)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * merchants is written last with writeTypedList, so it is paired with createTypedArrayList
     * using ClsCompany.CREATOR when read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(memberID)
        parcel.writeString(MemberName)
        parcel.writeString(Logo)
        parcel.writeString(Code)
        parcel.writeString(Phone)
        parcel.writeString(Email)
        // Hidden_State, Be_Hidden_State and Type are written as three Ints in a row between the
        // strings and the list. Moving any of them here without the same change in the constructor
        // would shift every later value.
        parcel.writeInt(Hidden_State)
        parcel.writeInt(Be_Hidden_State)
        parcel.writeInt(Type)
        parcel.writeTypedList(merchants)
    }
}
