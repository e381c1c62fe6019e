/*
 * Fetches the current member's info with token, userId and a signature built from params, and no
 * other arguments.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 获得会员信息
 */
class MemberInfoRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
) {
    suspend operator fun invoke() = ApiClient.instance.getApiService().getMemberInfo(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
    )
}
