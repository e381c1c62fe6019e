/*
 * Wraps each server endpoint in a suspend function that builds a signed request and turns failures
 * raised during the call into an ApiResponse. Each member method reads the stored member id and
 * token once, puts them with its own values into a key-sorted map, and calls the matching
 * ApiClient service method inside apiCall. The service call gets the same values plus
 * RequestSigner.sign of that map. apiCall picks a status code and a localized message by exception
 * type when the call throws. syncData and checkAppVersion skip stored credentials and send an
 * empty id with DEFAULT_TOKEN, so they need no prior login.
 */
package app.network.api

import com.evmevik.ipimmeeting.IPIMApplication
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.network.ApiResponse
import app.util.PrefsStore
import app.util.RequestSigner
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import retrofit2.HttpException
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The object has no fields apart from the constant below. Every method reads credentials afresh
 * from PrefsStore, and no request data carries over from one call to the next.
 */
object ApiMethods {

    // Token sent when no session token is stored and for calls made without a member (app start, update check).
    private const val DEFAULT_TOKEN = "DEFAULT_MEMBER_TOKEN_PLACEHOLDER"

    // region Unified execution path
    //
    // Each business call runs here; any failure degrades to a normalized error response.

    suspend fun apiCall(block: suspend () -> ApiResponse): ApiResponse =
        try { block() } catch (t: Throwable) {
            // Map transport failures to distinct status codes so the UI can show a
            // situation-specific message instead of a generic "system error".
            val (code, msgRes) = when (t) {
                is SocketTimeoutException -> "7777" to R.string.connection_timeout
                is HttpException, is UnknownHostException, is ConnectException ->
                    "1000" to R.string.connection_fail
                else -> "9999" to R.string.sys_error
            }
            // The resource id is resolved through the application context, so
            // IPIMApplication.instance must already be set whenever a call fails. The text comes
            // from the app's current resource configuration.
            val message = IPIMApplication.instance.applicationContext.getString(msgRes)
            // The first argument is "9999" for every caught error, and the second carries the
            // mapped code. A timeout gives ("9999", "7777", timeout text), and a Retrofit
            // HttpException gives ("9999", "1000", connection-failure text). The when branches
            // test subclasses too, so any subtype of these exceptions takes the same branch.
            ApiResponse("9999", code, message, mapOf("" to ""))
        }

    // endregion

    /** Member id stored at login. */
    fun getMemberId(): String = PrefsStore.getMemberId()

