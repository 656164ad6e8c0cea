/*
 * Builds and caches the Retrofit service objects that the server factory classes call. The baby,
 * normal, user and big-circle services come from TSServerLoader and are held through soft
 * references, so the garbage collector may drop them under memory pressure and the next getter
 * call reloads them. The uptoken service has its own Retrofit instance, built once with an OkHttp
 * interceptor that adds auth and other headers and answers error statuses with a relogin or a
 * toast. clearServiceCache drops every cached reference, so later calls rebuild from the loader's
 * current state.
 */
package com.seltanex.street.server.factory;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.server.helper.DateTypeAdapterForTimeHut;
import com.seltanex.street.server.helper.GsonConverterForTimeHut;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.server.model.ServerError;
import com.seltanex.street.server.service.BabyService;
import com.seltanex.street.server.service.BigCircleService;
import com.seltanex.street.server.service.NMomentUptokenService;
import com.seltanex.street.server.service.NormalService;
import com.seltanex.street.server.service.UserService;
import com.seltanex.street.server.service.YouTubeService;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.garvanor.foundation.FoundationConfig;
import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.helper.StringHelper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServerServiceFactory {
    /**
     * A null field means no service has been loaded yet or the cache was cleared.
     */
    private static SoftReference<BabyService> nBabyServiceSoftReference;
    private static SoftReference<NormalService> nNormalServiceSoftReference;
    private static SoftReference<UserService> nUserServiceSoftReference;

    private static SoftReference<BigCircleService> nBigCircleServiceSoftReference;
    /**
     * Built lazily by getNMomentUptokenService and reset to null by clearServiceCache. It is a
     * strong reference, so it stays until cleared.
     */
    private static Retrofit uptokenRestAdapter = null;

    /**
     * Returns the referenced service while it is still reachable. Otherwise, including on first
     * use, it loads a new one from TSServerLoader and replaces the reference; the other
     * soft-cached getters follow the same steps.
     */
    static BabyService getBabyService(){
        BabyService mBabyService=null;
        if(nBabyServiceSoftReference!=null){
            mBabyService = nBabyServiceSoftReference.get();
            if(mBabyService!=null)
                return mBabyService;
        }

        // Reached both when no reference exists and when the referent has been collected.
        mBabyService = TSServerLoader.getBabyService();
        nBabyServiceSoftReference = new SoftReference<BabyService>(mBabyService);
        return mBabyService;
    }

    static NormalService getNormalService(){
        NormalService mNormalService=null;
        if(nNormalServiceSoftReference!=null){
            mNormalService = nNormalServiceSoftReference.get();
            if(mNormalService!=null)
                return mNormalService;
        }

        mNormalService = TSServerLoader.getNormalService();
        nNormalServiceSoftReference = new SoftReference<NormalService>(mNormalService);
        return mNormalService;
    }

    static UserService getUserService(){
        UserService mUserService=null;
        if(nUserServiceSoftReference!=null){
            mUserService = nUserServiceSoftReference.get();
            if(mUserService!=null)
                return mUserService;
        }

        mUserService = TSServerLoader.getUserService();
        nUserServiceSoftReference = new SoftReference<UserService>(mUserService);
        return mUserService;
    }

    static NMomentUptokenService getNMomentUptokenService(){
        // The base URL and client are fixed when the adapter is first built. A later change to
        // TSServerLoader.token only takes effect after clearServiceCache.
        if (uptokenRestAdapter == null) {
            String endPoint = StringHelper.joinUrl(TSServerLoader.token, Global.getString(R.string.url_add));
            // When the derived endpoint contains this fixed host, a fixed default base replaces it
            // before the path suffix is joined on.
            if(endPoint.contains("203.0.113.10")){
                endPoint = StringHelper.joinUrl("http://api.example", Global.getString(R.string.url_add));
            }
            // Retrofit rejects a base URL whose path does not end in a slash, so one is appended
            // here.
            endPoint += "/";
            // Connect, read and write timeouts are 10, 15 and 30 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Request.Builder requestBuilder = request.newBuilder();
                            // authToken is read at request time, so a new token applies to the
                            // next request without rebuilding the client. With no token, the
                            // header is left off.
                            if (!TextUtils.isEmpty(TSServerLoader.authToken)) {
                                requestBuilder.addHeader("Authorization", "token " + TSServerLoader.authToken);
                            }
                            requestBuilder.addHeader("User-Agent", FoundationConfig.USER_AGENT);
                            requestBuilder.addHeader("Accept", "application/vnd.timehut.v4+json");
                            okhttp3.Response response = null;
                            Request newRequest = requestBuilder.build();
                            try {
                                response = chain.proceed(newRequest);
                            } catch (UnknownHostException e) {
                                // Fall back to the original, unmodified request
                                Log.e("Dev", Global.getString(R.string.UnknownHostException));
                                // This retry's response is returned as is, so none of the status
                                // handling below applies to it. An exception from the retry
                                // propagates to the caller.
                                response = chain.proceed(request);
                                return response;
                            }
                            if (null != response && !response.isSuccessful()) {
                                int status = response.code();
                                // A 401 triggers relogin only while a token is held, so calls made
                                // without a token that get 401 cause no relogin.
                                if (status == 401) {
                                    if (!TextUtils.isEmpty(TSServerLoader.authToken)) {
                                        ViewHelper.relogin(TimeHutApplication.getInstance());
                                    }
                                } else if (status == 403) {
                                    ViewHelper.showToast(R.string.server_error_unauthorized);
                                } else if (status == 405) {
                                    ViewHelper.showToast(R.string.server_error_method_not_allowed);
                                } else {
                                    // A peeked copy: the response returned below keeps its body.
                                    String serverErrorStr = response.peekBody(Long.MAX_VALUE).string();
                                    LogHelper.e("服务器错误[" + response.code() + "]:" + serverErrorStr);
                                    // A non-empty body is parsed as ServerError. For example, a
                                    // 500 with body {"error":"x"} is logged and shows the toast
                                    // "x". A body that fails to parse shows a toast only when the
                                    // status is 404.
                                    if(!TextUtils.isEmpty(serverErrorStr)) {
                                        try {
                                            ServerError error = new Gson().fromJson(serverErrorStr, ServerError.class);
                                            if (!TextUtils.isEmpty(error.error)) {
                                                ViewHelper.showToast(error.error);
                                            }
                                        } catch (Exception e) {
                                            if (response.code() == 404) {
                                                ViewHelper.showToast("服务器404");
                                            }
                                        }
                                    }
                                }
                            }
                            return response;
                        }
                    })
                    .build();
            // The naming policy maps camelCase fields to snake_case JSON keys, for example
            // createdAt to created_at. Dates go through DateTypeAdapterForTimeHut.
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(Date.class, new DateTypeAdapterForTimeHut())
                    .create();
            uptokenRestAdapter = new Retrofit.Builder()
                    .baseUrl(endPoint)
                    .addConverterFactory(GsonConverterForTimeHut.create(gson))
                    .client(client)
                    .build();
        }
        // Each call creates a new service proxy from the shared adapter.
        NMomentUptokenService nMomentUptokenService = uptokenRestAdapter.create(NMomentUptokenService.class);
        return nMomentUptokenService;
    }

    static BigCircleService getBigCircleService(){
        BigCircleService mBigCircleService=null;
        if(nBigCircleServiceSoftReference!=null){
            mBigCircleService = nBigCircleServiceSoftReference.get();
            if(mBigCircleService!=null)
                return mBigCircleService;
        }

        mBigCircleService = TSServerLoader.getBigCircleService();
        nBigCircleServiceSoftReference = new SoftReference<BigCircleService>(mBigCircleService);
        return mBigCircleService;
    }

    /**
     * Builds a new Retrofit instance on every call, with no custom client or interceptor. The base
     * URL is read from the app's shared preferences under a fixed key, falling back to a string
     * resource.
     */
    static YouTubeService getYouTubeService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.appSP.getString("UPDATE_AREA_HELLOyoutube", Global.getString(R.string.url_youtube_api)))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(YouTubeService.class);
    }

    /**
     * Only the references are dropped; callers still holding a service keep that instance with its
     * old configuration.
     */
    public static void clearServiceCache() {
        nBabyServiceSoftReference = null;
        nNormalServiceSoftReference = null;
        nUserServiceSoftReference = null;
        nBigCircleServiceSoftReference = null;
        uptokenRestAdapter = null;
    }
}
