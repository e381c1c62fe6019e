package com.evmevik.ipimmeeting.entity

import android.content.Context
import android.database.Cursor
import app.util.LocaleUtil
import com.evmevik.ipimmeeting.R
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 活动, and a merchant's registration for it.
 *
 * The activity part ("Activityes" of GetBaseInfo, the Activity table) is ID to Is_Long_Team and
 * State (1 keeps the row, anything else deletes it); the registration part (GetActivityeMerchantList,
 * GetActivityeMerchantInfo) is Status and the fields after it, named as the join form sends them.
 * Jackson reads the fields; the JSON keys are the names as written or in @JsonProperty.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
class ClsActivity() {
    @JvmField var ID: String = ""
    var Search_ID: String = ""
    var Title_JT: String = ""
    var Title_FT: String = ""
    var Title_EN: String = ""
    @JsonProperty("BeginTime") var beginTime: String = ""
    @JsonProperty("EndTime") var endTime: String = ""
    var Update_Date: String = ""
    /** 1 for a long-running activity; the activity picker also uses it as its selection mark. */
    var Is_Long_Team: Int = 0
    var State: Int = 1
    @JsonProperty("Logo") var logo: String = ""

    /** Registration status: 1 and 2 are open (joined), anything else closed. */
    @JsonProperty("Status") var status: Int = 0
    @JsonProperty("Merchant_ID") var merchant_ID: String = ""
    @JsonProperty("Merchant_Search_ID") var merchant_Search_ID: String = ""
    var MerchantName_JT: String = ""
    var MerchantName_FT: String = ""
    var MerchantName_EN: String = ""
    @JsonProperty("Supplier") var supplier: Boolean = false
    @JsonProperty("Procurer") var procurer: Boolean = false
    @JsonProperty("Invited") var invited: Boolean = false
    @JsonProperty("Is_Online") var is_Online: Boolean = false
    @JsonProperty("Is_Offline") var is_Offline: Boolean = false
    @JsonProperty("InterestID") var interestID: String = ""
    var Interest_Other: String = ""
    var InterestName_JT: String = ""
    var InterestName_FT: String = ""
    var InterestName_EN: String = ""
    @JsonProperty("Sup_InterestID") var sup_InterestID: String = ""
    var Sup_Interest_Other: String = ""
    var Sup_InterestName_JT: String = ""
    var Sup_InterestName_FT: String = ""
    var Sup_InterestName_EN: String = ""
    var Booth_Location: String = ""
    /** The participation label; the form's edit-success broadcast sets all three to its own. */
    @JsonProperty("Participate_Type_JT") var participate_Type_JT: String = ""
    @JsonProperty("Participate_Type_FT") var participate_Type_FT: String = ""
    @JsonProperty("Participate_Type_EN") var participate_Type_EN: String = ""
    var Contacter1: String = ""
    @JsonProperty("Core1") var core1: String = ""
    @JsonProperty("Phone1") var phone1: String = ""
    @JsonProperty("Email1") var email1: String = ""
    var Job_Title1: String = ""
    var Contacter2: String = ""
    @JsonProperty("Core2") var core2: String = ""
    @JsonProperty("Phone2") var phone2: String = ""
    @JsonProperty("Email2") var email2: String = ""
    var Job_Title2: String = ""
    var Contacter3: String = ""
    @JsonProperty("Core3") var core3: String = ""
    @JsonProperty("Phone3") var phone3: String = ""
    @JsonProperty("Email3") var email3: String = ""
    var Job_Title3: String = ""

    /** A row of the Activity table (columns of DatabaseHelper); State is not stored and is 1. */
    constructor(cursor: Cursor) : this() {
        ID = cursor.getString(cursor.getColumnIndexOrThrow("ID"))
        Search_ID = cursor.getString(cursor.getColumnIndexOrThrow("SearchID"))
        Title_JT = cursor.getString(cursor.getColumnIndexOrThrow("CNName"))
        Title_FT = cursor.getString(cursor.getColumnIndexOrThrow("TWName"))
        Title_EN = cursor.getString(cursor.getColumnIndexOrThrow("ENName"))
        beginTime = cursor.getString(cursor.getColumnIndexOrThrow("BeginDateTime"))
        endTime = cursor.getString(cursor.getColumnIndexOrThrow("EndDateTime"))
        Update_Date = cursor.getString(cursor.getColumnIndexOrThrow("UpdateDateTime"))
        Is_Long_Team = cursor.getInt(cursor.getColumnIndexOrThrow("Is_Long_Team"))
    }

    fun getID(): String = ID
    val id: String get() = ID
    val is_Long_Team: Int get() = Is_Long_Team

    /** The text of the current language: Simplified, Traditional or English. */
    private fun pick(context: Context, jt: String, ft: String, en: String) = when (LocaleUtil.getCurrentLanguage(context)) {
        LocaleUtil.langCn -> jt
        LocaleUtil.langZh -> ft
        else -> en
    }

    fun getTitle(context: Context) = pick(context, Title_JT, Title_FT, Title_EN)
    fun getMerchantName(context: Context) = pick(context, MerchantName_JT, MerchantName_FT, MerchantName_EN)
    fun getInterestName(context: Context) = pick(context, InterestName_JT, InterestName_FT, InterestName_EN)
    fun getSupInterestName(context: Context) = pick(context, Sup_InterestName_JT, Sup_InterestName_FT, Sup_InterestName_EN)

    /** Whether the merchant takes part as supplier, purchaser or both (the label when one is set). */
    fun getMerchantPartType(context: Context): String = pick(context, participate_Type_JT, participate_Type_FT,
        participate_Type_EN).ifEmpty { context.getString(when {
        supplier && procurer -> R.string.company_type_supplier_and_purchaser
        supplier -> R.string.company_type_supplier
        else -> R.string.company_type_purchaser
    }) }

    fun getInterestOther(context: Context) = Interest_Other
    fun getSupInterestOther(context: Context) = Sup_Interest_Other
    fun getBoothLocation(context: Context) = Booth_Location
    fun getContacter1(context: Context) = Contacter1
    fun getContacter2(context: Context) = Contacter2
    fun getContacter3(context: Context) = Contacter3
    fun getJobTitle1(context: Context) = Job_Title1
    fun getJobTitle2(context: Context) = Job_Title2
    fun getJobTitle3(context: Context) = Job_Title3
}
