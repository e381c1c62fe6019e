/*
 * Gets merchant info for an exhibiting entry, passing merchantId and extra along with a signature
 * built only from params.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 通过展会参展信息id获得商户信息
 */
class ExhibitingMerchantInfoRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
    private val merchantId: String,
    private val extra: String,
) {
    /**
     * Because invoke suspends, calling the instance like a function has to happen inside a
     * coroutine.
     */
    suspend operator fun invoke() = ApiClient.instance.getApiService().getExhibitingMerchantInfo(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
        merchantId,
        extra,
    )
}
