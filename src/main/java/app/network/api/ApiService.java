package app.network.api;

import com.evmevik.ipimmeeting.network.ApiResponse;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit endpoints relative to the ApiClient base URL. Every method takes a trailing
 * Continuation, which makes it a Kotlin suspend function, and its Object return is the suspend
 * marker or the result.
 */
public interface ApiService {

    /**
     * Nearly every request sends Member_ID, Member_Token and signature as form fields, and the
     * server receives them under exactly these key names, including spellings such as
     * Activitye_ID.
     */
    @POST("Merchant/GetActivityePresetItems")
    @FormUrlEncoded
    Object getActivityPresetItems(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Activitye_ID") String activityId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetOngoing_Short_ActivityList")
    @FormUrlEncoded
    Object getOngoingShortActivityList(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/CancelInvite")
    @FormUrlEncoded
    Object cancelInvite(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Initiate_Meet_ID") String initiateMeetId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * OperationType is an int whose meaning is set by the server.
     */
    @POST("Merchant/AddVCardConfirmr")
    @FormUrlEncoded
    Object confirmAddVCard(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Initiate_Add_VCard_ID") String initiateAddVCardId,
            @Field("OperationType") int operationType,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/MeetConfirmr")
    @FormUrlEncoded
    Object confirmMeet(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Merchant_ID") String merchantId,
            @Field("Initiate_Meet_ID") String initiateMeetId,
            @Field("OperationType") int operationType,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * This request takes the same fields as submitCampaign except Is_Online and Is_Offline. Keep
     * the two lists in step whenever contacts change.
     */
    @POST("Merchant/EditActivityeMerchantInfo")
    @FormUrlEncoded
    Object editActivityMerchantInfo(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Activitye_ID") String activityId,
            @Field("Merchant_ID") String merchantId,
            @Field("InterestID") String interestId,
            @Field("Interest_Other") String interestOther,
            @Field("Sup_InterestID") String supInterestId,
            @Field("Sup_Interest_Other") String supInterestOther,
            @Field("Booth_Location") String boothLocation,
            @Field("Invited") boolean invited,
            @Field("Procurer") boolean procurer,
            @Field("Supplier") boolean supplier,
            @Field("Contacter1") String contacter1,
            @Field("Core1") String core1,
            @Field("Phone1") String phone1,
            @Field("Email1") String email1,
            @Field("Job_Title1") String jobTitle1,
            @Field("Contacter2") String contacter2,
            @Field("Core2") String core2,
            @Field("Phone2") String phone2,
            @Field("Email2") String email2,
            @Field("Job_Title2") String jobTitle2,
            @Field("Contacter3") String contacter3,
            @Field("Core3") String core3,
            @Field("Phone3") String phone3,
            @Field("Email3") String email3,
            @Field("Job_Title3") String jobTitle3,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/EditMemberInfo")
    @FormUrlEncoded
    Object editMemberInfo(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Nickname") String nickname,
            @Field("Logo") String logo,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetActivityeCanJoin")
    @FormUrlEncoded
    Object getActivityCanJoin(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetActivityeMerchantInfo")
    @FormUrlEncoded
    Object getActivityMerchantInfo(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Activitye_ID") String activityId,
            @Field("Merchant_ID") String merchantId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * PageSize and CurrentTotal page by offset. For example, with PageSize 20 and 40 items already
     * loaded, send CurrentTotal 40 to get the third page.
     */
    @POST("Merchant/GetActivityeMerchantList")
    @FormUrlEncoded
    Object getActivityMerchantList(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("PageSize") int pageSize,
            @Field("CurrentTotal") int currentTotal,
            @Field("Activitye_ID") String activityId,
            @Field("Merchant_ID") String merchantId,
            @Field("State") String state,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetBaseInfo")
    @FormUrlEncoded
    Object getBaseInfo(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Last_Update_Date") String lastUpdateDate,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetIsCampaignForMerchantList")
    @FormUrlEncoded
    Object getCampaignMerchantStatus(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Activitye_ID") String activityId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @GET
    @Streaming
    Object downloadFile(
            @Url String url,
            Continuation<? super ResponseBody> continuation
    );

    @POST("Merchant/ChangeLanguage")
    @FormUrlEncoded
    Object changeLanguage(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Language") int language,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * The old and new passwords are sent as plain form fields, so any protection comes from the
     * HTTPS transport.
     */
    @POST("Merchant/MemberChangePWD")
    @FormUrlEncoded
    Object changeMemberPassword(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("OldPassword") String oldPassword,
            @Field("NewPassword") String newPassword,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/CheckAppVersion")
    @FormUrlEncoded
    Object checkAppVersion(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("OSType") int osType,
            @Field("CurrentVer") String currentVersion,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetExhibitingMerchantInfo")
    @FormUrlEncoded
    Object getExhibitingMerchantInfo(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Merchant_ID") String merchantId,
            @Field("Activitye_ID") String activityId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetExhibitingMerchantList")
    @FormUrlEncoded
    Object getExhibitingMerchantList(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("PageSize") int pageSize,
            @Field("CurrentTotal") int currentTotal,
            @Field("Activitye_ID") String activityId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/RemindMeetMerchant")
    @FormUrlEncoded
    Object remindMeetMerchant(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Meet_ID") String meetId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetMeetingDetail")
    @FormUrlEncoded
    Object getMeetingDetail(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Meet_ID") String meetId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * Same offset paging as the merchant list, plus an int Module selector.
     */
    @POST("Merchant/GetMeetingList")
    @FormUrlEncoded
    Object getMeetingList(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("PageSize") int pageSize,
            @Field("CurrentTotal") int currentTotal,
            @Field("Activitye_ID") String activityId,
            @Field("Merchant_ID") String merchantId,
            @Field("State") String state,
            @Field("Module") int module,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetMeetingListByQRCode")
    @FormUrlEncoded
    Object getMeetingListByQrCode(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("QRCode") String qrCode,
            @Field("Activitye_ID") String activityId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetMemberInfo")
    @FormUrlEncoded
    Object getMemberInfo(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetMemberQRCode")
    @FormUrlEncoded
    Object getMemberQrCode(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetMerchantDetail")
    @FormUrlEncoded
    Object getMerchantDetail(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Merchant_ID") String merchantId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetMerchantList")
    @FormUrlEncoded
    Object getMerchantList(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetReferralCodeByQRCode")
    @FormUrlEncoded
    Object getReferralCodeByQrCode(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("QRCode") String qrCode,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetVCardInfo")
    @FormUrlEncoded
    Object getVCardInfo(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("VCard_MemberID") String vCardMemberId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetVCardList")
    @FormUrlEncoded
    Object getVCardList(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/GetVCardMerchantDetail")
    @FormUrlEncoded
    Object getVCardMerchantDetail(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("VCard_Member_ID") String vCardMemberId,
            @Field("VCard_Merchant_ID") String vCardMerchantId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * ScanType is an int code that tells the server how the QR code was obtained.
     */
    @POST("Merchant/InviteToMeeting")
    @FormUrlEncoded
    Object inviteToMeeting(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Merchant_ID") String merchantId,
            @Field("QRCode") String qrCode,
            @Field("ScanType") int scanType,
            @Field("Activitye_ID") String activityId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * Only the fields that apply to the chosen LoginType need real values. How the others are
     * treated is up to the server.
     */
    @POST("Merchant/MemberLogin")
    @FormUrlEncoded
    Object loginMember(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("LoginType") int loginType,
            @Field("Code") String code,
            @Field("Phone") String phone,
            @Field("Email") String email,
            @Field("VerificationCode") String verificationCode,
            @Field("LoginName") String loginName,
            @Field("Login_PW") String loginPassword,
            @Field("DeviceType") int deviceType,
            @Field("DeviceToken") String deviceToken,
            @Field("IsGooglePay") boolean isGooglePay,
            @Field("Language") int language,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * The registration fields mirror the login fields, plus merchant and referral data used when
     * IsNew_Merchant is true.
     */
    @POST("Merchant/MemberReg")
    @FormUrlEncoded
    Object registerMember(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("RegType") int regType,
            @Field("Code") String code,
            @Field("Phone") String phone,
            @Field("Email") String email,
            @Field("VerificationCode") String verificationCode,
            @Field("IsNew_Merchant") boolean isNewMerchant,
            @Field("MerchantName") String merchantName,
            @Field("ReferralCode") String referralCode,
            @Field("DeviceType") int deviceType,
            @Field("DeviceToken") String deviceToken,
            @Field("LoginName") String loginName,
            @Field("Login_PW") String loginPassword,
            @Field("IsGooglePay") boolean isGooglePay,
            @Field("NickName") String nickName,
            @Field("Language") int language,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * SendType and SendMethod are int codes interpreted by the server. Code, Phone and Email
     * identify the recipient.
     */
    @POST("Merchant/SendVerificationCode")
    @FormUrlEncoded
    Object sendVerificationCode(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("SendType") int sendType,
            @Field("SendMethod") int sendMethod,
            @Field("Code") String code,
            @Field("Phone") String phone,
            @Field("Email") String email,
            @Field("Language") int language,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/StartMeeting")
    @FormUrlEncoded
    Object startMeeting(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Meet_ID") String meetId,
            @Field("Meet_Member_ID") String meetMemberId,
            @Field("ScanType") int scanType,
            Continuation<? super ApiResponse<Object>> continuation
    );

    @POST("Merchant/StopMeeting")
    @FormUrlEncoded
    Object stopMeeting(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Meet_ID") String meetId,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * Contacts are flattened into three numbered slots. Unused slots are still sent as fields.
     */
    @POST("Merchant/Campaign")
    @FormUrlEncoded
    Object submitCampaign(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("Activitye_ID") String activityId,
            @Field("Merchant_ID") String merchantId,
            @Field("InterestID") String interestId,
            @Field("Interest_Other") String interestOther,
            @Field("Sup_InterestID") String supInterestId,
            @Field("Sup_Interest_Other") String supInterestOther,
            @Field("Booth_Location") String boothLocation,
            @Field("Invited") boolean invited,
            @Field("Procurer") boolean procurer,
            @Field("Supplier") boolean supplier,
            @Field("Contacter1") String contacter1,
            @Field("Core1") String core1,
            @Field("Phone1") String phone1,
            @Field("Email1") String email1,
            @Field("Job_Title1") String jobTitle1,
            @Field("Contacter2") String contacter2,
            @Field("Core2") String core2,
            @Field("Phone2") String phone2,
            @Field("Email2") String email2,
            @Field("Job_Title2") String jobTitle2,
            @Field("Contacter3") String contacter3,
            @Field("Core3") String core3,
            @Field("Phone3") String phone3,
            @Field("Email3") String email3,
            @Field("Job_Title3") String jobTitle3,
            @Field("Is_Online") boolean isOnline,
            @Field("Is_Offline") boolean isOffline,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * The endpoint path is spelled "UpdataDeviceToken" and must match the server as written.
     */
    @POST("Merchant/UpdataDeviceToken")
    @FormUrlEncoded
    Object updateDeviceToken(
            @Field("Member_ID") String memberId,
            @Field("Member_Token") String memberToken,
            @Field("signature") String signature,
            @Field("DeviceType") int deviceType,
            @Field("DeviceToken") String deviceToken,
            Continuation<? super ApiResponse<Object>> continuation
    );

    /**
     * Multipart upload, so the credentials go as RequestBody parts. The file part carries its own
     * name and filename.
     */
    @Multipart
    @POST("Merchant/UploadImg")
    Object uploadImage(
            @Part("Member_ID") RequestBody memberId,
            @Part("Member_Token") RequestBody memberToken,
            @Part("signature") RequestBody signature,
            @Part MultipartBody.Part file,
            Continuation<? super ApiResponse<Object>> continuation
    );
}
