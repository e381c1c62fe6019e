/*
 * Calls getActivityMerchantList with page, size, city, province and activitiesId, alongside the
 * token, the device id and the signed parameter map. page and size are Ints passed unchanged, with
 * no range check in this class.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

class GetActivityMerchantListCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
    private val page: Int,
    private val size: Int,
    private val city: String,
    private val province: String,
    private val activitiesId: String,
) {
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().getActivityMerchantList(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
        page,
        size,
        city,
        province,
        activitiesId,
    )
}
