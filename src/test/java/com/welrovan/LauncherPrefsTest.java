/*
 * Checks LauncherPrefs' encrypted strings against the raw SharedPreferences it exposes as prefs: a
 * round trip, a plain value written before encryption being sealed when first read, and unreadable
 * cipher text. setUp installs TestKeyStore before building LauncherPrefs.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import app.artwork.LauncherPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherPrefsTest {
    private LauncherPrefs prefs;

    @Before
    public void setUp() {
        TestKeyStore.install();
        prefs = new LauncherPrefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void encryptedValuesAreStoredSealedAndReadBackPlain() {
        prefs.setEncryptedString("scraper_user", "alice");
        String stored = prefs.prefs.getString("scraper_user", null);
        // The raw value must carry the enc1: prefix and not contain the plain text; the raw value
        // is the failure message.
        assertTrue(stored, stored.startsWith("enc1:") && !stored.contains("alice"));
        assertEquals("alice", prefs.getDecryptedString("scraper_user"));
    }

    @Test
    public void legacyPlainValueIsSealedOnFirstRead() {
        prefs.prefs.edit().putString("scraper_api_key", "k3y").commit();
        assertEquals("k3y", prefs.getDecryptedString("scraper_api_key"));
        // The first read rewrites the raw value sealed, and a second read still returns the plain
        // value.
        assertTrue(prefs.prefs.getString("scraper_api_key", "").startsWith("enc1:"));
        assertEquals("k3y", prefs.getDecryptedString("scraper_api_key"));
    }

    @Test
    public void damagedCipherTextReadsAsEmpty() {
        prefs.prefs.edit().putString("scraper_user", "enc1:AAAAAAAAAAAAAAAAAAAAAAAAAAAA").commit();
        // A prefixed value that does not decrypt reads as an empty string instead of failing.
        assertEquals("", prefs.getDecryptedString("scraper_user"));
    }
}
