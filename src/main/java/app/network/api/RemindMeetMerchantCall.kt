/*
 * Calls remindMeetMerchant for one activity, sending the token, the device id, the signed
 * parameter map and activitiesId. The map is signed at each invoke.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

class RemindMeetMerchantCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
    private val activitiesId: String
) {
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().remindMeetMerchant(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
        activitiesId
    )
}
