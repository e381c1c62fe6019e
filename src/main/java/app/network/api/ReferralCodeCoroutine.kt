/*
 * Calls getReferralCodeByQrCode with the referral code and customer id, passing RequestSigner.sign
 * of the sorted parameters and the secret key.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

suspend fun referralCodeCoroutine(
    referralCode: String,
    customerId: String,
    parameters: SortedMap<String, String>,
    secretkey: String
) = ApiClient.getInstanceLazy().getApiService()
    .getReferralCodeByQrCode(referralCode, customerId, RequestSigner.sign(parameters), secretkey)
