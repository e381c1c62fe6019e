/*
 * Declares the app's HTTP calls to the server's Merchant/ paths as Retrofit methods, so a Retrofit
 * instance builds the implementation and callers only pass values. Nearly every call is a
 * form-encoded POST that begins with the same three fields, Member_ID, Member_Token and signature,
 * then adds its own fields, and yields an ApiResponse built by whatever converter that Retrofit
 * instance uses. The two exceptions are a streamed GET for a file at a given URL, which returns
 * the raw body, and a multipart POST for an image, which still sends the three common values as
 * parts. Because the methods suspend and return a body type, Retrofit throws an HttpException
 * instead of returning when the status is not 2xx.
 */
package app.network.api

import com.evmevik.ipimmeeting.network.ApiResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit endpoints relative to the ApiClient base URL. Every method is a Kotlin suspend
 * function.
 */
interface ApiService {

    /**
     * Sends the three common fields plus Activitye_ID; no parameter is nullable, so every field is
     * always written, URL-encoded and in parameter order, e.g.
     * Member_ID=42&Member_Token=t&signature=s&Activitye_ID=7.
     */
    @POST("Merchant/GetActivityePresetItems")
    @FormUrlEncoded
    suspend fun getActivityPresetItems(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Activitye_ID") activityId: String,
    ): ApiResponse

    /**
     * Sends only the three common fields; nothing in the request narrows the list, so any
     * filtering happens on the server.
     */
    @POST("Merchant/GetOngoing_Short_ActivityList")
    @FormUrlEncoded
    suspend fun getOngoingShortActivityList(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
    ): ApiResponse

    /**
     * Names the invitation by Initiate_Meet_ID, the same field name confirmMeet sends.
     */
    @POST("Merchant/CancelInvite")
    @FormUrlEncoded
    suspend fun cancelInvite(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Initiate_Meet_ID") initiateMeetId: String,
    ): ApiResponse

    /**
     * OperationType is an Int written as decimal text, so 1 goes out as OperationType=1; this
     * interface does not limit which values are accepted.
     */
    @POST("Merchant/AddVCardConfirmr")
    @FormUrlEncoded
    suspend fun confirmAddVCard(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Initiate_Add_VCard_ID") initiateAddVCardId: String,
        @Field("OperationType") operationType: Int,
    ): ApiResponse

    /**
     * Unlike cancelInvite, carries Merchant_ID as well as Initiate_Meet_ID; OperationType travels
     * as decimal text, e.g. 2 becomes OperationType=2.
     */
    @POST("Merchant/MeetConfirmr")
    @FormUrlEncoded
    suspend fun confirmMeet(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Merchant_ID") merchantId: String,
        @Field("Initiate_Meet_ID") initiateMeetId: String,
        @Field("OperationType") operationType: Int,
    ): ApiResponse

    /**
     * Sends the same 25 endpoint fields as submitCampaign, without Is_Online and Is_Offline.
     * Contacts fill three fixed slots suffixed 1 to 3, and because no parameter is nullable an
     * unused slot still needs a value; an empty string goes out as an empty field such as Phone3=.
     * Booleans are written as true or false.
     */
    @POST("Merchant/EditActivityeMerchantInfo")
    @FormUrlEncoded
    suspend fun editActivityMerchantInfo(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Activitye_ID") activityId: String,
        @Field("Merchant_ID") merchantId: String,
        @Field("InterestID") interestId: String,
        @Field("Interest_Other") interestOther: String,
        @Field("Sup_InterestID") supInterestId: String,
        @Field("Sup_Interest_Other") supInterestOther: String,
        @Field("Booth_Location") boothLocation: String,
        @Field("Invited") invited: Boolean,
        @Field("Procurer") procurer: Boolean,
        @Field("Supplier") supplier: Boolean,
        @Field("Contacter1") contacter1: String,
        @Field("Core1") core1: String,
        @Field("Phone1") phone1: String,
        @Field("Email1") email1: String,
        @Field("Job_Title1") jobTitle1: String,
        @Field("Contacter2") contacter2: String,
        @Field("Core2") core2: String,
        @Field("Phone2") phone2: String,
        @Field("Email2") email2: String,
        @Field("Job_Title2") jobTitle2: String,
        @Field("Contacter3") contacter3: String,
        @Field("Core3") core3: String,
        @Field("Phone3") phone3: String,
        @Field("Email3") email3: String,
        @Field("Job_Title3") jobTitle3: String,
    ): ApiResponse

    /**
     * Logo is sent as a form text field, not as file content; sending image bytes is done only by
     * the multipart uploadImage.
     */
    @POST("Merchant/EditMemberInfo")
    @FormUrlEncoded
    suspend fun editMemberInfo(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Nickname") nickname: String,
        @Field("Logo") logo: String,
    ): ApiResponse

