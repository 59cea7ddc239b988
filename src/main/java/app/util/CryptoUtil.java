/*
 * Encrypts strings with an AES-256-GCM key kept in the Android key store under one fixed alias.
 * getSecretKey loads that key and creates it on the first call. encrypt uses the key for each
 * value and packs the IV and ciphertext into one Base64 text behind a prefix.
 */
package app.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Encrypted preference values: AES-GCM with a key kept in the Android key store. The stored form is
 * "enc1:" followed by Base64 of the 12-byte IV and the ciphertext, as LauncherPrefs.getDecryptedString
 * reads it.
 */
public final class CryptoUtil {

    private static final String KEY_ALIAS = "launcher_prefs_key";

    private CryptoUtil() {
    }

    public static SecretKey getSecretKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android key store must be loaded, with no parameter, before any alias can be read.
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
        }
        // On first use the key is made inside the key store for GCM with no padding only, so the
        // cipher below must request exactly that transformation.
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build());
        return generator.generateKey();
    }

    /** Returns null when the value cannot be encrypted. */
    public static String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed; the key store generates a fresh random one on every init, which the
            // next line reads back.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            byte[] iv = cipher.getIV();
            // doFinal appends the 16-byte GCM tag. For example, "hello" gives 5 + 16 = 21 bytes,
            // 33 with the IV, and 44 Base64 characters after the prefix.
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] payload = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, payload, 0, iv.length);
            System.arraycopy(sealed, 0, payload, iv.length, sealed.length);
            return "enc1:" + Base64.encodeToString(payload, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
