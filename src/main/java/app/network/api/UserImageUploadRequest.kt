/*
 * Uploads a user's avatar as a multipart request, sending token, userId and a ready-made signature
 * as plain-text parts beside the image part.
 */
package app.network.api

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 用户头像上传
 */
class UserImageUploadRequest(
    private val token: String,
    private val userId: String,
    private val signature: String,
    private val image: MultipartBody.Part,
) {
    /**
     * No signer is called here; signature is sent exactly as the caller passes it.
     */
    suspend operator fun invoke() = run {
        // Each text field is sent with the text/plain media type.
        val mediaType = "text/plain".toMediaType()
        ApiClient.instance.getApiService().uploadImage(
            token.toRequestBody(contentType = mediaType),
            userId.toRequestBody(contentType = mediaType),
            signature.toRequestBody(contentType = mediaType),
            image,
        )
    }
}
