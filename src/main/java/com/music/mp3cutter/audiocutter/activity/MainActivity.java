package com.music.mp3cutter.audiocutter.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.music.mp3cutter.audiocutter.R;
import com.music.mp3cutter.audiocutter.util.SoundLoader;

/**
 * Launcher screen: one card a tool. Trim first picks a song with Mp3Selector2.
 */
public class MainActivity extends ToolbarActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @OnClick(R.id.card_trim) protected void openTrimmer() {
        // 11 is the request code handled in onActivityResult.
        Mp3Selector2.start(this, 11, 1);
    }

    @OnClick(R.id.card_join) protected void openJoiner() {
        startActivity(new Intent(this, Mp3Joiner.class));
    }

    @OnClick(R.id.card_record) protected void openRecorder() {
        startActivity(new Intent(this, Mp3Recorder.class));
    }

    @OnClick(R.id.card_convert) protected void openConverter() {
        startActivity(new Intent(this, AudioConverter.class));
    }

    @OnClick(R.id.card_my_creations) protected void openMyCreations() {
        MyCreations.start(this, 0);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked song goes to the trimmer in the same extra that Mp3Selector2 returned it in.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, Mp3Trimmer.class)
                    .putExtras(SoundLoader.createDetailIntent(SoundLoader.getDetailExtra(data))));
        }
    }
}
