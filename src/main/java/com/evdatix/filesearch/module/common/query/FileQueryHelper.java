/*
 * Runs MediaStore queries on AsyncTask pool threads and turns the rows into FileInfo lists or
 * folder-grouped AlbumFolder lists. Each query takes its content URI and projection from a
 * FileType constant, its WHERE clause from the selection helpers and its ORDER BY clause from
 * toSortOrder. Every row's path then goes through createFileInfo, which drops rows whose file is
 * gone from disk. Results reach a QueryCallback on the main thread through AppManager.mainHandler,
 * and item counts go out as ACTION_HOME_SIZE_CHANGE events through the recorder. The static query
 * methods return at once, without any callback, when given a null Context.
 */
package com.evdatix.filesearch.module.common.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.evdatix.filesearch.common.bean.AlbumFolder;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.evdatix.filesearch.module.common.util.VideoThumbLoader;
import com.framework.common.utils.ApkUtils;
import com.framework.common.utils.FileUtils;

import app.core.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers, apart from AlbumLoadTask, which as an inner class needs an instance
 * of this class to be created.
 */
public class FileQueryHelper {
    private static final String TAG = "FileQueryHelper";
    /**
     * Volume name given to MediaStore.Files.getContentUri, which yields the shared files table
     * that TEXT, ZIP and APK query.
     */
    private static final String VOLUME_EXTERNAL = "external";

    /**
     * Returns a clause with one placeholder that the caller binds to the bucket name. A null
     * bucket gives a null clause, which MediaStore treats as no filter, so every image row comes
     * back. Callers must pass selectionArgs to match: null, or a one-element array.
     */
    private static String bucketSelection(String bucket) {
        return bucket == null ? null : "bucket_display_name = ?";
    }

    /**
     * Matches stored paths ending in .apk. SQLite LIKE ignores ASCII case, so .APK also matches.
     */
    private static String apkSelection() {
        return "_data LIKE '%.apk'";
    }

    /**
     * Runs against the whole files table rather than a media table, so any indexed file with one
     * of these extensions matches.
     */
    private static String zipSelection() {
        return "_data LIKE '%.rar' OR _data LIKE '%.zip' ";
    }

    /**
     * One OR chain of document extensions. The patterns are literals, so the query passes no
     * selectionArgs.
     */
    private static String textSelection() {
        return "_data LIKE '%.txt' OR _data LIKE '%.html' OR _data LIKE '%.ebk' OR _data LIKE '%.ebk2' OR _data LIKE '%.ebk3' " +
                "OR _data LIKE '%.ppt' OR _data LIKE '%.doc' OR _data LIKE '%.xls' OR _data LIKE '%.pptx' OR _data LIKE '%.docx' " +
                "OR _data LIKE '%.xlsx' OR _data LIKE '%.pdf' ";
    }

    /**
     * Binds each category to the URI it queries and the columns it reads. The query loops read
     * columns by position, so each projection keeps the id at index 0, the path at 1 and the
     * date-added column at 2. Only VIDEO adds a duration at 4. Reordering a projection breaks
     * those reads.
     */
    public enum FileType {

