/*
 * Uploads the user's push token from the device maker, together with the device type, in one
 * signed suspend call.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 用户上传设备厂商的推送token
 */
class DeviceTokenUpdateRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
    private val deviceType: Int,
    private val deviceToken: String,
) {
    /**
     * Arguments follow the service's order: token, userId, signature, deviceType, deviceToken.
     */
    suspend operator fun invoke() = ApiClient.instance.getApiService().updateDeviceToken(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
        deviceType,
        deviceToken,
    )
}
