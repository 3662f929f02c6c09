package com.evdatix.filesearch.common.utils;

import android.os.Build;

/**
 * Tells which maker's ROM the device runs: "sys_emui", "sys_miui", "sys_flyme" or "sys_other".
 */
public class RomUtils {

    public static String getRomType() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if (maker.contains("huawei") || maker.contains("honor")) {
            return "sys_emui";
        } else if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return "sys_miui";
        } else if (maker.contains("meizu")) {
            return "sys_flyme";
        }
        return "sys_other";
    }
}
