package app.network.api

import app.util.RequestSigner
import java.util.SortedMap

/**
 * Calls loginMember rather than a method named after this function. Arguments are forwarded
 * positionally, and loginType, platform and language are all Ints, so a swapped pair still
 * compiles. The password is passed as given, with no encoding here.
 */
suspend fun loginCoroutine(
    token: String,
    id: String,
    sortedMap: SortedMap<String, String>,
    loginType: Int,
    account: String,
    password: String,
    deviceId: String,
    deviceName: String,
    deviceModel: String,
    osVersion: String,
    platform: Int,
    appVersion: String,
    rememberMe: Boolean,
    language: Int
) = ApiClient.factory.getInstanceLazy().getApiService()
    .loginMember(
        token,
        id,
        RequestSigner.encode(sortedMap),
        loginType,
        account,
        password,
        deviceId,
        deviceName,
        deviceModel,
        osVersion,
        platform,
        appVersion,
        rememberMe,
        language
    )
