/*
 * Fetches an activity's preset items through the shared API service, signing the sorted params on
 * each call.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * 活动预设项目列表请求
 */
class ActivityPresetItemsRequest(
    private val token: String,
    private val userId: String,
    private val params: SortedMap<String, String>,
    private val activityId: String,
) {
    /**
     * Only params goes to the signer; activityId is sent as given, outside the signature.
     */
    suspend operator fun invoke() = ApiClient.instance.getApiService().getActivityPresetItems(
        token,
        userId,
        RequestSigner.instance.sign(params = params),
        activityId,
    )
}
