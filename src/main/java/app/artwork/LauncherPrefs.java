/*
 * Reads and writes launcher settings kept in one private SharedPreferences file, turning missing
 * or null stored values into fixed defaults. The ROM and BIOS folder getters save the FileUtils
 * default directory on the first read. They fall back to that directory when the saved folder has
 * gone, without overwriting what was saved. Per-ROM artwork paths and titles live under a prefix
 * plus a caller-chosen key, which RomScanner sets to the ROM's absolute path. The running game is
 * split over six keys that setRunningGame writes or clears together and getRunningGame
 * reassembles. Every write goes through apply(), so memory is updated at once and disk later.
 */
package app.artwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import app.util.CryptoUtil;
import app.util.FileUtils;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Typed access to the launcher's private preferences file. Keys
 * are built from plain strings, so each getter and setter pair must use the same literal key.
 */
public final class LauncherPrefs {

    /**
     * Kept so the path getters can ask FileUtils for the default ROM and BIOS directories when no
     * usable path is saved.
     */
    public final Context context;
    public final SharedPreferences prefs;

    public LauncherPrefs(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("switch2_launcher_prefs", Context.MODE_PRIVATE);
        this.prefs = sharedPreferences;
    }

    public final String getBackgroundMode() {
        String mode = this.prefs.getString("launcher_bg_mode", "cover");
        return mode == null ? "cover" : mode;
    }

    /**
     * Three cases. With nothing saved, the default directory is saved and returned. If the saved
     * folder no longer exists but the default does, the default is returned and the saved value is
     * kept, so the saved folder is used again if it reappears. Otherwise the saved string is
     * returned, even when neither folder exists.
     */
    public final String getBiosPath() {
        SharedPreferences sharedPreferences = this.prefs;
        String string = sharedPreferences.getString("bios_custom_path", null);
        Context context = this.context;
        if (string == null || string.length() == 0) {
            String absolutePath = FileUtils.getDefaultBiosDir(context).getAbsolutePath();
            // Saving the default here means later calls skip this branch and follow the saved
            // path.
            sharedPreferences.edit().putString("bios_custom_path", absolutePath).apply();
            return absolutePath;
        }
        File file = new File(string);
        if (!file.exists()) {
            File defaultBiosDir = FileUtils.getDefaultBiosDir(context);
            if (defaultBiosDir.exists()) {
                String absolutePath2 = defaultBiosDir.getAbsolutePath();
                return absolutePath2;
            }
        }
        return string;
    }

    public final String getButtonLayout() {
        SharedPreferences sharedPreferences = this.prefs;
        String string = sharedPreferences.getString("button_layout_mode", null);
        // An explicit mode string wins. Without one, the older boolean key, true when absent, is
        // mapped to one of the two mode names, so a fresh install gets the first of them.
        return string == null ? sharedPreferences.getBoolean("nintendo_button_layout", true) ? "nintendo" : "xbox" : string;
    }

    /**
     * Returns null for an unset or empty value and also when the stored file no longer exists, so
     * RomScanner falls back to searching for artwork instead of keeping a dead path.
     */
    public final String getCustomArtworkPath(String key) {
        String string = this.prefs.getString("custom_artwork_" + key, null);
        if (string == null || string.length() == 0 || !new File(string).exists()) {
            return null;
        }
        return string;
    }

    public final String getCustomTitle(String key) {
        String string = this.prefs.getString("custom_title_" + key, null);
        // Whitespace-only titles count as unset, so RomScanner keeps the name it derived from the
        // file.
        if (string == null || StringsKt.isBlank(string)) {
            return null;
        }
        return string;
    }

    public final String getNonEmptyString(String key) {
        String string = this.prefs.getString(key, null);
        if (string == null || string.length() <= 0) {
            return null;
        }
        return string;
    }

    /**
     * Works like getBiosPath with the ROM key and directory; RomScanner calls it at the start of
     * every scan, so the first scan also stores the default.
     */
    public final String getRomsPath() {
        SharedPreferences sharedPreferences = this.prefs;
        String string = sharedPreferences.getString("roms_custom_path", null);
        Context context = this.context;
        if (string == null || string.length() == 0) {
            String absolutePath = FileUtils.getDefaultRomsDir(context).getAbsolutePath();
            // Once this is saved, isRomsPathMissing can report the path as missing if the default
            // folder is later removed.
            sharedPreferences.edit().putString("roms_custom_path", absolutePath).apply();
            return absolutePath;
        }
        File file = new File(string);
        if (!file.exists()) {
            File defaultRomsDir = FileUtils.getDefaultRomsDir(context);
            if (defaultRomsDir.exists()) {
                String absolutePath2 = defaultRomsDir.getAbsolutePath();
                return absolutePath2;
            }
        }
        return string;
    }

