/*
 * Builds one shared OkHttp client and hands out Retrofit services that all go through it. Its
 * interceptor reads the token from preferences on every request, so a token saved at login is sent
 * on the next call without rebuilding anything. The singleton is created lazily under the class
 * lock. createApi keeps one Retrofit per base URL in a map and builds it the first time that URL
 * is asked for.
 */
package com.evterel.component.network;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services (Gson, RxJava 1) for each base URL. Every request carries the
 * headers "token" (the saved "sp_token") and "appKey" (Config.APP_KEY), from which the server
 * knows the passenger and the app.
 */
public class ApiManager {
    private static ApiManager instance;
    private final Map<String, Retrofit> retrofits = new HashMap<>();
    private final OkHttpClient client;

    private ApiManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // A missing token is sent as an empty header rather than being left out.
                    String token = XApp.getMyPreferences().getString("sp_token", "");
                    Request request = chain.request().newBuilder()
                            .header("token", token == null ? "" : token)
                            .header("appKey", Config.APP_KEY == null ? "" : Config.APP_KEY)
                            .build();
                    return chain.proceed(request);
                })
                .build();
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public synchronized <T> T createApi(String baseUrl, Class<T> service) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        // Only the Retrofit is cached; create builds a new service proxy on each call.
        return retrofit.create(service);
    }
}
