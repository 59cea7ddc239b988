/*
 * Starts an emulator activity for a ROM entry, choosing the shape of the intent from the entry's
 * package name. launchRom first derives an optional storage-provider document URI from the ROM's
 * absolute path. It then walks an ordered chain of package tests, where the first match builds and
 * starts its intent and returns true; an unmatched package gets a generic VIEW intent. Every
 * launch goes through startIntent, resolveActivity picks an installed activity from candidate
 * class names, and any exception during launch is logged and turned into false.
 */
package app.artwork;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.Set;

public final class RomLauncher {
    /**
     * Built once in the static block with a raw Set type, so lookups take Object. Entries are all
     * lower-case and contains is case-sensitive, so mixed-case folder names must be lower-cased
     * before lookup.
     */
    public static final Set reservedFolderNames;
    /**
     * Extensions are stored without a leading dot and in lower case; the per-system sets in
     * emulatorProfiles include some entries absent here, such as m3u and gz.
     */
    public static final Set<String> romExtensions;
    public final Context context;
    public final LauncherPrefs prefs;
    public final int launchFlags;
    /**
     * Declared as Object although it holds a Map from system id to a set of extensions, so readers
     * must cast it. Alias keys share identical sets, such as megadrive and genesis, pce and
     * pcengine, or psvita and vita.
     */
    public final Object emulatorProfiles;

    static {
        final String[] reservedNames = {"bios", "media", "images", "videos", "manuals", "covers", "downloaded_images", "downloaded_media", "gamelists", "themes", "saves", "states", "savestates", "screenshots", "overlays", "cheats", "shaders", "system", "config", "tmp", "temp", "backup", "launcher"};
        reservedFolderNames = SetsKt.setOf(reservedNames);
        final String[] extensions = { "zip", "7z", "iso", "chd", "bin", "cue", "pbp", "cso", "nes", "unf", "sfc", "smc", "fig", "gb", "gbc", "gba", "n64", "z64", "v64", "nds", "3ds", "cci", "cia", "cxi", "md", "gen", "smd", "sms", "gg", "gdi", "cdi", "rvz", "gcm", "wbfs", "pce", "ws", "wsc", "a26", "a78", "lnx", "xex", "psvita" };
        romExtensions = SetsKt.setOf(extensions);
    }

    public RomLauncher(final Context context) {
        super();
        this.context = context;
        this.prefs = new LauncherPrefs(context);
        // Combined flag bits applied to most launch intents; some branches below use a different
        // literal, and one ORs these onto flags it already set instead of replacing them.
        this.launchFlags = 343965696;
        this.emulatorProfiles = MapsKt.mapOf(new Pair[] {
            new Pair("psx", SetsKt.setOf(new String[] { "chd", "pbp", "iso", "bin", "cue", "cbn", "img", "m3u" })),
            new Pair("psp", SetsKt.setOf(new String[] { "iso", "cso", "pbp", "chd" })),
            new Pair("snes", SetsKt.setOf(new String[] { "sfc", "smc", "fig", "zip", "7z" })),
            new Pair("n64", SetsKt.setOf(new String[] { "n64", "z64", "v64", "zip", "7z" })),
            new Pair("gba", SetsKt.setOf(new String[] { "gba", "zip", "7z" })),
            new Pair("gbc", SetsKt.setOf(new String[] { "gbc", "zip", "7z" })),
            new Pair("gb", SetsKt.setOf(new String[] { "gb", "zip", "7z" })),
            new Pair("nes", SetsKt.setOf(new String[] { "nes", "unf", "zip", "7z" })),
            new Pair("nds", SetsKt.setOf(new String[] { "nds", "zip", "7z" })),
            new Pair("3ds", SetsKt.setOf(new String[] { "3ds", "cci", "cia", "cxi" })),
            new Pair("megadrive", SetsKt.setOf(new String[] { "md", "gen", "smd", "bin", "zip", "7z" })),
            new Pair("genesis", SetsKt.setOf(new String[] { "md", "gen", "smd", "bin", "zip", "7z" })),
            new Pair("mastersystem", SetsKt.setOf(new String[] { "sms", "zip", "7z" })),
            new Pair("gamegear", SetsKt.setOf(new String[] { "gg", "zip", "7z" })),
            new Pair("ps2", SetsKt.setOf(new String[] { "chd", "iso", "cso", "bin", "gz" })),
            new Pair("gamecube", SetsKt.setOf(new String[] { "rvz", "iso", "gcm", "ciso" })),
            new Pair("wii", SetsKt.setOf(new String[] { "wbfs", "rvz", "iso", "ciso" })),
            new Pair("dreamcast", SetsKt.setOf(new String[] { "chd", "cdi", "gdi", "zip", "7z" })),
            new Pair("saturn", SetsKt.setOf(new String[] { "chd", "cue", "iso", "bin", "m3u", "zip" })),
            new Pair("arcade", SetsKt.setOf(new String[] { "zip", "7z" })),
            new Pair("mame", SetsKt.setOf(new String[] { "zip", "7z" })),
            new Pair("fbneo", SetsKt.setOf(new String[] { "zip", "7z" })),
            new Pair("neogeo", SetsKt.setOf(new String[] { "zip", "7z" })),
            new Pair("pce", SetsKt.setOf(new String[] { "pce", "chd", "cue", "zip", "7z" })),
            new Pair("pcengine", SetsKt.setOf(new String[] { "pce", "chd", "cue", "zip", "7z" })),
            new Pair("wonderswan", SetsKt.setOf(new String[] { "ws", "wsc", "zip", "7z" })),
            new Pair("atari2600", SetsKt.setOf(new String[] { "a26", "bin", "zip", "7z" })),
            new Pair("ps3", SetsKt.setOf("iso")),
            new Pair("xbox360", SetsKt.setOf(new String[] { "iso", "xex" })),
            new Pair("psvita", SetsKt.setOf("psvita")),
            new Pair("vita", SetsKt.setOf("psvita"))
        });
    }

