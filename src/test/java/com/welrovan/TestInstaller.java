/*
 * Two Robolectric shadows that share static state with the tests. Session keeps the bytes of each
 * write stream when it is closed, in written, and keeps the status receiver passed to commit, in
 * committed, so a test can inspect the bytes and send the installer's verdict itself. Parser fills
 * in signer certificates by checking the APK as a signed JAR whenever signing info is asked for.
 */
package com.welrovan;

import android.app.ApplicationPackageManager;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * What a phone's package installer does and Robolectric leaves out (host part, like TestHost): its APK parser
 * reads signing certificates (Robolectric's cannot check a signature on the JVM), and an install session keeps
 * the bytes it is given and waits for the installer's verdict instead of reporting at once. Use with
 * {@code @Config(shadows = {TestInstaller.Parser.class, TestInstaller.Session.class})}.
 */
public final class TestInstaller {
    private TestInstaller() {
    }

    /** The bytes written to install sessions, by the name the app gave them. */
    public static final Map<String, byte[]> written = new ConcurrentHashMap<>();
    /** The status receiver of the last committed session: the installer reports its verdict there. */
    public static volatile IntentSender committed;

    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class Parser extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            // The signing flags are removed before calling the base parser, so it reads only the
            // package fields; the certificates come from the JAR check below.
            int signing = PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES;
            PackageInfo info = super.getPackageArchiveInfo(path, flags & ~signing);
            // If no package was parsed or no signing info was asked for, the base result is
            // returned unchanged.
            if (info == null || (flags & signing) == 0) return info;
            // The APK's JAR signature, checked by the JDK: an unsigned or altered APK gives null, as on a phone.
            try (JarFile jar = new JarFile(path, true)) {
                JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
                try (InputStream in = jar.getInputStream(manifest)) {
                    // Certificates are only known once the entry has been read to the end, which
                    // also checks its digest; a mismatch throws and is turned into null below.
                    in.readAllBytes();
                }
                Certificate[] certificates = manifest.getCertificates();
                // No certificates means the manifest entry is unsigned.
                if (certificates == null) return null;
                List<Signature> signers = new ArrayList<>();
                for (Certificate certificate : certificates) signers.add(new Signature(certificate.getEncoded()));
                // The JAR certificates fill both the newer signingInfo and the older signatures
                // field.
                info.signingInfo = new SigningInfo(1, signers, null, null);
                info.signatures = signers.toArray(new Signature[0]);
                return info;
            } catch (Exception e) {
                // Any failure, including a missing manifest entry, gives null.
                return null;
            }
        }
    }

    @Implements(PackageInstaller.Session.class)
    public static class Session extends ShadowPackageInstaller.ShadowSession {
        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
            // The stream buffers in memory and only close publishes the bytes, so a stream that is
            // never closed records nothing.
            return new ByteArrayOutputStream() {
                @Override
                public void close() {
                    written.put(name, toByteArray());
                }
            };
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            // Commit only stores the receiver, so no result reaches the app until the test sends
            // one through it.
            committed = statusReceiver;
        }
    }
}
