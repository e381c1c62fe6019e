/*
 * Forwards to checkAppVersion with the encoded sorted map. The Int platform and the String version
 * are passed as given.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun checkAppVersionCoroutine(
    token: String,
    id: String,
    sortedMap: SortedMap<String, String>,
    platform: Int,
    version: String
) = ApiClient.factory.getInstanceLazy().getApiService()
    .checkAppVersion(token, id, RequestSigner.encode(sortedMap), platform, version)
