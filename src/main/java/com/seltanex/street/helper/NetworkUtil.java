package com.seltanex.street.helper;

import com.seltanex.street.NetworkHelper.NetworkUtils;

/**
 * Instance face of NetworkHelper.NetworkUtils.
 */
public class NetworkUtil {
    private static NetworkUtil instance;

    public static synchronized NetworkUtil getInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    private NetworkUtil() {
    }

    /**
     * Connected through Wi-Fi (NetworkUtils' upload check, without its toast).
     */
    public boolean isWifiConn() {
        return NetworkUtils.isNetworkAvailableForUploadWithoutToast();
    }

    /**
     * Connected through any network.
     */
    public boolean isNetworkConn() {
        return NetworkUtils.isNetworkAvailable();
    }
}
