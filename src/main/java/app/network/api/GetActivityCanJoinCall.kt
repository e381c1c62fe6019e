/*
 * Calls getActivityCanJoin with just the token, the device id and the signed parameter map, so any
 * request detail has to travel inside that map.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

class GetActivityCanJoinCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
) {
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().getActivityCanJoin(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
    )
}
