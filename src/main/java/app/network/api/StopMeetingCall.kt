/*
 * Calls stopMeeting for one activity with the token, the device id, the signed parameter map and
 * activitiesId. Unlike StartMeetingCall, it sends no memberId or en.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

class StopMeetingCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
    private val activitiesId: String,

    ) {
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().stopMeeting(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
        activitiesId,
    )
}
