/*
 * Holds the envelope of a server reply: a status code, an error code and message, and an untyped
 * result payload. Jackson binds the capitalized JSON keys straight onto the fields and skips
 * unknown keys, and the three flags classify the status.
 */
package com.evmevik.ipimmeeting.network

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiResponse(
    @field:JsonProperty("Status") val status: String,
    @field:JsonProperty("ErrorCode") val errorCode: String,
    @field:JsonProperty("ErrorMsg") val errorMsg: String,
    @field:JsonProperty("JsonResult") val jsonResult: Any?,
) {

    /**
     * The no-arg constructor lets Jackson build an instance; JsonResult starts as a placeholder map.
     */
    constructor() : this("", "", "", mapOf("" to ""))

    val isSucceed: Boolean
        get() = status == "1"

    val isTokenInvalid: Boolean
        get() = status == "2"

    /**
     * Either of two status codes counts as a locked account.
     */
    val isAccountLock: Boolean
        get() = status == "311" || status == "312"
}
