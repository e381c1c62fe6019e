/*
 * Calls changeMemberPassword. Both passwords pass unchanged and share the String type, so a
 * swapped pair still compiles; only the map is encoded.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun memberChangePwdCoroutine(
    token: String,
    id: String,
    sortedMap: SortedMap<String, String>,
    oldPassword: String,
    newPassword: String
) = ApiClient.factory.getInstanceLazy().getApiService()
    .changeMemberPassword(token, id, RequestSigner.encode(sortedMap), oldPassword, newPassword)
