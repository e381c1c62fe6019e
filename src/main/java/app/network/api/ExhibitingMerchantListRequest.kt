/*
 * Loads one page of exhibiting merchants filtered by keyword; page, pageSize and keyword are sent
 * beside the signature rather than inside it.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 展会参展商户列表
 */
class ExhibitingMerchantListRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
    private val page: Int,
    private val pageSize: Int,
    private val keyword: String,
) {
    /**
     * Each invoke calls the signer again with the same params.
     */
    suspend operator fun invoke() = ApiClient.instance.getApiService().getExhibitingMerchantList(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
        page,
        pageSize,
        keyword,
    )
}
