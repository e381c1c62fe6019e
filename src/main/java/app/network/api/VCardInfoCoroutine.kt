/*
 * Calls getVCardInfo with customer id before id, unlike the merchant detail call, plus
 * RequestSigner.sign of the sorted parameters and the secret key.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun vCardInfoCoroutine(
    customerId: String,
    id: String,
    parameters: SortedMap<String, String>,
    secretkey: String
) = ApiClient.getInstanceLazy().getApiService()
    .getVCardInfo(customerId, id, RequestSigner.sign(parameters), secretkey)
