/*
 * Static settings for the ad SDK: router endpoints, feature flags, timing constants, retry count,
 * status and error codes, and broadcast action names for download results.
 */
package ad;

public class AdConfig {

	public static boolean DEBUG = false;

	public static final String HTTP = "http://";
	public static final String ROUTER_URL = "http://ts.adrouter.example/router";
	public static String routerUrl = ROUTER_URL;

	/**
	 * Holds one entry, read once when the class loads: the "filesearch.routerUrl" system property
	 * if it is set, otherwise ROUTER_URL.
	 */
	public static String[] routerUrls = {System.getProperty("filesearch.routerUrl", ROUTER_URL)}; /* 服务器domain*/

	public static final String ROUTER_PATH = "/router";
	public static final String ADV_WT_TYPE = "advs-wt";
	public static final String ADV_TYPE = "advs";
	public static final String ADV_APPKEY_NAME = "ADV_APPKEY";
	public static final String ADV_CHANNEL_NAME = "ADV_CHANNEL";
	public static final boolean USE_TEST_SERVER = false;
	public static final boolean USE_HTTPS = true;
	public static final boolean ENABLE_PROXY = false;
	public static final boolean ENABLE_CRASH_REPORT = false;

	public static final int SDK_VERSION_CODE = 8187640;
	public static String sdkVersion = "1.0";
	/**
	 * 10 * 60 * 1000 = 600,000 milliseconds.
	 */
	public static final int TEN_MINUTES_MILLIS = 10 * 60 * 1000;
	/**
	 * 30 * 60 * 1000 = 1,800,000 milliseconds.
	 */
	public static final int THIRTY_MINUTES_MILLIS = 30 * 60 * 1000;

	public static final int RETRY_COUNT = 3;

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_FAILED = 3;
	public static final int ERROR_CODE_TIMEOUT = 6001;

	public static final String ACTION_DOWNLOAD_COMPLETE = "com.torvilia.sdk.apk.download.complete.action";

	public static final String ACTION_DOWNLOAD_EXCEPTION = "com.torvilia.sdk.apk.download.exception.action";

}
