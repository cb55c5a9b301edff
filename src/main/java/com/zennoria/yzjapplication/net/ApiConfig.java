package com.zennoria.yzjapplication.net;

/**
 * Addresses and keys of the backend. The server address is a setting: the system property
 * "yzj.server" (default: this machine, port 8080). baseUrl serves the JSON API, webUrl the pages
 * shown in a WebView.
 */
public class ApiConfig {
    public static String server = System.getProperty("yzj.server", "http://localhost:8080/");
    public static String baseUrl = server + "api/";
    public static String webUrl = server + "h5/";
    public static final String wxAppId = "wx0a1b2c3d4e5f6a7b";
    // Orders come from Taobao and, when these flags are set, from JD (first) and PDD (second).
    public static int firstSourceFlag = 1;
    public static int secondSourceFlag = 1;

    /**
     * Points the app at another server, for example the server replacement on a free port.
     */
    public static void setServer(String address) {
        server = address.endsWith("/") ? address : address + "/";
        baseUrl = server + "api/";
        webUrl = server + "h5/";
    }
}
