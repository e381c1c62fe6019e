/*
 * Calls sendVerificationCode with the token, the device id, the signed parameter map and the
 * country, phone and device fields, all passed positionally from the constructor.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

class SendVerificationCodeCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
    private val selectCountryId: Int,
    private val phoneNumber: Int,
    private val android: String,
    private val emulatorid: String,
    private val smssignature: String,
    private val en: Int
) {
    /**
     * Each invoke signs params again, so repeating the call signs the map's current entries.
     */
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().sendVerificationCode(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
        selectCountryId,
        phoneNumber,
        android,
        emulatorid,
        smssignature,
        en
    )
}