    /**
     * Returns true once startActivity was requested without throwing, not once the game has
     * actually started; returns false when the chosen launch throws or when the no-core fallback
     * finds no launcher intent.
     */
    public final boolean launchRom(final RomItem romItem) {
        final LauncherPrefs prefs = this.prefs;
        // Each branch below tests this package name by exact match or case-sensitive substring,
        // and the first match returns, so branch order decides which launch shape a package gets.
        final String emulatorPackage = romItem.emulatorPackage;
        final String filePath = romItem.filePath;
        final File file = new File(filePath);
        final String absolutePath = file.getAbsolutePath();
        final String systemId = romItem.systemId;
        // For files under /storage/, build a document URI of the external storage provider
        Uri content = null;
        if (StringsKt.startsWith(absolutePath, "/storage/", false)) {
            // Strips the 9-character "/storage/" prefix, leaving the volume name followed by the
            // rest of the path.
            final String storagePath = absolutePath.substring(9);
            final int slash = StringsKt.indexOf(storagePath, '/', 0, false);
            if (slash != -1) {
                final String volume = storagePath.substring(0, slash);
                final String relativePath = storagePath.substring(slash + 1);
                String documentId;
                if (volume.equals("emulated")) {
                    // Paths on the emulated volume have the form emulated/<user>/..., so the user
                    // folder is dropped and the remainder is addressed on the primary root.
                    final int userSlash = StringsKt.indexOf(relativePath, '/', 0, false);
                    String volumePath = relativePath;
                    if (userSlash != -1) {
                        volumePath = relativePath.substring(userSlash + 1);
                    }
                    // Trace: /storage/emulated/0/Roms/psx/game.chd gives volume emulated,
                    // relativePath 0/Roms/psx/game.chd, volumePath Roms/psx/game.chd and document
                    // id primary:Roms/psx/game.chd.
                    documentId = "primary:".concat(volumePath);
                }
                else {
                    // Other volumes keep their own name as the root, so
                    // /storage/ABCD-1234/Roms/nes/a.nes becomes ABCD-1234:Roms/nes/a.nes.
                    documentId = volume + ":" + relativePath;
                }
                final StringBuilder treeRoot = new StringBuilder();
                String rootId;
                if (volume.equals("emulated")) {
                    rootId = "primary";
                }
                else {
                    rootId = volume;
                }
                treeRoot.append(rootId);
                treeRoot.append(":");
                // The tree part is built from the system id, not from the file's directory: a null
                // or empty id yields Roms/psx and id snes yields Roms/snes, on the same volume as
                // the file.
                treeRoot.append((systemId == null || systemId.length() == 0) ? "Roms/psx" : "Roms/".concat(systemId));
                // Uri.encode escapes both ':' and '/', so primary:Roms/psx becomes
                // primary%3ARoms%2Fpsx and stays a single path segment of the content URI.
                final String treeId = Uri.encode(treeRoot.toString());
                final StringBuilder uri = new StringBuilder("content://com.android.externalstorage.documents/tree/");
                uri.append(treeId);
                uri.append("/document/");
                uri.append(Uri.encode(documentId));
                content = Uri.parse(uri.toString());
            }
        }
        final Uri fromFile = Uri.fromFile(file);
        try {
            // Only this test is an exact package match; the rest match substrings. The same URI is
            // set as data and repeated as a string extra.
            if ("com.github.stenzek.duckstation".equals(emulatorPackage)) {
                final Uri target = content != null ? content : fromFile;
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setComponent(new ComponentName("com.github.stenzek.duckstation", "com.github.stenzek.duckstation.EmulationActivity"));
                intent.setData(target);
                intent.putExtra("bootPath", target.toString());
                intent.putExtra("resumeState", false);
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "retroarch", false)) {
                // The core for each system comes from CoreConfig; null means none is selected for
                // this system id.
                final String core = CoreConfig.getSelectedCore(prefs, systemId);
                if (core == null) {
                    Log.w("RomManager", "Sin n\u00facleo de RetroArch para '" + systemId + "'");
                    final Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(emulatorPackage);
                    if (launchIntent != null) {
                        // Adds the new-task flag to the package's own launcher intent, which is
                        // started without launchFlags.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startIntent(launchIntent);
                        return true;
                    }
                    return false;
                }
                // The core path points into the package's private data directory, and the config
                // path is fixed to the primary user's external app folder wherever the ROM lies.
                final String corePath = "/data/data/" + emulatorPackage + "/cores/" + core;
                final String configPath = "/storage/emulated/0/Android/data/" + emulatorPackage + "/files/retroarch.cfg";
                // Runs before the intent is built; if it throws, the catch below logs and returns
                // false without starting anything.
                CoreConfig.writeConfigFiles(prefs, emulatorPackage, systemId);
                final Intent intent = new Intent("android.intent.action.MAIN");
                intent.setComponent(new ComponentName(emulatorPackage, "com.retroarch.browser.retroactivity.RetroActivityFuture"));
                // This branch passes the raw file path as the ROM extra, never the content URI.
                intent.putExtra("ROM", filePath);
                intent.putExtra("LIBRETRO", corePath);
                intent.putExtra("CONFIGFILE", configPath);
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "ppsspp", false)) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setComponent(new ComponentName(emulatorPackage, "org.ppsspp.ppsspp.PpssppActivity"));
                intent.setData(content != null ? content : fromFile);
                // Data carries the URI while the bootPath extra carries the raw file path, unlike
                // the exact-match branch above, which repeats the URI there.
                intent.putExtra("bootPath", filePath);
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "aethersx2", false) || StringsKt.contains(emulatorPackage, "nethersx2", false)) {
                final Uri target = content == null ? fromFile : content;
                final Intent intent = new Intent("android.intent.action.MAIN");
                // The activity class name is derived from the package, so a package a.b launches
                // a.b.EmulationActivity. Only an extra carries the file; no data URI is set.
                intent.setComponent(new ComponentName(emulatorPackage, emulatorPackage.concat(".EmulationActivity")));
                intent.putExtra("bootPath", target.toString());
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "dolphin", false)) {
                final Uri target = content == null ? fromFile : content;
                final Intent intent = new Intent("android.intent.action.MAIN");
                intent.setComponent(new ComponentName(emulatorPackage, "org.dolphinemu.dolphinemu.ui.main.MainActivity"));
                intent.putExtra("AutoStartFile", target.toString());
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "armsx2", false)) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                // Probes two candidate class names and falls back to the first when neither is
                // installed.
                intent.setComponent(this.resolveActivity(emulatorPackage, new String[] { "com.armsx2.MainActivity", "kr.co.iefriends.pcsx2.MainActivity" }));
                intent.setData(content != null ? content : fromFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // ORs instead of replacing so the read-permission grant added just above survives;
                // a plain setFlags would clear it.
                intent.setFlags(intent.getFlags() | this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "aps3e", false)) {
                // Uses a package-specific action and passes the URI only as a string extra.
                final Intent intent = new Intent("aenu.intent.action.APS3E");
                intent.setComponent(new ComponentName(emulatorPackage, "aenu.aps3e.EmulatorActivity"));
                intent.putExtra("iso_uri", (content == null ? fromFile : content).toString());
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "ax360e", false)) {
                final Intent intent = new Intent("aenu.intent.action.AX360E");
                intent.setComponent(new ComponentName(emulatorPackage, "aenu.ax360e.EmulatorActivity"));
                intent.putExtra("game_uri", (content == null ? fromFile : content).toString());
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "melonds", false)) {
                final Intent intent = new Intent("me.magnum.melonds.LAUNCH_ROM");
                intent.setComponent(new ComponentName(emulatorPackage, "me.magnum.melonds.ui.emulator.EmulatorActivity"));
                intent.putExtra("uri", (content == null ? fromFile : content).toString());
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "vita3k", false)) {
                // The file is read as UTF-8 text, trimmed and passed after -r, so here it holds a
                // start parameter rather than a game image; a read failure is caught below and
                // returns false.
                final String romPath = StringsKt.trim(FilesKt.readText(file, Charsets.UTF_8)).toString();
                final Intent intent = new Intent("android.intent.action.MAIN");
                intent.setComponent(new ComponentName(emulatorPackage, "org.vita3k.emulator.Emulator"));
                intent.putExtra("AppStartParameters", new String[] { "-r", romPath });
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            // Tested before the broader check that follows, because a package containing the
            // second substring here also contains a shorter one tested there; reversing the order
            // would send it to the implicit MAIN launch.
            if (StringsKt.contains(emulatorPackage, "azahar", false) || StringsKt.contains(emulatorPackage, "lime3ds", false)) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setComponent(new ComponentName(emulatorPackage, "org.citra.citra_emu.activities.EmulationActivity"));
                intent.setData(content != null ? content : fromFile);
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "citra", false) || StringsKt.contains(emulatorPackage, "lime", false)) {
                final Uri target = content == null ? fromFile : content;
                final Intent intent = new Intent("android.intent.action.MAIN");
                // No component is set, so Android resolves the activity from package and action
                // alone; if nothing matches, startActivity throws and the method returns false.
                intent.setPackage(emulatorPackage);
                intent.putExtra("AutoStartFile", target.toString());
                intent.setFlags(this.launchFlags);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "Snes9xPlus", false)) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setPackage(emulatorPackage);
                intent.setData(content != null ? content : fromFile);
                // This launch and the two after it pass their own flag literal instead of
                // launchFlags.
                intent.setFlags(343932928);
                this.startIntent(intent);
                return true;
            }
            if (StringsKt.contains(emulatorPackage, "mupen64plus", false)) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setComponent(new ComponentName(emulatorPackage, "paulscode.android.mupen64plusae.SplashActivity"));
                intent.setData(content != null ? content : fromFile);
                intent.putExtra("ROM", filePath);
                intent.setFlags(343932928);
                this.startIntent(intent);
                return true;
            }
            // Fallback for any unmatched package: an implicit VIEW intent restricted to the
            // package, carrying the URI as data and as bootPath, plus the raw path and a
            // resumeState extra.
            final Uri target = content != null ? content : fromFile;
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage(emulatorPackage);
            intent.setData(target);
            intent.putExtra("bootPath", target.toString());
            intent.putExtra("ROM", filePath);
            intent.putExtra("resumeState", false);
            intent.setFlags(343932928);
            this.startIntent(intent);
            return true;
        }
        catch (Exception ex) {
            // Covers a missing activity, a failed file read and any other exception thrown by the
            // branches above.
            Log.e("RomManager", "FAILED to launch directly: " + romItem.name + " (" + filePath + ")", ex);
            return false;
        }
    }

    // Returns the first candidate activity that is installed, else the first candidate
    public final ComponentName resolveActivity(final String packageName, final String... classNames) {
        final PackageManager packageManager = this.context.getPackageManager();
        String found = null;
        for (int length = classNames.length, i = 0; i < length; ++i) {
            final String className = classNames[i];
            try {
                // getActivityInfo throws when the component is not installed, so the catch skips
                // to the next candidate.
                packageManager.getActivityInfo(new ComponentName(packageName, className), 0);
            } catch (Exception ex) {
                continue;
            }
            found = className;
            break;
        }
        if (found == null) {
            if (classNames.length == 0) {
                // An empty candidate list throws here instead of returning a component, and the
                // exception is not caught inside this method.
                throw new NoSuchElementException("Array is empty.");
            }
            found = classNames[0];
        }
        return new ComponentName(packageName, found);
    }

    public final void startIntent(final Intent intent) {
        // Every launch goes through here with a custom transition built from two animation
        // resource IDs; exceptions from startActivity propagate to the caller.
        this.context.startActivity(intent, ActivityOptions.makeCustomAnimation(this.context, 2130771994, 2130771995).toBundle());
    }
}