        MUSIC(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED}),
        VIDEO(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Video.Media.DURATION}),
        IMAGE(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED}),
        /**
         * TEXT, ZIP and APK share one URI and one projection. Only the selection chosen in
         * queryFiles tells them apart.
         */
        TEXT(MediaStore.Files.getContentUri(VOLUME_EXTERNAL), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED}),
        ZIP(MediaStore.Files.getContentUri(VOLUME_EXTERNAL), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED}),
        APK(MediaStore.Files.getContentUri(VOLUME_EXTERNAL), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED});

        public Uri mUri;
        public String[] mColums;

        FileType(Uri uri, String[] columns) {
            this.mUri = uri;
            this.mColums = columns;
        }
    }

    /**
     * 异步加载文件列表，默认根据修改时间降序排列
     * @param type 	待加载的媒体文件类型
     * @param callback 执行完毕回调
     * @param needNotify 是否需要通知
     */
    public static void queryFiles(final int tabType, @Nullable final Context context, @Nullable final FileType type,
                                  @Nullable final QueryCallback<FileInfo> callback, boolean needNotify) {
        // Defaults to BY_UPDATE, which toSortOrder maps to "date_modified desc", newest first.
        queryFiles(tabType, context, type, callback, SortMethod.BY_UPDATE, needNotify);
    }

    /**
     * 根据排序方式异步加载文件列表
     * @param tabType 	 tab类型
     * @param type 	待加载的媒体文件类型
     * @param callback 执行完毕回调
     * @param sortMethod 列表排序方式
     */
    public static void queryFiles(final int tabType, @Nullable final Context context, @Nullable final FileType type, @Nullable final QueryCallback<FileInfo> callback, SortMethod sortMethod) {
        // needNotify defaults to false, so nothing goes to the operation manager. TEXT, ZIP and
        // APK results under BY_UPDATE are re-sorted in memory.
        queryFiles(tabType, context, type, callback, sortMethod, false);
    }

    /**
     * 根据排序方式异步加载某类文件列表
     * @param tabType 	 tab类型
     * @param type 	待加载的媒体文件类型
     * @param callback 执行完毕回调
     * @param sortMethod 列表排序方式
     * @param needNotify 是否需要通知
     */
    public static void queryFiles(final int tabType, @Nullable final Context context, @Nullable final FileType type, @Nullable final QueryCallback<FileInfo> callback,
                                  final SortMethod sortMethod, final boolean needNotify) {
        // A null context or type returns at once, and the callback is never called.
        if (context == null || type == null) return;
        // Read on the calling thread before the task starts, so the setting in force at call time
        // applies to the whole scan. True means dot-named files are left out of the list.
        final boolean isHiddenCondition = !AppManager.getInstance().getFileTypeManager().isHiddenFilesDisplayed();
        // Runs on THREAD_POOL_EXECUTOR, so several queries can run in parallel instead of queueing
        // on AsyncTask's serial executor.
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Created before the try, so a failing query still yields a non-null list for the
                // callback and the size report.
                final List<FileInfo> list = new ArrayList<FileInfo>();
                // The arguments come back in the order given to executeOnExecutor: Context,
                // FileType, callback.
                Context context = (Context)params[0];
                FileType type = (FileType)params[1];
                QueryCallback<FileInfo> callback = (QueryCallback<FileInfo>)params[2];
                try {
                    // A null sortMethod makes the switch in toSortOrder throw. The catch below
                    // swallows it, and the callback gets an empty list.
                    String sortOrder = toSortOrder(sortMethod);
                    ContentResolver resolver = context.getContentResolver();

                    String selection = null;
                    // MUSIC, VIDEO and IMAGE keep a null selection and read every row of their own
                    // media table.
                    switch (type){
                        case TEXT: selection = textSelection(); break;
                        case ZIP: selection = zipSelection(); break;
                        case APK: selection = apkSelection(); break;
                    }
                    Cursor cursor = resolver.query(type.mUri, type.mColums, selection, null, sortOrder);
                    if (cursor != null) {
                        // The finally closes the cursor even when a row throws. The outer catch
                        // then keeps the rows already added.
                        try {
                        while (cursor.moveToNext()) {
                            // Index 1 is the path in every projection. Index 2, read next, is the
                            // date-added column, kept as a fallback date.
                            String path = cursor.getString(1);
                            long modifiedDate = cursor.getLong(2);
                            // Null when the file no longer exists, so stale MediaStore rows are
                            // dropped.
                            FileInfo fileInfo = createFileInfo(path);
                            boolean isRight = true;
                            // When hidden files are displayed, a row is always kept. Otherwise it
                            // is excluded if it has no FileInfo or its fileName starts with a dot.
                            // FileInfo's own hidden flag is not consulted.
                            if (!isHiddenCondition) {
                            } else if (fileInfo == null || fileInfo.fileName == null || fileInfo.fileName.startsWith(".")) {
                                isRight = false;
                            }

                            // Directories and missing files are skipped entirely: they are neither
                            // listed nor forwarded.
                            if (fileInfo != null && !fileInfo.isDirectory) {
                                // File.lastModified returns 0 when the time cannot be read, so the
                                // date-added value from index 2 is used instead.
                                if (fileInfo.modifiedDate == 0) {
                                    fileInfo.modifiedDate = modifiedDate;
                                }
                                if (isRight) {
                                    switch (type) {
                                        // The icon is loaded here on the background thread, once
                                        // for each kept APK row.
                                        case APK: fileInfo.apkIcon = ApkUtils.getApkIcon(path); break;
                                        case VIDEO:
                                            // Only the VIDEO projection has a fifth column, so
                                            // index 4 and the thumbnail lookup are valid in this
                                            // case alone.
                                            fileInfo.duration = cursor.getLong(4);
                                            long videoId = cursor.getLong(0);
                                            // Thumbnails are cached by path, so a video already
                                            // cached is not decoded again on later queries.
                                            if (!VideoThumbLoader.getInstance().isHasBitmap(path)) {
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                // A sample size of 2 halves each side, so a 320x240
                                                // frame decodes at 160x120. RGB_565 stores 2 bytes
                                                // per pixel instead of 4.
                                                options.inSampleSize = 2;
                                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
                                                if (bitmap != null) {
                                                    VideoThumbLoader.getInstance().putValue(path, bitmap);
                                                }
                                            }
                                            break;
                                    }
                                    list.add(fileInfo);
                                } else if (needNotify) {
                                    AppManager.getInstance().getOperationManager().addFileInfos(fileInfo, null);
                                }
                            }
                        }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After the scan, the kept list is forwarded once with a null single-file
                // argument. This happens even if the query threw.
                if (needNotify) {
                    AppManager.getInstance().getOperationManager().addFileInfos(null, list);
                }
                // Only the file-table types are re-sorted in memory with CompareHelp's BY_UPDATE
                // comparator, and only under BY_UPDATE without needNotify.
                if ((type == FileType.TEXT || type == FileType.ZIP || type == FileType.APK) && !list.isEmpty() && sortMethod == SortMethod.BY_UPDATE && !needNotify) {
                    Collections.sort(list, CompareHelp.getInstance().getComparator(SortMethod.BY_UPDATE));
                }
                // Delivers the list on the main thread after a 200 ms delay, passing tabType
                // through unchanged.
                AppManager.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFilesLoaded(tabType, list);
                        }
                    }
                }, 200);
                // Reports the kept count for tabType from the background thread, without waiting
                // for the delayed callback.
                AppManager.getInstance().getRecorder().notifyDataChange("ACTION_HOME_SIZE_CHANGE", tabType, list == null ? 0 : list.size());
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, type, callback);
    }

    /**
     * 异步按所在文件夹分组某类文件，分组结果不会回调
     * @param tabType 	 tab类型，为1时不执行
     * @param type 	待加载的媒体文件类型
     */
    public static void queryAlbums(final int tabType, @Nullable final Context context, @Nullable final FileType type, @Nullable final QueryCallback<AlbumFolder> callback) {
        // A tabType of 1 returns at once, just like a null context or type.
        if (context == null || type == null || tabType == 1) return;
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Context context = (Context)params[0];
                    FileType type = (FileType)params[1];
                    QueryCallback<AlbumFolder> callback = (QueryCallback<AlbumFolder>)params[2];
                    // With no selection, TEXT, ZIP and APK read every row of the files table here.
                    // Rows arrive newest-modified first.
                    Cursor cursor = context.getContentResolver().query(type.mUri, type.mColums, null, null, "date_modified desc");
                    if (cursor != null) {
                        HashMap<String, List<FileInfo>> dirList = new HashMap<String, List<FileInfo>>();
                        while (cursor.moveToNext()) {
                            // Each row has its own try, so a null path or a path with no parent
                            // directory throws and only that row is lost.
                            try {
                                String path = cursor.getString(1);
                                // Groups by the parent folder's name alone, so /a/Camera and
                                // /b/Camera share one group.
                                String bucketName = new File(path).getParentFile().getName();
                                FileInfo fileInfo = createFileInfo(path);
                                if (fileInfo != null) {
                                    // The first file seen for a folder creates its list, and later
                                    // files append to it, keeping the cursor's newest-first order.
                                    if(!dirList.containsKey(bucketName)){
                                        List<FileInfo> fileInfoList = new ArrayList<>();
                                        fileInfoList.add(fileInfo);
                                        dirList.put(bucketName, fileInfoList);
                                    } else {
                                        dirList.get(bucketName).add(fileInfo);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        cursor.close();
                        cursor.close();

                        List<AlbumFolder> list = new ArrayList<AlbumFolder>();
                        // HashMap iteration order is unspecified, so the order of folders in the
                        // list is arbitrary.
                        for(Map.Entry<String, List<FileInfo>> entry : dirList.entrySet()){
                            String bucketName = entry.getKey();
                            List<FileInfo> fileInfoList = entry.getValue();
                            AlbumFolder albumFolder = new AlbumFolder();
                            albumFolder.name = bucketName;
                            // Carries the caller's tabType, whereas the image-album paths always
                            // set 1.
                            albumFolder.type = tabType;
                            // Reversing the newest-first list leaves each folder oldest first. For
                            // rows modified at 30, 20 and 10, the list becomes 10, 20, 30.
                            Collections.reverse(fileInfoList);
                            albumFolder.fileList = fileInfoList;
                            list.add(albumFolder);
                        }
                        dirList.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, type, callback);
    }

    /**
     * 根据排序方式异步加载图片文件列表
     * @param callback 执行完毕回调
     * @param sortMethod 排序方式
     * @param bucket 文件夹
     */
    public static void queryImageAlbums(@Nullable final Context context, @Nullable final QueryCallback<AlbumFolder> callback, final String bucket, final SortMethod sortMethod) {
        // Only the context is checked. With a null callback the query and the size report still
        // run.
        if (context == null) return;
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                final List<AlbumFolder> list = new ArrayList<AlbumFolder>();
                Context context = (Context)params[0];
                FileType type = FileType.IMAGE;
                // Only the Context and the callback are passed to the task, so the type is fixed
                // to IMAGE.
                QueryCallback<AlbumFolder> callback = (QueryCallback<AlbumFolder>)params[1];
                // Counts every row whose file exists, across all folders, for the size report.
                int count = 0;
                try {
                    String sortOrder = toSortOrder(sortMethod);
                    ContentResolver resolver = context.getContentResolver();
                    // The clause and its argument array are either both null or both set, so the
                    // placeholder count always matches the argument count.
                    Cursor cursor = resolver.query(type.mUri, type.mColums, bucketSelection(bucket),
                            bucket == null ? null : new String[]{bucket}, sortOrder);
                    if (cursor != null) {
                        HashMap<String, List<FileInfo>> dirList = new HashMap<String, List<FileInfo>>();
                        while (cursor.moveToNext()) {
                            try {
                                String path = cursor.getString(1);
                                String bucketName = new File(path).getParentFile().getName();
                                FileInfo fileInfo = createFileInfo(path);
                                if (fileInfo != null) {
                                    count++;
                                    if(!dirList.containsKey(bucketName)){
                                        List<FileInfo> fileInfoList = new ArrayList<>();
                                        fileInfoList.add(fileInfo);
                                        dirList.put(bucketName, fileInfoList);
                                    } else {
                                        dirList.get(bucketName).add(fileInfo);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                        cursor.close();

                        // Each group keeps the SQL sort order inside it, but the folders
                        // themselves follow HashMap order.
                        for(Map.Entry<String, List<FileInfo>> entry : dirList.entrySet()){
                            String bucketName = entry.getKey();
                            List<FileInfo> fileInfoList = entry.getValue();
                            AlbumFolder albumFolder = new AlbumFolder();
                            albumFolder.name = bucketName;
                            albumFolder.type = 1;
                            albumFolder.fileList = fileInfoList;
                            list.add(albumFolder);
                        }
                        dirList.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppManager.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFilesLoaded(1, list);
                        }
                    }
                }, 200);
                // A count limited to one bucket is not reported. Only an unfiltered query sends a
                // total for tab 1.
                if (bucket == null) {
                    AppManager.getInstance().getRecorder().notifyDataChange("ACTION_HOME_SIZE_CHANGE", 1, count);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, callback);
    }

    /**
     * 根据排序方式异步加载文件夹列表
     */
    public class AlbumLoadTask extends AsyncTask<Object, Integer, Object> {
        private QueryCallback<AlbumFolder> callback;
        private String selection;
        private SortMethod sortMethod;

        /**
         * param callback 执行完毕回调
         * param selection 文件夹
         * param sortMethod 列表排序方式
         */
        public AlbumLoadTask(@Nullable QueryCallback<AlbumFolder> callback, String selection, SortMethod sortMethod){
            this.callback = callback;
            this.selection = selection;
            this.sortMethod = sortMethod;
        }

        /**
         * Expects execute(context, callback). params[0] is the Context, and params[1] is the
         * callback that gets invoked. That callback must be non-null, because it is called on the
         * main thread without a check.
         */
        @Override
        protected Object doInBackground(Object... params) {
            final List<AlbumFolder> list = new ArrayList<AlbumFolder>();
            Context context = (Context)params[0];
            FileType type = FileType.IMAGE;
            QueryCallback<AlbumFolder> callback = (QueryCallback<AlbumFolder>)params[1];
            int count = 0;
            try {
                String sortOrder = toSortOrder(sortMethod);
                ContentResolver resolver = context.getContentResolver();
                // selection holds a bucket display name, not SQL. A null value queries all images.
                Cursor cursor = resolver.query(type.mUri, type.mColums, bucketSelection(selection),
                        selection == null ? null : new String[]{selection}, sortOrder);
                if (cursor != null) {
                    HashMap<String, List<FileInfo>> dirList = new HashMap<String, List<FileInfo>>();
                    while (cursor.moveToNext()) {
                        try {
                            String path = cursor.getString(1);
                            String bucketName = new File(path).getParentFile().getName();
                            FileInfo fileInfo = createFileInfo(path);
                            if (fileInfo != null) {
                                count++;
                                if(!dirList.containsKey(bucketName)){
                                    List<FileInfo> fileInfoList = new ArrayList<>();
                                    fileInfoList.add(fileInfo);
                                    dirList.put(bucketName, fileInfoList);
                                } else {
                                    dirList.get(bucketName).add(fileInfo);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                    cursor.close();

                    for(Map.Entry<String, List<FileInfo>> entry : dirList.entrySet()){
                        String bucketName = entry.getKey();
                        List<FileInfo> fileInfoList = entry.getValue();
                        AlbumFolder albumFolder = new AlbumFolder();
                        albumFolder.name = bucketName;
                        albumFolder.type = 1;
                        albumFolder.fileList = fileInfoList;
                        list.add(albumFolder);
                    }
                    dirList.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posts immediately, without the 200 ms delay the static methods use.
            AppManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFilesLoaded(1, list);
                }
            });
            // As in queryImageAlbums, the total is reported only for an unfiltered query.
            if (selection == null) {
                AppManager.getInstance().getRecorder().notifyDataChange("ACTION_HOME_SIZE_CHANGE", 1, count);
            }
            return null;
        }
    }

    /**
     * Returns null for a null path or a missing file. Otherwise it takes the name from
     * FileUtils.getFileName, and the size, read and write flags, hidden and directory flags and
     * modified time from File. Each call does several filesystem checks, once per cursor row in
     * the query loops.
     */
    public static FileInfo createFileInfo(String path) {
        FileInfo fileInfo = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                fileInfo = new FileInfo(FileUtils.getFileName(path), path, file.length(), file.canRead(),
                        file.canWrite(), file.isHidden(), file.isDirectory(), file.lastModified());
            }
        }
        return fileInfo;
    }

    /**
     * Maps a SortMethod to an ORDER BY clause on MediaStore columns. BY_UPDATE and any unlisted
     * value fall through to "date_modified desc", and a null sort throws on the switch. For
     * example, BY_TYPE gives "mime_type asc, title asc": rows grouped by MIME type, then by title.
     */
    private static String toSortOrder(SortMethod sort) {
        String ret = null;
        switch (sort) {
            case BY_NAME: ret = "title asc"; break;
            case BY_TYPE: ret = "mime_type asc, title asc"; break;
            // 大小排序
            case LARGE_TO_SMALL: ret = "_size desc"; break;
            case SMALL_TO_LARGE: ret = "_size asc"; break;
            default: ret = "date_modified desc"; break;
        }
        return ret;
    }
}
