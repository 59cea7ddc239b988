/*
 * Inflates the settings layout detached and finds every view the settings dialog drives, once,
 * into final fields. Aliased names let different listeners read one view under their own names.
 * The four lists share one fixed order (appearance, general, scraper, storage, emulators), so an
 * index picks the same section in each. LauncherSettings treats the last index as the emulator
 * page.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.R;
import com.welrovan.ui.SmoothNestedScrollView;

import java.util.Arrays;
import java.util.List;

/**
 * View binding of dialog_settings.xml (the launcher settings), written by hand. Several views are
 * read under more than one name; each name is a field holding the same view. The tabs, their
 * labels and indicators, and the pages are lists in section order.
 */
public final class SettingsBinding {
    public final View root;
    public final TextView titleText, subtitleText;
    public final LinearLayout containerList;
    public final TextView imageModeOption, defaultModeOption;
    public final TextView romsPathValue, biosPathValue;
    public final EditText userInput, primaryInput;
    public final EditText keyInput, secondaryInput;
    public final TextView scraperStatus;
    public final TextView syncStatus, titleView;
    public final ProgressBar progressBar;
    public final TextView percentText, progressPercent;
    public final TextView labelText, progressLabel, summaryView;
    public final EditText apiKeyInput, extraInput;
    public final TextView apiKeyStatus, statusView, statusText;
    public final View tabsColumn, pageContainer;
    public final List<RelativeLayout> tabs;
    public final List<TextView> tabLabels;
    public final List<View> tabIndicators;
    public final List<SmoothNestedScrollView> pages;
    /**
     * These are TextViews because their text is rewritten with the current value on every theme
     * refresh.
     */
    public final TextView bgColorButton, selectionColorButton, layoutSummary, layoutNintendo, layoutXbox, layoutPlaystation;
    public final TextView uiModeButton, languageButton, soundToggle, coverToggle;
    public final View checkKeyButton, searchCoversButton, scraperTestButton, scraperSaveButton, scrapeAllButton;
    public final View romsButton, biosButton, resetFoldersButton;

    private SettingsBinding(View root) {
        this.root = root;
        // titleText is bound to the emulator header's id, not to a separate title view.
        titleText = root.findViewById(R.id.header_emulators);
        subtitleText = root.findViewById(R.id.subtitle_text);
        containerList = root.findViewById(R.id.container_list);
        imageModeOption = root.findViewById(R.id.btn_bg_image_pick);
        defaultModeOption = root.findViewById(R.id.btn_bg_mode);
        romsPathValue = root.findViewById(R.id.tv_roms_path_value);
        biosPathValue = root.findViewById(R.id.tv_bios_path_value);
        // Chained assignments make aliases: primaryInput is userInput and secondaryInput is
        // keyInput. The status, progress and API key fields below follow the same pattern.
        userInput = primaryInput = root.findViewById(R.id.user_input);
        keyInput = secondaryInput = root.findViewById(R.id.key_input);
        scraperStatus = root.findViewById(R.id.tv_scraper_status_info);
        syncStatus = titleView = root.findViewById(R.id.tv_sync_status_info);
        progressBar = root.findViewById(R.id.progress_bar);
        percentText = progressPercent = root.findViewById(R.id.tv_scraper_progress_percent);
        // Three names for the one progress path label.
        labelText = progressLabel = summaryView = root.findViewById(R.id.tv_scraper_progress_path);
        apiKeyInput = extraInput = root.findViewById(R.id.api_key_input);
        // Three names for the one API key status label.
        apiKeyStatus = statusView = statusText = root.findViewById(R.id.tv_api_key_status_info);
        tabsColumn = root.findViewById(R.id.tabs_column);
        pageContainer = root.findViewById(R.id.page_container);
        // Arrays.asList makes fixed-size lists: entries can be replaced, but adding or removing
        // throws. The five ids in each list must keep the same section order as the other three
        // lists, since code indexes all four together.
        tabs = Arrays.asList(root.findViewById(R.id.tab_appearance), root.findViewById(R.id.tab_general),
                root.findViewById(R.id.tab_scraper), root.findViewById(R.id.tab_storage), root.findViewById(R.id.tab_emulators));
        tabLabels = Arrays.asList(root.findViewById(R.id.tab_appearance_label), root.findViewById(R.id.tab_general_label),
                root.findViewById(R.id.tab_scraper_label), root.findViewById(R.id.tab_storage_label), root.findViewById(R.id.tab_emulators_label));
        tabIndicators = Arrays.asList(root.findViewById(R.id.indicator_appearance), root.findViewById(R.id.indicator_general),
                root.findViewById(R.id.indicator_scraper), root.findViewById(R.id.indicator_storage), root.findViewById(R.id.indicator_emulators));
        // Each page is a scroll view whose first child holds the page's rows, read with
        // getChildAt(0) in LauncherSettings.
        pages = Arrays.asList(root.findViewById(R.id.page_appearance), root.findViewById(R.id.page_general),
                root.findViewById(R.id.page_scraper), root.findViewById(R.id.page_storage), root.findViewById(R.id.page_emulators));
        bgColorButton = root.findViewById(R.id.btn_open_bg_color_picker);
        selectionColorButton = root.findViewById(R.id.btn_open_selection_color_picker);
        layoutSummary = root.findViewById(R.id.tv_layout_picker_subtitle);
        layoutNintendo = root.findViewById(R.id.btn_change_layout_nintendo);
        layoutXbox = root.findViewById(R.id.btn_change_layout_xbox);
        layoutPlaystation = root.findViewById(R.id.btn_change_layout_playstation);
        uiModeButton = root.findViewById(R.id.btn_change_ui_mode);
        languageButton = root.findViewById(R.id.btn_change_language);
        soundToggle = root.findViewById(R.id.btn_change_ui_sounds);
        coverToggle = root.findViewById(R.id.btn_toggle_android_covers);
        checkKeyButton = root.findViewById(R.id.btn_save_steamgriddb_key);
        searchCoversButton = root.findViewById(R.id.btn_search_android_covers_now);
        scraperTestButton = root.findViewById(R.id.btn_test_scraper_connection);
        scraperSaveButton = root.findViewById(R.id.btn_save_scraper_login);
        scrapeAllButton = root.findViewById(R.id.btn_start_full_scraping);
        // The folder buttons are plain View, since only click listeners are set on them.
        romsButton = root.findViewById(R.id.btn_change_roms_path);
        biosButton = root.findViewById(R.id.btn_change_bios_path);
        resetFoldersButton = root.findViewById(R.id.btn_change_default_folders);
    }

    public View getRoot() {
        return root;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        return new SettingsBinding(inflater.inflate(R.layout.dialog_settings, null, false));
    }
}
