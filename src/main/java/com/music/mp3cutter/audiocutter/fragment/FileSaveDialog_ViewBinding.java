/*
 * Binds the name field and type spinner into a FileSaveDialog and routes clicks on both the yes
 * and no buttons to its single onClick, which tells them apart by view id. ButterKnife's
 * DebouncingOnClickListener drops rapid repeat clicks, so one tap cannot save twice. unbind clears
 * the fields, detaches both button listeners and throws if called twice.
 */
package com.music.mp3cutter.audiocutter.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;

public class FileSaveDialog_ViewBinding implements Unbinder {
    private FileSaveDialog target;

    private View yesButton;
    private View noButton;

    public FileSaveDialog_ViewBinding(final FileSaveDialog target, View source) {
        this.target = target;

        View view;
        target.mFileNameInput = Utils.findRequiredViewAsType(source, R.id.file_name_input, "field 'mFileNameInput'", EditText.class);
        target.mAudioType = Utils.findRequiredViewAsType(source, R.id.audio_type, "field 'mAudioType'", Spinner.class);
        // Both buttons share one handler; FileSaveDialog.onClick tells them apart by id.
        view = Utils.findRequiredView(source, R.id.btn_yes, "method 'onClick'");
        yesButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_no, "method 'onClick'");
        noButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FileSaveDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFileNameInput = null;
        target.mAudioType = null;

        // Detaching the listeners stops later clicks from reaching a dialog whose fields are now
        // null.
        yesButton.setOnClickListener(null);
        yesButton = null;
        noButton.setOnClickListener(null);
        noButton = null;
    }
}
