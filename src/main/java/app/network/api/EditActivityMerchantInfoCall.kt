/*
 * Sends an edit of one merchant's record within an activity to the API service. The constructor
 * captures the session token, the device id, a key-ordered parameter map and every form value.
 * invoke then signs the map and forwards all of them in one suspend call, so it must run inside a
 * coroutine.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * Every value after params is passed through positionally, and most are Strings, so swapping two
 * of them still compiles but sends each value in the other's slot.
 */
class EditActivityMerchantInfoCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
    private val memberId: String,
    private val merchantId: String,
    private val activitiesId: String,
    private val productCode: String,
    private val imageSurface: String,
    private val imageInterior: String,
    private val imageHome: String,
    private val isShowShopWindows: Boolean,
    private val isShowProduct: Boolean,
    private val isShowTabletop: Boolean,
    private val lessThanOrEqualTo7: String,
    private val lessThanOrEqualTo14: String,
    private val lessThanOrEqualTo30: String,
    private val moreThanOrEqualTo30: String,
    private val merchantOne: String,
    private val merchantTwo: String,
    private val merchantThree: String,
    private val visitingTime: String,
    private val visitingLevel: String,
    private val merchantLevel: String,
    private val evaluate: String,
    private val cooperation_zgzlks: String,
    private val lessThanOne: String,
    private val oneTothree: String,
    private val threeTofive: String,
) {
    /**
     * Signing runs on each invoke, not at construction, so later changes to the held params map
     * show up in the signature. Only that map's entries feed the signature; the other fields
     * travel beside it as given.
     */
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().editActivityMerchantInfo(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
        memberId,
        merchantId,
        activitiesId,
        productCode,
        imageSurface,
        imageInterior,
        imageHome,
        isShowShopWindows,
        isShowProduct,
        isShowTabletop,
        lessThanOrEqualTo7,
        lessThanOrEqualTo14,
        lessThanOrEqualTo30,
        moreThanOrEqualTo30,
        merchantOne,
        merchantTwo,
        merchantThree,
        visitingTime,
        visitingLevel,
        merchantLevel,
        evaluate,
        cooperation_zgzlks,
        lessThanOne,
        oneTothree,
        threeTofive,
    )
}