    /**
     * Only the three common fields are sent; which activities come back is decided on the server.
     */
    @POST("Merchant/GetActivityeCanJoin")
    @FormUrlEncoded
    suspend fun getActivityCanJoin(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
    ): ApiResponse

    /**
     * Takes the same Activitye_ID and Merchant_ID pair that editActivityMerchantInfo sends.
     */
    @POST("Merchant/GetActivityeMerchantInfo")
    @FormUrlEncoded
    suspend fun getActivityMerchantInfo(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Activitye_ID") activityId: String,
        @Field("Merchant_ID") merchantId: String,
    ): ApiResponse

    /**
     * Paged by PageSize and CurrentTotal, both sent as decimal text, e.g.
     * PageSize=20&CurrentTotal=40. State is a plain string, so an empty one is still sent as
     * State=.
     */
    @POST("Merchant/GetActivityeMerchantList")
    @FormUrlEncoded
    suspend fun getActivityMerchantList(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("PageSize") pageSize: Int,
        @Field("CurrentTotal") currentTotal: Int,
        @Field("Activitye_ID") activityId: String,
        @Field("Merchant_ID") merchantId: String,
        @Field("State") state: String,
    ): ApiResponse

    /**
     * Last_Update_Date is passed through as a string with no conversion here, so its format is
     * entirely up to the caller.
     */
    @POST("Merchant/GetBaseInfo")
    @FormUrlEncoded
    suspend fun getBaseInfo(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Last_Update_Date") lastUpdateDate: String,
    ): ApiResponse

    /**
     * Scoped by Activitye_ID alone; the Kotlin name differs from the GetIsCampaignForMerchantList
     * path it posts to.
     */
    @POST("Merchant/GetIsCampaignForMerchantList")
    @FormUrlEncoded
    suspend fun getCampaignMerchantStatus(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Activitye_ID") activityId: String,
    ): ApiResponse

    @GET
    @Streaming
    suspend fun downloadFile(
        @Url url: String,
    ): ResponseBody

    /**
     * Language is an Int written as decimal text, under the same field name that loginMember,
     * registerMember and sendVerificationCode use.
     */
    @POST("Merchant/ChangeLanguage")
    @FormUrlEncoded
    suspend fun changeLanguage(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Language") language: Int,
    ): ApiResponse

    /**
     * Both passwords are sent exactly as given; any encoding or encryption has to happen before
     * this call.
     */
    @POST("Merchant/MemberChangePWD")
    @FormUrlEncoded
    suspend fun changeMemberPassword(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("OldPassword") oldPassword: String,
        @Field("NewPassword") newPassword: String,
    ): ApiResponse

    /**
     * Forgotten password: ForgetType 1 identifies the member by Code and Phone, 2 by Email, and
     * VerificationCode is the code SendVerificationCode sent there.
     */
    @POST("Merchant/MemberForgetPWD")
    @FormUrlEncoded
    suspend fun resetMemberPassword(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("ForgetType") forgetType: Int,
        @Field("Code") code: String,
        @Field("Phone") phone: String,
        @Field("Email") email: String,
        @Field("VerificationCode") verificationCode: String,
        @Field("NewPassword") newPassword: String,
    ): ApiResponse

    /**
     * OSType is an Int but CurrentVer is a string, so a version such as 1.2.3 goes out unparsed
     * and any comparison happens on the server.
     */
    @POST("Merchant/CheckAppVersion")
    @FormUrlEncoded
    suspend fun checkAppVersion(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("OSType") osType: Int,
        @Field("CurrentVer") currentVersion: String,
    ): ApiResponse

    /**
     * Takes Merchant_ID before Activitye_ID, the reverse of getActivityMerchantInfo; only the
     * order of fields in the body differs, not their names.
     */
    @POST("Merchant/GetExhibitingMerchantInfo")
    @FormUrlEncoded
    suspend fun getExhibitingMerchantInfo(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Merchant_ID") merchantId: String,
        @Field("Activitye_ID") activityId: String,
    ): ApiResponse

    /**
     * Paged like getActivityMerchantList but scoped only by Activitye_ID, with no Merchant_ID or
     * State field.
     */
    @POST("Merchant/GetExhibitingMerchantList")
    @FormUrlEncoded
    suspend fun getExhibitingMerchantList(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("PageSize") pageSize: Int,
        @Field("CurrentTotal") currentTotal: Int,
        @Field("Activitye_ID") activityId: String,
    ): ApiResponse

    /**
     * Keyed by Meet_ID, the same field that getMeetingDetail, startMeeting and stopMeeting send.
     */
    @POST("Merchant/RemindMeetMerchant")
    @FormUrlEncoded
    suspend fun remindMeetMerchant(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Meet_ID") meetId: String,
    ): ApiResponse

