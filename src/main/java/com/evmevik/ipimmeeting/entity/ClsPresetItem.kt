/*
 * Holds one preset option with simplified, traditional and English names plus a selected flag. It
 * is filled from JSON through its fields and passed between Android components as a Parcel. The
 * Parcel constructor reads values in exactly the order writeToParcel writes them, and CREATOR
 * links the two, so both must change together. getName chooses which stored name to show from the
 * current app language.
 */
package com.evmevik.ipimmeeting.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.util.LocaleUtil
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 预设项
 *
 * @property ID ID
 * @property Name_JT 名称-简体
 * @property Name_FT 名称-繁体
 * @property Name_EN 名称-英文
 * @property isSelect 选中 (JSON IsSelect)
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ClsPresetItem(
        var ID: String,
        var Name_JT: String,
        var Name_FT: String,
        var Name_EN: String,
        @field:JsonProperty("IsSelect") var isSelect: Boolean
) : Parcelable {
    /**
     * Gives field-based JSON mapping an instance to fill in. Properties missing from the JSON keep
     * these empty values.
     */
    @Suppress("UNUSED")
    constructor() : this("", "", "", "", false)

    constructor(parcel: Parcel) : this(
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readByte() != 0.toByte()) {
    }

    /**
     * 获取对应语言的名称
     *
     * @param context 上下文
     * @return  对应语言的名称
     */
    fun getName(context: Context): String {
        val lang = LocaleUtil.getCurrentLanguage(context)
        // Branches are checked in order. Simplified Chinese always gets Name_JT, even if it is
        // blank. Traditional Chinese, or any language when Name_EN is empty, gets Name_FT. For
        // example, an English locale with Name_EN "" returns Name_FT.
        return when {
            lang == LocaleUtil.langCn -> {//中文-简体
                Name_JT
            }
            lang == LocaleUtil.langZh || Name_EN.isEmpty() -> {//中文-繁体
                Name_FT
            }
            else -> {//其他
                Name_EN
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ID)
        parcel.writeString(Name_JT)
        parcel.writeString(Name_FT)
        parcel.writeString(Name_EN)
        // The flag is sent as one byte, 1 or 0, and reading treats any non-zero byte as true.
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClsPresetItem> {
        override fun createFromParcel(parcel: Parcel): ClsPresetItem {
            return ClsPresetItem(parcel)
        }

        override fun newArray(size: Int): Array<ClsPresetItem?> {
            return arrayOfNulls(size)
        }
    }
}
