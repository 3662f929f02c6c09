/*
 * Makes extra native libraries loadable by adding the app-private "lib" directory to the class
 * loader's native search list through reflection and then unpacking three armeabi-v7a .so files
 * from the installed APK into that directory. The directory is added before the files are copied,
 * and then chmod opens the directory and files for reading. Any failure in init is logged and
 * swallowed, so startup goes on even if some libraries were not copied. The reflection helpers and
 * copyToFile are public and also usable on their own.
 */
package com.evdatix.filesearch.logic;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoLoader {
    private static final String TAG = "Test.Loader";
    // 通过反射向ClassLoader的pathList追加so库加载路径
    public static void init(Application sApp) {
        ClassLoader classLoader = sApp.getClassLoader();
        // getDeclaredField only searches the exact class given, so pathList is looked up on the
        // loader's superclass, the class that declares it.
        Class<?> clss = classLoader.getClass().getSuperclass();
        try {
            Object pathList = getMemberObj((Class) clss, (Object)classLoader, "pathList");
            File[] nLibDir = (File[]) getMemberObj(pathList, "nativeLibraryDirectories");
            // The new array is one longer; for example two original directories become three, with
            // the app directory last, so the original directories are searched first.
            int newLen = nLibDir.length + 1;
            File[] newfAry = new File[newLen];
            System.arraycopy(nLibDir, 0, newfAry, 0, nLibDir.length);
            newfAry[newfAry.length - 1] = sApp.getDir("lib", Context.MODE_MULTI_PROCESS);
            setMemberObj(pathList, "nativeLibraryDirectories", newfAry);
            File[] libs = (File[]) getMemberObj(pathList, "nativeLibraryDirectories");
            ApplicationInfo appInfo = sApp.getApplicationInfo();
            // sourceDir is the path of the installed APK, which is read as a zip archive.
            loadLibs(sApp, appInfo.sourceDir);
        } catch (Exception e) {
            Log.e(TAG, "--onCreate ERR:" + e.getMessage(), e);
        }
    }

    static void loadLibs(Context context, String apkFile) throws IOException {
        ZipFile zipFile = new ZipFile(apkFile);

        File dir = context.getDir("lib", Context.MODE_MULTI_PROCESS);
        String lib;
        File gifFile;
        File pdfFile;
        File soFile;
        try {
        {
            // load libgif.so
            lib = "lib/armeabi-v7a/libgif.so";
            ZipEntry gifEntry = zipFile.getEntry(lib);
            InputStream in = zipFile.getInputStream(gifEntry);
            // The entry name keeps its folders, but File.getName keeps only the last segment, so
            // "lib/armeabi-v7a/libgif.so" is written as dir/libgif.so.
            File entryFile = new File(dir, gifEntry.getName());
            gifFile = new File(dir, entryFile.getName());
            gifFile.setReadable(true, false);
            try {
                // A failed copy becomes an IOException, which skips the remaining libraries and
                // the chmod steps; the finally block still closes this entry's stream.
                if (!copyToFile(in, gifFile)) throw new IOException("copy failed: " + lib);
            } finally {
                in.close();
            }
        }
        // load libpdftotext.so
        {
            lib = "lib/armeabi-v7a/libpdftotext.so";
            ZipEntry entry = zipFile.getEntry(lib);
            InputStream in = zipFile.getInputStream(entry);
            File file = new File(dir, entry.getName());
            pdfFile = new File(dir, file.getName());
            pdfFile.setReadable(true, false);
            try {
                if (!copyToFile(in, pdfFile)) throw new IOException("copy failed: " + lib);
            } finally {
                in.close();
            }
        }
        {
            // load libword_seg_segmentor.so
            lib = "lib/armeabi-v7a/libword_seg_segmentor.so";
            ZipEntry entry = zipFile.getEntry(lib);
            InputStream in = zipFile.getInputStream(entry);
            File file = new File(dir, entry.getName());
            soFile = new File(dir, file.getName());
            soFile.setReadable(true, false);
            try {
                if (!copyToFile(in, soFile)) throw new IOException("copy failed: " + lib);
            } finally {
                in.close();
            }
        }
        } finally {
            // The archive is closed whether or not every copy succeeded.
            zipFile.close();
        }

        lib = dir.getAbsolutePath();
        // 775 gives the directory rwx to owner and group and r-x to others; the 644 used for the
        // files gives rw to the owner and read-only access to everyone else.
        String cmd = "775";
        changeMode(lib, cmd);

        lib = gifFile.getAbsolutePath();
        cmd = "644";
        changeMode(lib, cmd);

        lib = pdfFile.getAbsolutePath();
        changeMode(lib, cmd);

        lib = soFile.getAbsolutePath();
        changeMode(lib, cmd);
    }

    private static void changeMode(String filePath, String mode) throws IOException {
        // Runs chmod as a separate process. This call waits for it but does not check its exit
        // code.
        StringBuilder sb = new StringBuilder("chmod").append(' ').append(mode).append(' ').append(filePath);
        Process p = Runtime.getRuntime().exec(sb.toString());
        try {
            p.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that waitFor cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } finally {
            p.destroy();
        }
    }

    /**
     * Uses the object's runtime class, so the field must be declared on that class itself and not
     * inherited.
     */
    public static Object getMemberObj(Object obj, String fieldName) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Class clz = obj.getClass();
        return getMemberObj((Class<?>) clz, obj, fieldName);
    }

    public static Object getMemberObj(Class<?> clz, Object obj, String fieldName) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = clz.getDeclaredField(fieldName);
        // Needed for private fields; without it field.get throws IllegalAccessException.
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        return field.get(obj);
    }

    /**
     * Like the one-class getMemberObj, this looks only at the runtime class's own declared fields.
     */
    public static void setMemberObj(Object instance, String fieldName, Object obj) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Class clz = instance.getClass();
        Field field = clz.getDeclaredField(fieldName);
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        field.set(instance, obj);
    }

    public static boolean copyToFile(InputStream in, File destinationFile) {
        try {
            // An existing file is removed first, so the copy never mixes old bytes with new.
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            FileOutputStream out = new FileOutputStream(destinationFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at end of stream; a read of 0 bytes just loops again.
                while ((bytesRead = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.flush();
                try {
                    // Forces the written bytes to storage before close; a failed sync is ignored
                    // and still reported as success.
                    out.getFD().sync();
                } catch (IOException e) {
                }
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
