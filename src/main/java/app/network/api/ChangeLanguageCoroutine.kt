/*
 * Forwards to changeLanguage, encoding the sorted map with RequestSigner; the Int language is
 * passed unchanged.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun changeLanguageCoroutine(
    token: String,
    id: String,
    sortedMap: SortedMap<String, String>,
    language: Int
) = ApiClient.factory.getInstanceLazy().getApiService()
    .changeLanguage(token, id, RequestSigner.encode(sortedMap), language)