    public final RunningGameSession getRunningGame() {
        SharedPreferences sharedPreferences = this.prefs;
        // The id key marks whether a session is saved; without it the other five keys are ignored
        // and null is returned.
        String id = sharedPreferences.getString("running_game_id", null);
        if (id == null) {
            return null;
        }
        String title = sharedPreferences.getString("running_game_title", "");
        if (title == null) {
            title = "";
        }
        String packageName = sharedPreferences.getString("running_game_pkg", "");
        if (packageName == null) {
            packageName = "";
        }
        boolean isRom = sharedPreferences.getBoolean("running_game_is_rom", false);
        String string = sharedPreferences.getString("running_game_rom_path", null);
        String romSystem = sharedPreferences.getString("running_game_rom_system", null);
        // A RomItem is rebuilt only for a ROM session with a non-empty path. It reuses the session
        // title and package, leaves extension and size empty, has no artwork, and takes a fixed
        // system id when none was saved.
        return new RunningGameSession(id, title, packageName, isRom, (!isRom || string == null || string.length() == 0) ? null : new RomItem(title, string, packageName, "", "", romSystem == null ? "psx" : romSystem, null));
    }

    public final String getDecryptedString(String key) {
        SharedPreferences sharedPreferences = this.prefs;
        String value = sharedPreferences.getString(key, "");
        if (value == null) {
            value = "";
        }
        // An empty value matches neither branch and is returned as the empty string.
        if (value.length() > 0 && !StringsKt.startsWith(value, "enc1:", false)) {
            // Plain legacy value: store it encrypted, but still hand back the plain text.
            String encrypt = CryptoUtil.encrypt(value);
            if (encrypt != null) {
                sharedPreferences.edit().putString(key, encrypt).apply();
            }
        } else if (StringsKt.startsWith(value, "enc1:", false)) {
            try {
                // Payload is a 12-byte IV followed by the AES-GCM ciphertext.
                byte[] decode = Base64.decode(StringsKt.removePrefix(value, "enc1:"), Base64.NO_WRAP);
                byte[] copyOfRange = ArraysKt.copyOfRange(decode, 0, 12);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // The 128-bit tag length must match the one used
                // when the value was encrypted.
                cipher.init(Cipher.DECRYPT_MODE, CryptoUtil.getSecretKey(), new GCMParameterSpec(128, copyOfRange));
                // doFinal checks the GCM tag over the bytes after the IV; a wrong key or altered
                // data throws and ends in the catch below.
                byte[] doFinal = cipher.doFinal(decode, 12, decode.length - 12);
                Charset charset = Charsets.UTF_8;
                return new String(doFinal, charset);
            } catch (Exception unused) {
                return "";
            }
        }
        return value;
    }

    public final String getSelectionColor() {
        String color = this.prefs.getString("launcher_selection_color", "#5624AA");
        return color == null ? "#5624AA" : color;
    }

    /**
     * False when no ROM path was ever saved, since getRomsPath would then store the default; true
     * only for a saved folder that has disappeared.
     */
    public final boolean isRomsPathMissing() {
        String string = this.prefs.getString("roms_custom_path", null);
        if (string == null || string.length() == 0) {
            return false;
        }
        return !new File(string).exists();
    }

    /**
     * Stored as given with no existence check; getBiosPath applies its fallbacks on each read. A
     * null path removes the key, so the next read saves the default again.
     */
    public final void setBiosPath(String path) {
        this.prefs.edit().putString("bios_custom_path", path).apply();
    }

    public final void setButtonLayout(String mode) {
        // Writes both the mode and the older boolean in one edit so both keys agree; mode must be
        // non-null because equals is called on it.
        this.prefs.edit().putString("button_layout_mode", mode).putBoolean("nintendo_button_layout", mode.equals("nintendo")).apply();
    }

    public final void setCustomArtworkPath(String key, String path) {
        // The key must equal the one later given to getCustomArtworkPath; RomScanner uses the
        // ROM's absolute path.
        this.prefs.edit().putString("custom_artwork_" + key, path).apply();
    }

    public final void setOrRemoveString(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        // Null and empty values both delete the key instead of storing an empty string.
        if (value == null || value.length() == 0) {
            edit.remove(key);
        } else {
            edit.putString(key, value);
        }
        edit.apply();
    }

    public final void setRomsPath(String path) {
        this.prefs.edit().putString("roms_custom_path", path).apply();
    }

    public final void setRunningGame(RunningGameSession runningGameSession) {
        SharedPreferences sharedPreferences = this.prefs;
        if (runningGameSession == null) {
            // Clearing removes all six keys in one edit so no stale ROM path can pair with a later
            // session id.
            sharedPreferences.edit().remove("running_game_id").remove("running_game_title").remove("running_game_pkg").remove("running_game_is_rom").remove("running_game_rom_path").remove("running_game_rom_system").apply();
        } else {
            // When romItem is null the path and system are written as null, which removes those
            // keys, so getRunningGame rebuilds no RomItem.
            sharedPreferences.edit().putString("running_game_id", runningGameSession.sessionId).putString("running_game_title", runningGameSession.gameTitle).putString("running_game_pkg", runningGameSession.packageName).putBoolean("running_game_is_rom", runningGameSession.isEmulatorRom).putString("running_game_rom_path", runningGameSession.romItem != null ? runningGameSession.romItem.filePath : null).putString("running_game_rom_system", runningGameSession.romItem != null ? runningGameSession.romItem.systemId : null).apply();
        }
    }

    public final void setEncryptedString(String key, String value) {
        // A null result from encrypt is stored as an empty string, which getDecryptedString
        // returns unchanged.
        String encrypt = CryptoUtil.encrypt(value);
        if (encrypt == null) {
            encrypt = "";
        }
        this.prefs.edit().putString(key, encrypt).apply();
    }
}
