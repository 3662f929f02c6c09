/*
 * Keeps an in-memory list of directories found on device storage and starts a one-time file
 * indexing pass. initDirectory walks the storage root on a new thread and records each directory
 * it meets. It stops descending once a path is seven separators below the root. Results go through
 * addFileInfos into a copy-on-write list, so readers can iterate it while the scan writes.
 * indexFiles hands file paths to the application's search object on another thread, once per
 * instance.
 */
package app.manager;

import android.text.TextUtils;

import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.framework.common.utils.Logger2;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * describe: 文件数据请求
 */
public class SearchManager {

    private static final String TAG = "SearchManager";
    //没有索引
    private boolean indexingStarted = false;
    //文件info
    public CopyOnWriteArrayList<FileInfo> cachedFiles = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();

    public long lastScanTime = 0;

    public long getLastScanTime() {
        return lastScanTime;
    }

    public void setLastScanTime(long lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    /**
     * 更新添加文件info
     */
    public void addFileInfos(FileInfo fileInfo, List<FileInfo> list) {
        // A single entry takes precedence: when fileInfo is non-null the list is ignored, and when
        // both are null nothing changes.
        synchronized (lock) {
            if (fileInfo != null) {
                cachedFiles.add(fileInfo);
            } else if (list != null) {
                cachedFiles.addAll(list);
            }
        }
    }

    public void initDirectory() {
        Logger2.w(TAG, "---initDirectory ");
        //开启线程 扫描本地目录
        new Thread() {
            @Override
            public void run() {
                super.run();
                File rootFile = new File(CacheManager.rootDir);
                if (rootFile.exists()) {
                    Logger2.e(TAG, "run: " + rootFile.getAbsolutePath());
                    scanDirectory(rootFile);
                    Logger2.w(TAG, "---initDirectory size=" + cachedFiles.size());
                }
            }
        }.start();
    }

    /**
     * 遍历本地路径
     */
    private void scanDirectory(File rootFile) {
        // listFiles returns null for unreadable directories, which are skipped; only directories
        // are recorded, never plain files.
        File[] files = rootFile.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                //如果为目录
                if (file.isDirectory()) {
                    addFileInfos(FileInfo.convertForSearchDir(file), null);
                    //是否为太深目录
                    if (!isTooDeep(file.getAbsolutePath())) {
                        scanDirectory(file);
                    }
                }
            }
        }
    }

    private boolean isTooDeep(String path) {
        boolean isOver = false;
        if (!TextUtils.isEmpty(path)) {
            // Counts separators after the root is stripped. For example, with root /r, the path
            // /r/a/b/c/d/e/f/g leaves seven slashes and is too deep, so that directory is recorded
            // but not entered, while /r/a/b/c/d/e/f is scanned.
            String tempPath = path.replace(CacheManager.rootDir, "");
            if (tempPath.length() > 0) {
                int sepCount = 0;
                for (int i = 0; i < tempPath.length(); i++) {
                    String charCompare = String.valueOf(tempPath.charAt(i));
                    if ("/".equals(charCompare)) {
                        ++sepCount;
                    }
                }
                if (sepCount >= 7) {
                    isOver = true;
                }
            }
        }
        return isOver;
    }

    /**
     * 文件索引
     */
    public void indexFiles(final List<FileInfo> files) {
        Logger2.w(TAG, "---indexFileList" + indexingStarted);
        //如果没建立 索引
        if (!indexingStarted) {
            if (SampleApplicationLike.getInstance().search == null || files == null || files.isEmpty()) {
                Logger2.w(TAG, "---indexFileList null return");
                return;
            }
            // The size is fixed here and the list is read by index on the worker thread, so the
            // list must not shrink in the meantime.
            final int size = files.size();
            //建立索引
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Logger2.w(TAG, "---开始建立索引时间" + System.currentTimeMillis());
                    for (int i = 0; i < size; i++) {
                        FileInfo info = files.get(i);
                        // Names containing "log" in any case are skipped, as are paths the search
                        // object already reports as indexed.
                        if (!info.fileName.toLowerCase().contains("log")) {
                            if (!SampleApplicationLike.getInstance().search.indexExist(info.filePath)) {
                                //文件建立索引
                                SampleApplicationLike.getInstance().search.indexFile(info.filePath);
                            }
                        }
                    }
                    Logger2.w(TAG, "---建立索引后时间" + System.currentTimeMillis());
                }
            }.start();
            indexingStarted = true;
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        if (cachedFiles != null) {
            cachedFiles.clear();
        }
    }
}
