/*
 * Lazily creates and caches shared objects for the whole process: a Gson, the session manager,
 * location helpers, method holders, and three Retrofit clients with RequestInterface proxies for
 * the auth, order and event endpoints. Each getter builds its object on the first call and returns
 * that same instance afterwards, so arguments passed on later calls, such as another context or
 * serverBase, are ignored. The request-interface getters build their Retrofit client themselves
 * when needed.
 */
package in.peltevo.utils;

import android.content.Context;

import com.google.gson.Gson;

import in.peltevo.interfaces.RequestInterface;
import in.peltevo.locationHelper.CommonServiceMethods;
import in.peltevo.locationHelper.GetCurrentLocation;
import in.peltevo.locationHelper.listener.GPSLiveTrackingPositionProvider;
import in.peltevo.manager.SessionManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HelperClient {

    private static Gson gson;
    /**
     * Volatile so that the double-checked locking in the getters publishes a fully constructed
     * instance to other threads.
     */
    private static volatile CommonMethods commonMethods;
    private static volatile CommonServiceMethods commonServiceMethods;
    private static GPSLiveTrackingPositionProvider liveTrackingPositionProvider;
    private static SessionManager sessionManager;
    private static GetCurrentLocation getCurrentLocation;
    /**
     * Each client is built once, from its own builder below, with the serverBase of the first call
     * that creates it.
     */
    private static Retrofit authRetrofit, orderRetrofit, eventRetrofit;
    /**
     * Each service has its own builder with 30-second read and connect timeouts. Keeping them
     * apart stops the interceptor added for one service from landing in another's client.
     */
    private static OkHttpClient.Builder authClientBuilder = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS);
    private static OkHttpClient.Builder orderClientBuilder = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS);
    private static OkHttpClient.Builder eventClientBuilder = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS);

    private static RequestInterface authRequestInterface, orderRequestInterface;
    private static RequestInterface eventRequestInterface;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Only the first call's context is used to build the manager; later calls get that instance
     * whatever context they pass.
     */
    public static SessionManager getSessionManager(Context context) {
        if (sessionManager == null) {
            sessionManager = new SessionManager(context);
        }
        return sessionManager;
    }

    public static Retrofit getAuthRetrofitClient(String serverBase) {
        // The interceptor is added to the static builder only inside this null check, so it is
        // attached once. serverBase is appended to the fixed auth path, and Retrofit rejects a
        // base URL that does not end in a slash.
        if (authRetrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BASIC level logs request and response lines only, never the credentials or tokens in
            // headers and bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            authClientBuilder.addInterceptor(interceptor);
            OkHttpClient client = authClientBuilder.build();
            authRetrofit = new Retrofit.Builder()
                            .baseUrl("https://api.tracking.example/api/v1/auth/" + serverBase)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(client)
                            .build();
        }
        return authRetrofit;
    }

    public static Retrofit getOrderRetrofitClient(String serverBase) {
        if (orderRetrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs full request and response headers and bodies for order calls.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            orderClientBuilder.addInterceptor(interceptor);
            OkHttpClient client = orderClientBuilder.build();
            orderRetrofit = new Retrofit.Builder()
                            .baseUrl("https://api.tracking.example/api/v1/order/" + serverBase)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(client)
                            .build();
        }
        return orderRetrofit;
    }

    public static Retrofit getEventRetrofitClient(String serverBase) {
        if (eventRetrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Built once in the same way as the order client, with the event path as the base URL.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            eventClientBuilder.addInterceptor(interceptor);
            OkHttpClient client = eventClientBuilder.build();
            eventRetrofit = new Retrofit.Builder()
                            .baseUrl("https://api.tracking.example/api/v1/event/" + serverBase)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(client)
                            .build();
        }
        return eventRetrofit;
    }

    public static RequestInterface getAuthRequestInterface(String serverBase) {
        // Creates the auth client on demand so that create below never runs on a null Retrofit.
        // The proxy is then made once and shared.
        if (authRetrofit == null) {
            getAuthRetrofitClient(serverBase);
        }
        if (authRequestInterface == null) {
            authRequestInterface = authRetrofit.create(RequestInterface.class);
        }
        return authRequestInterface;
    }

    public static RequestInterface getOrderRequestInterface(String serverBase) {
        // As with auth, the client exists before create is called, and serverBase matters only on
        // the call that builds it.
        if (orderRetrofit == null) {
            getOrderRetrofitClient(serverBase);
        }
        if (orderRequestInterface == null) {
            orderRequestInterface = orderRetrofit.create(RequestInterface.class);
        }
        return orderRequestInterface;
    }

    public static RequestInterface getEventRequestInterface(String serverBase) {
        // Same on-demand construction for the event client before its proxy is made.
        if (eventRetrofit == null) {
            getEventRetrofitClient(serverBase);
        }
        if (eventRequestInterface == null) {
            eventRequestInterface = eventRetrofit.create(RequestInterface.class);
        }
        return eventRequestInterface;
    }

    public static CommonServiceMethods getCommonServiceMethods() {
        // The unlocked check skips synchronisation once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (commonServiceMethods == null) {
            synchronized (CommonServiceMethods.class) {
                if (commonServiceMethods == null) {
                    commonServiceMethods = new CommonServiceMethods();
                }
            }
        }
        return commonServiceMethods;
    }

    public static CommonMethods getCommonMethods() {
        if (commonMethods == null) {
            synchronized (CommonMethods.class) {
                if (commonMethods == null) {
                    commonMethods = new CommonMethods();
                }
            }
        }
        return commonMethods;
    }

    /**
     * Like the session manager, this is built from the first context given and reused for every
     * later call.
     */
    public static GPSLiveTrackingPositionProvider getLiveTrackingPositionProvider(Context context) {
        if (liveTrackingPositionProvider == null) {
            liveTrackingPositionProvider = new GPSLiveTrackingPositionProvider(context);
        }
        return liveTrackingPositionProvider;
    }

    public static GetCurrentLocation getCurrentLocation(Context context) {
        if (getCurrentLocation == null) {
            getCurrentLocation = new GetCurrentLocation(context);
        }
        return getCurrentLocation;
    }
}