    /**
     * Sends Meet_ID with the three common fields; nothing else in the request selects the meeting.
     */
    @POST("Merchant/GetMeetingDetail")
    @FormUrlEncoded
    suspend fun getMeetingDetail(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Meet_ID") meetId: String,
    ): ApiResponse

    /**
     * The broadest paged query: PageSize and CurrentTotal page it, Activitye_ID, Merchant_ID and
     * State narrow it, and Module is an extra Int sent as decimal text. Every field is always
     * sent, so one the caller does not need still goes out, as an empty value if it is a string.
     */
    @POST("Merchant/GetMeetingList")
    @FormUrlEncoded
    suspend fun getMeetingList(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("PageSize") pageSize: Int,
        @Field("CurrentTotal") currentTotal: Int,
        @Field("Activitye_ID") activityId: String,
        @Field("Merchant_ID") merchantId: String,
        @Field("State") state: String,
        @Field("Module") module: Int,
    ): ApiResponse

    /**
     * The QRCode string is URL-encoded by the form body, so characters such as & or = in a scanned
     * code cannot split it into extra fields.
     */
    @POST("Merchant/GetMeetingListByQRCode")
    @FormUrlEncoded
    suspend fun getMeetingListByQrCode(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("QRCode") qrCode: String,
        @Field("Activitye_ID") activityId: String,
    ): ApiResponse

    /**
     * Only the three common fields are sent, so Member_ID alone names the member.
     */
    @POST("Merchant/GetMemberInfo")
    @FormUrlEncoded
    suspend fun getMemberInfo(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
    ): ApiResponse

    /**
     * Same request shape as getMemberInfo; only the path differs.
     */
    @POST("Merchant/GetMemberQRCode")
    @FormUrlEncoded
    suspend fun getMemberQrCode(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
    ): ApiResponse

    /**
     * Takes a Merchant_ID without any Activitye_ID, unlike the activity-scoped merchant calls.
     */
    @POST("Merchant/GetMerchantDetail")
    @FormUrlEncoded
    suspend fun getMerchantDetail(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Merchant_ID") merchantId: String,
    ): ApiResponse

    /**
     * Has no paging fields, unlike getActivityMerchantList and getMeetingList, so any limit on the
     * result is set by the server.
     */
    @POST("Merchant/GetMerchantList")
    @FormUrlEncoded
    suspend fun getMerchantList(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
    ): ApiResponse

    /**
     * Besides the common fields, sends only a QRCode, with no Activitye_ID.
     */
    @POST("Merchant/GetReferralCodeByQRCode")
    @FormUrlEncoded
    suspend fun getReferralCodeByQrCode(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("QRCode") qrCode: String,
    ): ApiResponse

    /**
     * Sends the key as VCard_MemberID, while getVCardMerchantDetail spells it VCard_Member_ID;
     * each name goes into the body exactly as written.
     */
    @POST("Merchant/GetVCardInfo")
    @FormUrlEncoded
    suspend fun getVCardInfo(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("VCard_MemberID") vCardMemberId: String,
    ): ApiResponse

    /**
     * Only the three common fields are sent.
     */
    @POST("Merchant/GetVCardList")
    @FormUrlEncoded
    suspend fun getVCardList(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
    ): ApiResponse

    /**
     * Needs both VCard_Member_ID and VCard_Merchant_ID in the same request.
     */
    @POST("Merchant/GetVCardMerchantDetail")
    @FormUrlEncoded
    suspend fun getVCardMerchantDetail(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("VCard_Member_ID") vCardMemberId: String,
        @Field("VCard_Merchant_ID") vCardMerchantId: String,
    ): ApiResponse

    /**
     * Carries a Merchant_ID, a QRCode and an Int ScanType that startMeeting also sends; all are
     * always present, so one the caller does not use still goes out as an empty field.
     */
    @POST("Merchant/InviteToMeeting")
    @FormUrlEncoded
    suspend fun inviteToMeeting(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Merchant_ID") merchantId: String,
        @Field("QRCode") qrCode: String,
        @Field("ScanType") scanType: Int,
        @Field("Activitye_ID") activityId: String,
    ): ApiResponse

    /**
     * One method serves every login route: LoginType is sent together with Code, Phone, Email,
     * VerificationCode, LoginName and Login_PW, and since none is nullable the fields a route
     * ignores still appear with empty values. IsGooglePay goes as true or false, DeviceType and
     * Language as decimal text.
     */
    @POST("Merchant/MemberLogin")
    @FormUrlEncoded
    suspend fun loginMember(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("LoginType") loginType: Int,
        @Field("Code") code: String,
        @Field("Phone") phone: String,
        @Field("Email") email: String,
        @Field("VerificationCode") verificationCode: String,
        @Field("LoginName") loginName: String,
        @Field("Login_PW") loginPassword: String,
        @Field("DeviceType") deviceType: Int,
        @Field("DeviceToken") deviceToken: String,
        @Field("IsGooglePay") isGooglePay: Boolean,
        @Field("Language") language: Int,
    ): ApiResponse

