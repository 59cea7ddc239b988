/*
 * Reads and writes per-system emulator settings kept in LauncherPrefs and turns them into per-game
 * override files for the frontend. getCores maps a system folder through
 * EmulatorRegistry.coreBySystem to a base core name, then to the list of selectable cores.
 * getSelectedCore and getSelectedCoreName return the stored core, or the first core in that list
 * when nothing valid is stored. All settings share the key scheme from prefKey, and an empty
 * string means unset. writeConfigFiles combines the selected core, a validated video driver, the
 * chosen shader preset and the core options, then writes or deletes the .cfg, .opt, .glslp and
 * .slangp files in the core's folder, using the tables the static initializer builds.
 */
package app.artwork;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Per-system emulator settings stored in LauncherPrefs under "emu_<system>_<name>" keys, plus the
 * per-game override files built from them.
 */
public abstract class CoreConfig {
    /**
     * Maps a base core name to the cores offered for it; the first entry of each list is the
     * default that getSelectedCore falls back to.
     */
    public static final Object coreMappings;
    /**
     * Maps a bare core name to its display label, which writeConfigFiles also uses as the config
     * subfolder name; a core with no label gets no override files.
     */
    public static final Object coreLabels;
    /**
     * Maps a bare core name to its CoreOption list; only the cores listed here ever produce an
     * .opt file.
     */
    public static final Object coreOptions;
    /**
     * Allowed video driver values; the entry with the empty value stands for keeping the
     * frontend's own driver setting.
     */
    public static final List driverChoices;
    public static final List shaderPresets;
    /**
     * Choices for the UI: a "None" entry with an empty id first, then one entry per shader preset,
     * in preset order.
     */
    public static final ArrayList shaderChoices;

    public static List getCores(String systemFolder) {
        Map coreBySystem = EmulatorRegistry.coreBySystem;
        Locale locale = Locale.ROOT;
        // Lowercasing with Locale.ROOT keeps lookups independent of the device locale, so a
        // Turkish locale cannot turn "I" into a dotless i.
        String core = (String) coreBySystem.get(systemFolder.toLowerCase(locale));
        // A system with no registered core yields an empty list, which makes getSelectedCore
        // return null.
        if (core == null) {
            return CollectionsKt.emptyList();
        }
        String coreBase = StringsKt.removeSuffix(core, "_libretro_android.so");
        List cores = (List) ((Map) coreMappings).get(coreBase);
        if (cores == null) {
            // A base name without a mapping entry is offered on its own, so the list is never
            // empty once a core is found.
            return CollectionsKt.listOf(coreBase);
        }
        return cores;
    }

    /**
     * Builds keys such as "emu_snes_core" from ("SNES", "core"); lowercasing lets callers pass the
     * folder name in any case and still share one key.
     */
    public static String prefKey(String systemFolder, String name) {
        Locale locale = Locale.ROOT;
        return "emu_" + systemFolder.toLowerCase(locale) + "_" + name;
    }

    public static String getSelectedCore(LauncherPrefs prefs, String systemFolder) {
        List cores = getCores(systemFolder);
        if (cores.isEmpty()) {
            return null;
        }
        String core = prefs.getNonEmptyString(prefKey(systemFolder, "core"));
        // A stored core that is not in the current list is ignored. With list ["mgba", "gpsp"], a
        // stored "gpsp" gives "gpsp_libretro_android.so", while a stored "snes9x" or nothing gives
        // "mgba_libretro_android.so".
        if (core == null || !cores.contains(core)) {
            core = (String) CollectionsKt.first(cores);
        }
        return core + "_libretro_android.so";
    }

    public static String getSelectedCoreName(LauncherPrefs prefs, String systemFolder) {
        String core = getSelectedCore(prefs, systemFolder);
        if (core == null) {
            return null;
        }
        // The bare name returned here is the key used in coreLabels and coreOptions.
        return StringsKt.removeSuffix(core, "_libretro_android.so");
    }

    public static String getSetting(LauncherPrefs prefs, String system, String name) {
        // Missing and empty values both come back as "", so callers test the length rather than
        // null.
        String value = prefs.getNonEmptyString(prefKey(system, name));
        if (value == null) {
            return "";
        }
        return value;
    }

