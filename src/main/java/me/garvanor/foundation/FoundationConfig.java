package me.garvanor.foundation;

/**
 * Settings shared by the foundation layer.
 */
public class FoundationConfig {
    /**
     * User-Agent sent with every API request and appended to the WebView's agent. Global.initUserAgent
     * fills it; it starts empty because OkHttp refuses a null header value.
     */
    public static String USER_AGENT = "";
}
