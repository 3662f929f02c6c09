/*
 * Makes native libraries loadable from the app's private "lib" directory. addNativeLibDir uses
 * reflection to append that directory to the nativeLibraryDirectories array inside the class
 * loader's pathList. It then calls extractLibs, which copies three .so entries from the installed
 * apk into the directory and sets their permissions. The reflection helpers make a declared field
 * accessible before reading or writing it.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {
    private static final String TAG = "Test.Loader";

    /**
     * Adds the app's private "lib" directory to the class loader's native library
     * directories and extracts the bundled libraries from the apk into it.
     */
    public static void addNativeLibDir(Application app) {
        ClassLoader classLoader = app.getClassLoader();
        // The field lookup needs the class that declares pathList, and that is the superclass of
        // the app's class loader, not the loader's own class.
        Class<?> cl = classLoader.getClass().getSuperclass();
        try {
            Object odex = getFieldValue(cl, classLoader, "pathList");
            File[] libs = (File[]) getField(odex, "nativeLibraryDirectories");
            // Copied one slot longer with the private directory last, so the existing entries keep
            // their positions. For example, 2 entries become 3, and the new one sits at index 2.
            File[] newArray = new File[libs.length + 1];
            System.arraycopy(libs, 0, newArray, 0, libs.length);
            newArray[newArray.length - 1] = app.getDir("lib", Context.MODE_MULTI_PROCESS);
            setField(odex, "nativeLibraryDirectories", newArray);
            File[] libslll = (File[]) getField(odex, "nativeLibraryDirectories");
            // Extraction runs only after the directory is registered. An IOException from it
            // reaches the catch below and is logged.
            extractLibs(app, app.getApplicationInfo().sourceDir);
        } catch (Exception e) {
            Log.e(TAG, "--onCreate ERR:" + e.getMessage(), e);
        }
    }

    static void extractLibs(Context context, final String apkFile) throws IOException {
        ZipFile zipfile = new ZipFile(apkFile);
        try {
        ZipEntry ze = null;
        File destApkFile = null;
        File targetApkFile = null;

        File apkParent = context.getDir("lib", Context.MODE_MULTI_PROCESS);
        ze = zipfile.getEntry("lib/armeabi-v7a/libgif.so");
        InputStream isgif =  zipfile.getInputStream(ze);
        destApkFile = new File(apkParent, ze.getName());
        // Only the entry's file name is kept, so each library lands directly in the lib directory
        // instead of under a nested lib/armeabi-v7a path.
        targetApkFile = new File(apkParent, destApkFile.getName());
        targetApkFile.setReadable(true, false);
        copyStream(isgif, targetApkFile);
        isgif.close();
        File gifLib = targetApkFile;

        ze = zipfile.getEntry("lib/armeabi-v7a/libpdftotext.so");
        InputStream is7z =  zipfile.getInputStream(ze);
        destApkFile = new File(apkParent, ze.getName());
        targetApkFile = new File(apkParent, destApkFile.getName());
        targetApkFile.setReadable(true, false);
        copyStream(is7z, targetApkFile);
        is7z.close();
        File pdfLib = targetApkFile;

        ze = zipfile.getEntry("lib/armeabi-v7a/libword_seg_segmentor.so");
        InputStream istxt =  zipfile.getInputStream(ze);
        destApkFile = new File(apkParent, ze.getName());
        targetApkFile = new File(apkParent, destApkFile.getName());
        targetApkFile.setReadable(true, false);
        copyStream(istxt, targetApkFile);
        istxt.close();

        // The directory gets 775 and each library gets 644, so other users can read them. Each
        // chmod runs as a separate process through Runtime.exec.
        chmod(apkParent.getAbsolutePath(), "775");
        chmod(gifLib.getAbsolutePath(), "644");
        chmod(pdfLib.getAbsolutePath(), "644");
        // By this point targetApkFile refers to the third library.
        chmod(targetApkFile.getAbsolutePath(), "644");
        } finally {
            zipfile.close();
        }
    }

    private static void chmod(String path, String mode) throws IOException {
        Runtime.getRuntime().exec("chmod " + mode + " " + path);
    }
    /*-------- Java Reflect Methods -------*/
    public static Object getField(Object obj, String fieldName) throws SecurityException, NoSuchFieldException,
                IllegalArgumentException, IllegalAccessException {
        // Looks the field up only on the object's runtime class, so a field inherited from a
        // superclass raises NoSuchFieldException.
        Class<?> cl = obj.getClass();
        Object resultObj = getFieldValue(cl, obj, fieldName);
        return resultObj;
    }

    public static Object getFieldValue(Class<?> cl, Object obj, String fieldName) throws SecurityException, NoSuchFieldException,
                IllegalArgumentException, IllegalAccessException {
        Object resultObj = null;
            Field field = cl.getDeclaredField(fieldName);
            if ( !field.isAccessible()) {
                field.setAccessible(true);
            }
            resultObj = field.get(obj);
        return resultObj;
    }

    public static void setField(Object obj, String fieldName, Object fieldValue) throws SecurityException, NoSuchFieldException,
                IllegalArgumentException, IllegalAccessException {

            Class<?> clazz = obj.getClass();
            Field field = clazz.getDeclaredField(fieldName);
            if ( !field.isAccessible()) {
                field.setAccessible(true);
            }
            field.set(obj, fieldValue);

    }

    /**
    * Copies the stream into the file, replacing an existing file.
    *
    * @return whether the copy succeeded
    */
    public static boolean copyStream(InputStream in, File file) {
        try {
            // An existing file is removed first, so the copy always starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at end of stream. A 0-byte read writes nothing and the loop
                // continues.
                while ((bytesRead = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.flush();
                try {
                    // Asks the OS to push the bytes to storage before close. A failure here is
                    // ignored, and the copy still counts as a success.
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
