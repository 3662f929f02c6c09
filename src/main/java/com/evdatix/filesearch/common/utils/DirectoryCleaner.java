package com.evdatix.filesearch.common.utils;

import java.io.File;

import io.reactivex.Observable;

/**
 * Empties a folder, keeping the folder itself.
 */
public class DirectoryCleaner {

    /** Deletes everything in dir, then emits dir once. */
    public static Observable<File> clean(File dir) {
        com.framework.common.utils.FileUtils.deleteDirectory(dir.getAbsolutePath(), false);
        return Observable.just(dir);
    }
}
