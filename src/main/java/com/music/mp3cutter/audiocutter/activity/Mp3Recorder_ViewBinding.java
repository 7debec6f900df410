/*
 * Binds Mp3Recorder's layout to its fields and click handlers. The constructor fills the
 * activity's five view fields and wires the play, delete and recorder-icon clicks through
 * debouncing listeners, so taps call onBtnPlayClicked, deleteRecorded and toggleRecorder. unbind
 * undoes these steps: it clears the fields, detaches the listeners and then calls the parent's
 * unbind.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.mp3cutter.audiocutter.R;
import com.skyfishjy.library.RippleBackground;

public class Mp3Recorder_ViewBinding extends ToolbarActivity_ViewBinding {

    private Mp3Recorder target;

    private View playStopView;
    private View deleteView;

    /**
     * The recorder icon has no field on the target, so this reference exists only to detach its
     * listener in unbind.
     */
    private View recorderIconView;

    /**
     * Required lookups throw at bind time when the layout lacks an id, so a missing view shows up
     * at once rather than as a later null.
     */
    public Mp3Recorder_ViewBinding(final Mp3Recorder target, View source) {
        super(target, source);

        this.target = target;

        target.mRecordTimeTextView = Utils.findRequiredViewAsType(source, R.id.recorder_timer, "field 'mRecordTimeTextView'", TextView.class);
        target.mRecordDesc = Utils.findRequiredViewAsType(source, R.id.recorder_desc, "field 'mRecordDesc'", TextView.class);
        target.mRippleBackground = Utils.findRequiredViewAsType(source, R.id.ripple_background, "field 'mRippleBackground'", RippleBackground.class);
        // One lookup serves both the field and the click handler, and the same view is kept for
        // unbind.
        View view = Utils.findRequiredView(source, R.id.btn_play_stop, "field 'mBtnPlayStop' and method 'onBtnPlayClicked'");
        target.mBtnPlayStop = Utils.castView(view, R.id.btn_play_stop, "field 'mBtnPlayStop'", ImageView.class);

        playStopView = view;

        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onBtnPlayClicked();
            }
        });


        view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'deleteRecorded'");
        target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", ImageView.class);

        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.deleteRecorded();
            }
        });

        view = Utils.findRequiredView(source, R.id.recorder_icon, "method 'toggleRecorder'");
        recorderIconView = view;
        recorderIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.toggleRecorder();
            }
        });
    }

    @Override
    public void unbind() {
        Mp3Recorder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mRecordTimeTextView = null;
        target.mRecordDesc = null;
        target.mRippleBackground = null;
        target.mBtnPlayStop = null;
        target.mBtnDelete = null;

        // Listeners are detached so these views stop calling into the activity after unbind.
        playStopView.setOnClickListener(null);
        playStopView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;


        recorderIconView.setOnClickListener(null);
        recorderIconView = null;


        super.unbind();
    }
}
