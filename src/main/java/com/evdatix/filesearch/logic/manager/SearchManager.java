/*
 * Builds an in-memory list of the directories under the storage root and passes file lists to the
 * application's search index. initDirectory walks the tree on a new thread, adds each directory
 * through addFile and stops descending at a fixed depth. mSdcardList is a copy-on-write list, so
 * readers can iterate over it while the walk appends. indexFileList indexes, on its own thread,
 * every file not yet in the index; once hasIndex is set, later calls do nothing.
 */
package com.evdatix.filesearch.logic.manager;

import android.text.TextUtils;

import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.framework.common.utils.Logger2;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchManager {
    private static final String TAG="SearchManager";
    private boolean hasIndex = false;
    public CopyOnWriteArrayList<FileInfo> mSdcardList = new CopyOnWriteArrayList<>();
    private final Object lock  = new Object();
    public long initDirectoryTime=0;

    public long getInitDirectoryTime() {
        return initDirectoryTime;
    }

    public void setInitDirectoryTime(long initDirectoryTime) {
        this.initDirectoryTime = initDirectoryTime;
    }

    public void addFile(FileInfo fileInfo, List<FileInfo> fileInfoList) {
        // The lock serializes appends. When fileInfo is given the list is ignored, and when both
        // are null nothing is added.
        synchronized (lock) {
            if (fileInfo != null) {
                mSdcardList.add(fileInfo);
            } else if (fileInfoList != null) {
                mSdcardList.addAll(fileInfoList);
            }
        }
    }

    public void initDirectory(){
        Logger2.w(TAG,"---initDirectory ");
        new Thread(){
            @Override
            public void run() {
                super.run();
                File file = new File(CacheManager.SD_DIR);
                // Each call starts a new walk that appends to the list, so calling initDirectory
                // twice lists every directory twice.
                if(file!=null&&file.exists()){
                    getDirectoryPath(file);
                    Logger2.w(TAG,"---initDirectory size="+mSdcardList.size());
                }
            }
        }.start();


    }

    /**
     * 获取所有文件中文件夹路径
     */
    private void getDirectoryPath(File directoryFile) {
        File[] fs = directoryFile.listFiles();
        if (fs != null && fs.length > 0) {
            for (File f : fs) {
                if (f.isDirectory()) {
                    // A directory is added before the depth check, so one at the limit is listed
                    // but its children are not visited.
                    addFile(FileInfo.convertForSearchDir(f), null);
                    String path = f.getAbsolutePath();
                    boolean isTenLevel = isTenLevel(path);
                    if (!isTenLevel) {
                        getDirectoryPath(f);
                    }
                }
            }
        }
    }

    /**
     * 判断文件夹相对于SD卡根目录的层级是否已达到7级
     */
    private boolean isTenLevel(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int count = 0;
            // Counts the slashes left after the root is removed. With root /storage/emulated/0,
            // the path /storage/emulated/0/a/b/c/d/e/f/g leaves /a/b/c/d/e/f/g, which has seven
            // slashes, so this returns true and g is not descended into.
            String str = filePath.replace(CacheManager.SD_DIR, "");
            if(str.length()>0){
                for (int i = 0; i < str.length(); i++) {
                    String sub = String.valueOf(str.charAt(i));
                    if ("/".equals(sub)) {
                        count++;
                    }
                }
                if (count >= 7) {
                    return true;
                }
            }

        }
        return false;
    }


    public void indexFileList(final List<FileInfo> list) {
        Logger2.w(TAG,"---indexFileList"+hasIndex);
        if (!hasIndex) {
            if (SampleApplicationLike.getInstance().search != null && list != null && !list.isEmpty()) {
                // The size is taken before the thread starts, so the list must keep at least this
                // many elements while indexing runs.
                final int size = list.size();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        FileInfo fileInfo;
                        Logger2.w(TAG,"---开始建立索引时间"+System.currentTimeMillis());
                        for (int i = 0; i < size; i++) {
                            fileInfo = list.get(i);
                            // Files whose names contain "log", in any letter case, are skipped.
                            if (!fileInfo.fileName.toLowerCase().contains("log")) {
                                final boolean isExist = SampleApplicationLike.getInstance().search.indexExist(fileInfo.filePath);
                                if (!isExist) {
                                    SampleApplicationLike.getInstance().search.indexFile(fileInfo.filePath);
                                }
                            }
                        }
                        Logger2.w(TAG,"---建立索引后时间"+System.currentTimeMillis());
                    }
                }.start();
                // The flag is set as soon as the thread starts, not when indexing finishes, so
                // later calls return at once even while indexing is still running.
                hasIndex = true;
            }else{
                Logger2.w(TAG,"---indexFileList null return");
            }
        }
    }

}
