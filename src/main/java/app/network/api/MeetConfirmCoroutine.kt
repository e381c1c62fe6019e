/*
 * Calls confirmMeet rather than a method named after this function, forwarding meetingId, inviteId
 * and the Int status after the encoded map.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun meetConfirmCoroutine(
    token: String,
    id: String,
    sortedMap: SortedMap<String, String>,
    meetingId: String,
    inviteId: String,
    status: Int
) = ApiClient.factory.getInstanceLazy().getApiService()
    .confirmMeet(token, id, RequestSigner.encode(sortedMap), meetingId, inviteId, status)
