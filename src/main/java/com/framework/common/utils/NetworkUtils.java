/*
 * Classifies the device's current connection and SIM operator using the ConnectivityManager and
 * TelephonyManager obtained from SampleApplicationLike.getContext(). getType labels the code that
 * getNetworkType returns. getNetworkType checks isWifiConnected first, then isMobileConnected,
 * then narrows a mobile link through isLte, is3G and is2G in that order. Every method catches its
 * own exceptions and falls back to false, an unknown constant, -1 or a placeholder string, so no
 * caller sees a failure. No state is kept between calls.
 */
package com.framework.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evdatix.filesearch.SampleApplicationLike;

/**
 * =====功能=====
 * 1.检查网络连接类型，方法为getActiveNetworkType。以及网络运营商---getOperatorType
 */

public class NetworkUtils {
    /**
     * These are the codes getNetworkType returns and getType names. They belong to this class only
     * and are not ConnectivityManager TYPE_* values.
     */
    public static final int NETWORK_TYPE_WIFI = 0;
    public static final int NETWORK_TYPE_3G = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_4G = 3;
    public static final int NETWORK_TYPE_GPRS = 4;
    public static final int NETWORK_TYPE_UNKNOWN = -1;
    /**
     * TD-SCDMA 制式类型常量
     */
    public final static int NETWORK_TYPE_TD_SCDMA = 17;

    /**
     * Results of getOperatorType. OPERATOR_UNKNOWN also covers a null or unmatched operator string
     * and any thrown exception.
     */
    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;
    public static final int OPERATOR_UNKNOWN = 4;

    /**
     * Codes without a case, such as NETWORK_TYPE_UNKNOWN, keep the "Unknown" label.
     */
    public static String getType() {
        String type = "Unknown";
        switch (getNetworkType()) {
            case NetworkUtils.NETWORK_TYPE_3G:
                type = "3G";
                break;
            case NetworkUtils.NETWORK_TYPE_2G:
                type = "2G";
                break;
            case NetworkUtils.NETWORK_TYPE_GPRS:
                type = "GPRS";
                break;
            case NetworkUtils.NETWORK_TYPE_WIFI:
                type = "Wifi";
                break;
            case NetworkUtils.NETWORK_TYPE_4G:
                type = "4G";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * 获取网络情况
     *
     * @return 网络情况
     */
    public static int getNetworkType() {
        int type;
        // Wifi is checked first, so a device with both Wifi and mobile connected reports
        // NETWORK_TYPE_WIFI. Each is* call below asks TelephonyManager again.
        if (isWifiConnected()) {
            type = NetworkUtils.NETWORK_TYPE_WIFI;
        } else if (isMobileConnected()) {
            if (NetworkUtils.isLte()) {
                type = NetworkUtils.NETWORK_TYPE_4G;
            } else if (NetworkUtils.is3G()) {
                type = NetworkUtils.NETWORK_TYPE_3G;
            } else if (NetworkUtils.is2G()) {
                type = NetworkUtils.NETWORK_TYPE_2G;
            } else {
                // Reached for mobile network types that none of isLte, is3G or is2G lists.
                // TelephonyManager.NETWORK_TYPE_GPRS is listed in is2G, so it yields
                // NETWORK_TYPE_2G rather than this code.
                type = NetworkUtils.NETWORK_TYPE_GPRS;
            }
        } else {
            type = NetworkUtils.NETWORK_TYPE_UNKNOWN;
        }
        return type;
    }

    public static boolean isLte() {
        try {
            TelephonyManager tm = (TelephonyManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Only LTE counts. Any exception, such as one from a null service, ends in false.
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                default:
                    return false;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean is3G() {
        try {
            TelephonyManager tm = (TelephonyManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case NETWORK_TYPE_TD_SCDMA:
                    return true;
                default:
                    return false;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean is2G() {
        try {
            TelephonyManager tm = (TelephonyManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return true;
                default:
                    return false;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static int getOperatorType() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the SIM operator as a string of digits. Only the four exact
            // strings below are recognised, and "46000" and "46002" both map to OPERATOR_CMCC.
            String imsi = telephonyManager.getSimOperator();
            if (null != imsi) {
                if (imsi.equals("46000") || imsi.equals("46002")) {
                    return OPERATOR_CMCC;
                } else if (imsi.equals("46001")) {
                    return OPERATOR_UNICOM;
                } else if (imsi.equals("46003")) {
                    return OPERATOR_TELECOM;
                }
            }
        } catch (Exception ignored) {
        }
        return OPERATOR_UNKNOWN;
    }

    /**
     * 检查网络连接是否可用
     */
    public static boolean isNetworkAvailable() {
        //检查网络连接
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) SampleApplicationLike.getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo can return null when nothing is connected, and isInfoAvailable
            // turns that into false.
            NetworkInfo activeNetwork =
                    connectivity.getActiveNetworkInfo();
            return isInfoAvailable(activeNetwork);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查移动网络连接是否可用
     */
    public static boolean isMobileConnected() {
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) SampleApplicationLike.getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo =
                    connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return isInfoAvailable(networkInfo);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取机器Mac地址 网络变化了之后需要重新调用
     *
     * @return 机器Mac地址
     */
    public static String getMacAddress4() {
        // Returned when the lookup throws, for example when getConnectionInfo yields null, or when
        // the address comes back empty.
        String macAddress = "00:00:00:00:00:00";
        try {
            WifiManager wifi = (WifiManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception ignored) {
        }
        // Also covers a null result from getMacAddress.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "00:00:00:00:00:00";
        }
        return macAddress;
    }


    /**
     * 检查WIFI连接是否可用
     */
    public static boolean isWifiConnected() {
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) SampleApplicationLike.getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo =
                    connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return isInfoAvailable(networkInfo);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isInfoAvailable(NetworkInfo networkInfo) {
        // All three conditions must hold. A null info, or one that is not connected or not
        // available, gives false.
        return (networkInfo != null) && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    /**
     *
     * @return -1 无网络连接
     */
    public static int getActiveNetworkType() {
        // Kept when there is no active network: getActiveNetworkInfo then returns null, getType
        // throws, and the catch swallows the exception.
        int type = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The result is a ConnectivityManager TYPE_* value, not one of this class's
            // NETWORK_TYPE_* codes, so it must not be compared with them.
            type = connectivityManager.getActiveNetworkInfo().getType();
        } catch (Exception ignored) {
        }
        return type;
    }
}
