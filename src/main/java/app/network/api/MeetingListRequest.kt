/*
 * Queries a page of meetings filtered by date range, keyword and status; these filters are
 * separate arguments, and only params feeds the signer.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 获得展会列表
 */
class MeetingListRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
    private val page: Int,
    private val pageSize: Int,
    private val startDate: String,
    private val endDate: String,
    private val keyword: String,
    private val status: Int,
) {
    /**
     * Argument order must match getMeetingList exactly, since startDate, endDate and keyword are
     * all Strings and a swap would still compile.
     */
    suspend operator fun invoke() = ApiClient.instance.getApiService().getMeetingList(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
        page,
        pageSize,
        startDate,
        endDate,
        keyword,
        status,
    )
}
