/*
 * Inflates the file picker layout without a parent and finds each named view once, so the dialog
 * code works through final fields. Only inflate() builds an instance. The root is held as a plain
 * View, so unlike the other bindings, any root type is accepted without a cast.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.R;

/**
 * View binding of dialog_file_picker.xml (the file and folder picker), written by hand. The
 * action button is read as actionView and as view.
 */
public final class FilePickerBinding {
    public final View root;
    public final TextView pathText;
    public final LinearLayout loadingView;
    public final RecyclerView listView;
    public final TextView actionView, view;
    public final TextView upButton, internalButton, sdCardButton;

    private FilePickerBinding(View root) {
        this.root = root;
        pathText = root.findViewById(R.id.path_text);
        loadingView = root.findViewById(R.id.loading_view);
        listView = root.findViewById(R.id.list_view);
        // btn_select_this_folder is looked up once and the same TextView is stored under both
        // names.
        actionView = view = root.findViewById(R.id.btn_select_this_folder);
        upButton = root.findViewById(R.id.btn_folder_up);
        internalButton = root.findViewById(R.id.btn_jump_internal_storage);
        sdCardButton = root.findViewById(R.id.btn_jump_sd_card);
    }

    public View getRoot() {
        return root;
    }

    public static FilePickerBinding inflate(LayoutInflater inflater) {
        return new FilePickerBinding(inflater.inflate(R.layout.dialog_file_picker, null, false));
    }
}