    public static void setSetting(LauncherPrefs prefs, String system, String name, String value) {
        // An empty value removes the key instead of storing "", which keeps "unset" and "empty"
        // the same in storage.
        prefs.setOrRemoveString(prefKey(system, name), value.length() == 0 ? null : value);
    }

    public static String getCoreOption(LauncherPrefs prefs, String system, String optKey) {
        // Core options sit under an "opt_" prefix, for example "emu_psp_opt_ppsspp_backend".
        return getSetting(prefs, system, "opt_".concat(optKey));
    }

    public static void writeConfigFile(File target, String content) throws IOException {
        // Empty content deletes the file, so clearing a setting also removes a stale override; the
        // delete result is ignored and write failures propagate as IOException.
        if (content.length() == 0) {
            target.delete();
        } else {
            FilesKt.writeText(target, content, Charsets.UTF_8);
        }
    }

    /**
     * Returns false when the system has no selected core or the core has no label, when the folder
     * cannot be created, or when any exception occurs. It returns true after either writing the
     * files or deleting all four.
     */
    public static boolean writeConfigFiles(LauncherPrefs prefs, String retroArchPackage, String system) {
        String configFolder;
        Object candidate;
        String baseName;
        Locale locale = Locale.ROOT;
        String slug = system.toLowerCase(locale);
        String coreName = getSelectedCoreName(prefs, slug);
        if (coreName == null || (configFolder = (String) ((Map) coreLabels).get(coreName)) == null) {
            return false;
        }
        // A null package falls back to the first registered package name; the package is used only
        // to build the shader base path.
        String packageName = retroArchPackage == null ? (String) CollectionsKt.first(EmulatorRegistry.retroarchPackages) : retroArchPackage;
        // listFiles returns null when the ROMs path is not a readable directory. The first
        // accepted file's full name becomes the base name, so "Game.sfc" gives "Game.sfc.cfg";
        // otherwise the slug is used.
        File[] files = new File(prefs.getRomsPath()).listFiles(new ExtensionFilter(2, slug));
        if (files != null) {
            File file = files.length == 0 ? null : files[0];
            if (file != null) {
                String name = file.getName();
                baseName = name != null ? name : slug;
            } else {
                baseName = slug;
            }
        } else {
            baseName = slug;
        }
        StringBuilder cfg = new StringBuilder();
        // Finds the preset whose id equals the stored "shader" setting; an unset setting reads as
        // "" and matches none, leaving candidate null.
        Iterator it = shaderPresets.iterator();
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            if (((ShaderPreset) candidate).id.equals(getSetting(prefs, slug, "shader"))) {
                break;
            }
        }
        ShaderPreset preset = (ShaderPreset) candidate;
        String driver = getSetting(prefs, slug, "driver");
        // keep the stored driver only if it is one of the known choices
        if (driverChoices == null || driverChoices.isEmpty()) {
            driver = null;
        } else {
            // A stored value is kept only if it equals some choice's value; an unset driver reads
            // as "" and so matches the default entry.
            Iterator it2 = driverChoices.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if (Intrinsics.areEqual(((Choice) it2.next()).value, driver)) {
                        break;
                    }
                } else {
                    driver = null;
                    break;
                }
            }
        }
        if (driver == null) {
            driver = "";
        }
        // A shader with no explicit driver forces "gl". For example, shader "crt-geom" with no
        // driver writes video_driver = "gl" and uses the .glslp path below.
        if (preset != null && driver.length() == 0) {
            driver = "gl";
        }
        if (driver.length() > 0) {
            // Entries are written as key = "value" lines, the same form used for the option lines
            // below.
            cfg.append("video_driver = \"" + driver + "\"\n");
        }
        if (preset != null) {
            cfg.append("video_shader_enable = \"true\"\n");
        }
        StringBuilder opt = new StringBuilder();
        List options = (List) ((Map) coreOptions).get(coreName);
        if (options == null) {
            // Cores without an option table produce no option lines.
            options = CollectionsKt.emptyList();
        }
        for (CoreOption option : (List<CoreOption>) options) {
            String value = getCoreOption(prefs, slug, option.key);
            // Options left at "" are skipped, so only values the user set reach the .opt file.
            if (value.length() > 0) {
                opt.append(option.key + " = \"" + value + "\"\n");
            }
        }
        try {
            File dir = new File("/storage/emulated/0/RetroArch/config", configFolder);
            // Shader references point into the private data directory of the chosen frontend
            // package.
            String shaderBase = "/data/user/0/" + packageName + "/shaders";
            // Files are written when there is any driver, shader or option setting; otherwise the
            // else path removes all of them.
            if (!(cfg.length() == 0) || opt.length() != 0 || preset != null) {
                // If the folder is missing and cannot be created, the method returns before
                // writing anything.
                if (!(dir.isDirectory() || dir.mkdirs())) {
                    return false;
                }
                File cfgFile = new File(dir, baseName + ".cfg");
                String cfgText = cfg.toString();
                // Each write deletes its file when the text is empty; for example, the .opt file
                // is removed when no option is set.
                writeConfigFile(cfgFile, cfgText);
                File optFile = new File(dir, baseName + ".opt");
                String optText = opt.toString();
                writeConfigFile(optFile, optText);
                // At most one of the two shader files gets a reference; the other is written empty
                // and so deleted. With driver "vulkan", the .slangp file refers to
                // shaders_slang/<slangPath> and any .glslp file is removed.
                boolean isOpenGl = driver.equals("gl");
                File glslpFile = new File(dir, baseName + ".glslp");
                ShaderPreset glslPreset = isOpenGl ? preset : null;
                String glslReference = glslPreset != null ? "#reference \"" + shaderBase + "/shaders_glsl/" + glslPreset.glslPath + "\"\n" : null;
                if (glslReference == null) {
                    glslReference = "";
                }
                writeConfigFile(glslpFile, glslReference);
                File slangpFile = new File(dir, baseName + ".slangp");
                ShaderPreset slangPreset = isOpenGl ? null : preset;
                String slangReference = slangPreset != null ? "#reference \"" + shaderBase + "/shaders_slang/" + slangPreset.slangPath + "\"\n" : null;
                if (slangReference == null) {
                    slangReference = "";
                }
                writeConfigFile(slangpFile, slangReference);
                return true;
            }
            // With nothing configured, all four override files for this game are deleted so the
            // core runs with its defaults; delete results are ignored.
            for (String ext : (List<String>) CollectionsKt.listOf(new String[]{"cfg", "opt", "glslp", "slangp"})) {
                new File(dir, baseName + "." + ext).delete();
            }
            return true;
        } catch (Exception e) {
            // Any failure, including an IOException from writeConfigFile, is reported as false;
            // files already written by then stay in place.
            return false;
        }
    }

    static {
        // The first core in each list is the default choice for that base core.
        coreMappings = MapsKt.mapOf(new Pair[]{new Pair("swanstation", CollectionsKt.listOf(new String[]{"swanstation", "pcsx_rearmed"})), new Pair("mgba", CollectionsKt.listOf(new String[]{"mgba", "gpsp"})), new Pair("gambatte", CollectionsKt.listOf(new String[]{"gambatte", "sameboy", "mgba"})), new Pair("fceumm", CollectionsKt.listOf(new String[]{"fceumm", "nestopia"})), new Pair("genesis_plus_gx", CollectionsKt.listOf(new String[]{"genesis_plus_gx", "picodrive"})), new Pair("melonds", CollectionsKt.listOf(new String[]{"melonds", "desmume"})), new Pair("fbneo", CollectionsKt.listOf(new String[]{"fbneo", "mame2003_plus"}))});
        coreLabels = MapsKt.mapOf(new Pair[]{new Pair("swanstation", "SwanStation"), new Pair("pcsx_rearmed", "PCSX-ReARMed"), new Pair("mgba", "mGBA"), new Pair("gpsp", "gpSP"), new Pair("gambatte", "Gambatte"), new Pair("sameboy", "SameBoy"), new Pair("fceumm", "FCEUmm"), new Pair("nestopia", "Nestopia"), new Pair("genesis_plus_gx", "Genesis Plus GX"), new Pair("picodrive", "PicoDrive"), new Pair("melonds", "melonDS"), new Pair("desmume", "DeSmuME"), new Pair("fbneo", "FinalBurn Neo"), new Pair("mame2003_plus", "MAME 2003-Plus"), new Pair("ppsspp", "PPSSPP"), new Pair("snes9x", "Snes9x"), new Pair("mupen64plus_next_gles3", "Mupen64Plus-Next"), new Pair("flycast", "Flycast"), new Pair("mednafen_pce_fast", "Beetle PCE Fast"), new Pair("mednafen_wswan", "Beetle WonderSwan"), new Pair("stella", "Stella"), new Pair("yabasanshiro", "YabaSanshiro")});
        // melonDS OpenGL resolution choices for scale factors 1..8
        IntRange scales = new IntRange(1, 8);
        ArrayList resolutions = new ArrayList(CollectionsKt.collectionSizeOrDefault(scales, 10));
        Iterator scaleIterator = scales.iterator();
        while (scaleIterator.hasNext()) {
            int scale = ((IntIterator) scaleIterator).nextInt();
            // For scale 3 this builds the strings "3x native (768x576)" and "3x".
            resolutions.add(new Choice(scale + "x native (" + scale * 256 + "x" + scale * 192 + ")", scale + "x"));
        }
        // Only ppsspp and melonds have option tables; melonds reuses the resolution list built
        // above.
        coreOptions = MapsKt.mapOf(new Pair[]{new Pair("ppsspp", CollectionsKt.listOf(new CoreOption[]{new CoreOption("ppsspp_backend", "Render backend", CollectionsKt.listOf(new Choice[]{new Choice("auto", "Automatic"), new Choice("opengl", "OpenGL"), new Choice("vulkan", "Vulkan")})), new CoreOption("ppsspp_software_rendering", "Software rendering", CollectionsKt.listOf(new Choice[]{new Choice("disabled", "Off"), new Choice("enabled", "On")})), new CoreOption("ppsspp_internal_resolution", "Resolution scale", CollectionsKt.listOf(new Choice[]{new Choice("480x272", "1x (480x272)"), new Choice("960x544", "2x (960x544)"), new Choice("1440x816", "3x (1440x816)"), new Choice("1920x1088", "4x (1920x1088)"), new Choice("2400x1360", "5x (2400x1360)"), new Choice("2880x1632", "6x (2880x1632)")}))})), new Pair("melonds", CollectionsKt.listOf(new CoreOption[]{new CoreOption("melonds_opengl_renderer", "Renderer", CollectionsKt.listOf(new Choice[]{new Choice("disabled", "Software"), new Choice("enabled", "OpenGL")})), new CoreOption("melonds_opengl_resolution", "OpenGL resolution scale", resolutions)}))});
        driverChoices = CollectionsKt.listOf(new Choice[]{new Choice("", "Default (RetroArch setting)"), new Choice("vulkan", "Vulkan"), new Choice("gl", "OpenGL")});
        shaderPresets = CollectionsKt.listOf(new ShaderPreset[]{new ShaderPreset("crt-easymode", "CRT Easymode", "crt/crt-easymode.slangp", "crt/crt-easymode.glslp"), new ShaderPreset("crt-geom", "CRT Geom", "crt/crt-geom.slangp", "crt/crt-geom.glslp"), new ShaderPreset("sharp-bilinear", "Sharp bilinear", "interpolation/sharp-bilinear.slangp", "interpolation/sharp-bilinear.glslp"), new ShaderPreset("lcd-grid", "LCD grid", "handheld/lcd-grid-v2.slangp", "handheld/lcd-grid-v2.glslp")});
        List none = CollectionsKt.listOf(new Choice("", "None"));
        ArrayList presetChoices = new ArrayList(CollectionsKt.collectionSizeOrDefault(shaderPresets, 10));
        for (ShaderPreset preset : (List<ShaderPreset>) shaderPresets) {
            presetChoices.add(new Choice(preset.id, preset.label));
        }
        // shaderChoices is built from the preset list, so adding a preset also adds its UI choice.
        shaderChoices = (ArrayList) CollectionsKt.plus(none, presetChoices);
    }
}
