/*
 * Requests base info for one value from the shared API service in a single suspend call.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 获得基础信息
 */
class BaseInfoRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
    private val value: String,
) {
    /**
     * The signature comes from params alone, not from value.
     */
    suspend operator fun invoke() = ApiClient.instance.getApiService().getBaseInfo(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
        value,
    )
}
