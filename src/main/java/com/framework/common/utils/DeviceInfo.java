/*
 * Static helper that gathers device, telephony, network and display facts, mostly as strings. Most
 * getters fall back to an empty string when a value is null, a permission is missing or a call
 * throws. init must run first, because it stores the context and system services in static fields
 * that the getters read. Telephony identifiers are read only after ClickUtils.hasPermission
 * approves READ_PHONE_STATE. The device name is computed once and then cached in a static field.
 */
package com.framework.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evdatix.filesearch.common.utils.ClickUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Shared by all getters; it stays null until init is called.
     */
    private static Context context;
    private static SensorManager sensorManager = null;
    private static TelephonyManager tm = null;
    private static String customId ="";
    private static LocationManager lm = null;
    private static BluetoothAdapter ba = null;
    private static String DEVICE_NAME = "";
    private static Location location = null;

    /**
     * Exceptions from the service lookups are swallowed, which can leave tm, lm or ba null for the
     * getters that follow.
     */
    public static void init(Context context) {
        DeviceInfo.context = context;

        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            ba = BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
        }
    }

    public static String getLanguage() {
        String value = java.util.Locale.getDefault().getLanguage();
        if (value == null) {
            value = "";
        }
        return value;
    }

    public static String getCellLac() {
        // instanceof is false for null, so an absent cell location falls to the empty-string
        // branch; GSM yields the location area code and CDMA the network id.
        CellLocation cellLocation = tm.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
            return gsmCellLocation.getLac() + "";
        } else if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
            return cdmaCellLocation.getNetworkId() + "";
        } else {
            return "";
        }

    }

    public static String getCellId() {
        // Same dispatch as getCellLac, returning the GSM cell id or the CDMA base station id as
        // decimal text.
        CellLocation cellLocation = tm.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
            return gsmCellLocation.getCid() + "";
        } else if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
            return cdmaCellLocation.getBaseStationId() + "";
        } else {
            return "";
        }
    }


    public static String getScreenResolution() {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Width comes first, then height, both in pixels: e.g. 1080 and 1920 become "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getProductName() {
        String value = android.os.Build.PRODUCT;
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Reflects only whether a default adapter existed when init ran, not whether Bluetooth is
     * switched on.
     */
    public static boolean hasBluetooth() {
        if (ba != null) {
            return true;
        } else {
            return false;
        }
    }
    
    private static boolean isEmulatorDeviceId() {
        return getDeviceId().equals("000000000000000");
    }
    
    /**
     * A device id equal to the fixed literal in isEmulatorDeviceId counts as having no sensors.
     * Otherwise any non-null SensorManager gives true, and an exception gives false.
     */
    public static boolean hasSensor() {
        boolean status = false;
        try {
            if (isEmulatorDeviceId()) {
                sensorManager = null;
            } else {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager != null) {
                status = true;
            }
        } catch (Exception e) {
        }
        return status;
    }

    public static String getOsVersion() {
        String value = android.os.Build.VERSION.RELEASE;
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * -1 signals that init found no TelephonyManager.
     */
    public static int getPhoneType() {
        if (tm == null) {
            return -1;
        }
        return tm.getPhoneType();
    }

    /**
     * Returns empty when READ_PHONE_STATE is missing, the value is null or the call throws;
     * getDeviceId, getPhoneNumber and getSimSerialNumber follow the same pattern.
     */
    public static String getSubscriberId() {
        String value = "";
        try {
            if(!ClickUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return value;
            }

            value = tm.getSubscriberId();
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static String getMacAddress3() {
        String value = "";
        try {
            // Any failure along the way, including a null WifiManager or connection info, ends in
            // the catch and yields an empty string.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            value = wifiInfo.getMacAddress();
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    @SuppressWarnings("unused")
	public static String getCurrentTime() {
        String value = "";
        try {
            Date now = new Date();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            value = df.format(now);
        } catch (Exception e) {
        }

        return value;
    }

    public static String getDeviceName() {
        String value = "";
        // An empty DEVICE_NAME means not yet computed, so an empty result is recomputed on every
        // call.
        if (!DEVICE_NAME.equals("")) {
            value = DEVICE_NAME;
        } else {
            try {
                String manufacturer = android.os.Build.MANUFACTURER;
                if (manufacturer == null) {
                    manufacturer = "";
                }
                String model = android.os.Build.MODEL;
                if (model == null) {
                    model = "";
                }
                // Manufacturer "maker" with model "maker M1" gives "Maker M1", and with model "M1"
                // both are joined into "Maker M1". The prefix test is case-sensitive, so "Maker"
                // with "maker M1" gives "Maker maker M1". An empty manufacturer prefixes every
                // model.
                if (model.startsWith(manufacturer)) {
                    DEVICE_NAME = capitalize(model).trim();
                } else {
                    DEVICE_NAME = (capitalize(manufacturer) + " " + model).trim();
                }
                value = DEVICE_NAME;
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static String getNetworkName() {
        String value = "";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();

            // 如果当前没有网络
            if (info == null) {
                // info为null的意思是，当前设备没有激活任何网络连接，没有网络数据的连接。
                return "";
            }
            // 如果info不为null，判断info.getTypeName()是否为NULL
            if (info.getTypeName() != null) {
                // Lowercased with Locale.US so the "wifi" comparison does not depend on the
                // default locale's casing rules.
                value = info.getTypeName().toLowerCase(Locale.US);
            } else {
                return "";
            }
            
            // 如果是网络类型为wifi，则返回“wifi”
            if (value.equals("wifi")) {
                // Wi-Fi returns the lowercase type name itself; any other active type falls
                // through to the mobile network's extra info instead.
                return value;
            }
            // 否则返回移动网络的附加信息
            value = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
        } catch (Exception e) {
        	// Any exception, including a null mobile-network entry on the fallback path, ends here
        	// with an empty string.
        	return "";
        }
        return value;
    }

    public static boolean isWifiConnected() {
        try {
            // Reports false without querying when ClickUtils.hasPermission denies
            // ACCESS_WIFI_STATE.
            if(!ClickUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                return false;
            }
            //获取ConnectivityManager对象对应的NetworkInfo对象
            //获取WIFI连接的信息
            ConnectivityManager connectivityManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
                if (networkInfo != null) {
                    // Returns true on the first Wi-Fi entry that is connected; entries of other
                    // types and disconnected Wi-Fi are skipped.
                    for (NetworkInfo aNetworkInfo : networkInfo) {
                        int netType = aNetworkInfo.getType();
                        if (netType == ConnectivityManager.TYPE_WIFI) {
                            if (aNetworkInfo.isConnected()) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    
    private static String getDeviceId() {
        String value = "";
        try {
            if(!ClickUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return value;
            }

            value = tm.getDeviceId();
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static String getPhoneNumber() {
        String value = "";
        try {
            if(!ClickUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return value;
            }

            value = tm.getLine1Number();
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
        }
        return value;
    }

    private static String getSimSerialNumber() {
        String value = "";
        try {
            if(!ClickUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return value;
            }

            value = tm.getSimSerialNumber();
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static void setCustomId(String string) {
        customId = string;
    }

    public static String getLatitude() {
        // When the static location field is null, both coordinates come back as empty strings.
        if (location == null) {
            return "";
        }
        return String.valueOf(location.getLatitude());
    }

    public static String getLongitude() {
        if (location == null) {
            return "";
        }
        return String.valueOf(location.getLongitude());
    }

    /**
     * Returns the text "true" or "false" rather than a boolean.
     */
    public static String hasLocation() {
        if (location == null) {
            return "false";
        } else {
            return "true";
        }
    }

    public static String getNetworkOperator() {
        String nwOperator = "";
        try {
            // The catch also covers a null tm, so this getter yields an empty string even before
            // init.
            nwOperator = tm.getNetworkOperator();
            if (nwOperator == null) {
                nwOperator = "";
            }
        } catch (Exception e) {
            nwOperator = "";
        }
        return nwOperator;
    }

    /**
     * Uppercases only the first character and leaves the rest, e.g. "maker" becomes "Maker"; null
     * or empty input gives empty.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getAndroidId() {
        String androidId = "";
        try {
            // A null result from the lookup and an exception both end as an empty string.
            androidId= Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
        }
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }
}
