/*
 * Kotlin Function0 singleton whose invoke builds a new SocketClient on every call.
 */
package app.net.socket;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SocketClientFactory extends Lambda<SocketClient> implements Function0<SocketClient> {
    public static final SocketClientFactory INSTANCE = new SocketClientFactory();

    public SocketClientFactory() {
        super(0);
    }

    @Override
    public final SocketClient invoke() {
        return new SocketClient();
    }
}
