/*
 * Fetches one merchant's detail by id and customer id, passing RequestSigner.sign of the
 * key-ordered parameters plus the secret key.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun merchantDetailCoroutine(
    id: String,
    customerId: String,
    parameters: SortedMap<String, String>,
    secretkey: String
) = ApiClient.getInstanceLazy().getApiService()
    .getMerchantDetail(id, customerId, RequestSigner.sign(parameters), secretkey)
