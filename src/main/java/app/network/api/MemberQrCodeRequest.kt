/*
 * Fetches the member's dynamic QR code, sending token, userId and a params signature through the
 * shared API service.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 获得会员动态二维码
 */
class MemberQrCodeRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
) {
    suspend operator fun invoke() = ApiClient.instance.getApiService().getMemberQrCode(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
    )
}
