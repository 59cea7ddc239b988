/*
 * Binds one GameItem to a recycled card view and picks one of three layouts: an all-apps entry, an
 * emulator panel with system labels over backdrop art, or a title card whose cover art loads
 * asynchronously through Coil. Because the holder is reused, bind first cancels animations,
 * restores alpha and disposes pending image requests so nothing from the previous item leaks into
 * the new one. The accentColor field links bind to applyAccentColor and resetCardStyle; only the
 * emulator branch assigns it, so it keeps its last value across later binds. Clicks go to a
 * DispatchClickListener built from this holder, the adapter, the position and the item.
 */
package app.cardlist;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.text.StringsKt;

import app.binding.ItemCardBinding;
import com.welrovan.R;

import app.artwork.GameItem;
import app.artwork.ItemCategory;

import coil.Coil;
import coil.ImageLoader;

import coil.request.CachePolicy;
import coil.request.ImageRequest;

import coil.util.CoilUtils;

import java.io.File;
import java.util.Locale;

/**
 * Holds the card binding plus the adapter that click dispatch needs; every visual decision is made
 * in bind.
 */
public final class GameItemViewHolder extends RecyclerView.ViewHolder {
    public final GameListAdapter adapter;
    public final ItemCardBinding binding;

    /**
     * Zero means no accent has been chosen yet, and applyAccentColor does nothing while it is
     * zero.
     */
    public int accentColor = 0;

    public GameItemViewHolder(GameListAdapter adapter, ItemCardBinding binding) {
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }

    // Whether the item's name ends with a known ROM or disc image extension.
    public static boolean isRomFile(GameItem game) {
        // The match runs on id, not title, and ignores case, so "Game.ISO" and "pack.7Z" count as
        // ROMs while "game.gb.txt" does not.
        String id = game.id;
        return StringsKt.endsWith(id, ".chd", true)
                || StringsKt.endsWith(id, ".iso", true)
                || StringsKt.endsWith(id, ".bin", true)
                || StringsKt.endsWith(id, ".cue", true)
                || StringsKt.endsWith(id, ".pbp", true)
                || StringsKt.endsWith(id, ".cso", true)
                || StringsKt.endsWith(id, ".sfc", true)
                || StringsKt.endsWith(id, ".smc", true)
                || StringsKt.endsWith(id, ".zip", true)
                || StringsKt.endsWith(id, ".7z", true)
                || StringsKt.endsWith(id, ".n64", true)
                || StringsKt.endsWith(id, ".z64", true)
                || StringsKt.endsWith(id, ".v64", true)
                || StringsKt.endsWith(id, ".gba", true)
                || StringsKt.endsWith(id, ".gbc", true)
                || StringsKt.endsWith(id, ".gb", true)
                || StringsKt.endsWith(id, ".nes", true)
                || StringsKt.endsWith(id, ".nds", true);
    }

