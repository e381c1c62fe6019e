package com.evmevik.ipimmeeting.network

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiResponse<T>(val Status: String, val ErrorCode: String, val ErrorMsg: String, val JsonResult: T) {

    /**
     * The no-arg constructor lets Jackson build an instance; the placeholder map is cast to T
     * unchecked, so a non-map T only fails when JsonResult is read.
     */
    constructor() : this("", "", "", mapOf("" to "") as T)

    val isSucceed: Boolean
        get() = Status == "1"

    val isTokenInvalid: Boolean
        get() = Status == "2"

    val isAccountLock: Boolean
        get() = Status == "311" || Status == "312"
}
