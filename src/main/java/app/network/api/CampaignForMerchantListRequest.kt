/*
 * Lists the campaign rules a merchant holds by calling the service's merchant campaign status
 * endpoint, with a signature built from params.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 获得商户拥有的优惠规则列表
 */
class CampaignForMerchantListRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
    private val merchantId: String,
) {
    /**
     * merchantId goes in after the signature and is not part of what is signed.
     */
    suspend operator fun invoke() = ApiClient.instance.getApiService().getCampaignMerchantStatus(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
        merchantId,
    )
}
