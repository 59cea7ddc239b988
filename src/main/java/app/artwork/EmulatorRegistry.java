/*
 * Static catalog of supported emulators and of the RetroArch core library that runs each system
 * name. Each emulator entry lists its candidate Android package names and the system names it
 * claims. findById looks up an entry by exact id. findInstalledPackage asks the PackageManager
 * about each candidate package in list order. coreBySystem is filled once in the static
 * initializer and is read-only after that.
 */
package app.artwork;

import android.content.pm.PackageManager;

import com.welrovan.R;

import java.util.List;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

/**
 * The emulators the launcher knows about and the RetroArch core used for each system.
 */
public abstract class EmulatorRegistry {

    /**
     * Listed in preference order, since findInstalledPackage returns the first one installed. The
     * RetroArch emulator entry reuses this same list.
     */
    public static final List<String> retroarchPackages =
            CollectionsKt.listOf(new String[]{"com.retroarch.aarch64", "com.retroarch", "com.retroarch.ra32"});

    /**
     * The RetroArch entry has an empty system set, so the systems it runs appear only in
     * coreBySystem.
     */
    public static final List<Emulator> emulators = CollectionsKt.listOf(new Emulator[]{
        new Emulator("retroarch", "RetroArch", R.string.emu_retroarch_summary,
            retroarchPackages,
            SetsKt.emptySet()),
        new Emulator("dolphin", "Dolphin", R.string.emu_dolphin_summary,
            CollectionsKt.listOf("org.dolphinemu.dolphinemu"),
            SetsKt.setOf(new String[]{"gamecube", "gc", "wii"})),
        new Emulator("armsx2", "ARMSX2", R.string.emu_armsx2_summary,
            CollectionsKt.listOf(new String[]{"com.armsx2", "com.armsx2.nightly", "come.nanodata.armsx2"}),
            SetsKt.setOf(new String[]{"ps2", "psx2"})),
        new Emulator("aps3e", "aPS3e", R.string.emu_aps3e_summary,
            CollectionsKt.listOf(new String[]{"aenu.aps3e", "aenu.aps3e.premium"}),
            SetsKt.setOf("ps3")),
        new Emulator("ax360e", "aX360e", R.string.emu_ax360e_summary,
            CollectionsKt.listOf(new String[]{"aenu.ax360e.free", "aenu.ax360e"}),
            SetsKt.setOf("xbox360")),
        new Emulator("melonds", "melonDS", R.string.emu_melonds_summary,
            CollectionsKt.listOf(new String[]{"me.magnum.melonds", "me.magnum.melonds.nightly"}),
            SetsKt.setOf(new String[]{"nds", "ds"})),
        new Emulator("azahar", "Azahar", R.string.emu_azahar_summary,
            CollectionsKt.listOf(new String[]{"org.azahar_emu.azahar", "io.github.lime3ds.android"}),
            SetsKt.setOf("3ds")),
        new Emulator("vita3k", "Vita3K", R.string.emu_vita3k_summary,
            CollectionsKt.listOf("org.vita3k.emulator"),
            SetsKt.setOf(new String[]{"psvita", "vita"}))
    });

    // Maps each system name to the RetroArch core library that runs it.
    public static final Map coreBySystem;

    static {
        // The builder is used only inside this block; MapsKt.build turns it into the read-only map
        // stored below.
        Map builder = MapsKt.createMapBuilder();
        // Each system name appears once across these calls; repeating a name would silently
        // replace its core, because put overwrites. For example, nes, fc and famicom all map to
        // fceumm_libretro_android.so.
        putSystems(builder, "fceumm_libretro_android.so", "nes", "fc", "famicom");
        putSystems(builder, "snes9x_libretro_android.so", "snes", "sfc");
        putSystems(builder, "gambatte_libretro_android.so", "gb", "gameboy", "gbc");
        putSystems(builder, "mgba_libretro_android.so", "gba");
        putSystems(builder, "mupen64plus_next_gles3_libretro_android.so", "n64");
        putSystems(builder, "genesis_plus_gx_libretro_android.so",
                "megadrive", "genesis", "md", "sega", "mastersystem", "sms", "gamegear", "gg");
        putSystems(builder, "mednafen_pce_fast_libretro_android.so", "pce", "pcengine", "tg16");
        putSystems(builder, "mednafen_wswan_libretro_android.so", "wonderswan", "ws", "wsc");
        putSystems(builder, "stella_libretro_android.so", "atari2600", "a26");
        putSystems(builder, "fbneo_libretro_android.so",
                "arcade", "mame", "fbneo", "neogeo", "fba", "cps1", "cps2", "cps3");
        putSystems(builder, "swanstation_libretro_android.so", "psx", "ps1", "playstation");
        putSystems(builder, "ppsspp_libretro_android.so", "psp");
        putSystems(builder, "flycast_libretro_android.so", "dreamcast", "dc");
        putSystems(builder, "yabasanshiro_libretro_android.so", "saturn");
        // nds and ds map to a core here and are also claimed by the melonDS emulator entry.
        putSystems(builder, "melonds_libretro_android.so", "nds", "ds");
        coreBySystem = MapsKt.build(builder);
    }

    public static void putSystems(Map builder, String core, String... systems) {
        // With no system names the varargs array is empty and nothing is added.
        for (String s : systems) builder.put(s, core);
    }

    public static Emulator findById(String id) {
        for (Emulator emulator : emulators) {
            // The comparison is exact and case-sensitive. A null id matches nothing, and when
            // nothing matches the method returns null.
            if (emulator.emulatorId.equals(id)) return emulator;
        }
        return null;
    }

    public static String findInstalledPackage(PackageManager pm, Emulator emulator) {
        for (Object pkg : emulator.packageNames) {
            // Stops at the first installed package. With both com.retroarch and com.retroarch.ra32
            // installed, the RetroArch entry yields com.retroarch; null means none is installed.
            if (isPackageInstalled(pm, (String) pkg)) return (String) pkg;
        }
        return null;
    }

    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            // Flags 0 request no extra details; only whether this call throws matters.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
