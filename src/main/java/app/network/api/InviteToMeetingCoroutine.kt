/*
 * Forwards to inviteToMeeting. target, activity and key are all Strings passed by position, so
 * their order must match the service method.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun inviteToMeetingCoroutine(
    token: String,
    id: String,
    sortedMap: SortedMap<String, String>,
    target: String,
    activity: String,
    tag: Int,
    key: String
) = ApiClient.factory.getInstanceLazy().getApiService()
    .inviteToMeeting(token, id, RequestSigner.encode(sortedMap), target, activity, tag, key)