    /**
     * clickPosition is only forwarded to the click listener; layout depends on the item alone.
     */
    public final void bind(GameItem item, int clickPosition) {

        // A recycled view may still be mid-fade, so its animation is stopped and alpha forced back
        // to fully opaque before reuse.
        binding.cover.animate().cancel();
        binding.cover.setAlpha(1f);

        binding.backdrop.animate().cancel();
        binding.backdrop.setAlpha(1f);

        boolean isAllAppsEntry = item.isAllAppsEntry();
        // An EMULATOR item whose id lacks a ROM extension gets the system panel; an EMULATOR item
        // with id "x.iso" falls through to the title-card branch instead.
        boolean isEmulatorRomMode = !isAllAppsEntry && item.category == ItemCategory.EMULATOR && !isRomFile(item);

        // Pixel size used as the fixed card width in the branches without cover art and passed
        // twice to the cover listener.
        int size = binding.root.getResources().getDimensionPixelSize(R.dimen.target_icon_size);

        if (isAllAppsEntry) {
            // The width field is written only when it differs, leaving matching params untouched.
            if (binding.card.getLayoutParams().width != size) binding.card.getLayoutParams().width = size;
            binding.allAppsRow.setVisibility(View.VISIBLE);
            // The plus icon takes the theme's accent color, loaded with both optional arguments
            // null.
            binding.icon.setImageTintList(ColorStateList.valueOf(
                    ThemeApplier.loadTokens(binding.root.getContext(), null, null).accentColor));
            binding.romPanel.setVisibility(View.GONE);
            binding.cover.setVisibility(View.GONE);
            binding.badge.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
            binding.progress.setVisibility(View.GONE);
            // Both image requests are disposed so a load started for an earlier item cannot land
            // in this entry.
            CoilUtils.dispose(binding.backdrop);
            CoilUtils.dispose(binding.cover);
        } else {
            String iconPath = item.artworkPath;
            String title = item.title;

            if (isEmulatorRomMode) {
                binding.allAppsRow.setVisibility(View.GONE);
                if (binding.card.getLayoutParams().width != size) binding.card.getLayoutParams().width = size;

                binding.romPanel.setVisibility(View.VISIBLE);
                binding.cover.setVisibility(View.GONE);
                binding.badge.setVisibility(View.GONE);
                binding.titleText.setVisibility(View.GONE);
                binding.progress.setVisibility(View.GONE);

                // A null systemFolder becomes empty, which reaches the default case below.
                String os = item.systemFolder != null ? item.systemFolder : "";
                String osName;
                String systemName;
                // Most systems keep this maker label; a few cases below override it.
                String maker = "Retro Classics";

                // Display labels for the system the emulator entry belongs to.
                switch (os.toLowerCase(Locale.ROOT)) {
                    // The key is lowercased with Locale.ROOT, so "PSX" and "psx" reach the same
                    // case on any device locale.
                    case "gamegear":
                        osName = "PORTABLE";
                        systemName = "GG HANDHELD";
                        break;
                    case "ps1":
                    case "psx":
                    case "playstation":
                        osName = "32-BIT SYSTEM";
                        systemName = "PSX CONSOLE";
                        break;
                    case "ps2":
                        osName = "128-BIT SYSTEM";
                        systemName = "PS2 CONSOLE";
                        break;
                    case "ps3":
                        osName = "HD SYSTEM";
                        systemName = "PS3 CONSOLE";
                        maker = "Modern Classics";
                        break;
                    case "psp":
                        osName = "PORTABLE";
                        systemName = "PSP HANDHELD";
                        break;
                    case "n64":
                        osName = "64-BIT SYSTEM";
                        systemName = "N64 CONSOLE";
                        break;
                    case "wii":
                        osName = "HOME SYSTEM";
                        systemName = "WII CONSOLE";
                        break;
                    case "gc":
                        osName = "128-BIT SYSTEM";
                        systemName = "NGC CONSOLE";
                        break;
                    case "megadrive":
                    case "genesis":
                        osName = "16-BIT SYSTEM";
                        systemName = "MD / GENESIS";
                        break;
                    case "dreamcast":
                        osName = "128-BIT SYSTEM";
                        systemName = "DC CONSOLE";
                        break;
                    case "saturn":
                        osName = "32-BIT SYSTEM";
                        systemName = "SATURN 32-BIT";
                        break;
                    case "mastersystem":
                        osName = "8-BIT SYSTEM";
                        systemName = "MASTER 8-BIT";
                        break;
                    case "gb":
                        osName = "PORTABLE";
                        systemName = "GB CLASSIC";
                        break;
                    case "gbc":
                        osName = "PORTABLE";
                        systemName = "GBC HANDHELD";
                        break;
                    case "gba":
                        osName = "PORTABLE";
                        systemName = "GBA HANDHELD";
                        break;
                    case "nds":
                    case "ds":
                        osName = "DUAL SCREEN";
                        systemName = "NDS HANDHELD";
                        break;
                    case "3ds":
                    case "n3ds":
                        osName = "DUAL SCREEN";
                        systemName = "3DS HANDHELD";
                        break;
                    case "psvita":
                    case "vita":
                        osName = "PORTABLE";
                        systemName = "VITA HANDHELD";
                        break;
                    case "xbox360":
                        osName = "HD SYSTEM";
                        systemName = "XBOX 360";
                        maker = "Modern Classics";
                        break;
                    case "neogeo":
                        osName = "ARCADE";
                        systemName = "NEO-GEO PRO";
                        maker = "Arcade Classics";
                        break;
                    case "arcade":
                    case "fbneo":
                    case "mame":
                        osName = "ARCADE";
                        systemName = "ARCADE SYSTEM";
                        maker = "Arcade Classics";
                        break;
                    case "nes":
                    case "famicom":
                        osName = "8-BIT SYSTEM";
                        systemName = "NES 8-BIT";
                        break;
                    case "snes":
                        osName = "16-BIT SYSTEM";
                        systemName = "SNES 16-BIT";
                        break;
                    case "sfc":
                        osName = "16-BIT SYSTEM";
                        systemName = "SFC 16-BIT";
                        break;
                    default:
                        osName = "RETRO SYSTEM";
                        // Unknown folders fall back to the item title, so a title "Amiga" shows as
                        // "AMIGA".
                        systemName = title.toUpperCase(Locale.ROOT);
                        break;
                }

                binding.subtitleText.setText(osName);
                binding.systemText.setText(systemName);
                binding.makerText.setText(maker);

                // The accent is stored on the holder before applyAccentColor runs, since that
                // method reads the field rather than a parameter; onAccent gives the text and
                // footer contrast against it.
                ThemeTokens tokens = ThemeApplier.loadTokens(binding.root.getContext(), null, null);
                accentColor = tokens.accentColor;
                applyAccentColor();
                int onAccent = tokens.onAccentColor;
                binding.subtitleText.setTextColor(onAccent);
                binding.systemText.setTextColor(onAccent);
                binding.makerText.setTextColor(onAccent);
                binding.footer.setBackgroundColor(onAccent);
                // This layout hides the cover, so any pending cover load is dropped along with the
                // backdrop load.
                CoilUtils.dispose(binding.cover);
                CoilUtils.dispose(binding.backdrop);

                // Clearing first keeps the previous item's artwork from staying visible when there
                // is no path or while the new image loads.
                binding.backdrop.setImageDrawable(null);
                if (iconPath != null && !iconPath.isEmpty()) {
                    File coverFile = new File(iconPath);
                    ImageLoader loader = Coil.imageLoader(binding.backdrop.getContext());
                    ImageRequest.Builder req = new ImageRequest.Builder(binding.backdrop.getContext());
                    req.data(coverFile);
                    req.target(binding.backdrop);
                    // Asks Coil to decode at 420 by 420 pixels rather than at the file's full
                    // size.
                    req.size(420);
                    // Appending lastModified gives replaced artwork at the same path a new memory
                    // key; a missing file yields 0 from File.lastModified.
                    req.memoryCacheKey(iconPath + "#" + new File(iconPath).lastModified());
                    // With the disk cache off, decoded images are cached only in memory.
                    req.diskCachePolicy(CachePolicy.DISABLED);
                    loader.enqueue(req.build());
                }
            } else {
                binding.allAppsRow.setVisibility(View.GONE);
                binding.romPanel.setVisibility(View.GONE);

                // The backdrop is unused in the title-card layout, so only its request is dropped
                // here.
                CoilUtils.dispose(binding.backdrop);

                // The cover stays hidden when the request is queued; the GameCardLayout listener
                // receives the load result.
                binding.cover.setVisibility(View.GONE);
                binding.badge.setVisibility(View.GONE);
                binding.badge.setImageDrawable(null);
                binding.titleText.setVisibility(View.VISIBLE);
                binding.titleText.setText(title);

                if (iconPath != null && !iconPath.isEmpty()) {
                    // The spinner is shown only when a load is actually started.
                    binding.progress.setVisibility(View.VISIBLE);
                    File file = new File(iconPath);
                    ImageLoader loader = Coil.imageLoader(binding.cover.getContext());
                    ImageRequest.Builder req = new ImageRequest.Builder(binding.cover.getContext());
                    req.data(file);
                    req.target(binding.cover);
                    req.size(420);
                    req.memoryCacheKey(iconPath + "#" + new File(iconPath).lastModified());
                    req.diskCachePolicy(CachePolicy.DISABLED);
                    req.listener(new GameCardLayout(this, size, size));
                    loader.enqueue(req.build());
                } else {
                    // Without artwork the card falls back to the fixed icon width, the spinner is
                    // hidden and any old cover request is disposed.
                    if (binding.card.getLayoutParams().width != size) binding.card.getLayoutParams().width = size;
                    binding.progress.setVisibility(View.GONE);
                    CoilUtils.dispose(binding.cover);
                }
            }
        }
        // Runs after every branch so stroke, scale and elevation left from an earlier focus or
        // press never carry over.
        resetCardStyle();

        binding.card.setSoundEffectsEnabled(false);
        // The listener receives the holder, position, adapter and item.
        binding.card.setOnClickListener(new DispatchClickListener(this, clickPosition, adapter, item));
    }

    /**
     * Cancelling first stops a running card animation from overwriting the scale and elevation
     * reset below.
     */
    public final void resetCardStyle() {
        binding.card.animate().cancel();
        applyAccentColor();
        binding.card.setStrokeWidth(0);
        binding.card.setScaleX(1f);
        binding.card.setScaleY(1f);
        binding.card.setTranslationZ(0f);
    }

    public final void applyAccentColor() {
        // With no accent chosen the panel keeps its existing margins and background.
        if (accentColor != 0) {
            ViewGroup.LayoutParams params = binding.romPanel.getLayoutParams();
            // Margins can only be read through FrameLayout params; other params types leave the
            // panel unchanged.
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) params;
                // Only a nonzero left margin triggers the reset; for example leftMargin 8 sets all
                // four margins to 0 and reassigns the params, while leftMargin 0 skips
                // setLayoutParams even if other margins are nonzero.
                if (flp.leftMargin != 0) {
                    flp.setMargins(0, 0, 0, 0);
                    binding.romPanel.setLayoutParams(flp);
                }
                // The background is recolored on every call that gets this far, even when margins
                // were already zero.
                binding.romPanel.setBackgroundColor(accentColor);
            }
        }
    }
}
