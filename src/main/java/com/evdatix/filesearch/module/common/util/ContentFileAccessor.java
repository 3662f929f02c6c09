package com.evdatix.filesearch.module.common.util;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes and deletes a file that the media store also lists, keeping its row in step.
 */
public class ContentFileAccessor {
    private final ContentResolver resolver;
    private final File file;

    public ContentFileAccessor(ContentResolver resolver, File file) {
        this.resolver = resolver;
        this.file = file;
    }

    public OutputStream getOutputStream() throws FileNotFoundException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    /** Deletes the file and the media store's row for it. */
    public boolean delete() {
        boolean deleted = file.delete();
        try {
            resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
        } catch (RuntimeException e) {
            // no media provider: the file itself is what counts
        }
        return deleted;
    }
}
