/*
 * Holds one exhibiting merchant as Jackson binds it from the server's JSON, and hands its texts
 * out in the current language. Only fields take part in binding, so the getters add no JSON keys,
 * and unknown keys are ignored. Name, industry, supplied interest and area pick among the JT, FT
 * and EN forms through ClsMeeting.localized.
 */
package com.evmevik.ipimmeeting.entity;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An exhibiting merchant of an activity (GetExhibitingMerchantList "Merchants",
 * GetExhibitingMerchantInfo). Jackson binds the fields, so each field name is its JSON key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClsExhibitor {
    /**
     * Every field starts empty, so a getter returns an empty string, not null, when the JSON
     * leaves its key out.
     */
    private String Merchant_ID = "";
    private String MerchantName_JT = "";
    private String MerchantName_FT = "";
    private String MerchantName_EN = "";
    private String Merchant_Logo = "";
    private String Merchant_Web = "";
    private String Merchant_SupInterest_Other = "";
    private String Booth_Location = "";
    private String Merchant_Industry_JT = "";
    private String Merchant_Industry_FT = "";
    private String Merchant_Industry_EN = "";
    private String Merchant_SupInterest_JT = "";
    private String Merchant_SupInterest_FT = "";
    private String Merchant_SupInterest_EN = "";
    private String Merchant_Area_JT = "";
    private String Merchant_Area_FT = "";
    private String Merchant_Area_EN = "";
    private String Merchant_Description_JT = "";
    private String Merchant_Description_FT = "";
    private String Merchant_Description_EN = "";

    /**
     * Only these five raw values have plain getters; the language-specific texts are read through
     * the context-taking methods below.
     */
    public String getMerchant_ID() { return Merchant_ID; }
    public String getMerchantName_EN() { return MerchantName_EN; }
    public String getMerchant_Logo() { return Merchant_Logo; }
    public String getMerchant_Web() { return Merchant_Web; }
    public String getMerchant_SupInterest_Other() { return Merchant_SupInterest_Other; }

    public String getName(Context context) {
        return ClsMeeting.localized(context, MerchantName_JT, MerchantName_FT, MerchantName_EN);
    }

    /** The booth is one text in every language. */
    public String getBoothNo(Context context) {
        return Booth_Location;
    }

    public String getIndustry(Context context) {
        return ClsMeeting.localized(context, Merchant_Industry_JT, Merchant_Industry_FT, Merchant_Industry_EN);
    }

    public String getSupInterest(Context context) {
        return ClsMeeting.localized(context, Merchant_SupInterest_JT, Merchant_SupInterest_FT, Merchant_SupInterest_EN);
    }

    public String getArea(Context context) {
        return ClsMeeting.localized(context, Merchant_Area_JT, Merchant_Area_FT, Merchant_Area_EN);
    }

    /** The localized text, a blank line, then the English text. */
    public String getDescription(Context context) {
        // local comes from the Chinese forms with an empty English slot; an empty local gives the
        // English text alone, otherwise local, a blank line and the English text, so "A" and "B"
        // become "A\n\nB".
        String local = ClsMeeting.localized(context, Merchant_Description_JT, Merchant_Description_FT, "");
        return local.isEmpty() ? Merchant_Description_EN : local + "\n\n" + Merchant_Description_EN;
    }
}
