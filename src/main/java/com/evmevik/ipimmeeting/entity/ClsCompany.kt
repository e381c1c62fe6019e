/*
 * Holds one company record that Jackson reads from JSON and that is passed between Android
 * components as a Parcelable. Most of its text fields come in three variants, suffixed _JT, _FT
 * and _EN. The parcel constructor and writeToParcel must handle the nineteen values in the same
 * order and with the same types. The display methods ask LocaleUtil for the current language and
 * compare it with getLangCn and getLangZh to choose a variant.
 */
package com.evmevik.ipimmeeting.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.util.LocaleUtil
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ClsCompany(
    var ID: String,
    var Search_ID: String,
    @field:JsonProperty("Logo") var logo: String,
    var Name_JT: String,
    var Name_FT: String,
    @field:JsonProperty("Name_EN") var name_EN: String,
    var Industry_JT: String,
    var Industry_FT: String,
    var Industry_EN: String,
    var Turnover: Double,
    var Area_JT: String,
    var Area_FT: String,
    var Area_EN: String,
    @field:JsonProperty("Web") var web: String,
    @field:JsonProperty("Status") var status: Int,
    var Description_JT: String,
    var Description_FT: String,
    var Description_EN: String,
    @field:JsonProperty("IsJoin") var isJoin: Boolean

) : Parcelable, Serializable {

    /**
     * Sets every string to empty, Turnover and status to zero and isJoin to false, so an instance
     * can be built with no arguments.
     */
    constructor() : this("", "", "",
          "", "", "",
          "", "", "",
          0.0, "", "",
          "", "", 0,
          "", "",
          "",false){


    }


    /**
     * Reads values in exactly the order writeToParcel writes them. A null string becomes the
     * literal text "null", not an empty string. isJoin is true for any nonzero byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readDouble(),
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readInt(),
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readString() ?: "null",
        parcel.readByte() != 0.toByte()
    ) {
    }

    /**
     * Any change to the field list must be mirrored in the parcel constructor, or every later
     * value lands in the wrong field. isJoin is stored as a single byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ID)
        parcel.writeString(Search_ID)
        parcel.writeString(logo)
        parcel.writeString(Name_JT)
        parcel.writeString(Name_FT)
        parcel.writeString(name_EN)
        parcel.writeString(Industry_JT)
        parcel.writeString(Industry_FT)
        parcel.writeString(Industry_EN)
        parcel.writeDouble(Turnover)
        parcel.writeString(Area_JT)
        parcel.writeString(Area_FT)
        parcel.writeString(Area_EN)
        parcel.writeString(web)
        parcel.writeInt(status)
        parcel.writeString(Description_JT)
        parcel.writeString(Description_FT)
        parcel.writeString(Description_EN)
        parcel.writeByte(if (isJoin) 1 else 0)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns Name_JT for the getLangCn language and Name_FT for the getLangZh one. Any other
     * language gets name_EN, or Name_FT when name_EN is empty; for example, name_EN "" and Name_FT
     * "X" give "X".
     */
    fun getFilterName(pContext:Context): String {
        var returnString:String  = ""
        // 取得目前的語系
        var localeUtil = LocaleUtil.instance
        var langCur = localeUtil.getCurrentLanguage(pContext)

        if (langCur == localeUtil.getLangCn()){
            returnString = this.Name_JT
        }
        else if (langCur == localeUtil.getLangZh()) {
            returnString = this.Name_FT
        }
        else {
            returnString = if (this.name_EN.length > 0){
                this.name_EN
            } else {
                this.Name_FT
            }
        }
        return returnString
    }

    /**
     * Has only two branches, so every language other than the getLangCn one, English included,
     * gets Name_FT. name_EN is never returned.
     */
    fun getCompanyName(pContext:Context): String {
        var returnString:String  = ""

        var localeUtil = LocaleUtil.instance
        var langCur = localeUtil.getCurrentLanguage(pContext)
        if (langCur == localeUtil.getLangCn()){
            returnString = this.Name_JT
        } else {
            returnString = this.Name_FT
        }

        return returnString
    }

    /**
     * Makes the same three-way choice as getFilterName, with the same fallback to Name_FT when
     * name_EN is empty.
     */
    fun getLocalizedName(pContext:Context): String {

        var returnString:String  = ""

        var localeUtil = LocaleUtil.instance
        var langCur = localeUtil.getCurrentLanguage(pContext)
        if (langCur == localeUtil.getLangCn()){
            returnString = this.Name_JT
        } else if (langCur == localeUtil.getLangZh()) {
            returnString = this.Name_FT
        } else {
            if (this.name_EN.length == 0){
                returnString = this.Name_FT
            } else {
                returnString = this.name_EN
            }
        }

        return returnString
    }

    /**
     * Industry_EN is never returned; every language except the getLangCn one gets Industry_FT.
     */
    fun getIndustry(pContext:Context): String {
        var returnString:String  = ""

        var localeUtil = LocaleUtil.instance
        var langCur = localeUtil.getCurrentLanguage(pContext)
        if (langCur == localeUtil.getLangCn()){
            returnString = this.Industry_JT
        } else {
            returnString = this.Industry_FT
        }

        return returnString
    }

    /**
     * Area_EN is never returned here.
     */
    fun getArea(pContext:Context): String {
        var returnString:String  = ""

        var localeUtil = LocaleUtil.instance
        var langCur = localeUtil.getCurrentLanguage(pContext)
        if (langCur == localeUtil.getLangCn()){
            returnString = this.Area_JT
        } else {
            returnString = this.Area_FT
        }

        return returnString
    }

    /**
     * Appends Description_EN to the local description, adding a blank line between them only when
     * the local part is non-empty. For example, "A" and "B" give A, a blank line, then B. An empty
     * local part gives just "B", and an empty English part leaves "A" followed by two newlines.
     */
    fun getDescription(pContext:Context): String {
        var returnString:String  = ""

        var localeUtil = LocaleUtil.instance
        var langCur = localeUtil.getCurrentLanguage(pContext)
        if (langCur == localeUtil.getLangCn()){
            returnString = this.Description_JT
        } else {
            returnString = this.Description_FT
        }

        if (returnString.length > 0){
            returnString += "\n\n"
        }
        returnString += this.Description_EN

        return returnString
    }


    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Android looks up to
     * rebuild this class from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ClsCompany> {
        override fun createFromParcel(parcel: Parcel): ClsCompany {
            return ClsCompany(parcel)
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<ClsCompany?> {
            return arrayOfNulls(size)
        }
    }
}
