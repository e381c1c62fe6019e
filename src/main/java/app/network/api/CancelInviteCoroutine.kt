/*
 * Forwards to the service's cancelInvite. Only the sorted map goes through RequestSigner; token,
 * id and inviteId pass unchanged.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun cancelInviteCoroutine(
    token: String,
    id: String,
    sortedMap: SortedMap<String, String>,
    inviteId: String
) = ApiClient.factory.getInstanceLazy().getApiService()
    .cancelInvite(token, id, RequestSigner.encode(sortedMap), inviteId)
