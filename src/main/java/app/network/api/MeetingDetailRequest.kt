/*
 * Fetches the details of one meeting by meetingId, with a signature computed from the sorted
 * params.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 获得展会详情
 */
class MeetingDetailRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
    private val meetingId: String,
) {
    /**
     * The result type is whatever getMeetingDetail returns.
     */
    suspend operator fun invoke() = ApiClient.instance.getApiService().getMeetingDetail(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
        meetingId,
    )
}
