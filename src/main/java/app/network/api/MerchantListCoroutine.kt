/*
 * Requests one page of the merchant list for a customer, passing RequestSigner.sign of the
 * key-ordered parameters.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun merchantListCoroutine(
    page: String,
    customerId: String,
    parameters: SortedMap<String, String>
) = ApiClient.getInstanceLazy().getApiService()
    .getMerchantList(page, customerId, RequestSigner.sign(parameters))
