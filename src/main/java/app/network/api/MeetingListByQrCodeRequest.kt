/*
 * Looks up a list of meetings from a QR code value plus extra, signing only the params map.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 通过二维码获得展会列表
 */
class MeetingListByQrCodeRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
    private val qrCode: String,
    private val extra: String,
) {
    /**
     * qrCode and extra follow the signature in the call.
     */
    suspend operator fun invoke() = ApiClient.instance.getApiService().getMeetingListByQrCode(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
        qrCode,
        extra,
    )
}
