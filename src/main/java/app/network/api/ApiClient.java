package app.network.api;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Owns one OkHttp client and one Retrofit service. Get it through ApiClient.instance (or
 * factory.getInstance(), getInstanceLazy()) so all calls share the connection pool.
 */
public final class ApiClient {

    /**
     * SYNCHRONIZED means the client is built at most once even when threads race on first access.
     */
    public static final Lazy<ApiClient> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ApiClientInitializer.INSTANCE);

    public static final Factory factory = new Factory(null);

    /**
     * The shared client, read by Kotlin callers as ApiClient.instance.
     */
    public static final ApiClient instance = factory.getInstance();

    public final ApiService apiService;
    public final long connectTimeout;

    public Retrofit retrofit;

    public final long readTimeout;

    public final long writeTimeout;
    public OkHttpClient okHttpClient;

    public ApiClient() {
        // All three timeouts are 15 seconds. The fields only record the values, and changing them
        // does not reconfigure the already built client.
        this.connectTimeout = 15L;
        this.readTimeout = 15L;
        this.writeTimeout = 15L;
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(this.connectTimeout, timeUnit);
        builder.readTimeout(this.readTimeout, timeUnit);
        builder.writeTimeout(this.writeTimeout, timeUnit);
        this.okHttpClient = builder.build();
        // The base URL ends with a slash, as Retrofit requires when relative endpoint paths are
        // resolved against it. The system property ipim.apiUrl points the app at another host.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ipim.apiUrl", "https://api.example/MeetingApi02/")).addConverterFactory(JacksonConverterFactory.create())
                .client(this.okHttpClient).build();
        this.retrofit = retrofit;
        // Retrofit validates the ApiService annotations while creating the proxy, so a malformed
        // endpoint fails here rather than later.
        this.apiService = retrofit.create(ApiService.class);
    }

    /**
     * Used by ApiClientInitializer. The marker is ignored.
     */
    public ApiClient(DefaultConstructorMarker marker) {
        this();
    }

    public static final ApiClient getInstanceLazy() {
        return instanceLazy.getValue();
    }

    public final ApiService getApiService() {
        return this.apiService;
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The first call builds the client. Later calls return the same instance.
         */
        public final ApiClient getInstance() {
            return getInstanceLazy();
        }

        public final ApiClient getInstanceLazy() {
            return ApiClient.getInstanceLazy();
        }
    }

}
