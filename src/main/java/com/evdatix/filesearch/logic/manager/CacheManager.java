/*
 * Resolves the external storage root and the app folder paths under it, creates those folders when
 * storage is mounted, and keeps a few app settings plus a server clock offset. Each settings
 * getter and setter reads or writes one key through the SharedPreferencesManager made in the
 * constructor, so they only work on a constructed instance.
 */
package com.evdatix.filesearch.logic.manager;

import android.os.Environment;
import android.util.Log;

import com.evdatix.filesearch.common.utils.RomUtils;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.Logger2;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CacheManager {
    public static String SD_DIR = Environment.getExternalStorageDirectory().getPath();
    /**
     * These paths are built once, when the class loads, from the first value of SD_DIR, so the
     * constructor reassigning SD_DIR later leaves them unchanged.
     */
    public static final String SD_APP_DIR = SD_DIR + "/fileSearch";
    public static final String SD_LOG_DIR = SD_APP_DIR + "/.log";
    public static final String SD_CRASH_DIR = SD_APP_DIR + "/.crash";
    public static final String SD_IMAGE_DIR = SD_APP_DIR + "/image";
    public static final String SD_FILE_TEMP_DIR = SD_APP_DIR + "/.temp";

    private SharedPreferencesManager spfManager;
    public long serverTimeDvalue;

    
    public CacheManager() {
        String system = RomUtils.getRomType();
        Log.e("1111",system);
        if("sys_emui".equals(system)){
            SD_DIR="/storage/emulated/0";
        }
        if (FileUtils.isSdcardMounted()) {
            FileUtils.createDirectory(new File(SD_APP_DIR));
            FileUtils.createDirectory(new File(SD_LOG_DIR));
            FileUtils.createDirectory(new File(SD_CRASH_DIR));
            FileUtils.createDirectory(new File(SD_IMAGE_DIR));
        } else {
            Logger2.d("CacheManager", "createProjectDir: not sdcard");
        }
        spfManager = new SharedPreferencesManager();
    }

    public void setServerTime(long time){
        if(time>0){
            // Stores local time minus server time: a local 1,000,500 and a server 1,000,000 give
            // 500. Zero or negative times keep the previous offset.
            serverTimeDvalue = System.currentTimeMillis()-time;
        }
    }

    public Map<String, List<String>> findHttpAddressMap;

    private static final String KEY_APP_NET_ENABLED = "APP_NETWORK_ENABLED";

    public boolean getAppNetEnabled() {
        return spfManager.read(KEY_APP_NET_ENABLED, SettingManager.APP_DEFAULT_NET_ENABLED);
    }

    public void setAppNetEnabled(boolean enabled) {
        spfManager.save(KEY_APP_NET_ENABLED, enabled);
    }

    private static final String KEY_FILE_DISPLAY_HIDDEN = "KEY_FILE_DISPLAY_HIDDEN";

    public boolean getFileDisplayHidden() {
        // Returns true when nothing has been saved yet.
        return spfManager.read(KEY_FILE_DISPLAY_HIDDEN, true);
    }

    public void setFileDisplayHidden(boolean isHidden) {
        spfManager.save(KEY_FILE_DISPLAY_HIDDEN, isHidden);
    }

}
