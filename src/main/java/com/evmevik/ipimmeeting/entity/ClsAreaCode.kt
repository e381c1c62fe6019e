/*
 * Holds one area-code record that can be filled by Jackson from JSON, from a database Cursor row
 * or from a Parcel, and can give its name in the app's current language. Jackson binds fields
 * directly, so JSON keys match the property names, except code, which maps to "Code". The Parcel
 * constructor must read values in the same order writeToParcel writes them.
 */
package com.evmevik.ipimmeeting.entity

import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import app.util.LocaleUtil
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Field visibility ANY with getter visibility NONE makes Jackson map the backing fields, not
 * generated getters.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ClsAreaCode(
    var ID : String,
    @field:JsonProperty("Code") var code : String,
    var AreaName_JT : String,
    var AreaName_FT : String,
    var AreaName_EN : String,
    var Seq : Int,
    var Update_Date : String,
    var State : Int)  : Parcelable{
    /**
     * Defaults are empty strings, Seq 0 and State 1.
     */
    constructor() : this("", "", "", "", "", 0, "", 1)

    companion object CREATOR : Parcelable.Creator<ClsAreaCode> {
        override fun createFromParcel(parcel: Parcel): ClsAreaCode {
            return ClsAreaCode(parcel)
        }

        override fun newArray(size: Int): Array<ClsAreaCode?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The Cursor columns CNName, TWName and ENName fill AreaName_JT, AreaName_FT and AreaName_EN.
     * State is not read from the row and is always set to 1.
     */
    constructor(cursor: Cursor) : this(
        cursor.getString(cursor.getColumnIndex("ID")),
        cursor.getString(cursor.getColumnIndex("Code")),
        cursor.getString(cursor.getColumnIndex("CNName")),
        cursor.getString(cursor.getColumnIndex("TWName")),
        cursor.getString(cursor.getColumnIndex("ENName")),
        cursor.getInt(cursor.getColumnIndex("Seq")),
        cursor.getString(cursor.getColumnIndex("UpdateDateTime")),
        1)

    constructor(parcel: Parcel) : this(
        "${parcel?.readString()}",
        "${parcel?.readString()}",
        "${parcel?.readString()}",
        "${parcel?.readString()}",
        "${parcel?.readString()}",
        parcel.readInt(),
        "${parcel?.readString()}",
        parcel.readInt())

    /**
     * Picks the name from LocaleUtil.currentLanguage: LANG_CN gives AreaName_JT, LANG_ZH gives
     * AreaName_FT, and any other language falls back to AreaName_EN.
     */
    fun getName(context: Context) : String {
        val localeUtil = LocaleUtil
        return when(localeUtil.currentLanguage(context)) {
            localeUtil.LANG_CN -> this.AreaName_JT
            localeUtil.LANG_ZH -> this.AreaName_FT
            else -> this.AreaName_EN
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is five strings, Seq, Update_Date, then State, matching the Parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ID)
        parcel.writeString(code)
        parcel.writeString(AreaName_JT)
        parcel.writeString(AreaName_FT)
        parcel.writeString(AreaName_EN)
        parcel.writeInt(Seq)
        parcel.writeString(Update_Date)
        parcel.writeInt(State)
    }
}
