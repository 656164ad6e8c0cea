/*
 * Builds and caches Retrofit clients for the app's API host and hands out service interfaces
 * created from them. The base URL is the static api field joined with a path resource. Each client
 * adds auth and request headers in an OkHttp interceptor and reacts to error statuses with a
 * relogin or a toast. On an unknown host it evicts the cache entry and sends the request again.
 * Clients are held through soft references keyed by endpoint, so the runtime may drop them and
 * they are rebuilt on the next request; reset() clears the counters, rebuilds the current client
 * and starts the daily area refresh.
 */
package com.seltanex.street.server.helper;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.ServerError;
import com.seltanex.street.server.model.UserConfig;
import com.seltanex.street.server.service.BabyService;
import com.seltanex.street.server.service.BigCircleService;
import com.seltanex.street.server.service.NormalService;
import com.seltanex.street.server.service.UserService;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import me.garvanor.foundation.FoundationConfig;
import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.helper.StringHelper;

import velvenor.freedom.os.executor.NormalEngine;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TSServerLoader {
    /**
     * API host; getBestServerUrl joins it with the path resource to form the base URL that keys
     * the client cache.
     */
    public static String api;
    public static String token;
    public static String area;
    public static String web;
    public static String log;
    public static String shop;
    public static String accountRegion;
    public static String pushToken;

    /**
     * Read by the interceptor at call time, so a new token applies to cached clients without
     * rebuilding them. When it is empty no Authorization header is sent, a 401 doesn't trigger
     * relogin, and initArea also stores the api and token hosts from hello.
     */
    public static String authToken;

    /**
     * Endpoint to client cache; Hashtable synchronizes each get and put, and the soft reference
     * lets an unused client be collected, after which getRestAdapter sees null and rebuilds it.
     */
    private static Hashtable<String, SoftReference<Retrofit>> restAdapterTable = new Hashtable<>();
    /**
     * Counts host switches since the last reset().
     */
    private static int apiCountPosition = 0;
    private static int tokenCountPosition = 0;

    public static String getWeb() {
        if(TextUtils.isEmpty(web)) {
            web = Global.appSP.getString("UPDATE_AREA_HELLOweb", Global.getString(R.string.url_default_address));
        }
        if(web.indexOf("http://") < 0 && web.indexOf("https://") < 0) {
            web = "http://" + web;
        }

        return web;
    }

    public static void init() {
        reset();
    }

    /**
     * The counters are cleared first, then a client for the current host is built without the
     * cache, replacing any cached entry, and the area refresh is queued last.
     */
    public static void reset () {
        apiCountPosition = 0;
        tokenCountPosition = 0;
        getAreaInfoWithHello();
        getRestAdapter(false);
        initArea();
    }

    private static void getAreaInfoWithHello() {
    }

    /**
     * Default path used by the service getters: reuse the cached client for the current host while
     * its reference still holds.
     */
    public static Retrofit getRestAdapter() {
        return getRestAdapter(true);
    }

    public static Retrofit getRestAdapter(boolean fromCache) {
        return getRestAdapter(getBestServerUrl(), fromCache);
    }

    /**
     * With fromCache false, or when the soft reference was cleared, a new client is built and
     * stored under endPoint, replacing the previous entry.
     */
    public static Retrofit getRestAdapter(String endPoint, boolean fromCache) {
        Retrofit rs = null;
        SoftReference<Retrofit> ref = fromCache ? restAdapterTable.get(endPoint) : null;
        if(ref != null) {
            rs = ref.get();
        }
        if(rs == null) {
            rs = refreshRestAdapter(endPoint);
            restAdapterTable.put(endPoint, new SoftReference<>(rs));
        }
        return rs;
    }

    /**
     * Timeouts are 10 seconds to connect, 15 to read and 30 to write.
     */
    public static Retrofit refreshRestAdapter(String endPoint) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        // Headers go onto a copy built from the original request, which is left as
                        // it is.
                        Request.Builder requestBuilder = original.newBuilder();
                        if(!TextUtils.isEmpty(authToken)) {
                            requestBuilder.addHeader("Authorization", "token " + authToken);
                        }
                        requestBuilder.addHeader("User-Agent", FoundationConfig.USER_AGENT);
                        requestBuilder.addHeader("X-Request-From", "Street");

                        // Asks the server for its vendor v4 JSON media type.
                        requestBuilder.addHeader("Accept", "application/vnd.timehut.v4+json");

                        Request request = requestBuilder.build();

                        Response response;
                        try {
                            response = chain.proceed(request);
                        } catch (UnknownHostException e) {
                            // The single retry sends the same request, with the headers
                            // added above. It returns before the status handling below, and a
                            // second UnknownHostException propagates to the caller.
                            Log.e("H3c", Global.getString(R.string.UnknownHostException));
                            //网络请求失败，服务器地址将会自切换！
                            switchHostUrl(original.url().toString());

                            //切换后，重新请求一次
                            response = chain.proceed(request);
                            return response;
                        }

                        // Only non-2xx responses are handled here; afterwards the response is
                        // returned unchanged, so callers still see the error status.
                        if(response != null && !response.isSuccessful()) {
                            int errorCode = response.code();
                            // A 401 only leads to relogin when a token is set; a 401 without a
                            // token is passed on with no action here.
                            if(errorCode == 401) {
                                if(!TextUtils.isEmpty(authToken))
                                    ViewHelper.relogin(TimeHutApplication.getInstance());
                            } else {
                                if(errorCode == 403) {
                                    ViewHelper.showToast(R.string.server_error_unauthorized);
                                } else if(errorCode == 405) {
                                    ViewHelper.showToast(R.string.server_error_method_not_allowed);
                                } else {
                                    // A peeked copy: the caller still reads the response itself.
                                    String errorStr = response.peekBody(Long.MAX_VALUE).string();
                                    LogHelper.e("服务器错误[" + response.code() + "]:" + errorStr);
                                    if(!TextUtils.isEmpty(errorStr)) {
                                        try {
                                            // The error body is read as JSON with an error field,
                                            // shown as a toast when non-empty. When parsing
                                            // throws, only a 404 gets a fallback toast, such as
                                            // for an HTML error page.
                                            ServerError serverError = new Gson().fromJson(errorStr, ServerError.class);
                                            if(!TextUtils.isEmpty(serverError.error)) {
                                                ViewHelper.showToast(serverError.error);
                                            }
                                        } catch (Exception e) {
                                            if(response.code() == 404) {
                                                ViewHelper.showToast("服务器404");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return response;
                    }
                })
                .build();

        // Dates use the custom adapter, and field names map to snake_case keys, so a field
        // userName reads the key user_name.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateTypeAdapterForTimeHut())
                .create();

        // Retrofit asks converter factories in the order added, so the custom Gson converter takes
        // precedence over the stock one.
        return new Retrofit.Builder()
                .baseUrl(endPoint) //base url
                .addConverterFactory(GsonConverterForTimeHut.create(gson)) //json解析器
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * 网络请求失败，服务器地址切换
     *
     * @param baseUrl
     */
    private static void switchHostUrl(String baseUrl) {
        // Evicts the cache entry keyed by the given URL. When that URL lies under the current base
        // URL, it counts a switch and rebuilds the current host's client without the cache.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        restAdapterTable.remove(baseUrl);
        if (baseUrl.startsWith(getBestServerUrl())) {
            apiCountPosition++;
            getRestAdapter(getBestServerUrl(), false);
        }
    }

    /**
     * The result always ends with "/", which Retrofit needs for a base URL with a path. A host
     * matching the legacy address is replaced by a fixed host before the path is joined.
     */
    public static String getBestServerUrl() {
        String ds = StringHelper.joinUrl(api, Global.getString(R.string.url_add));
        //旧服务器地址强制替换为新服务器地址
        if (ds.indexOf("203.0.113.102") >= 0) {
            ds = StringHelper.joinUrl("http://api.example", Global.getString(R.string.url_add));
        }

        return ds + "/";
    }

    public static String getDefaultTokenServerAdapter() {
        return token;
    }

    public static void initArea() {
        // Runs at most once per 24 hours: 86,400,000 ms are taken from now and compared with the
        // last refresh time. That time is only updated when hello returns a result, so a failed
        // call is retried on the next initArea.
        if((System.currentTimeMillis() - 24 * 60 * 60 * 1000) > Global.getUpdateAreaWithHello()) {
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor's thread rather than the caller's.
                    UserConfig result = UserServerFactory.hello();
                    if (result != null) {
                        // Without a token, the api and token hosts from hello are stored too. A
                        // signed-in user keeps the hosts set at login and only has area, log and
                        // shop updated.
                        if (TextUtils.isEmpty(authToken)) {
                            Global.setAreaInfoWithHello(result.api, result.token, result.area, null, result.log, result.shop);
                        } else {
                            Global.setAreaInfoWithHello(null, null, result.area, null, result.log, result.shop);
                        }
                        Global.setUpdateAreaWithHello(System.currentTimeMillis());
                    }
                }
            });
        }
    }

    /**
     * Each getter creates a new service proxy on every call, from the cached client when one is
     * available.
     */
    public static BabyService getBabyService() {
        return getRestAdapter().create(BabyService.class);
    }

    public static NormalService getNormalService() {
        return getRestAdapter().create(NormalService.class);
    }

    public static UserService getUserService() {
        return getRestAdapter().create(UserService.class);
    }

    public static BigCircleService getBigCircleService() {
        return getRestAdapter().create(BigCircleService.class);
    }
}