    /**
     * As with loginMember, RegType travels with every identity and password field, all always
     * present. NickName has a capital N here but is Nickname in editMemberInfo; each is sent
     * exactly as written.
     */
    @POST("Merchant/MemberReg")
    @FormUrlEncoded
    suspend fun registerMember(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("RegType") regType: Int,
        @Field("Code") code: String,
        @Field("Phone") phone: String,
        @Field("Email") email: String,
        @Field("VerificationCode") verificationCode: String,
        @Field("IsNew_Merchant") isNewMerchant: Boolean,
        @Field("MerchantName") merchantName: String,
        @Field("ReferralCode") referralCode: String,
        @Field("DeviceType") deviceType: Int,
        @Field("DeviceToken") deviceToken: String,
        @Field("LoginName") loginName: String,
        @Field("Login_PW") loginPassword: String,
        @Field("IsGooglePay") isGooglePay: Boolean,
        @Field("NickName") nickName: String,
        @Field("Language") language: Int,
    ): ApiResponse

    /**
     * SendType and SendMethod are separate Ints, and Code, Phone and Email are all sent whatever
     * the method, empty where unused.
     */
    @POST("Merchant/SendVerificationCode")
    @FormUrlEncoded
    suspend fun sendVerificationCode(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("SendType") sendType: Int,
        @Field("SendMethod") sendMethod: Int,
        @Field("Code") code: String,
        @Field("Phone") phone: String,
        @Field("Email") email: String,
        @Field("Language") language: Int,
    ): ApiResponse

    /**
     * Besides Meet_ID, sends Meet_Member_ID and the same Int ScanType field as inviteToMeeting.
     */
    @POST("Merchant/StartMeeting")
    @FormUrlEncoded
    suspend fun startMeeting(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Meet_ID") meetId: String,
        @Field("Meet_Member_ID") meetMemberId: String,
        @Field("ScanType") scanType: Int,
    ): ApiResponse

    /**
     * Sends only Meet_ID, with no ScanType or Meet_Member_ID, unlike startMeeting.
     */
    @POST("Merchant/StopMeeting")
    @FormUrlEncoded
    suspend fun stopMeeting(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Meet_ID") meetId: String,
    ): ApiResponse

    /**
     * Field for field the same body as editActivityMerchantInfo plus Is_Online and Is_Offline at
     * the end, so a change to a contact or interest field usually has to be made in both methods.
     */
    @POST("Merchant/Campaign")
    @FormUrlEncoded
    suspend fun submitCampaign(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("Activitye_ID") activityId: String,
        @Field("Merchant_ID") merchantId: String,
        @Field("InterestID") interestId: String,
        @Field("Interest_Other") interestOther: String,
        @Field("Sup_InterestID") supInterestId: String,
        @Field("Sup_Interest_Other") supInterestOther: String,
        @Field("Booth_Location") boothLocation: String,
        @Field("Invited") invited: Boolean,
        @Field("Procurer") procurer: Boolean,
        @Field("Supplier") supplier: Boolean,
        @Field("Contacter1") contacter1: String,
        @Field("Core1") core1: String,
        @Field("Phone1") phone1: String,
        @Field("Email1") email1: String,
        @Field("Job_Title1") jobTitle1: String,
        @Field("Contacter2") contacter2: String,
        @Field("Core2") core2: String,
        @Field("Phone2") phone2: String,
        @Field("Email2") email2: String,
        @Field("Job_Title2") jobTitle2: String,
        @Field("Contacter3") contacter3: String,
        @Field("Core3") core3: String,
        @Field("Phone3") phone3: String,
        @Field("Email3") email3: String,
        @Field("Job_Title3") jobTitle3: String,
        @Field("Is_Online") isOnline: Boolean,
        @Field("Is_Offline") isOffline: Boolean,
    ): ApiResponse

    /**
     * Sends the same DeviceType and DeviceToken pair that loginMember and registerMember carry.
     */
    @POST("Merchant/UpdataDeviceToken")
    @FormUrlEncoded
    suspend fun updateDeviceToken(
        @Field("Member_ID") memberId: String,
        @Field("Member_Token") memberToken: String,
        @Field("signature") signature: String,
        @Field("DeviceType") deviceType: Int,
        @Field("DeviceToken") deviceToken: String,
    ): ApiResponse

    @Multipart
    @POST("Merchant/UploadImg")
    suspend fun uploadImage(
        @Part("Member_ID") memberId: RequestBody,
        @Part("Member_Token") memberToken: RequestBody,
        @Part("signature") signature: RequestBody,
        @Part file: MultipartBody.Part,
    ): ApiResponse
}

