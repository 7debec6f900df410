package com.music.mp3cutter.audiocutter.activity;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Binds the views of each layout set on the screen, and unbinds them when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
    }

    @Override protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
