/*
 * Holds one meeting record as Jackson fills it from the server's JSON. Jackson binds the private
 * fields directly because getter, is-getter and setter detection are all turned off, and it drops
 * keys the class does not declare. Every String field starts as "", so a key that is absent from
 * the JSON leaves "" rather than null. Texts that come in three language variants are read through
 * localized, which picks one variant from the app's current language. The getters and the three
 * setters expose everything else.
 */
package com.evmevik.ipimmeeting.entity;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.util.LocaleUtil;

/**
 * A meeting as the server lists it (GetMeetingList "MeetingList", GetMeetingDetail,
 * GetMeetingListByQRCode). Jackson binds the fields, so each field name is its JSON key. A Java bean
 * because callers use both the getter and the property form.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClsMeeting {
    private String Meet_ID = "";
    private String Meet_Search_ID = "";
    /** 0 or 1: which of the two meeting kinds. */
    private int Meet_Type;
    /** 1 finished, 2 waiting, 4 in meeting. */
    private int State;
    /** Selection mark in the meeting picker (1 selected). */
    private int Status;
    /** 1 appointment, otherwise on-site. */
    private int PairMethod;
    private String Appointment_Time = "";
    private String Reserve_Account_Name = "";
    private String Meet_Begin_Time = "";
    private String Meet_End_Time = "";
    /** 2 a questionnaire waits, 1 answered. */
    private int Is_Answer_Question;
    /**
     * Jackson binds by field, so the JSON key is "Is_Can_Remind" and not a bean name derived from
     * the getter.
     */
    private boolean Is_Can_Remind;
    private String Question_URL = "";
    private String Meet_MerchantName_JT = "";
    private String Meet_MerchantName_FT = "";
    private String Meet_MerchantName_EN = "";
    private String Meet_Merchant_Logo = "";
    private int Meet_Merchant_Type;
    private String Meet_Merchant_Web = "";
    private String Meet_Merchant_Booth = "";
    private String Meet_Merchant_Industry_JT = "";
    private String Meet_Merchant_Industry_FT = "";
    private String Meet_Merchant_Industry_EN = "";
    private String Meet_Merchant_Area_JT = "";
    private String Meet_Merchant_Area_FT = "";
    private String Meet_Merchant_Area_EN = "";
    private String Meet_Merchant_Description_JT = "";
    private String Meet_Merchant_Description_FT = "";
    private String Meet_Merchant_Description_EN = "";
    private String Activitye_Logo = "";
    private String Activitye_Title_JT = "";
    private String Activitye_Title_FT = "";
    private String Activitye_Title_EN = "";
    private String Activitye_Date = "";
    private String Activitye_Site_JT = "";
    private String Activitye_Site_FT = "";
    private String Activitye_Site_EN = "";

    /** Simplified for the Cn language, traditional for Zh, otherwise English (traditional if empty). */
    static String localized(Context context, String jt, String ft, String en) {
        // The language is read on every call, so a language change takes effect at the next getter
        // call without reloading the record.
        String lang = LocaleUtil.INSTANCE.getCurrentLanguage(context);
        if (lang.equals(LocaleUtil.INSTANCE.getLangCn())) return jt;
        // The Zh language and an English variant that is missing share this branch. For an English
        // user, en "" returns ft. A JSON null in en is caught before isEmpty is called. Example:
        // with lang English, ft "展位" and en "" the result is "展位".
        if (lang.equals(LocaleUtil.INSTANCE.getLangZh()) || en == null || en.isEmpty()) return ft;
        return en;
    }

    public String getMeet_ID() { return Meet_ID; }
    public String getMeet_Search_ID() { return Meet_Search_ID; }
    public int getMeet_Type() { return Meet_Type; }
    public int getState() { return State; }
    public void setState(int state) { State = state; }
    public int getStatus() { return Status; }
    /**
     * The picker changes this mark in place on the bound object. Jackson does not call the setter,
     * because setter detection is off.
     */
    public void setStatus(int status) { Status = status; }
    public int getPairMethod() { return PairMethod; }
    public String getAppointment_Time() { return Appointment_Time; }
    public String getReserve_Account_Name() { return Reserve_Account_Name; }
    public String getMeet_Begin_Time() { return Meet_Begin_Time; }
    public String getMeet_End_Time() { return Meet_End_Time; }
    public int getIs_Answer_Question() { return Is_Answer_Question; }
    public void setIs_Answer_Question(int value) { Is_Answer_Question = value; }
    public boolean getIs_Can_Remind() { return Is_Can_Remind; }
    public String getQuestion_URL() { return Question_URL; }
    public String getMeet_MerchantName_EN() { return Meet_MerchantName_EN; }
    public String getMeet_Merchant_Logo() { return Meet_Merchant_Logo; }
    public int getMeet_Merchant_Type() { return Meet_Merchant_Type; }
    public String getMeet_Merchant_Web() { return Meet_Merchant_Web; }
    public String getActivitye_Logo() { return Activitye_Logo; }
    public String getActivitye_Title_EN() { return Activitye_Title_EN; }
    public String getActivitye_Date() { return Activitye_Date; }

    public String getMeetMerchantName(Context context) {
        // Same language rule as localized: Cn gives the JT name, Zh gives FT, and any other
        // language gives EN, or FT when EN is empty.
        return localized(context, Meet_MerchantName_JT, Meet_MerchantName_FT, Meet_MerchantName_EN);
    }

    /** The booth is one text in every language. */
    public String getMeetMerchantBooth(Context context) {
        return Meet_Merchant_Booth;
    }

    public String getMeetMerchantIndustry(Context context) {
        return localized(context, Meet_Merchant_Industry_JT, Meet_Merchant_Industry_FT, Meet_Merchant_Industry_EN);
    }

    public String getMeetMerchantArea(Context context) {
        return localized(context, Meet_Merchant_Area_JT, Meet_Merchant_Area_FT, Meet_Merchant_Area_EN);
    }

    /** The localized text, a blank line, then the English text. */
    public String getMeetMerchantDescription(Context context) {
        // Passing "" as the English variant means localized never returns English here. For an
        // English user it returns the FT text. Example: lang Cn with JT "" gives local "", so only
        // the EN text is returned. Lang English with FT "x" gives "x\n\n" followed by the EN text.
        // The English text is therefore always part of the result, alone or after the localized
        // one.
        String local = localized(context, Meet_Merchant_Description_JT, Meet_Merchant_Description_FT, "");
        return local.isEmpty() ? Meet_Merchant_Description_EN : local + "\n\n" + Meet_Merchant_Description_EN;
    }

    public String getActivityTitle(Context context) {
        // A JSON null in Activitye_Title_EN still falls back to the FT title for English users,
        // because localized checks for null first.
        return localized(context, Activitye_Title_JT, Activitye_Title_FT, Activitye_Title_EN);
    }

    public String getActivitySite(Context context) {
        return localized(context, Activitye_Site_JT, Activitye_Site_FT, Activitye_Site_EN);
    }
}
