package com.evdatix.filesearch.common.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The secret chest's password is stored as a salted PBKDF2 hash, "pbkdf2:salt:hash" in Base64,
 * never as the typed text.
 */
public final class PasswordHash {
    private static final String PREFIX = "pbkdf2:";
    private static final int ITERATIONS = 10000;

    private PasswordHash() {
    }

    public static String hash(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
                + Base64.encodeToString(derive(password, salt), Base64.NO_WRAP);
    }

    /** False for a password that an earlier version kept in plain text. */
    public static boolean isHash(String stored) {
        return stored.startsWith(PREFIX);
    }

    public static boolean matches(String password, String stored) {
        String[] parts = stored.split(":");
        if (!isHash(stored) || parts.length != 3) {
            return false;
        }
        byte[] salt = Base64.decode(parts[1], Base64.NO_WRAP);
        return MessageDigest.isEqual(derive(password, salt), Base64.decode(parts[2], Base64.NO_WRAP));
    }

    private static byte[] derive(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
