/*
 * Forwards to getVCardList. Besides token and id, only the RequestSigner-encoded sorted map is
 * sent.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun getVCardListCoroutine(
    token: String, id: String, sortedMap: SortedMap<String, String>
) = ApiClient.factory.getInstanceLazy().getApiService()
    .getVCardList(token, id, RequestSigner.encode(sortedMap))
