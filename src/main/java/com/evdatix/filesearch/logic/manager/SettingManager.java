/*
 * Holds fixed app settings and server addresses. APP_DEFAULT_NET_ENABLED is what CacheManager
 * reports for network use until a value is saved.
 */
package com.evdatix.filesearch.logic.manager;

public class SettingManager {
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String APPSECRET = "YOUR_APP_SECRET";
    public static final boolean APP_DEFAULT_NET_ENABLED = true;

    public static final String HTTP = "http://";

    public static String UMS_ADDRESS = "http://base.appserver.example/router?method=/ums";


     public static final String ADDRESS_NAMESPACE = "/router";
     /**
      * If the filesearch.feedbackUrl system property is set, it replaces the default address built
      * here.
      */
     public static String SERVICE_ADDRESS = System.getProperty("filesearch.feedbackUrl", HTTP + "album.appserver.example" + ADDRESS_NAMESPACE);

    public static final boolean DEBUG = true;

    public static final boolean FIND_ADDRESS_ENABLE = true;
}
