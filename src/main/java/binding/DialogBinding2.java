package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrovan.R;

/**
 * View binding of dialog_settings.xml (the launcher settings), written by hand. Several views are
 * read under more than one name; each name is a field holding the same view.
 */
public final class DialogBinding2 {
    public final View root;
    public final TextView titleText, subtitleText;
    public final LinearLayout containerList;
    public final View imageModeOption, defaultModeOption;
    public final TextView coverStatus, coverLabel;
    public final EditText userInput, primaryInput;
    public final EditText keyInput, secondaryInput;
    public final TextView scraperStatus;
    public final TextView syncStatus, titleView;
    public final ProgressBar progressBar;
    public final TextView percentText, progressPercent;
    public final TextView labelText, progressLabel, summaryView;
    public final EditText apiKeyInput, extraInput;
    public final TextView apiKeyStatus, statusView, statusText;

    private DialogBinding2(View root) {
        this.root = root;
        titleText = root.findViewById(R.id.title_text);
        subtitleText = root.findViewById(R.id.subtitle_text);
        containerList = root.findViewById(R.id.container_list);
        imageModeOption = root.findViewById(R.id.image_mode_option);
        defaultModeOption = root.findViewById(R.id.default_mode_option);
        coverStatus = root.findViewById(R.id.cover_status);
        coverLabel = root.findViewById(R.id.cover_label);
        userInput = primaryInput = root.findViewById(R.id.user_input);
        keyInput = secondaryInput = root.findViewById(R.id.key_input);
        scraperStatus = root.findViewById(R.id.scraper_status);
        syncStatus = titleView = root.findViewById(R.id.sync_status);
        progressBar = root.findViewById(R.id.progress_bar);
        percentText = progressPercent = root.findViewById(R.id.percent_text);
        labelText = progressLabel = summaryView = root.findViewById(R.id.label_text);
        apiKeyInput = extraInput = root.findViewById(R.id.api_key_input);
        apiKeyStatus = statusView = statusText = root.findViewById(R.id.api_key_status);
    }

    public View getRoot() {
        return root;
    }

    public static DialogBinding2 inflate(LayoutInflater inflater) {
        return new DialogBinding2(inflater.inflate(R.layout.dialog_settings, null, false));
    }
}
