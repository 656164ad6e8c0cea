// Stand-in for the qiniu 6 SDK (com.qiniu.conf.Conf): the upload address ResumableIO posts to. Tests and the app
// point UP_HOST at the backend stand-in's upload endpoint.
package com.qiniu.conf;

public class Conf {
    public static String UP_HOST = "http://127.0.0.1:3000/upload";
    public static String UP_HOST2 = "http://localhost:3000/upload";

    /** Swaps the main and the second upload address. */
    public static synchronized void changeUploadAddress() {
        String host = UP_HOST;
        UP_HOST = UP_HOST2;
        UP_HOST2 = host;
    }

    public static String getUploadHost() {
        return UP_HOST;
    }
}
