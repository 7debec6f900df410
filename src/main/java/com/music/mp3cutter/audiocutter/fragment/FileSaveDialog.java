/*
 * Asks for a file name and an audio type, then reports the full output path and chosen type to a
 * SaveListener. A factory fixes the directory and extension, also kept in the arguments.
 * onViewCreated fills the type spinner and a time-stamped default name. The yes button cleans and
 * checks the name, appends the extension if missing, calls the listener and closes; an invalid
 * name shows a toast and leaves the dialog open. The no button only closes it.
 */
package com.music.mp3cutter.audiocutter.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.util.SoundLoader;
import com.music.mp3cutter.audiocutter.util.ToastUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FileSaveDialog extends DialogFragment {
    private Unbinder unbinder;

    private File directory;
    private String extension;
    /**
     * Not kept in the arguments; on rebuild onCreate takes it from the host activity.
     */
    private SaveListener listener;

    @BindView(R.id.file_name_input)
    EditText mFileNameInput;
    @BindView(R.id.audio_type)
    Spinner mAudioType;

    /**
     * Resolves the directory for the type through SoundLoader.getOutputDir, then delegates to the
     * File overload.
     */
    public static FileSaveDialog newInstance(int type, String extension, SaveListener listener) {
        File directory = SoundLoader.getOutputDir(type);
        return newInstance(directory, extension, listener);
    }

    public static FileSaveDialog newInstance(File directory, String extension, SaveListener listener) {
        FileSaveDialog dialog = new FileSaveDialog();
        dialog.setup(directory, extension, listener);
        return dialog;
    }

    private void setup(File directory, String extension, SaveListener listener) {
        this.directory = directory;
        this.extension = extension;
        this.listener = listener;
        // Kept in the arguments, so a dialog rebuilt after rotation still has them.
        Bundle args = new Bundle();
        args.putSerializable("directory", directory);
        args.putString("extension", extension);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt after rotation: the listener is the activity that showed the dialog, as every
        // caller passes itself.
        if (savedInstanceState != null) {
            directory = (File) getArguments().getSerializable("directory");
            extension = getArguments().getString("extension");
            listener = (SaveListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_file_save, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        String[] audio_type_array = getResources().getStringArray(R.array.audio_type);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, audio_type_array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAudioType.setAdapter(adapter);
        // The first type is preselected; its position is what onSaved receives unless the user
        // picks another.
        mAudioType.setSelection(0);

        // Default name is "Audio_" followed by the current local date and time, with the hour on a
        // 12-hour clock.
        String defaultFileName = new SimpleDateFormat("'Audio_'yyyyMMdd'-'hhmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());

        // Set default file name
        mFileNameInput.setText(defaultFileName);
        // Cursor goes to the end so typing continues the default name.
        mFileNameInput.setSelection(mFileNameInput.length());

    }

    @OnClick
    void onClick(View view) {
        if (view.getId() == R.id.btn_yes) {
            // Example: "  My   song  " collapses to " My song " and then trims to "My song".
            String fileName = mFileNameInput.getText().toString()
                    .replaceAll("\\s+", " ")  // Collapse duplicate whitespace
                    .replaceAll("(^\\s+|\\s+$)", "");  // Remove leading and trailing whitespace

            // The cleaned name is written back, so the user sees exactly what was checked if
            // validation fails.
            mFileNameInput.setText(fileName);
            mFileNameInput.setSelection(fileName.length());
            if (!validateFileName(fileName)) {
                return;
            }
            // Add extension if it's absent
            if (!fileName.endsWith(extension)) {
                fileName += extension;
            }
            // Notify listener
            if (listener != null) {
                // Path is the directory's path string, a slash, then the name with extension; the
                // type is the spinner position, counted from 0.
                listener.onSaved(directory + "/" + fileName, mAudioType.getSelectedItemPosition());
            }
        }
        dismiss();
    }

    /**
     * Rejects an empty name, then compares the name plus extension with the directory's files
     * ending in that extension; with ".mp3", "take" fails if take.mp3 exists. A null listing, as
     * for a missing directory, passes.
     */
    private boolean validateFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.showShort(R.string.msg_file_name_is_not_empty);
            return false;
        }
        if (!fileName.endsWith(extension)) {
            fileName += extension;
        }
        // Check if a file with that name already exists
        final String extension = this.extension;
        String[] filesWithSameName = directory.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(extension);
            }
        });
        if (filesWithSameName != null) {
            for (String file : filesWithSameName) {
                if (fileName.equals(file)) {
                    ToastUtil.showShort(R.string.msg_file_already_exists);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Null when the view was never created, so there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the window title; requestWindowFeature has to run before content is added, which
        // is why it is done as the dialog is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Called once per successful save with the full output path and the spinner position of the
     * chosen audio type.
     */
    public interface SaveListener {
        void onSaved(String path, int audioType);
    }
}