    /**
     * Fetches the member's own data through the service's getMemberInfo. The signed map holds only
     * the two credential keys, sorted as Member_ID then Member_Token because "I" comes before "T".
     */
    suspend fun getAccountInfo(): ApiResponse {
        // The id and token are read once into locals so that the signed map and the request
        // arguments carry identical values, even if PrefsStore changes between the two uses. Every
        // credentialed method below repeats this pattern. These reads sit outside apiCall, so an
        // exception from PrefsStore reaches the caller directly.
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // sortedMapOf builds a map ordered by key using String's natural, case-sensitive order.
        // The signer therefore sees the keys in a fixed order, whatever order they are written in
        // here.
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken)
        // RequestSigner.sign is evaluated inside the lambda, so an exception it throws is caught
        // by apiCall and becomes an error response like a network failure.
        return apiCall { ApiClient.instance.apiService.getMemberInfo(
            memberId, memberToken, RequestSigner.sign(params)) }
    }

    /**
     * Uses the same two-key signature as getAccountInfo; only the service endpoint differs.
     */
    suspend fun getMemberQrCode(): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken)
        return apiCall { ApiClient.instance.apiService.getMemberQrCode(
            memberId, memberToken, RequestSigner.sign(params)) }
    }

    /** Session token stored at login; falls back to [DEFAULT_TOKEN] when empty. */
    fun getMemberToken(): String {
        // ifEmpty replaces only a zero-length string. A stored token made of spaces is signed and
        // sent unchanged.
        return PrefsStore.getUserToken().ifEmpty { DEFAULT_TOKEN }
    }

    /**
     * Merchant_ID goes into both the signed map and the service call. In sorted order it follows
     * Member_Token, because "Mem" comes before "Mer".
     */
    suspend fun getMerchantInfo(merchantId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Merchant_ID" to merchantId)
        return apiCall { ApiClient.instance.apiService.getMerchantDetail(
            memberId, memberToken, RequestSigner.sign(params), merchantId) }
    }

    /**
     * Sends a credential-only request, signed over Member_ID and Member_Token alone.
     */
    suspend fun getMerchantList(): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken)
        return apiCall { ApiClient.instance.apiService.getMerchantList(
            memberId, memberToken, RequestSigner.sign(params)) }
    }

    suspend fun listActivities(pageSize: Int, currentTotal: Int, activityId: String, merchantId: String, state: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // The value type is declared as Any so that Int and String values share one map for the
        // signer. Sorted, the keys reach the signer as Activitye_ID, CurrentTotal, Member_ID,
        // Member_Token, Merchant_ID, PageSize, State.
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "PageSize" to pageSize, "CurrentTotal" to currentTotal, "Activitye_ID" to activityId,
            "Merchant_ID" to merchantId, "State" to state)
        // Calls the service's getActivityMerchantList. The arguments after the signature are
        // positional and follow the service's parameter list, not the sorted map. Swapping two
        // same-typed arguments here would still compile, but the service would receive them in the
        // wrong parameters.
        return apiCall { ApiClient.instance.apiService.getActivityMerchantList(
            memberId, memberToken, RequestSigner.sign(params),
            pageSize, currentTotal, activityId, merchantId, state) }
    }

    /**
     * Carries the same paging fields as listActivities without Merchant_ID and State, so five keys
     * are signed.
     */
    suspend fun getExhibitingMerchantList(pageSize: Int, currentTotal: Int, activityId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "PageSize" to pageSize, "CurrentTotal" to currentTotal, "Activitye_ID" to activityId)
        return apiCall { ApiClient.instance.apiService.getExhibitingMerchantList(
            memberId, memberToken, RequestSigner.sign(params),
            pageSize, currentTotal, activityId) }
    }

    /**
     * Calls the service's getExhibitingMerchantInfo. Both ids are Strings, so the map needs no
     * explicit value type.
     */
    suspend fun getMerchantActivity(merchantId: String, activityId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Merchant_ID" to merchantId, "Activitye_ID" to activityId)
        return apiCall { ApiClient.instance.apiService.getExhibitingMerchantInfo(
            memberId, memberToken, RequestSigner.sign(params),
            merchantId, activityId) }
    }

    suspend fun operateInitiateMeet(
        merchantId: String, initiateMeetId: String, operationType: Int,
    ): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // operationType is an Int, hence the Any-typed map. Sorted keys: Initiate_Meet_ID,
        // Member_ID, Member_Token, Merchant_ID, OperationType.
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "Merchant_ID" to merchantId, "Initiate_Meet_ID" to initiateMeetId,
            "OperationType" to operationType)
        // Goes to the service's confirmMeet, passing the same three values that were signed, in
        // this method's parameter order.
        return apiCall { ApiClient.instance.apiService.confirmMeet(
            memberId, memberToken, RequestSigner.sign(params),
            merchantId, initiateMeetId, operationType) }
    }

    suspend fun submitCampaign(
        activityId: String, merchantId: String, interestId: String, interestOther: String,
        supInterestId: String, supInterestOther: String, boothLocation: String,
        invited: Boolean, procurer: Boolean, supplier: Boolean,
        contacter1: String, core1: String, phone1: String, email1: String, jobTitle1: String,
        contacter2: String, core2: String, phone2: String, email2: String, jobTitle2: String,
        contacter3: String, core3: String, phone3: String, email3: String, jobTitle3: String,
        isOnline: Boolean, isOffline: Boolean,
    ): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Signs 29 keys: the two credentials plus all 27 form values. Booleans go in as Boolean
        // values, so how they turn into text is left to RequestSigner.sign, while the service
        // receives the same Booleans directly.
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "Activitye_ID" to activityId, "Merchant_ID" to merchantId,
            "InterestID" to interestId, "Interest_Other" to interestOther,
            "Sup_InterestID" to supInterestId, "Sup_Interest_Other" to supInterestOther,
            "Booth_Location" to boothLocation,
            "Invited" to invited, "Procurer" to procurer, "Supplier" to supplier,
            "Contacter1" to contacter1, "Core1" to core1,
            "Phone1" to phone1, "Email1" to email1, "Job_Title1" to jobTitle1,
            "Contacter2" to contacter2, "Core2" to core2, "Phone2" to phone2, "Email2" to email2, "Job_Title2" to jobTitle2,
            "Contacter3" to contacter3, "Core3" to core3, "Phone3" to phone3, "Email3" to email3, "Job_Title3" to jobTitle3,
            "Is_Online" to isOnline, "Is_Offline" to isOffline)
        // After the signature, the argument order matches this method's own parameter order, not
        // the sorted map. A new field must be added to the map and to this call.
        return apiCall { ApiClient.instance.apiService.submitCampaign(
            memberId, memberToken, RequestSigner.sign(params),
            activityId, merchantId, interestId, interestOther, supInterestId, supInterestOther,
            boothLocation, invited, procurer, supplier,
            contacter1, core1, phone1, email1, jobTitle1,
            contacter2, core2, phone2, email2, jobTitle2,
            contacter3, core3, phone3, email3, jobTitle3,
            isOnline, isOffline) }
    }

    /** Same form as [submitCampaign] without the online/offline flags. */
    suspend fun editActivityMerchantInfo(
        activityId: String, merchantId: String, interestId: String, interestOther: String,
        supInterestId: String, supInterestOther: String, boothLocation: String,
        invited: Boolean, procurer: Boolean, supplier: Boolean,
        contacter1: String, core1: String, phone1: String, email1: String, jobTitle1: String,
        contacter2: String, core2: String, phone2: String, email2: String, jobTitle2: String,
        contacter3: String, core3: String, phone3: String, email3: String, jobTitle3: String,
    ): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // This is the same signed field set as submitCampaign minus Is_Online and Is_Offline.
        // Keep the two methods aligned when fields change.
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "Activitye_ID" to activityId, "Merchant_ID" to merchantId,
            "InterestID" to interestId, "Interest_Other" to interestOther,
            "Sup_InterestID" to supInterestId, "Sup_Interest_Other" to supInterestOther,
            "Booth_Location" to boothLocation,
            "Invited" to invited, "Procurer" to procurer, "Supplier" to supplier,
            "Contacter1" to contacter1, "Core1" to core1,
            "Phone1" to phone1, "Email1" to email1, "Job_Title1" to jobTitle1,
            "Contacter2" to contacter2, "Core2" to core2, "Phone2" to phone2, "Email2" to email2, "Job_Title2" to jobTitle2,
            "Contacter3" to contacter3, "Core3" to core3, "Phone3" to phone3, "Email3" to email3, "Job_Title3" to jobTitle3)
        // Calls the service's editActivityMerchantInfo with 25 form values after the signature, in
        // the same order as submitCampaign's call up to jobTitle3.
        return apiCall { ApiClient.instance.apiService.editActivityMerchantInfo(
            memberId, memberToken, RequestSigner.sign(params),
            activityId, merchantId, interestId, interestOther, supInterestId, supInterestOther,
            boothLocation, invited, procurer, supplier,
            contacter1, core1, phone1, email1, jobTitle1,
            contacter2, core2, phone2, email2, jobTitle2,
            contacter3, core3, phone3, email3, jobTitle3) }
    }

    /** Base data sync; sent with an empty Member_ID and the default token. */
    suspend fun syncData(lastUpdateDate: String): ApiResponse {
        // The map and the call below both use the literal empty id and DEFAULT_TOKEN instead of
        // stored credentials, so the request does not depend on a login. The two copies must stay
        // identical.
        val params = sortedMapOf(
            "Member_ID" to "",
            "Member_Token" to DEFAULT_TOKEN,
            "Last_Update_Date" to lastUpdateDate)
        // Goes to the service's getBaseInfo, passing lastUpdateDate through unchanged as
        // Last_Update_Date.
        return apiCall { ApiClient.instance.apiService.getBaseInfo(
            "", DEFAULT_TOKEN, RequestSigner.sign(params), lastUpdateDate) }
    }

    /**
     * All values are Strings. The signature covers Activitye_ID and the two credentials.
     */
    suspend fun getActivityPresetItems(activityId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Activitye_ID" to activityId)
        return apiCall { ApiClient.instance.apiService.getActivityPresetItems(
            memberId, memberToken, RequestSigner.sign(params), activityId) }
    }

    /**
     * Uses the same Initiate_Meet_ID key as operateInitiateMeet, but signs only that id and the
     * credentials.
     */
    suspend fun cancelInvite(initiateMeetId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Initiate_Meet_ID" to initiateMeetId)
        return apiCall { ApiClient.instance.apiService.cancelInvite(
            memberId, memberToken, RequestSigner.sign(params), initiateMeetId) }
    }

    /**
     * Signs the same three keys as getActivityPresetItems and sends them to a different endpoint.
     */
    suspend fun getCampaignMerchantStatus(activityId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Activitye_ID" to activityId)
        return apiCall { ApiClient.instance.apiService.getCampaignMerchantStatus(
            memberId, memberToken, RequestSigner.sign(params), activityId) }
    }

    /**
     * Meet_ID is the only extra key. remindMeetMerchant and stopMeeting sign the same three keys
     * and differ only in endpoint.
     */
    suspend fun getMeetingDetail(meetId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Meet_ID" to meetId)
        return apiCall { ApiClient.instance.apiService.getMeetingDetail(
            memberId, memberToken, RequestSigner.sign(params), meetId) }
    }

    suspend fun listMeetsByModule(
        pageSize: Int, currentTotal: Int, activityId: String, merchantId: String, state: String, module: Int,
    ): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Signs the same fields as listActivities plus Module, an Int. Sorted order: Activitye_ID,
        // CurrentTotal, Member_ID, Member_Token, Merchant_ID, Module, PageSize, State, since "Me"
        // comes before "Mo".
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "PageSize" to pageSize, "CurrentTotal" to currentTotal, "Activitye_ID" to activityId,
            "Merchant_ID" to merchantId, "State" to state, "Module" to module)
        // Sends the request to the service's getMeetingList, with module as the last positional
        // argument.
        return apiCall { ApiClient.instance.apiService.getMeetingList(
            memberId, memberToken, RequestSigner.sign(params),
            pageSize, currentTotal, activityId, merchantId, state, module) }
    }

    suspend fun getMeetingListByQrCode(qrCode: String, activityId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Sorted, the keys come as Activitye_ID, Member_ID, Member_Token, QRCode.
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "QRCode" to qrCode, "Activitye_ID" to activityId)
        return apiCall { ApiClient.instance.apiService.getMeetingListByQrCode(
            memberId, memberToken, RequestSigner.sign(params), qrCode, activityId) }
    }

    /**
     * Sends a credential-only request to the service's getOngoingShortActivityList.
     */
    suspend fun getOngoingShortActivityList(): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken)
        return apiCall { ApiClient.instance.apiService.getOngoingShortActivityList(
            memberId, memberToken, RequestSigner.sign(params)) }
    }

    suspend fun addVCardConfirm(initiateAddVCardId: String, operationType: Int): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Initiate_Add_VCard_ID sorts first among the four keys, ahead of Member_ID, because "I"
        // comes before "M".
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "Initiate_Add_VCard_ID" to initiateAddVCardId, "OperationType" to operationType)
        // The method name differs from the service method confirmAddVCard it calls. Only the
        // path matters on the wire.
        return apiCall { ApiClient.instance.apiService.confirmAddVCard(
            memberId, memberToken, RequestSigner.sign(params), initiateAddVCardId, operationType) }
    }

    // ----- Auth -----

    suspend fun inviteToMeeting(
        merchantId: String, qrCode: String, scanType: Int, activityId: String,
    ): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Six keys are signed; sorted: Activitye_ID, Member_ID, Member_Token, Merchant_ID, QRCode,
        // ScanType.
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "Merchant_ID" to merchantId, "QRCode" to qrCode,
            "ScanType" to scanType, "Activitye_ID" to activityId)
        // scanType is an Int, as in scanMeetMember. Here it goes to the service's inviteToMeeting
        // together with a merchant id and a QR code.
        return apiCall { ApiClient.instance.apiService.inviteToMeeting(
            memberId, memberToken, RequestSigner.sign(params),
            merchantId, qrCode, scanType, activityId) }
    }

    suspend fun loginMember(
        code: String, phone: String, email: String, verificationCode: String,
        loginName: String, loginPw: String, loginType: Int, deviceType: Int, deviceToken: String,
        isGooglePay: Boolean, language: Int,
    ): ApiResponse {
        // Reads stored credentials like every other member call. When no token is stored yet,
        // getMemberToken supplies DEFAULT_TOKEN instead.
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Signs 13 keys. In sorted order LoginName, LoginType and Login_PW come out in that
        // sequence, because "_" sorts after every uppercase letter.
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "Code" to code, "Phone" to phone, "Email" to email, "VerificationCode" to verificationCode,
            "LoginName" to loginName, "Login_PW" to loginPw, "DeviceType" to deviceType,
            "DeviceToken" to deviceToken, "LoginType" to loginType, "IsGooglePay" to isGooglePay,
            "Language" to language)
        // The service takes loginType first, ahead of code, which differs from this method's
        // parameter order. Keep that positional order when editing.
        return apiCall { ApiClient.instance.apiService.loginMember(
            memberId, memberToken, RequestSigner.sign(params),
            loginType, code, phone, email, verificationCode, loginName, loginPw,
            deviceType, deviceToken, isGooglePay, language) }
    }

    suspend fun registerMember(
        regType: Int, code: String, phone: String, email: String, verificationCode: String,
        isNewMerchant: Boolean, merchantName: String, referralCode: String,
        deviceType: Int, deviceToken: String, loginName: String, loginPw: String,
        isGooglePay: Boolean, nickName: String, language: Int,
    ): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Signs 17 keys: the two credentials plus all 15 parameters. The key here is "NickName",
        // while updateProfile signs "Nickname".
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "RegType" to regType, "Code" to code, "Phone" to phone, "Email" to email,
            "VerificationCode" to verificationCode, "IsNew_Merchant" to isNewMerchant,
            "MerchantName" to merchantName, "ReferralCode" to referralCode,
            "DeviceType" to deviceType, "DeviceToken" to deviceToken,
            "LoginName" to loginName, "Login_PW" to loginPw,
            "IsGooglePay" to isGooglePay, "NickName" to nickName, "Language" to language)
        // The positional order matches this method's parameter list, starting with regType.
        return apiCall { ApiClient.instance.apiService.registerMember(
            memberId, memberToken, RequestSigner.sign(params),
            regType, code, phone, email, verificationCode, isNewMerchant, merchantName,
            referralCode, deviceType, deviceToken, loginName, loginPw, isGooglePay,
            nickName, language) }
    }

    suspend fun sendVerificationCode(
        sendType: Int, sendMethod: Int, code: String, phone: String, email: String, language: Int,
    ): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Signs the stored credentials plus all six parameters. The service receives those six in
        // the same order, after the signature.
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "SendType" to sendType, "SendMethod" to sendMethod, "Code" to code,
            "Phone" to phone, "Email" to email, "Language" to language)
        return apiCall { ApiClient.instance.apiService.sendVerificationCode(
            memberId, memberToken, RequestSigner.sign(params),
            sendType, sendMethod, code, phone, email, language) }
    }

    suspend fun changePassword(oldPassword: String, newPassword: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // All values are Strings, so the map type is inferred. Both passwords are signed and sent
        // exactly as the caller passes them.
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "OldPassword" to oldPassword, "NewPassword" to newPassword)
        return apiCall { ApiClient.instance.apiService.changeMemberPassword(
            memberId, memberToken, RequestSigner.sign(params), oldPassword, newPassword) }
    }

    /** Forgotten password: forgetType 1 by phone (code + phone), 2 by e-mail; newPassword encrypted by the caller. */
    suspend fun resetPassword(
        forgetType: Int, code: String, phone: String, email: String, verificationCode: String, newPassword: String,
    ): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "ForgetType" to forgetType, "Code" to code, "Phone" to phone, "Email" to email,
            "VerificationCode" to verificationCode, "NewPassword" to newPassword)
        // Passes forgetType first and newPassword last, matching this method's parameter order.
        return apiCall { ApiClient.instance.apiService.resetMemberPassword(
            memberId, memberToken, RequestSigner.sign(params),
            forgetType, code, phone, email, verificationCode, newPassword) }
    }

    suspend fun fetchVCard(vCardMemberId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // This key is "VCard_MemberID". getVCardMerchantDetail uses "VCard_Member_ID", and each
        // must match its own endpoint.
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "VCard_MemberID" to vCardMemberId)
        // Calls the service's getVCardInfo with the other member's id as its only extra argument.
        return apiCall { ApiClient.instance.apiService.getVCardInfo(
            memberId, memberToken, RequestSigner.sign(params), vCardMemberId) }
    }

    suspend fun scanMemberQrCode(qrCode: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "QRCode" to qrCode)
        // Sends the scanned code to the service's getReferralCodeByQrCode, signed under the QRCode
        // key.
        return apiCall { ApiClient.instance.apiService.getReferralCodeByQrCode(
            memberId, memberToken, RequestSigner.sign(params), qrCode) }
    }

    suspend fun getVCardList(): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Sends a credential-only request to the service's getVCardList.
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken)
        return apiCall { ApiClient.instance.apiService.getVCardList(
            memberId, memberToken, RequestSigner.sign(params)) }
    }

    suspend fun getVCardMerchantDetail(vCardMemberId: String, vCardMerchantId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // VCard_Member_ID sorts before VCard_Merchant_ID ("Mem" before "Mer"). Both follow the
        // credentials, because "V" comes after "M".
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "VCard_Member_ID" to vCardMemberId, "VCard_Merchant_ID" to vCardMerchantId)
        return apiCall { ApiClient.instance.apiService.getVCardMerchantDetail(
            memberId, memberToken, RequestSigner.sign(params), vCardMemberId, vCardMerchantId) }
    }

    suspend fun remindMeetMerchant(meetId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Meet_ID" to meetId)
        // Signs the same three keys as getMeetingDetail and stopMeeting.
        return apiCall { ApiClient.instance.apiService.remindMeetMerchant(
            memberId, memberToken, RequestSigner.sign(params), meetId) }
    }

    suspend fun stopMeeting(meetId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Signs the same three keys as getMeetingDetail, sent to the service's stopMeeting.
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Meet_ID" to meetId)
        return apiCall { ApiClient.instance.apiService.stopMeeting(
            memberId, memberToken, RequestSigner.sign(params), meetId) }
    }

    suspend fun scanMeetMember(meetId: String, meetMemberId: String, scanType: Int): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "Meet_ID" to meetId, "Meet_Member_ID" to meetMemberId, "ScanType" to scanType)
        // Calls the service's startMeeting. The map holds five keys, with scanType as an Int.
        return apiCall { ApiClient.instance.apiService.startMeeting(
            memberId, memberToken, RequestSigner.sign(params), meetId, meetMemberId, scanType) }
    }

    /** Uploads a JPEG image as the multipart part "File"; the signature is computed before the call. */
    suspend fun uploadImage(file: File): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken)
        // toMediaTypeOrNull returns null only for a malformed type string. "image/jpg" parses, so
        // the part carries that content type.
        val body = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        // Every upload sends the form field name "File" and the file name "pic1", whatever the
        // real file is called.
        val part = MultipartBody.Part.createFormData("File", "pic1", body)
        // This call is made outside apiCall, so an exception thrown by sign here reaches the
        // caller directly instead of becoming an error response.
        val sign = RequestSigner.sign(params)
        // The text fields go as plain-text multipart parts, as UserImageUploadRequest sends them.
        val text = "text/plain".toMediaType()
        // Here the credentials and signature go as multipart text parts, unlike the plain String
        // arguments the other calls use. The signature still covers only the two credential keys,
        // not the image.
        return apiCall { ApiClient.instance.apiService.uploadImage(
            memberId.toRequestBody(text), memberToken.toRequestBody(text), sign.toRequestBody(text), part) }
    }

    suspend fun updateDeviceToken(deviceToken: String, deviceType: Int): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "DeviceToken" to deviceToken, "DeviceType" to deviceType)
        // The service takes deviceType before deviceToken, the reverse of this method's parameter
        // order.
        return apiCall { ApiClient.instance.apiService.updateDeviceToken(
            memberId, memberToken, RequestSigner.sign(params), deviceType, deviceToken) }
    }

    // ----- other -----

    suspend fun changeLanguage(language: Int): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // language is an Int, signed under Language, the same key as in login, registration and
        // verification-code requests.
        val params = sortedMapOf<String, Any>("Member_ID" to memberId, "Member_Token" to memberToken,
            "Language" to language)
        return apiCall { ApiClient.instance.apiService.changeLanguage(
            memberId, memberToken, RequestSigner.sign(params), language) }
    }

    /** Version check; sent with an empty Member_ID and the default token. */
    suspend fun checkAppVersion(osType: Int, currentVer: String): ApiResponse {
        // Reads no stored credentials, like syncData. Sorted keys: CurrentVer, Member_ID,
        // Member_Token, OSType.
        val params = sortedMapOf<String, Any>(
            "Member_ID" to "",
            "Member_Token" to DEFAULT_TOKEN,
            "OSType" to osType, "CurrentVer" to currentVer)
        // The empty id and DEFAULT_TOKEN appear here and again in the map above, and the two
        // copies must match.
        return apiCall { ApiClient.instance.apiService.checkAppVersion(
            "",
            DEFAULT_TOKEN,
            RequestSigner.sign(params),
            osType,
            currentVer) }
    }

    // ----- member profile / activities to join -----

    suspend fun updateProfile(nickname: String, logo: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Sorted keys: Logo, Member_ID, Member_Token, Nickname. Both extra values are passed to
        // the service's editMemberInfo.
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Nickname" to nickname, "Logo" to logo)
        return apiCall { ApiClient.instance.apiService.editMemberInfo(
            memberId, memberToken, RequestSigner.sign(params), nickname, logo) }
    }

    /**
     * Sends a credential-only request to the service's getActivityCanJoin.
     */
    suspend fun getActivityCanJoin(): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken)
        // Signed with the current token. If the stored token is empty, DEFAULT_TOKEN is sent.
        return apiCall { ApiClient.instance.apiService.getActivityCanJoin(
            memberId, memberToken, RequestSigner.sign(params)) }
    }

    suspend fun getActivityMerchantInfo(activityId: String, merchantId: String): ApiResponse {
        val memberId = getMemberId()
        val memberToken = getMemberToken()
        // Signs the same extra keys as getMerchantActivity but goes to the service's
        // getActivityMerchantInfo. Sorted: Activitye_ID, Member_ID, Member_Token, Merchant_ID.
        val params = sortedMapOf("Member_ID" to memberId, "Member_Token" to memberToken,
            "Activitye_ID" to activityId, "Merchant_ID" to merchantId)
        return apiCall { ApiClient.instance.apiService.getActivityMerchantInfo(
            memberId, memberToken, RequestSigner.sign(params), activityId, merchantId) }
    }
}
