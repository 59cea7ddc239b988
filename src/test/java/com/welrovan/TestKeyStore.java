/*
 * Registers a JCA provider named AndroidKeyStore that offers a KeyStore type and an AES
 * KeyGenerator, both backed by one static map from alias to SecretKey. When Generator makes a key
 * under a KeyGenParameterSpec, it stores the key under the spec's alias, and Store returns it by
 * that alias later, so app code that generates a key and then loads it finds it. install registers
 * the provider once per JVM and empties the map on every call.
 */
package com.welrovan;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The host's part of Android's key store, which Robolectric does not have: a JCA provider named
 * "AndroidKeyStore" that keeps AES keys in memory, so the app's own key-store code runs unchanged.
 */
public final class TestKeyStore extends Provider {
    /**
     * Shared by Store and Generator; a plain HashMap with no synchronization.
     */
    static final Map<String, SecretKey> KEYS = new HashMap<>();

    private TestKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory key store for tests");
        // Maps JCA service names to SPI classes that the JCA creates by reflection, which is why
        // Store and Generator are public with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    public static void install() {
        // addProvider places the provider last, so an AES KeyGenerator request that names no
        // provider is still served by the JDK's own.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new TestKeyStore());
        }
        // Runs on every call, even when the provider was already registered.
        KEYS.clear();
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored; an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
            return KEYS.containsKey(alias) ? new KeyStore.SecretKeyEntry(KEYS.get(alias)) : null;
        }
        /**
         * Only secret keys are kept, so there are never certificates.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * The date is the time of the call, not the time the key was stored.
         */
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        /**
         * Only SecretKey entries are accepted; any other key type fails the cast.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, (SecretKey) key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Store and load do nothing because keys live only in memory, so loading with null works
         * as on a device.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        /**
         * 256 bits unless a spec or a key size sets another value.
         */
        private int bits = 256;
        private SecureRandom random = new SecureRandom();

        @Override protected void engineInit(SecureRandom random) { this.random = random; }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted; any other spec type fails the cast.
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            this.alias = spec.getKeystoreAlias();
            // A spec without a positive key size keeps 256; a spec with 128 gives a 16-byte key.
            this.bits = spec.getKeySize() > 0 ? spec.getKeySize() : 256;
        }
        /**
         * Sets the size but not the alias, so the key is stored under the previous alias, which is
         * null on a fresh generator.
         */
        @Override protected void engineInit(int keysize, SecureRandom random) { this.bits = keysize; }
        @Override protected SecretKey engineGenerateKey() {
            // Bits divided by 8 gives the byte count, so 256 bits make a 32-byte key.
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Stored so Store can return it by alias; a second key under the same alias replaces
            // the first.
            KEYS.put(alias, key);
            return key;
        }
    }
}
