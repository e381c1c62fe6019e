/*
 * Updates one member attribute: invoke signs the held parameter map and sends it with the token,
 * the device id and the type and value pair.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

class EditMemberInfoCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
    private val type: String,
    private val value: String
) {
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().editMemberInfo(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
        type,
        value
    )
}
