/*
 * Caches one tag configuration, fetched from the server, in memory and in a JSON file under the
 * app cache directory. Readers try memory, then the file, then the server. Every successful load
 * or save refreshes both static fields, configCache and baseCurrency. preDownloadDataConfig
 * refreshes the file in the background when it is an hour old or absent. The UI-facing getters
 * never block: on a memory miss they return null and start a background load, so the first call
 * can return null and a later one the value.
 */
package com.seltanex.street.BigCircle.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.street.BigCircle.models.BigCircleTagConfig;
import com.seltanex.street.BigCircle.models.CircleTagCurrency;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.StorageUtils;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.views.impl.activity.IProcessDialog;

import java.io.File;

import me.garvanor.foundation.io.IOHelper;

import velvenor.freedom.os.executor.NormalEngine;

public class CircleDataConfigHelper {
    /**
     * Static and unsynchronized. Background loads and UI reads share these two fields.
     */
    public static CircleTagCurrency baseCurrency;
    public static BigCircleTagConfig configCache;

    public static void preDownloadDataConfig() {
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String cachePath = getConfigCache();
                if(!TextUtils.isEmpty(cachePath)) {
                    File cache = new File(cachePath);
                    long lastTime = cache.lastModified();
                    // 3600*1000 ms is one hour. For a file modified 30 minutes ago, lastTime +
                    // 3,600,000 is still later than now, so no fetch happens.
                    if(3600*1000 + lastTime > System.currentTimeMillis())//缓存还不到一小时
                        return ;
                }

                BigCircleTagConfig config = getBigCircleTagConfigFromServer();
                // A failed fetch gives null, which saveConfigToCache ignores, so the old file and
                // memory values stay.
                saveConfigToCache(config);
            }
        });
    }

    public static void saveConfigToCache(BigCircleTagConfig config){
        if(config != null){
            baseCurrency = config.getBaseCurrency();
            configCache = config;

            //保存本地
            String cacheDir = StorageUtils.getCacheDirectory(TimeHutApplication.getInstance()).getAbsolutePath()+"/"+TAG_CACHE_FILE_PATH;
            File f = new File(cacheDir);

            Gson gson = new Gson();
            String gsonString = gson.toJson(config);
            // The whole config is written to the file as JSON. That file is what
            // getConfigFromCache parses back.
            IOHelper.stringToFile(gsonString, f.getPath());
        }
    }

    public static BigCircleTagConfig getBigCircleTagConfigFromServer(){
        BigCircleTagConfig config = null;
        try {
            // Any exception from the server call is swallowed, and null is returned instead.
            config = BigCircleServerFactory.getBigCircleMediaConfig();
        } catch (Exception e) {
        }
        return config;
    }

    public static final String TAG_CACHE_FILE_PATH = "bigcircle_tags_cache_v2";

    public static String getConfigCache() {
        String cacheDir = StorageUtils.getCacheDirectory(TimeHutApplication.getInstance()).getAbsolutePath()+"/"+TAG_CACHE_FILE_PATH;
        File f = new File(cacheDir);
        // A file of 100 bytes or fewer is treated as absent, so callers fall through to the
        // server.
        if(f.exists() && f.length() > 100)
            return cacheDir;
        else
            return null;
    }

    public static BigCircleTagConfig getConfigFromCache(){
        String cachePath = getConfigCache();

        BigCircleTagConfig result = null;
        if(!TextUtils.isEmpty(cachePath))
        {
            //解析本地cache
            File fi = new File(cachePath);
            try {
                String dataGson = IOHelper.getStringFromFile(fi);
                Gson gson1 = new Gson();
                result = gson1.fromJson(dataGson, BigCircleTagConfig.class);
            } catch (Exception e) {
                result = null;
            }

            if(result != null) {
                configCache = result;
                baseCurrency = result.getBaseCurrency();
            }
        }

        return result;
    }

    public static BigCircleTagConfig getBigCircleTagConfigFromAllOnUI(){
        if(configCache != null)
            return configCache;

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Passing null means no progress dialog is shown. The load fills configCache for
                // the next call.
                getBigCircleTagConfigFromAll(null);
            }
        });

        return null;
    }

    /**
     * Blocks the caller. It looks in memory, then in the file, then on the server. The dialog is
     * shown only around the server fetch. configFromServer holds the file copy when the file
     * exists and can be parsed.
     */
    public static BigCircleTagConfig getBigCircleTagConfigFromAll(IProcessDialog act){
        if(configCache != null)
            return configCache;

        String cachePath = getConfigCache();
        BigCircleTagConfig configFromServer = null;
        if(!TextUtils.isEmpty(cachePath))
            configFromServer = getConfigFromCache();
        if(configFromServer == null) {
            if(act != null)
                act.showDataLoadProgressDialog();

            configFromServer = getBigCircleTagConfigFromServer();
            // When the fetch fails, nothing is saved and null is returned.
            saveConfigToCache(configFromServer);

            if(act != null)
                act.hideProgressDialog();
        }

        return configFromServer;
    }

    public static CircleTagCurrency getBaseCurrency(){
        if(baseCurrency != null)
            return baseCurrency;

        // If the memory cache is empty, this returns null at once while a background load starts.
        BigCircleTagConfig config = getBigCircleTagConfigFromAllOnUI();
        if(config == null)
            return null;

        baseCurrency = config.getBaseCurrency();
        return baseCurrency;
    }

    public static CircleTagCurrency getCurrency(String currencyName) {
        BigCircleTagConfig config = getBigCircleTagConfigFromAllOnUI();
        if(config == null)
            return null;
        // Null when no config is in memory yet. Name lookup is left to the config.
        return config.getBaseCurrency(currencyName);
    }

    public static String getCurrencyDisplayName(String currencyName) {
        CircleTagCurrency config = getCurrency(currencyName);
        if(config == null)
            return null;
        return config.display_name;
    }
}
