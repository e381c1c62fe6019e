package app.net.socket;

import android.os.Handler;
import android.os.Looper;

import app.util.PrefsStore;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

/**
 * Process-wide WebSocket client, obtained through companion.getInstance(); callbacks from the
 * socket are re-posted to the main thread.
 */
public final class SocketClient {

    /**
     * Created on first access under a lock, so concurrent callers share one instance.
     */
    public static final Lazy lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SocketClientFactory.INSTANCE);

    public static final class Companion {
        public Companion() {
        }

        public final SocketClient getInstance() {
            return (SocketClient) lazyInstance.getValue();
        }

    }

    public static final Companion companion = new Companion();

    /**
     * All three timeouts are in seconds, applied in the constructor.
     */
    public final long connectTimeout = 15;
    public final long readTimeout = 15;
    public final long writeTimeout = 15;

    public Function1<? super Boolean, Unit> connectListener;
    public Function1<? super JSONObject, Unit> messageListener;

    public OkHttpClient client;
    public WebSocket webSocket;

    // Set while a connection attempt is in progress
    public boolean connected;

    public final WebSocketListener socketListener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);

            // Keeping the socket makes later connect calls report success at once instead of
            // opening a second connection.
            SocketClient.this.webSocket = webSocket;
            // Despite its name, this flag marks an attempt in flight; clearing it here ends that
            // attempt.
            SocketClient.this.connected = false;

            notifyConnectListener(true);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);

            try {

                // Text frames that are not a JSON object throw and are dropped without notifying
                // anyone.
                JSONObject jo = new JSONObject(text);

                notifyMessageListener(jo);

            } catch (Exception ee) {
                // Unable to convert object, ignore this message

            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);

            try {

                // Binary frames go through the same JSON parse; any failure silently drops the
                // frame.
                JSONObject j_objectReturn = new JSONObject(bytes.z());

                notifyMessageListener(j_objectReturn);
            } catch (Exception ee) {
                // Unable to convert object, ignore this message
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);

            // Clearing the flag lets the next connect call start a fresh attempt, but webSocket is
            // left as it was.
            connected = false;

            notifyConnectListener(false);
        }
    };

    public SocketClient() {

        client = new OkHttpClient()
                .newBuilder()
                .b(connectTimeout, TimeUnit.SECONDS)
                .I(readTimeout, TimeUnit.SECONDS)
                .J(writeTimeout, TimeUnit.SECONDS)
                .build();

    }

    /**
     * Default-argument entry point: bit 1 of mask means url was omitted and is read from
     * PrefsStore instead.
     */
    public static void connect$default(SocketClient socketClient, String url, Function1 connectListener, Function1 messageListener, int mask, Object marker) {
        if ((mask & 1) != 0) {
            url = PrefsStore.instance.getSocketFlag();
        }
        socketClient.connect(url, connectListener, messageListener);
    }

    /**
     * Replaces both listeners on every call, even when no new connection is opened.
     */
    public final void connect(String url, Function1<? super Boolean, Unit> connectListener, Function1<? super JSONObject, Unit> messageListener) {
        this.connectListener = connectListener;
        this.messageListener = messageListener;

        boolean conn;

        // An existing socket short-circuits to an immediate success callback, invoked on the
        // calling thread.
        if (webSocket != null) {
            conn = true;

        } else if (connected) {
            return;
        } else {

            try {

                Request.Builder builder = new Request.Builder();

                builder.g(url);

                Request request = builder.build();

                // Set before newWebSocket so a concurrent call sees the attempt as pending.
                connected = true;

                client.newWebSocket(request, socketListener);

                return;

            } catch (Exception e) {

                // Building the request failed, typically a malformed url; reported synchronously
                // as false.
                conn = false;
            }
        }

        connectListener.invoke(conn);
    }

    public final void notifyConnectListener(final boolean success) {

        if (connectListener != null) {

            // Posted to the main looper so listeners can touch UI; the listener is re-read when
            // the task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public final void run() {
                    Function1<? super Boolean, Unit> connectListener = SocketClient.this.connectListener;
                    // If disconnect ran between posting and running, the listener is null and this
                    // check throws.
                    Intrinsics.checkNotNull(connectListener);

                    connectListener.invoke(Boolean.valueOf(success));
                }

            });
        }
    }


    /**
     * Listeners are cleared first so callbacks arriving afterwards are not delivered; the
     * connected flag is not reset.
     */
    public final void disconnect() {
        connectListener = null;
        messageListener = null;

        WebSocket currentSocket = webSocket;

        if (currentSocket != null) {
            // cancel drops the connection immediately without a close handshake.
            currentSocket.cancel();
        }

        webSocket = null;
    }

    public final void notifyMessageListener(final JSONObject message) {

        if (messageListener != null) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public final void run() {
                    Function1<? super JSONObject, Unit> messageListener = SocketClient.this.messageListener;
                    Intrinsics.checkNotNull(messageListener);

                    messageListener.invoke(message);
                }

            });
        }
    }


    /**
     * Returns false when there is no socket or the send throws; true only when OkHttp accepted the
     * frame.
     */
    public final boolean send(byte[] data) {
        boolean ret = false;

        try {

            WebSocket currentSocket = webSocket;

            if (currentSocket != null) {

                ret = currentSocket.send(ByteString.Companion.of(data, 0, data.length));
            }

        } catch (Exception e) {
            // Unable to send the data
        }

        return ret;
    }

}
