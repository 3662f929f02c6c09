/*
 * Builds the app's storage layout and wraps two settings. Directory paths are derived from the
 * external storage root when the class loads. Constructing an instance creates the main, log,
 * crash and image directories when storage is mounted, and opens the PreferenceStore that backs
 * the network and hidden-file flags. The getters and setters go straight through to that store, so
 * the constructor must run before any of them.
 */
package app.manager;

import android.os.Environment;

import com.evdatix.filesearch.common.utils.RomUtils;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.Logger2;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Desc: 定义一些常用的缓存目录、缓存路径等
 */
public class CacheManager {
    //内置存储卡路径
    public static String rootDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * 项目主路径
     */
    public static final String projectDir = rootDir + "/fileSearch";

    /**
     * .log目录
     */
    public static final String logDir = projectDir + "/.log";

    public static final String crashDir = projectDir + "/.crash";

    public static final String imageDir = projectDir + "/image";

    public static final String tempDir = projectDir + "/.temp";

    public CacheManager() {
        // For the ROM type matched here, rootDir is set to a fixed path, and SearchManager later
        // starts its scan from rootDir.
        if ("sys_emui".equals(RomUtils.getRomType())) {
            rootDir = "/storage/emulated/0";
        }
        if (FileUtils.isSdcardMounted()) {
            FileUtils.createDirectory(new File(projectDir));
            FileUtils.createDirectory(new File(logDir));
            FileUtils.createDirectory(new File(crashDir));
            FileUtils.createDirectory(new File(imageDir));
        } else {
            Logger2.d("CacheManager", "createProjectDir: not sdcard");
        }
        prefs = new PreferenceStore();
    }


    /**
     * 偏移时间
     */
    public long timeOffset;

    /**
     * 设置偏移时间
     */
    public void setTimeOffset(long createTime) {
        // Zero or negative times are ignored and keep the last offset; for example, a createTime
        // 1500 ms before now stores 1500.
        if (createTime > 0) {
            timeOffset = System.currentTimeMillis() - createTime;
        }
    }


    public Map<String, List<String>> cacheMap;

    private PreferenceStore prefs;


    public boolean isNetworkEnabled() {
        // Defaults to true when the key has never been written.
        return prefs.getBoolean(PreferenceStore.KEY_APP_NETWORK_ENABLED, true);
    }

    public void setNetworkEnabled(boolean enable) {
        prefs.putBoolean(PreferenceStore.KEY_APP_NETWORK_ENABLED, enable);
    }


    //是否展示隐藏文件
    public boolean isHiddenFilesDisplayed() {
        // Defaults to false (hidden files not shown) when the key has never been written.
        return prefs.getBoolean(PreferenceStore.KEY_FILE_DISPLAY_HIDDEN, false);
    }

    //是否展示隐藏文件
    public void setHiddenFilesDisplayed(boolean isDisplayed) {
        prefs.putBoolean(PreferenceStore.KEY_FILE_DISPLAY_HIDDEN, isDisplayed);
    }
}
