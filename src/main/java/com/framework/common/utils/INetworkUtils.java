/*
 * Classifies the device's current connectivity and reads a few radio details through Android
 * system services obtained from SampleApplicationLike.getContext(). getNetworkType checks the
 * Wi-Fi NetworkInfo first, then the mobile one, and only for a linked mobile network asks
 * TelephonyManager for the radio type, trying the 4G, 3G and 2G sets in that order; getType turns
 * that code into a display label. Every service lookup sits in a catch that swallows the exception
 * and returns the method's fallback (false, -1, UNKONW or an all-zero MAC string), so none of
 * these methods throws to the caller. isLinkable is the shared "connected and available" test used
 * by the three availability checks.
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

public class INetworkUtils {

    /**
     * Values 0 to 4 form this class's own network code scale, returned by getNetworkType and read
     * by getType; they are not TelephonyManager constants.
     */
    public final static int NETWORK_TYPE_WIFI = 0;

    public final static int NETWORK_TYPE_3G = 1;

    public final static int NETWORK_TYPE_2G = 2;

    public final static int NETWORK_TYPE_4G = 3;

    public final static int NETWORK_TYPE_GPRS = 4;

    /**
     * Unlike the codes above, this one is matched against TelephonyManager.getNetworkType() in
     * isConnection3G, so it belongs to the TelephonyManager numbering.
     */
    public final static int NETWORK_TYPE_TD_SCDMA = 17;

    /**
     * Same value as the literal -1 that getNetworkType returns when neither Wi-Fi nor mobile is
     * linked.
     */
    public static final int NETWORK_TYPE_UNKNOWN = -1;

    /**
     * Return codes of getTelephoneDetailByOperator; UNKONW is the fallback when the SIM operator
     * string matches none of the listed codes or the lookup fails.
     */
    public static final int CHINA_MOBILE_CMCC = 1;

    public static final int CHINA_UNICOM = 2;

    public static final int CHINA_TELECOM = 3;

    public static final int UNKONW = 4;

    /**
     * Maps getNetworkType's code to a label; -1 and any unlisted code fall to the default branch
     * and keep "Unknown".
     */
    public static String getType() {
        int networkType = getNetworkType();
        String result = "Unknown";
        switch (networkType) {
            case NETWORK_TYPE_WIFI: {
                result = "Wifi";
                break;
            }
            case NETWORK_TYPE_2G: {
                result = "2G";
                break;
            }
            case NETWORK_TYPE_3G: {
                result = "3G";
                break;
            }
            case NETWORK_TYPE_4G: {
                result = "4G";
                break;
            }
            case NETWORK_TYPE_GPRS: {
                result = "GPRS";
                break;
            }
            default: {
                break;
            }
        }

        return result;
    }

    /**
     * Wi-Fi wins over mobile: if both report linked, WIFI is returned. For a linked mobile network
     * the radio checks run from 4G down, and a radio type none of them recognises, or a
     * TelephonyManager failure (which each check turns into false), ends up as GPRS, so GPRS here
     * is a catch-all rather than only real GPRS.
     */
    public static int getNetworkType() {
        if (isWifiAvailable()) {
            return NETWORK_TYPE_WIFI;
        } else if (isMobileNetAvailable()) {
            if (isConnection4G()) {
                return NETWORK_TYPE_4G;
            } else if (isConnection3G()) {
                return NETWORK_TYPE_3G;
            } else if (isConnection2G()) {
                return NETWORK_TYPE_2G;
            } else {
                return NETWORK_TYPE_GPRS;
            }
        } else {
            return -1;
        }
    }

    /**
     * True only for NETWORK_TYPE_LTE; any exception, such as a failed service lookup, yields
     * false.
     */
    public static boolean isConnection4G() {
        boolean flag = false;
        try {
            TelephonyManager mPhonyManager = (TelephonyManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (mPhonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    flag = true;
                    break;
            }
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * Any of the listed HSPA, UMTS, EVDO, eHRPD or TD-SCDMA types counts as 3G; unlisted types and
     * exceptions give false.
     */
    public static boolean isConnection3G() {
        boolean flag = false;
        try {
            TelephonyManager mPhonyManager = (TelephonyManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (mPhonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case NETWORK_TYPE_TD_SCDMA:
                    flag = true;
                    break;
            }
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * EDGE, GPRS, 1xRTT, CDMA and iDEN count as 2G. Because getNetworkType returns its GPRS code
     * only when this returns false, a radio reporting NETWORK_TYPE_GPRS is labelled "2G", not
     * "GPRS".
     */
    public static boolean isConnection2G() {
        boolean flag = false;
        try {
            TelephonyManager mPhonyManager = (TelephonyManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (mPhonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:// IDEN
                    flag = true;
                    break;
            }
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * The getSimOperator string is compared exactly against fixed codes: two codes map to
     * CHINA_MOBILE_CMCC and one each to CHINA_UNICOM and CHINA_TELECOM; null, an empty or
     * unmatched string, or an exception leaves UNKONW.
     */
    public static int getTelephoneDetailByOperator() {
        int mTelephoneId = UNKONW;
        try {
            TelephonyManager mPhonyManager = (TelephonyManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = mPhonyManager.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002")) {
                    mTelephoneId = CHINA_MOBILE_CMCC;
                } else if (operator.equals("46001")) {
                    mTelephoneId = CHINA_UNICOM;
                } else if (operator.equals("46003")) {
                    mTelephoneId = CHINA_TELECOM;
                }
            }
        } catch (Exception e) {
        }
        return mTelephoneId;
    }

    /**
     * 只是判断网络是否连接了,有时候会出现以下情况:<br/>
     * <p>
     * 当手机连接上一个 AP 的时候， 往往这个 AP 并没有连接到互联网， 而 ConnectivityManager 却返回 connected，
     * 这个时候就需要检测一下 AP 是否真的能连接到互联网了
     */
    public static boolean isNetworkAvailable() {
        // Uses whichever network the system reports as active, of any type, with the same
        // isLinkable test; false when there is none or the lookup throws.
        boolean flag = false;
        try {
            ConnectivityManager mConnManager = (ConnectivityManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnManager.getActiveNetworkInfo();
            flag = isLinkable(info);
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * 判断手机网络是否可用
     */
    public static boolean isMobileNetAvailable() {
        // Looks specifically at the TYPE_MOBILE NetworkInfo, so it can be true while Wi-Fi is the
        // active network; getNetworkType consults it only after the Wi-Fi check fails.
        boolean flag = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            flag = isLinkable(info);
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * A failed lookup (wifiAddress stays null) or an empty value is replaced by a fixed all-zero
     * address string, so the result is never null or empty.
     */
    public static String getLocalMacAddressFromWifiInfo() {
        String wifiAddress = null;
        try {
            WifiManager wifi = (WifiManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            wifiAddress = info.getMacAddress();
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(wifiAddress)) {
            wifiAddress = "00:00:00:00:00:00";
        }
        return wifiAddress;
    }


    /**
     * 判断WIFI网络是否连接了,并不是WIFI网络可用<br/>
     * <p>
     * 当手机连接上一个 AP 的时候， 往往这个 AP 并没有连接到互联网， 而 ConnectivityManager 也会返回 connected
     */
    public static boolean isWifiAvailable() {
        boolean flag = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Queries the TYPE_WIFI entry directly rather than the active network, which is what
            // lets getNetworkType give Wi-Fi priority.
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            flag = isLinkable(info);
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Requires a non-null info that is both connected and available; null is treated as not
     * linkable instead of throwing.
     */
    private static boolean isLinkable(NetworkInfo info) {
        if (info != null && info.isConnected()) {
            if (info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得网络类型
     *
     * @return ConnectivityManager.TYPE_MOBILE、ConnectivityManager.TYPE_WIFI等 若没有联网，返回-1
     */
    public static int getNetworkInfoType() {
        // With no active network getActiveNetworkInfo returns null, the getType call throws, the
        // catch swallows it and the initial -1 is returned, matching the documented "not
        // connected" value.
        int intType = -1;
        try {
            ConnectivityManager mConnManager = (ConnectivityManager) SampleApplicationLike.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnManager.getActiveNetworkInfo();
            intType = info.getType();
        } catch (Exception e) {
        }
        return intType;
    }
}
