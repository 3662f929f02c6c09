/*
 * Encrypts and decrypts files with DES by streaming them through javax.crypto ciphers. enCrypt and
 * decrypt share two static Cipher objects, which initKeyAndCipher rebuilds from a fixed key rule
 * on every call. encode and decode instead build their own cipher per call from a different fixed
 * key, so a file can only be read back by the partner method of the pair that wrote it. All four
 * methods report failure by returning false rather than throwing.
 */
package com.evdatix.filesearch.module.common.util;

import android.util.Log;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.module.search.ToastUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {

    /**
     * Transformation name used by getKey, encode and decode; the shared ciphers pass the same name
     * literally.
     */
    private static String Algorithm = "DES";    // 定义 加密算法,可用
    //	b. 加密解密
    private static Cipher mEncryptCipher;
    /**
     * Both ciphers are replaced on each initKeyAndCipher call, so every enCrypt and decrypt call
     * works on this shared state.
     */
    private static Cipher mDecryptCipher;

    //	a.初始化钥匙和Cipher对象
    public static void initKeyAndCipher() throws Exception {
        String keyRule = "spring.sky";// DES密钥长度为 8 位！大于八位的部分将被忽略。。
        byte[] keyByte = keyRule.getBytes();
        byte[] byteTemp = new byte[8];

        // The loop stops at whichever array ends first, so a longer rule is cut to 8 bytes and a
        // shorter one keeps zero bytes at the end.
        for (int i = 0; i < byteTemp.length && i < keyByte.length; i++) {
            byteTemp[i] = keyByte[i];
        }

        // The same key initialises both ciphers, which is what lets decrypt reverse enCrypt.
        SecretKeySpec mKey = new SecretKeySpec(byteTemp, "DES");

        mEncryptCipher = Cipher.getInstance("DES");
        mEncryptCipher.init(Cipher.ENCRYPT_MODE, mKey);

        mDecryptCipher = Cipher.getInstance("DES");
        mDecryptCipher.init(Cipher.DECRYPT_MODE, mKey);
    }

    /**
     * 如果有耗时的对Cipher 的操作， 可以丢在异步线程中处理
     *
     * @param srcPath     未加密路径
     * @param encryptPath 加密后的路径
     */
    public static boolean enCrypt(String srcPath, String encryptPath) {
        // A failure to set up the cipher or open the source shows a toast and returns false before
        // any output file is created.
        FileInputStream in;
        try {
            initKeyAndCipher();
            in = new FileInputStream(new File(srcPath));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(SampleApplicationLike.getContext(),SampleApplicationLike.getContext().getString(R.string.move_in_fail));
            return false;
        }
        CipherInputStream cin = null;
        OutputStream os = null;
        try {
            cin = new CipherInputStream(in, mEncryptCipher);
            // Output to the external card path goes through MediaFile with the app's
            // ContentResolver; any other path is opened directly.
            if(encryptPath.contains("/storage/sdcard1")){
                File file = new File(encryptPath);
                MediaFile mediaFile = new MediaFile(SampleApplicationLike.getContext().getContentResolver(), file);
                os = mediaFile.write();
            }else{
                os = new FileOutputStream(encryptPath);
            }
            // The copy uses 1 MiB chunks and stops on any non-positive count. CipherInputStream
            // emits the final padded block before it reports end of stream.
            byte[] bytes = new byte[1024 * 1024];
            int len = 0;
            while (true) {
                len = cin.read(bytes);
                if (len > 0) {
                    os.write(bytes, 0, len);
                    os.flush();
                } else {
                    break;
                }
            }

            // The finally block closes the same streams again quietly, so streams left open by an
            // exception are still released.
            os.close();
            cin.close();
            in.close();
            os.close();
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
            closeQuietly(cin);
            closeQuietly(in);
        }
    }

    /**
     * 解密的过程也类似
     *
     * @param encrptPath  加密路径
     * @param decrptPath 解密后的路径
     */
    public static boolean decrypt(String encrptPath, String decrptPath) {
        // A setup failure here is only logged, and the copy below then runs with whatever
        // mDecryptCipher currently holds.
        try {
            initKeyAndCipher();
        } catch (Exception e1) {
            Log.e("7777", "Exception1");
            e1.printStackTrace();
        }
        FileInputStream in = null;
        CipherInputStream cin = null;
        OutputStream os = null;
        try {
            in = new FileInputStream(encrptPath);
            // Decryption happens while reading: each read from cin yields plaintext for the bytes
            // taken from the encrypted file.
            cin = new CipherInputStream(in, mDecryptCipher);
            BufferedReader reader = new BufferedReader(new InputStreamReader(cin));
            if(decrptPath.contains("/storage/sdcard1")){
                File file = new File(decrptPath);
                MediaFile mediaFile = new MediaFile(SampleApplicationLike.getContext().getContentResolver(), file);
                os = mediaFile.write();
            }else{
                os = new FileOutputStream(decrptPath);
            }

            byte[] bytes = new byte[1024 * 1024];
            int len = 0;
            while (true) {
                len = cin.read(bytes);
                if (len > 0) {
                    os.write(bytes, 0, len);
                    os.flush();
                } else {
                    break;
                }
            }
            reader.close();
            cin.close();
            in.close();
            os.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("7777", "Exception");

            return false;
        } finally {
            closeQuietly(os);
            closeQuietly(cin);
            closeQuietly(in);
        }
    }

    /**
     * Ignores null and any IOException, so it can be called on streams that were never opened or
     * are already closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 生成 KEY
     */
    public static byte[] getKey() throws Exception {
        // Creates a fresh random DES key with KeyGenerator and returns its 8 encoded bytes.
        KeyGenerator keygen;
        keygen = KeyGenerator.getInstance(Algorithm);
        SecretKey deskey = keygen.generateKey();
        return deskey.getEncoded();
    }

    /**
     * Encrypts enfile into defile through a 1 KiB buffer with its own fixed key and a new Cipher
     * per call, returning false on any exception.
     */
    public static boolean encode(String enfile, String defile) {
        byte[] buffer = new byte[1024];
        try {
            byte[] key = "09823541".getBytes();  //加密密码  *********仅限于 8 位****************
            SecretKey deskey = new SecretKeySpec(key, Algorithm);
            Cipher c = Cipher.getInstance(Algorithm);
            c.init(Cipher.ENCRYPT_MODE, deskey);
            FileInputStream in = new FileInputStream(enfile);
            OutputStream out = new FileOutputStream(defile);
            CipherInputStream cin = new CipherInputStream(in, c);
            while (true) {
                int len = cin.read(buffer);
                if (len <= 0) break;
                out.write(buffer, 0, len);
                out.flush();
            }
            out.close();
            cin.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Reverses encode. It builds the same key through DESKeySpec and SecretKeyFactory, then
     * decrypts on the write side through CipherOutputStream.
     */
    public static boolean decode(String file, String defile) {
        byte[] buffer = new byte[1024];
        try {
            byte[] key = "09823541".getBytes();// 加密密码  *********仅限于 8 位****************
            SecureRandom sr = new SecureRandom();
            DESKeySpec ks = new DESKeySpec(key);
            SecretKeyFactory factroy = SecretKeyFactory.getInstance(Algorithm);
            SecretKey sk = factroy.generateSecret(ks);

            Cipher c = Cipher.getInstance(Algorithm);

            c.init(Cipher.DECRYPT_MODE, sk, sr);

            FileInputStream in = new FileInputStream(file);
            OutputStream out = new FileOutputStream(defile);
            CipherOutputStream cout = new CipherOutputStream(out, c);

            // Raw encrypted bytes are copied until read returns -1.
            while (true) {
                int i = in.read(buffer);
                if (i == -1) break;
                cout.write(buffer, 0, i);
            }
            // Closing cout runs the cipher's final step, which writes the last block and strips
            // padding, and it also closes the underlying file stream.
            cout.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
