package app.net.socket

import android.os.Handler
import android.os.Looper

import app.util.PrefsStore

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString
import okio.ByteString.Companion.toByteString

import org.json.JSONObject

/**
 * Process-wide WebSocket client, obtained through getInstance() (or getLazyInstance()); callbacks
 * from the socket are re-posted to the main thread.
 */
class SocketClient {

    companion object {
        /**
         * Created on first access under a lock, so concurrent callers share one instance.
         */
        @JvmField
        val lazyInstance: Lazy<SocketClient> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, SocketClientFactory.INSTANCE)

        @JvmStatic
        fun getInstance(): SocketClient = lazyInstance.value

        /**
         * This returns the same instance as getInstance(); both read lazyInstance.
         */
        @JvmStatic
        fun getLazyInstance(): SocketClient = lazyInstance.value
    }

    /**
     * All three timeouts are in seconds, applied in the constructor.
     */
    val connectTimeout: Long = 15
    val readTimeout: Long = 15
    val writeTimeout: Long = 15

    var connectListener: ((Boolean) -> Unit)? = null
    var messageListener: ((JSONObject) -> Unit)? = null

    var client: OkHttpClient
    var webSocket: WebSocket? = null

    // Set while a connection attempt is in progress
    var connecting = false

    /**
     * OkHttp calls these methods on its own threads. Only the listener calls are moved to the main
     * looper, through the notify methods.
     */
    val socketListener: WebSocketListener = object : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)

            // Keeping the socket makes later connect calls report success at once instead of
            // opening a second connection.
            this@SocketClient.webSocket = webSocket
            // This flag marks an attempt in flight; clearing it here ends that attempt.
            this@SocketClient.connecting = false

            // Success from a new connection is delivered later on the main looper. The
            // existing-socket path in connect invokes the listener directly instead.
            notifyConnectListener(true)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)

            try {

                // Text frames that are not a JSON object throw and are dropped without notifying
                // anyone.
                val jo = JSONObject(text)

                notifyMessageListener(jo)

            } catch (ee: Exception) {
                // Unable to convert object, ignore this message

            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)

            try {

                // Binary frames go through the same JSON parse; any failure silently drops the
                // frame.
                val json = JSONObject(bytes.utf8())

                notifyMessageListener(json)
            } catch (ee: Exception) {
                // Unable to convert object, ignore this message
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)

            // Clearing the flag lets the next connect call start a fresh attempt, and a failed
            // current socket is dropped so that attempt opens a new one.
            connecting = false
            // The field is cleared by identity, so a late failure from a socket that disconnect
            // already dropped leaves a newer socket in place.
            if (this@SocketClient.webSocket === webSocket) this@SocketClient.webSocket = null

            notifyConnectListener(false)
        }
    }

    init {

        client = OkHttpClient()
                .newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build()

    }

    /**
     * Replaces both listeners on every call, even when no new connection is opened. An omitted
     * url is read from PrefsStore (the socket address GetBaseInfo handed out).
     */
    fun connect(
        url: String = PrefsStore.getSocketFlag(),
        connectListener: (Boolean) -> Unit,
        messageListener: (JSONObject) -> Unit,
    ) {
        this.connectListener = connectListener
        this.messageListener = messageListener

        val conn: Boolean

        // An existing socket short-circuits to an immediate success callback, invoked on the
        // calling thread.
        if (webSocket != null) {
            conn = true

        } else if (connecting) {
            // A second connect during a pending attempt gets no callback of its own. Its
            // listeners, stored above, receive the pending attempt's result instead.
            return
        } else {

            try {

                val builder = Request.Builder()

                builder.url(url)

                val request = builder.build()

                // Set before newWebSocket so a concurrent call sees the attempt as pending.
                connecting = true

                // newWebSocket returns at once. webSocket is set only by onOpen, so until then
                // webSocket stays null and only connecting marks the attempt.
                client.newWebSocket(request, socketListener)

                return

            } catch (e: Exception) {

                // Building the request failed, typically a malformed url; reported synchronously
                // as false.
                conn = false
            }
        }

        // This is reached only for an existing socket or a failed request build, and it runs on
        // the caller's thread, not the main looper.
        connectListener.invoke(conn)
    }

    fun notifyConnectListener(success: Boolean) {

        if (connectListener != null) {

            // Posted to the main looper so listeners can touch UI; the listener is re-read when
            // the task runs, and one cleared by disconnect in between is skipped.
            Handler(Looper.getMainLooper()).post {
                connectListener?.invoke(success)
            }
        }
    }


    /**
     * Listeners are cleared first so callbacks arriving afterwards are not delivered; a pending
     * attempt is forgotten, so the next connect starts a new one.
     */
    fun disconnect() {
        // cancel below makes OkHttp report onFailure for this socket. With the listeners already
        // null, that failure is delivered to no one.
        connectListener = null
        messageListener = null
        connecting = false

        val currentSocket = webSocket

        if (currentSocket != null) {
            // cancel drops the connection immediately without a close handshake.
            currentSocket.cancel()
        }

        webSocket = null
    }

    fun notifyMessageListener(message: JSONObject) {

        // This null check only avoids posting a task; the listener is read again when the task
        // runs.
        if (messageListener != null) {

            Handler(Looper.getMainLooper()).post {
                messageListener?.invoke(message)
            }
        }
    }


    /**
     * Returns false when there is no socket or the send throws; true only when OkHttp accepted the
     * frame.
     */
    fun send(data: ByteArray): Boolean {
        var ret = false

        try {

            val currentSocket = webSocket

            if (currentSocket != null) {

                // The whole array goes as one binary frame. send only queues the frame, so true
                // does not mean the server received it.
                ret = currentSocket.send(data.toByteString(0, data.size))
            }

        } catch (e: Exception) {
            // Unable to send the data
        }

        return ret
    }

}
