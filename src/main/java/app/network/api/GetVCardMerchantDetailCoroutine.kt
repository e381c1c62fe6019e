/*
 * Forwards to getVCardMerchantDetail with the encoded map. activityId and merchantId are both
 * Strings passed by position, so a swapped pair still compiles.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun getVCardMerchantDetailCoroutine(
    token: String,
    id: String,
    sortedMap: SortedMap<String, String>,
    activityId: String,
    merchantId: String
) = ApiClient.factory.getInstanceLazy().getApiService()
    .getVCardMerchantDetail(token, id, RequestSigner.encode(sortedMap), activityId, merchantId)
