/*
 * Fetches one merchant's activity record: invoke signs the parameter map and sends it with the
 * token, the device id, activitiesId and memberId.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

class GetActivityMerchantInfoCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
    private val activitiesId: String,
    private val memberId: String,
) {
    /**
     * activitiesId comes before memberId here, the reverse of their order in
     * EditActivityMerchantInfoCall.
     */
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().getActivityMerchantInfo(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
        activitiesId,
        memberId
    )
}
