/*
 * Supplies ApiClient's synchronized lazy holder with its initializer. Each invoke builds a new
 * ApiClient, which the lazy holder calls once.
 */
package app.network.api;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApiClientInitializer extends Lambda<ApiClient> implements Function0<ApiClient> {
    public static final ApiClientInitializer INSTANCE = new ApiClientInitializer();

    public ApiClientInitializer() {
        super(0);
    }

    @Override
    public final ApiClient invoke() {
        return new ApiClient(null);
    }
}
