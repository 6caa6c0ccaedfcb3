package com.business.goter.network;

/**
 * Backend endpoints. The base is the system property goter.baseUrl; by default the backend runs
 * on this machine.
 */
public class AppGlobalUrl {

    private static final String BASE_URL = System.getProperty("goter.baseUrl", "http://localhost:8080/");

    public static final String matmData = BASE_URL + "matmData";
    public static final String SiteData = BASE_URL + "SiteData";
    public static final String aepsbank = BASE_URL + "aepsbank";
    public static final String aepsWithdraw = BASE_URL + "aepsWithdraw";
    public static final String Initiatematm = BASE_URL + "Initiatematm";
    public static final String matmactive = BASE_URL + "matmactive";
}
