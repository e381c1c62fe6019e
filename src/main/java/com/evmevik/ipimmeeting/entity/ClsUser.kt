/*
 * Carries a signed-in user's identity, login token, contact details, WeChat binding state and list
 * of companies. It is read from JSON and passed between components as a Parcel or through Java
 * serialization. JSON keys MemberName, AccessToken, Code, Phone, Email and Merchants map onto
 * lower-camel fields, while the other fields use their own names as keys, and unknown keys are
 * ignored. The Parcel constructor must read the twelve values in the same order writeToParcel
 * writes them. The company list sits between WeChatBindResult and WeChatOpenId in both.
 */
package com.evmevik.ipimmeeting.entity

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * 用户信息
 *
 * @property MemberID 用戶id
 * @property memberName 用戶名稱
 * @property LoginName 用戶账号
 * @property phone  电话
 * @property email  邮箱地址
 * @property Logo  头像
 * @property WeChatBindResult  微信的绑定结果
 * @property WeChatOpenId  微信标识
 * @property accessToken 令牌
 * @property code 验证码
 * @property merchants 公司信息
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public data class ClsUser(
        var MemberID: String,
        @field:JsonProperty("MemberName") var memberName: String,
        var LoginName: String,
        @field:JsonProperty("AccessToken") var accessToken: String,
        @field:JsonProperty("Code") var code: String,
        @field:JsonProperty("Phone") var phone: String,
        @field:JsonProperty("Email") var email: String,
        var Logo: String,
        var WeChatBindResult: Boolean,
        @field:JsonProperty("Merchants") var merchants: ArrayList<ClsCompany>,
        var WeChatOpenId: String,
        var ListenerId : String
) : Parcelable, Serializable {
    /**
     * Gives field-based JSON mapping an instance to fill in, so absent keys leave empty strings,
     * false and an empty company list.
     */
    @Suppress("UNUSED")
    constructor() : this("", "", "", "", "", "", "", "", false, arrayListOf(), "", "")

    constructor(parcel: Parcel) : this(
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readString().toString(),
            parcel.readByte() != 0.toByte(),
            parcel.createTypedArrayList(ClsCompany.CREATOR) as ArrayList<ClsCompany>,
            parcel.readString().toString(),
            parcel.readString().toString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(MemberID)
        parcel.writeString(memberName)
        parcel.writeString(LoginName)
        parcel.writeString(accessToken)
        parcel.writeString(code)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(Logo)
        // Booleans are sent as a single byte, 1 or 0, and come back true for any non-zero byte.
        parcel.writeByte(if (WeChatBindResult) 1 else 0)
        // Written as a typed list so the reading side can rebuild each company through
        // ClsCompany's CREATOR. The result is then cast to ArrayList to match the constructor
        // parameter.
        parcel.writeTypedList(merchants)
        parcel.writeString(WeChatOpenId)
        parcel.writeString(ListenerId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClsUser> {
        override fun createFromParcel(parcel: Parcel): ClsUser {
            return ClsUser(parcel)
        }

        override fun newArray(size: Int): Array<ClsUser?> {
            return arrayOfNulls(size)
        }
    }
}
