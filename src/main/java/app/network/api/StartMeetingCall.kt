/*
 * Calls startMeeting with the token, the device id, the signed parameter map, memberId,
 * activitiesId and the Int en, in that order. Signing happens inside invoke.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

class StartMeetingCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
    private val memberId: String,
    private val activitiesId: String,
    private val en: Int,
) {
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().startMeeting(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
        memberId,
        activitiesId,
        en
    )
}
