package com.ixrerio.doctor.net;

public class NetworkInit {

    private static String DOMAIN_NAME_TEST = "http://test.api.clinic.example";
    private final static String DOMAIN_TEST_HTTPS = "https://api.clinic.example";

    public static String WEB_NAME_TEST = "https://weixin.clinic.example";

    /**
     * The host set in the system property doctor.api.host, else the same host as getApiHost.
     */
    public static String getBaseUrl() {
        return System.getProperty("doctor.api.host", getApiHost());
    }

    public static String getApiHost() {
        String apiHost = "";
        if (isDevelop()) {
            apiHost = DOMAIN_NAME_TEST;
        } else {
            apiHost = DOMAIN_TEST_HTTPS;
        }
        return apiHost;
    }

    /**
     * Hard-wired to false, so getApiHost always returns the https host.
     */
    public static boolean isDevelop() {
        return false;
    }
}
