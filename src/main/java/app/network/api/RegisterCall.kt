/*
 * Submits a member registration. The constructor captures the token, the device id, a key-ordered
 * parameter map and the account settings. invoke signs the map and forwards everything to
 * registerMember in one suspend call.
 */
package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * The Ints, Booleans and Strings are sent as given, with no validation here. maxMarginCallPct
 * stays a String, so its format is whatever the caller supplies.
 */
class RegisterCall(
    private val token: String,
    private val deviceId: String,
    private val params: SortedMap<String, String>,
    private val versionType: Int,
    private val versionNameStart: String,
    private val versionNameEnd: String,
    private val accountName: String,
    private val password: String,
    private val isPermanent: Boolean,
    private val headImage: String,
    private val letterIcon: String,
    private val expirationAge: Int,
    private val cityAgentsId: String,
    private val brokerDeployId: String,
    private val brokerSimulationId: String,
    private val isMultipleTrade: Boolean,
    private val maxMarginCallPct: String,
    private val maxAccounts: Int,
) {
    /**
     * The arguments are positional and must line up exactly with registerMember's parameter list.
     */
    suspend operator fun invoke() = ApiClient.getInstanceLazy().getApiService().registerMember(
        token,
        deviceId,
        RequestSigner.signer.sign(params),
        versionType,
        versionNameStart,
        versionNameEnd,
        accountName,
        password,
        isPermanent,
        headImage,
        letterIcon,
        expirationAge,
        cityAgentsId,
        brokerDeployId,
        brokerSimulationId,
        isMultipleTrade,
        maxMarginCallPct,
        maxAccounts
    )
}
