/*
 * Streams an API response body into a local file, reporting percentage progress, completion or
 * error text through a ConnectionCallback. Blocks of up to 2048 bytes are written from offset 0,
 * so earlier file contents are overwritten.
 */
package app.api.download

import app.network.api.ApiClient
import kotlinx.coroutines.delay
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile

object DownloadUtil {
    suspend fun downloadFile(url: String, fileTarget: File, callback: ConnectionCallback) {
        var raf: RandomAccessFile? = null
        var iStream: InputStream? = null
        try {
            val responseBody = ApiClient.getInstanceLazy().getApiService().downloadFile(url)
            val fileSize = responseBody.contentLength()

            var totalRead: Long = 0
            var oldProgress = 0
            var nextUpdate: Long = 0
            var readCount: Int

            val buff = ByteArray(2048)
            iStream = responseBody.byteStream()

            // Mode rwd writes every content update synchronously to the storage device.
            raf = RandomAccessFile(fileTarget, "rwd")
            // Preallocating to contentLength makes raf.length() the divisor for progress; an
            // unknown length (-1) starts the file empty, and it grows with each block.
            raf.setLength(fileSize.coerceAtLeast(0))
            raf.seek(0)

            while (iStream.read(buff).also { readCount = it } > 0) {
                raf.write(buff, 0, readCount)
                totalRead += readCount.toLong()
                // With a 10000-byte length and 2048 bytes read, progress is 20; with an unknown
                // length the file length equals totalRead, so progress is 100 after each block.
                val progress = (totalRead * 100 / raf.length()).toInt()

                // Report a changed progress at most once per second
                if (progress > 0 && progress != oldProgress) {
                    val now = System.currentTimeMillis()
                    // nextUpdate starts at 0, so the first nonzero change is reported at once.
                    if (now > nextUpdate) {
                        nextUpdate = now + 1000
                        callback.onProgress(progress)
                    }
                }
                oldProgress = progress
            }

            delay(500)
            callback.onComplete()

        } catch (e: Throwable) {
            // Any Throwable, including a cancellation during delay, goes to onError as its
            // toString text and is not rethrown.
            callback.onError(e.toString())
        } finally {
            raf?.close()
            iStream?.close()
        }
    }
}
