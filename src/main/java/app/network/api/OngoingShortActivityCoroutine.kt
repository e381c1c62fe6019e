/*
 * Requests one page of ongoing short activities for a customer, passing RequestSigner.sign of the
 * key-ordered parameters.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun ongoingShortActivityCoroutine(
    page: String,
    customerId: String,
    parameters: SortedMap<String, String>
) = ApiClient.getInstanceLazy().getApiService()
    .getOngoingShortActivityList(page, customerId, RequestSigner.sign(parameters))
