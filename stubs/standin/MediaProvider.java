package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for Android's media provider (authority "media"), which Robolectric doesn't have.
 * Each query scans the files really present in external storage, as the media scanner would
 * (hidden folders and folders holding .nomedia are skipped), into an in-memory SQLite table with
 * MediaStore's columns, and answers the images, audio, video or files table through SQLite itself,
 * so the projection, the selection (such as _data LIKE '%.zip') and the sort order are honoured.
 * Read-only. The start command and the tests register it with Robolectric.setupContentProvider.
 */
public class MediaProvider extends ContentProvider {
    private static final Map<String, String> MIME_TYPES = new HashMap<>();
    private static final int MEDIA_TYPE_NONE = 0;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_AUDIO = 2;
    private static final int MEDIA_TYPE_VIDEO = 3;

    static {
        String[][] types = {
                {"image/jpeg", "jpg", "jpeg"}, {"image/png", "png"}, {"image/gif", "gif"}, {"image/bmp", "bmp"},
                {"image/webp", "webp"}, {"audio/mpeg", "mp3"}, {"audio/x-wav", "wav"}, {"audio/ogg", "ogg"},
                {"audio/mp4", "m4a"}, {"audio/aac", "aac"}, {"audio/flac", "flac"}, {"audio/amr", "amr"},
                {"audio/midi", "mid", "midi"}, {"video/mp4", "mp4"}, {"video/3gpp", "3gp"}, {"video/x-matroska", "mkv"},
                {"video/avi", "avi"}, {"video/quicktime", "mov"}, {"video/webm", "webm"}, {"video/x-ms-wmv", "wmv"},
                {"video/x-flv", "flv"}, {"text/plain", "txt"}, {"text/html", "html", "htm"},
                {"application/pdf", "pdf"}, {"application/msword", "doc"},
                {"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"},
                {"application/vnd.ms-excel", "xls"}, {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx"},
                {"application/vnd.ms-powerpoint", "ppt"},
                {"application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx"},
                {"application/zip", "zip"}, {"application/x-rar-compressed", "rar"},
                {"application/vnd.android.package-archive", "apk"}};
        for (String[] type : types) {
            for (int i = 1; i < type.length; i++) {
                MIME_TYPES.put(type[i], type[0]);
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://media/external/{images,audio,video}/media[/id] or content://media/external/file[/id]
        List<String> segments = uri.getPathSegments();
        String table = segments.size() > 1 ? segments.get(1) : "file";
        String last = segments.get(segments.size() - 1);
        String where = "images".equals(table) ? "media_type = " + MEDIA_TYPE_IMAGE
                : "audio".equals(table) ? "media_type = " + MEDIA_TYPE_AUDIO
                : "video".equals(table) ? "media_type = " + MEDIA_TYPE_VIDEO : "1";
        if (last.matches("\\d+")) {
            where += " AND _id = " + last;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, media_type INTEGER, bucket_display_name TEXT, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, duration INTEGER)");
            scan(db, Environment.getExternalStorageDirectory());
            String filter = selection == null || selection.trim().isEmpty() ? where : where + " AND (" + selection + ")";
            Cursor rows = db.query("files", projection, filter, selectionArgs, null, null, sortOrder);
            try {
                MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
                while (rows.moveToNext()) {
                    Object[] values = new Object[rows.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        int type = rows.getType(i);
                        values[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i)
                                : type == Cursor.FIELD_TYPE_NULL ? null : rows.getString(i);
                    }
                    copy.addRow(values);
                }
                return copy;
            } finally {
                rows.close();
            }
        } finally {
            db.close();
        }
    }

    private static void scan(SQLiteDatabase db, File dir) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    scan(db, child);
                }
                continue;
            }
            String name = child.getName();
            int dot = name.lastIndexOf('.');
            String mime = dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.US));
            int mediaType = mime == null ? MEDIA_TYPE_NONE : mime.startsWith("image/") ? MEDIA_TYPE_IMAGE
                    : mime.startsWith("audio/") ? MEDIA_TYPE_AUDIO : mime.startsWith("video/") ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_NONE;
            ContentValues row = new ContentValues();
            row.put("_data", child.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", dot < 0 ? name : name.substring(0, dot));
            row.put("mime_type", mime);
            row.put("media_type", mediaType);
            row.put("bucket_display_name", dir.getName());
            row.put("_size", child.length());
            row.put("date_added", child.lastModified() / 1000);
            row.put("date_modified", child.lastModified() / 1000);
            row.put("duration", 0);
            db.insert("files", null, row);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
